/*
 * Holds the three parts of a temporary OSS credential: key id, key secret and security token.
 */
package com.brivolix.lhvideo.entity;

/**
 * getOssToken: temporary OSS credentials.
 */
public class UpLoadBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The three values come from one reply and are meant to be used together.
         */
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
