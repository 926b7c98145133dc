/*
 * Holds the list of recharge plans. Each plan has a type, state, day count, price and per-day
 * price, a product id and a number.
 */
package com.brivolix.lhvideo.entity;

import java.util.List;

/**
 * getRechargeList: the recharge plans.
 */
public class RechargeBean extends ResultBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private int state;
        private int day;
        /**
         * Both prices stay as the server's strings; parse them before doing any arithmetic.
         */
        private String dayPrice;
        private String price;
        private String productId;
        private int number;

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public int getDay() {
            return day;
        }

        public String getDayPrice() {
            return dayPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public int getNumber() {
            return number;
        }
    }
}
