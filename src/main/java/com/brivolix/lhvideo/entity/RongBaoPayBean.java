package com.brivolix.lhvideo.entity;

/**
 * reaPay: the QR code URL to open in Alipay.
 */
public class RongBaoPayBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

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
