/*
 * Order confirmation totals: course total, coupon and scholarship discounts and the final amount,
 * plus the courses grouped per school in list. Money fields mix String, int and Integer; the
 * Integer fields stay null until set, and unboxing a null one throws NullPointerException.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmBean implements Serializable {


    public String totalAmount;       // 课程金额总计
    public int amount;
    public int totalDiscountAmount;    // 优惠券和智享总计金额
    public String discountAmount; // 智享优惠
    public String couponAmount; // 优惠券优惠
    public String orderAmount; // 实际金额
    public String couponId;
    public String couponName;
    public String userCouponId;

    /**
     * 1是；0否(用于控制购课页面协议展示)
     */
    public int protocolStatus;
    /**
     * 免除责任协议地址(用于控制购课页面协议跳转)
     */
    public String protocolUrl;

    public List<ListBean> list;

    public static class ListBean implements Serializable {
        public String schoolId;
        public String schoolName;
        public List<CourseBean> courseList;
    }

    public List<String> scholarshipIds; // 智享ids
    public String scholarshipAmount; // 智享price
    public Integer totalTextBookAmount;/**教材费*/

    public Integer subjectsDiscountAmount;/**单科购买优惠金额*/
    public int subjectsDiscountCouponId;/**单科优惠券ID*/
    /**
     * Uses the request's entry type, so this list can be passed straight to
     * NewOrderCreateRequest.setScholarshipList.
     */
    public List<NewOrderCreateRequest.RequestScholarshipBean>scholarshipList;/**智享列表*/


}
