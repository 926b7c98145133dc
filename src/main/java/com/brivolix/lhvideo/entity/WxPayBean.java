/*
 * Holds the seven fields of a WeChat app payment order, one getter each, to be copied unchanged
 * into a payment request.
 */
package com.brivolix.lhvideo.entity;

/**
 * wxAppPay: the fields of a WeChat PayReq.
 */
public class WxPayBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * Named packageValue because package is a reserved word in Java.
         */
        private String packageValue;
        private String noncestr;
        /**
         * Every field, the timestamp included, is a string and is passed on exactly as received.
         */
        private String timestamp;
        private String paySign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPaySign() {
            return paySign;
        }
    }
}
