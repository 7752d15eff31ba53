package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * Request body for adding a course to the cart. An empty seqList means the whole course.
 */
public class AddCartBean {

    /**
     * Ids are Strings in this body, unlike the long userId in ChildInfoBean.
     */
    private String userId;
    private String courseId;
    private List<String> seqList; // 课次id

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public List<String> getSeqList() {
        return seqList;
    }

    /**
     * Stored by reference, so later changes to the caller's list show up in the body.
     */
    public void setSeqList(List<String> seqList) {
        this.seqList = seqList;
    }
}
