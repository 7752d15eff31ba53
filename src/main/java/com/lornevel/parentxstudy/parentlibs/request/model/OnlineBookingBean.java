package com.lornevel.parentxstudy.parentlibs.request.model;

/**
 * Request body for booking an online course.
 */
public class OnlineBookingBean {

    /**
     * The body's only field; ids are Strings in these request beans.
     */
    private String courseId;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
