package com.brivolix.lhvideo.entity;

/**
 * reaPay: the QR code URL to open in Alipay.
 */
public class RongBaoPayBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code_url;

        public String getCode_url() {
            return code_url;
        }
    }
}
