package com.brivolix.lhvideo.entity;

/**
 * aliAppPay: the Alipay order string.
 */
public class ZfbBean {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
