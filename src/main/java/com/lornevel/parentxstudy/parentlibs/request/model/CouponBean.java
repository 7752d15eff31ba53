/*
 * Serializable coupon record with public fields and int constants naming the values used by
 * canUse, willInvalid and couponType; its only method is toString.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class CouponBean implements Serializable {
    /**
     * CAN_USE_NO and CAN_USE_YES pair with canUse, and the WILL_INVALID pair below plays the same
     * role for willInvalid.
     */
    public static final int CAN_USE_NO = 0;
    public static final int CAN_USE_YES = 1;      // 是否可用 1:可用，0:不可用
    public static final int WILL_INVALID_NO = 0;
    public static final int WILL_INVALID_YES = 1;     // 1:会失效 0:不会失效
    /**
     * Coupon types 1 and 2 pair with couponType; no constant exists for any other value.
     */
    public static final int COUPON_TYPE_REDUTION = 1; // 优惠券类型
    public static final int COUPON_TYPE_DISCOUNT = 2; // 优惠券类型

    public String userCouponId;   // 优惠券ID
    public String couponName;     // 名称
    public String introduction;   // 描述,小标题: 课程最低满300可用
    public int couponType; //优惠券类型
    public String couponContent;  // 优惠券内容,大标题: 一折购难题
    public String endDate;        // 到期时间
    public String startDate;      // 开始时间
    public String endWeekDay;       // 到期时间文字描述
    public int couponStatus;     // 优惠券状态 0:未展示到个人中心 1:已展示到个人中心
    public int canUse;      // 是否可用 1:可用，0:不可用
    /**
     * Held as a String, so the -1 marker arrives as text and must be parsed before any numeric
     * comparison.
     */
    public String orderMinAmount;        // 差额，-1：无效优惠券
    public String maxDeductionAmount;        // 最大可抵扣金额
    public String couponId;       // 优惠券目录Id
    public int willInvalid;       // 1:会失效 0:不会失效
    public int isDraw; // !是否领取 0:否 1:是
    public String couponAmount; // 优惠券价格


    public List<String> courseIds; // 指定适用课程ids
    public List<SchoolBean> excludeBranchList; // 不适用分校

    /**
     * Starts false on construction and is the only instance field that toString leaves out.
     */
    public boolean isChecked = false;

    @Override
    public String toString() {
        // Null fields print as null, and the lists print through their own toString, so courseIds
        // with two ids shows as [a, b].
        return "CouponBean{" +
                "userCouponId='" + userCouponId + '\'' +
                ", couponName='" + couponName + '\'' +
                ", introduction='" + introduction + '\'' +
                ", couponType=" + couponType +
                ", couponContent='" + couponContent + '\'' +
                ", endDate='" + endDate + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endWeekDay='" + endWeekDay + '\'' +
                ", couponStatus=" + couponStatus +
                ", canUse=" + canUse +
                ", orderMinAmount='" + orderMinAmount + '\'' +
                ", maxDeductionAmount='" + maxDeductionAmount + '\'' +
                ", couponId='" + couponId + '\'' +
                ", willInvalid=" + willInvalid +
                ", isDraw=" + isDraw +
                ", couponAmount='" + couponAmount + '\'' +
                ", courseIds=" + courseIds +
                ", excludeBranchList=" + excludeBranchList +
                '}';
    }
}
