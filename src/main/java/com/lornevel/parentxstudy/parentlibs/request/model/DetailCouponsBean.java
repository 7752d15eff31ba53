/*
 * Wraps one CouponBean list. It stays null until set, so a missing list reads as null, not as
 * empty.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

/**
 * Coupons that apply to one course.
 */
public class DetailCouponsBean {

    private List<CouponBean> couponList;

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponBean> couponList) {
        this.couponList = couponList;
    }
}
