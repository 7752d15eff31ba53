/*
 * Pairs a cart count with a nested CourseBean holding the full detail of one course: prices,
 * schedule, teachers, school location and a per-session list. The nested CourseBean shadows the
 * package-level CourseBean inside this file, so every reference to CourseBean here means the
 * nested class. The two classes do not agree on types: orderCount is an int here but a String in
 * the package-level class, and totalHour is a String here but an int there, so copying values
 * between them needs conversion. Each toString delegates to the level below, so printing the outer
 * bean prints the course and its seqList.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class CourseDetailBean {

    public int shopCartCount;
    /**
     * Typed as CourseDetailBean.CourseBean, not the package-level CourseBean, because the nested
     * declaration shadows that name.
     */
    public CourseBean courseBean;

    @Override
    public String toString() {
        return "CourseDetailBean{" +
                "shopCartCount=" + shopCartCount +
                ", courseBean=" + courseBean +
                '}';
    }

    /**
     * Static nested class, so it can be created without an outer instance and shares no state with
     * CourseDetailBean.
     */
    public static class CourseBean {
        public String courseId;      // 课程id
        public String courseTitle;   // 课程标题
        public String schoolId;
        public String schoolName;
        public String schoolPhone;
        public String gradeId;
        public String gradeName;
        public String subjectId;
        public String subjectName;
        public String seasonId;
        public String seasonName;
        public String teacherId; // 实际授课老师id，可能是外教
        public String teacherName; // 暂停使用，用来显示实际授课老师即teacher_head_pic
        public String tutorId;       // 班主任ID
        public String tutorName;     // 班主任名称
        /**
         * Doubles, unlike the String amounts below, so mixing them needs parsing; toString prints
         * them in Java's default form, for example 100.0 rather than 100.00.
         */
        public double unitPrice; // 课次单价
        public double discountPrice; // 课次优惠单价
        public int seqTotalCount;    // 课次总数
        public int seqRemainCount;   // 课次数量
        public String sumPrice;      // 数字类型后台不能保证2位
        public String remainAmount;  // 课次剩余金额
        public String startDate;
        public String endDate;
        public String startTime;
        public String endTime;
        /**
         * int here, whereas the package-level CourseBean holds orderCount as a String.
         */
        public int orderCount;    // 当前用户已经报名该课程数量
        public int status;           // 1:待开课  0:已开课
        public int isShow;           // 是否显示上课按钮，1表示显示
        public List<String> period;   // 周期
        public List<SeqListBean> seqList; // 课次列表
        public String introduce1;    // 介绍1-德育内容
        public String introduce2;    // 介绍2-课堂纪律
        public String tutorHeadPic;      // 班主任头像
        public String teacherHeadPic;    // 授课老师头像
        public String classRoomId;
        public String classRoomAddress; // 教室地址
        public int courseType; // 2：线下课程
        public List<String> discountsPic;// 线上课程展示优惠图标 list
        public String afterDiscountAmout; // 优惠后的金额
        public String discountAmount; // discountAmount
        /**
         * String here, whereas the package-level CourseBean holds totalHour as an int.
         */
        public String totalHour;
        public int assessment;  // 完成课程评估 1是
        public String level;
        public int remainOrderCount; // 剩余可订购数量
        public int purchaseType; // 课程购买方式 1:智享 2:优惠券 3:智享+优惠券
        public boolean hasCoupon; // 是否有订阅优惠券
        public String periodStr;
        public List<TeacherBean> teacherList; // 授课老师列表
        public List<String> introduce3; // 课程介绍
        public int buyStatus; // 0可购买 1不可购买
        public String orderNo;
        public int isShare; // 是否分享 1分享 0不分享
        /**
         * Coordinates are kept as Strings, so any numeric use must parse them first.
         */
        public String lat;
        public String lng;
        public int year;
        public String customerServicePhone;//客服电话

        /**
         * Covers every field except discountsPic, isShare and year, so those three never appear in
         * this output.
         */
        @Override
        public String toString() {
            return "CourseBean{" +
                    "courseId='" + courseId + '\'' +
                    ", courseTitle='" + courseTitle + '\'' +
                    ", schoolId='" + schoolId + '\'' +
                    ", schoolName='" + schoolName + '\'' +
                    ", schoolPhone='" + schoolPhone + '\'' +
                    ", gradeId='" + gradeId + '\'' +
                    ", gradeName='" + gradeName + '\'' +
                    ", subjectId='" + subjectId + '\'' +
                    ", subjectName='" + subjectName + '\'' +
                    ", seasonId='" + seasonId + '\'' +
                    ", seasonName='" + seasonName + '\'' +
                    ", teacherId='" + teacherId + '\'' +
                    ", teacherName='" + teacherName + '\'' +
                    ", tutorId='" + tutorId + '\'' +
                    ", tutorName='" + tutorName + '\'' +
                    ", unitPrice=" + unitPrice +
                    ", discountPrice=" + discountPrice +
                    ", seqTotalCount=" + seqTotalCount +
                    ", seqRemainCount=" + seqRemainCount +
                    ", sumPrice='" + sumPrice + '\'' +
                    ", remainAmount='" + remainAmount + '\'' +
                    ", startDate='" + startDate + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", orderCount=" + orderCount +
                    ", status=" + status +
                    ", isShow=" + isShow +
                    ", period=" + period +
                    ", seqList=" + seqList +
                    ", introduce1='" + introduce1 + '\'' +
                    ", introduce2='" + introduce2 + '\'' +
                    ", tutorHeadPic='" + tutorHeadPic + '\'' +
                    ", teacherHeadPic='" + teacherHeadPic + '\'' +
                    ", classRoomId='" + classRoomId + '\'' +
                    ", classRoomAddress='" + classRoomAddress + '\'' +
                    ", totalHour='" + totalHour + '\'' +
                    ", courseType=" + courseType +
                    ", afterDiscountAmout='" + afterDiscountAmout + '\'' +
                    ", discountAmount='" + discountAmount + '\'' +
                    ", remainOrderCount=" + remainOrderCount +
                    ", purchaseType=" + purchaseType +
                    ", hasCoupon=" + hasCoupon +
                    ", periodStr='" + periodStr + '\'' +
                    ", teacherList=" + teacherList +
                    ", introduce3=" + introduce3 +
                    ", buyStatus=" + buyStatus +
                    ", level=" + level +
                    ", assessment=" + assessment +
                    ", orderNo=" + orderNo +
                    ", lat=" + lat +
                    ", lng=" + lng +
                    ", customerServicePhone=" + customerServicePhone +
                    '}';
        }

        /**
         * Defines no toString, so each entry of seqList prints as its class name and hash inside
         * the course's toString.
         */
        public static class SeqListBean {
            public int check; // 是否可选
            public String courseTitle;
            public String courseDate;
            public String startTime;
            public String endTime;
            public int status;  // 状态 0:已开课 1：待开课
            public String remainCount;
            public String seqId; // 课次id festival_course
            public int seq;
            public String courseWeekDay; // 周一 周二
            /**
             * Kept apart from the int check above; nothing in this class ties the two together.
             */
            public boolean isChecked = true; // 课次是否选中 默认选中
        }
    }

}
