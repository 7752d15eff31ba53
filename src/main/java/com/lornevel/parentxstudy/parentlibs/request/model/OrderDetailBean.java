/*
 * Holds one order's detail as plain public fields whose names mirror the keys of the sample JSON
 * in the block comment, with nested types for each course in the order and each payment record.
 * Money values such as amount, discountAmount and couponAmount are kept as strings, so any sum or
 * comparison has to parse them first. Nothing here computes or checks totals; the object only
 * carries what is assigned to it.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class OrderDetailBean {

    /**
     * orderId : 1
     * courseList : [{"courseId":"123","courseType":1,"schoolId":"123","schoolName":"ceshi","gradeId":"123","gradeName":"二年级","sumPrice":"15000.00","teacherId":"71234","startDate":"2017-01-04","endDate":"2017-04-18","startTime":"00:00:00","endTime":"23:59:59","status":1,"subjectId":"2","subjectName":"语文","totalHour":30,"courseTitle":"打击犯罪","seqRemainCount":12,"seqTotalCount":123,"remainAmount":"12500.00"}]
     * orderNo : 2131
     * amount : 3800
     * actualAmount : 4000
     * textBookAmount : 1000
     * discountAmount : 500
     * couponName : 折扣卷
     * couponAmount : 100
     * scholarshipAmount : 300
     * status : 1
     * payTime : 2017-08-01 14:50:22
     * createTime : 2017-08-01 14:50:22
     * schoolId : 1
     * tel : 110
     * payInfo : [{"type":1,"context":"1","amount":"100.00","changeTime":"2017-08-01 14:50:22"}]
     * subjectsDiscountAmount : 50
     */

    public String orderId;
    public String orderNo;
    /**
     * Amounts are text such as "3800" or "15000.00" in the samples, mixing whole and two-decimal
     * forms, so code that parses them must accept both.
     */
    public String amount;
    public String textBookAmount;
    public String discountAmount;
    public String couponName;
    public String couponAmount;
    public String scholarshipAmount;
    public String actualAmount;
    /**
     * Status is a bare int with no constants defined here, and it reads 0 until assigned.
     */
    public int status;
    public String payTime;
    public String createTime;
    public String schoolId;
    public String tel;
    /**
     * A boxed Integer, unlike the int fields, so it stays null until set and must be null-checked
     * before it is unboxed into arithmetic.
     */
    public Integer subjectsDiscountAmount;
    /**
     * countdownSeconds has no key in the sample above; as an int it reads 0 when never assigned.
     */
    public int countdownSeconds;

    /**
     * Both lists are null until assigned, so callers must check for null as well as for empty
     * before iterating.
     */
    public List<CourseListBean> courseList;
    public List<PayInfoBean> payInfo;

    /**
     * One course inside the order, whose fields go beyond the sample keys with price, season,
     * period and tutor details.
     */
    public static class CourseListBean {
        /**
         * courseId : 123
         * courseType : 1
         * schoolId : 123
         * schoolName : ceshi
         * gradeId : 123
         * gradeName : 二年级
         * sumPrice : 15000.00
         * teacherId : 71234
         * startDate : 2017-01-04
         * endDate : 2017-04-18
         * startTime : 00:00:00
         * endTime : 23:59:59
         * status : 1
         * subjectId : 2
         * subjectName : 语文
         * totalHour : 30
         * courseTitle : 打击犯罪
         * seqRemainCount : 12
         * seqTotalCount : 123
         * remainAmount : 12500.00
         */

        public String courseId;
        public int courseType;
        public String schoolId;
        public String schoolName;
        public String gradeId;
        public String gradeName;
        public String sumPrice;
        public String teacherId;
        public String teacherName;
        public String startDate;
        public String endDate;
        public String startTime;
        public String endTime;
        public int status;
        public String subjectId;//科目ID
        public String subjectName;//科目名称
        public int totalHour;
        public String courseTitle;
        public int seqRemainCount;
        public int seqTotalCount;
        public String remainAmount;
        public String unitPrice;
        public String seasonName;
        public String seasonId;
        /**
         * period holds a list of strings while periodStr holds a single string, and nothing here
         * keeps the two in step.
         */
        public List<String> period;
        public String actualAmount;
        public String afterDiscountAmout;
        public int maxOrderCount;
        public int orderCount;
        public String tutorId;
        public String periodStr;
        public String tutorName;
        public int isShow;
    }

    /**
     * One payment record, where amount is a two-decimal string such as "100.00" and changeTime a
     * date-time string, as in the sample.
     */
    public static class PayInfoBean {
        /**
         * type : 1
         * context : 1
         * amount : 100.00
         * changeTime : 2017-08-01 14:50:22
         */

        public int type;
        public String context;
        public String amount;
        public String changeTime;
    }
}
