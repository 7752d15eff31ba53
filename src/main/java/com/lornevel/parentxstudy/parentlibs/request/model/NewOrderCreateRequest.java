/*
 * Order creation request filled through setters: pay source, courses with their session counts,
 * scholarship entries with amounts, a user coupon id and several discount amounts. Amounts are
 * Strings except subjectsDiscountAmount, which is an int, so callers format numbers themselves
 * before setting them. RequestScholarshipBean is also the element type of OrderConfirmBean's
 * scholarshipList, so changing its fields affects the confirm response as well as this request.
 * Every class here is Serializable, and toString prints the nested lists through each entry's own
 * toString.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

/**
 * 下单请求数据
 */
public class NewOrderCreateRequest implements Serializable {
    /** 1:app 2:wechat */
    public static final int PAYSOURCE_APP = 1;

    /**
     * PAYSOURCE_APP supplies the value 1; no constant is declared for 2.
     */
    private int paySource;
    private List<RequestCourseBean> courseList;
    private List<RequestScholarshipBean> scholarshipList; // 智享列表
    private String userCouponId; // 用户优惠券id
    private String discountAmount; // 优惠金额（新版优惠券使用 老版本 intPayAmount）
    private String couponAmount; // 优惠券金额 不用
    /**
     * Held as a String, so a false value is set as text, not as a boolean.
     */
    private String autoMatchScholarship; // 只购买课程时传false（新版才用）
    private int subjectsDiscountAmount;/**单科购买优惠金额*/


    public int getSubjectsDiscountAmount() {
        return subjectsDiscountAmount;
    }

    public void setSubjectsDiscountAmount(int subjectsDiscountAmount) {
        this.subjectsDiscountAmount = subjectsDiscountAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public int getPaySource() {
        return paySource;
    }

    public void setPaySource(int paySource) {
        this.paySource = paySource;
    }

    public List<RequestCourseBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<RequestCourseBean> courseList) {
        this.courseList = courseList;
    }

    public List<RequestScholarshipBean> getScholarshipList() {
        return scholarshipList;
    }

    public void setScholarshipList(List<RequestScholarshipBean> scholarshipList) {
        this.scholarshipList = scholarshipList;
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

    public String getAutoMatchScholarship() {
        return autoMatchScholarship;
    }

    public void setAutoMatchScholarship(String autoMatchScholarship) {
        this.autoMatchScholarship = autoMatchScholarship;
    }


    @Override
    public String toString() {
        // subjectsDiscountAmount is wrapped in quotes like a string though it is an int, so 50
        // prints as '50'.
        return "NewOrderCreateRequest{" +
                "paySource=" + paySource +
                ", courseList=" + courseList +
                ", scholarshipList=" + scholarshipList +
                ", userCouponId='" + userCouponId + '\'' +
                ", discountAmount='" + discountAmount + '\'' +
                ", couponAmount='" + couponAmount + '\'' +
                ", autoMatchScholarship='" + autoMatchScholarship + '\'' +
                ", subjectsDiscountAmount='" + subjectsDiscountAmount + '\'' +
                '}';
    }

    /**
     * Pairs one course id with a session count; nothing here checks that the count is positive.
     */
    public static class RequestCourseBean implements Serializable {
        private String courseId; // 课程id
        private int courseCount; // 课次数量

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public int getCourseCount() {
            return courseCount;
        }

        public void setCourseCount(int courseCount) {
            this.courseCount = courseCount;
        }

        @Override
        public String toString() {
            return "RequestCourseBean{" +
                    "courseId=" + courseId +
                    ", courseCount=" + courseCount +
                    '}';
        }
    }

    /**
     * One scholarship entry with the amount to draw from it; amount is a String, like the other
     * money fields.
     */
    public static class RequestScholarshipBean implements Serializable {
        private String userCouponId; // 智享id
        private String amount; // 使用金额

        public String getUserCouponId() {
            return userCouponId;
        }

        public void setUserCouponId(String userCouponId) {
            this.userCouponId = userCouponId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        @Override
        public String toString() {
            return "RequestScholarshipBean{" +
                    "userCouponId=" + userCouponId +
                    ", amount='" + amount + '\'' +
                    '}';
        }
    }
}
