/*
 * Plain value holder that pairs two title strings with an int image value, all set in the
 * constructor and each replaceable through its setter.
 */
package com.brivolix.lhvideo.entity;

public class ToolsBean {
    private String title;
    private String titlezn;
    /**
     * Stored as given. This class never resolves or checks it.
     */
    private int img;

    public ToolsBean(String title, String titlezn, int img) {
        this.title = title;
        this.titlezn = titlezn;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitlezn() {
        return titlezn;
    }

    public void setTitlezn(String titlezn) {
        this.titlezn = titlezn;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
