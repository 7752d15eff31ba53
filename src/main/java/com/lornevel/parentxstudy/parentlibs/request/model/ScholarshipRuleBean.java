package com.lornevel.parentxstudy.parentlibs.request.model;

/**
 * One scholarship rule page: the tab title and the picture shown under it.
 */
public class ScholarshipRuleBean {

    private String name;
    /**
     * The rule is a picture, so its text lives in the image, not in this bean.
     */
    private String picUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
