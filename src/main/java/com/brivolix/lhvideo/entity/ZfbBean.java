package com.brivolix.lhvideo.entity;

/**
 * aliAppPay: the Alipay order string.
 */
public class ZfbBean extends ResultBean {

    private String data;

    public String getData() {
        return data;
    }
}
