/*
 * Order confirmation request carrying a user id, a user coupon id and chosen course ids, with
 * scholarship ids added by the four-argument constructor or the setter.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class OrderConfirmRequest {

    /**
     * Package-private fields are reachable directly from other classes in this package, not only
     * through the accessors.
     */
    String userId;
    String userCouponId;
    List<String> courseIds;
    private List<String> scholarshipIds; // 智享id

    /**
     * Leaves scholarshipIds null; use the four-argument constructor or setScholarshipIds to
     * include them.
     */
    public OrderConfirmRequest(String userId, String userCouponId, List<String> courseIds) {
        this.userId = userId;
        this.userCouponId = userCouponId;
        this.courseIds = courseIds;
    }

    public OrderConfirmRequest(String userId, String userCouponId, List<String> courseIds, List<String> scholarshipIds) {
        this.userId = userId;
        this.userCouponId = userCouponId;
        this.courseIds = courseIds;
        this.scholarshipIds = scholarshipIds;
    }

    public List<String> getScholarshipIds() {
        return scholarshipIds;
    }

    public void setScholarshipIds(List<String> scholarshipIds) {
        this.scholarshipIds = scholarshipIds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(List<String> courseIds) {
        this.courseIds = courseIds;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }
}
