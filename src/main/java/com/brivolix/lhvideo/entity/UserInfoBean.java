/*
 * Holds the account reply's user record: id, name, avatar image, VIP type and expiry, and a total
 * count.
 */
package com.brivolix.lhvideo.entity;

/**
 * getAccount: the user record; vipTime is the VIP expiry in epoch milliseconds.
 */
public class UserInfoBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int uid;
        private String name;
        private String image;
        private int vipType;
        /**
         * A long because epoch milliseconds exceed int range; compare it with
         * System.currentTimeMillis() to tell whether VIP has run out.
         */
        private long vipTime;
        private int totalCount;

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getVipType() {
            return vipType;
        }

        public long getVipTime() {
            return vipTime;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
