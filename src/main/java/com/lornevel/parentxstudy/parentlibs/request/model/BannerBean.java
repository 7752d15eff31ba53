package com.lornevel.parentxstudy.parentlibs.request.model;

/**
 * One banner on the course home page. A banner with an empty linkUrl is not clickable.
 */
public class BannerBean {

    /**
     * Primitive long, so a missing id reads as 0 rather than null.
     */
    private long id;
    private String picUrl;  // 图片地址
    private String linkUrl; // 跳转地址

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
