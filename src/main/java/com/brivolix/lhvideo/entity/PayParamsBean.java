package com.brivolix.lhvideo.entity;

import java.util.List;

/**
 * getDeploy: the pay types (1 Alipay, 2 WeChat, 3 cashier, 4 RongBao); check is the popup's selection, not sent by the server.
 */
public class PayParamsBean extends ResultBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private int show;
        private String openAppId;
        private boolean check;

        public int getType() {
            return type;
        }

        public int getShow() {
            return show;
        }

        public String getOpenAppId() {
            return openAppId;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
