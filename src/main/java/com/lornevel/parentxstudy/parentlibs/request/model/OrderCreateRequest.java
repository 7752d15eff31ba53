/*
 * Order creation request whose five values are all set through its single constructor; list holds
 * bare course ids, without the per-course counts that NewOrderCreateRequest carries.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class OrderCreateRequest {

    /** 1:app 2:wechat */
    public static final int PAYSOURCE_APP = 1;

    /**
     * Package-private, so classes in this package can change these fields directly, bypassing the
     * setters.
     */
    String userId;
    int paySource;
    List<String> list; // 课程id
    String userCouponId;
    String discountAmount;

    /**
     * No no-argument constructor exists, so every instance supplies all five values up front;
     * PAYSOURCE_APP provides 1 for paySource.
     */
    public OrderCreateRequest(String userId, int paySource, List<String> list, String userCouponId, String discountAmount) {
        this.userId = userId;
        this.paySource = paySource;
        this.list = list;
        this.userCouponId = userCouponId;
        this.discountAmount = discountAmount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public int getPaySource() {
        return paySource;
    }

    public void setPaySource(int paySource) {
        this.paySource = paySource;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }
}
