/*
 * Read-only holder for the appConfig data object, whose fields are set only when a reply is parsed
 * into it.
 */
package com.brivolix.lhvideo.entity;

/**
 * appConfig: media base URLs, the recharge switch, the contact phone and the activation-box flag.
 */
public class AppConfigBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String videourl;
        private String imgurl;
        private int forcibly;
        private String contactInfo;
        /**
         * Separate from the code inherited from ResultBean: this one sits inside the data object,
         * not at the top level of the reply.
         */
        private int code;
        private String backurl1;

        public String getVideourl() {
            return videourl;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getForcibly() {
            return forcibly;
        }

        public String getContactInfo() {
            return contactInfo;
        }

        public int getCode() {
            return code;
        }

        public String getBackurl1() {
            return backurl1;
        }
    }
}
