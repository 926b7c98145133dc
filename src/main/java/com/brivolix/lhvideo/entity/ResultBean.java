package com.brivolix.lhvideo.entity;

/**
 * A server reply that carries only code and message.
 */
public class ResultBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
