/*
 * Value object carrying one mutable boolean, isRefresh, set by the constructor and changeable
 * through its setter.
 */
package com.brivolix.lhvideo.entity;

public class RefreshUserInfo {

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    private boolean isRefresh;

    public RefreshUserInfo(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
