/*
 * Request body whose userId and course id list are set only in the constructor. It has getters but
 * no setters.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * Request body for removing courses from the cart.
 */
public class OrderDelRequest {

    String userId;
    List<String> courseIds;

    public OrderDelRequest(String userId, List<String> courseIds) {
        this.userId = userId;
        // The list is stored as passed, so later changes to the caller's list show up here.
        this.courseIds = courseIds;
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getCourseIds() {
        return courseIds;
    }
}
