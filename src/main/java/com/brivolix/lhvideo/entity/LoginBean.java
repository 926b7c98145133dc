/*
 * Holds the login reply's data, a numeric user id and a token string, with no setters.
 */
package com.brivolix.lhvideo.entity;

/**
 * mobileLogin: the user id and the session token.
 */
public class LoginBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int uid;
        private String token;

        public int getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }
    }
}
