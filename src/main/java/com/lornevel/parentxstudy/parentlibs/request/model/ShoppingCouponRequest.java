package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * Request body for the coupons of a set of courses. type stays null with the one-argument form,
 * so it is left out of the JSON and every coupon comes back.
 */
public class ShoppingCouponRequest {

    List<String> courseIds;
    /**
     * Boxed Integer so it can be null; the int constructor autoboxes 0 or 1, and either is sent.
     */
    Integer type; // 1:可用 0:不可用

    public ShoppingCouponRequest(List<String> courseIds) {
        this.courseIds = courseIds;
    }

    public ShoppingCouponRequest(List<String> courseIds, int type) {
        this.courseIds = courseIds;
        this.type = type;
    }

    public List<String> getCourseIds() {
        return courseIds;
    }

    public Integer getType() {
        return type;
    }
}
