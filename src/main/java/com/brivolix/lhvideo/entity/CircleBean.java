/*
 * Holds a list reply of posts, each with its poster's name and image, text, media address,
 * creation time and review status.
 */
package com.brivolix.lhvideo.entity;

import java.util.List;

/**
 * A list of posts (type 0 videos, type 1 image posts); status 0 waiting for review, 1 published, 2 refused.
 */
public class CircleBean extends ResultBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String image;
        private long createTime;
        private String content;
        /**
         * A path rather than a full URL: VideoAdapter prepends its base URL to it before adding
         * the snapshot query.
         */
        private String address;
        private int status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public int getStatus() {
            return status;
        }
    }
}
