package com.brivolix.lhvideo.entity;

/**
 * A server reply: code (200 on success) and message; the other beans add their data to it.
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
