package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

/**
 * A course entry shared by the cart, course lists and orders. Money fields such as sumPrice are
 * kept as strings because the backend does not promise two decimal places.
 */
public class CourseBean extends ScrollBean implements Serializable {

    /**
     * courseId : 867cb119558111e8afb9c01885b2df27
     * courseTitle : 第七周-物理同步上课
     * teacherId : 6728456499de11e8b31c507b9d37ebe0  (备用老师id)
     * teacherName : 超级班主任
     * tutorId : 911506d3500811e8981fc01885b2df27    (班主任ID)
     * tutorName : (班主任名称)
     * seqTotalCount : 1                            (当前课次courseTitle总数)
     * seqRemainCount : 1                          (当前课次courseTitle剩余次数)
     * sumPrice : 1000.00
     * remainAmount : 1000.00
     * startDate : 02/06
     * endDate : 02/07
     * startTime : 13:00
     * endTime : 17:00
     * status : 0                                     (课次状态 1:待开课  0:已开课)
     * isShow : 0 //是否显示听课按钮，仅限于上课时间1小时内
     * tutorHeadPic : (班主任头像)
     * teacherHeadPic : (备用老师头像)
     * classRoomId : (教室id)
     * classRoomAddress : (教室地址)
     * afterDiscountAmout(优惠后的金额，适用于 会课、training_course)
     * discountAmount (课程优惠金额，适用于 会课、training_course)
     * 课程类型，1周，2、会课、3:全日制(training_course)
     * courseType : 2
     * period : ["暑假","1周"] (festivalCourse使用的)
     * periodStr : 暑假 | 1周 (festivalCourse使用的)
     * address : (教室地址)
     * totalHour : 总时长
     * hasInvalidSeq: 有失效课次
     * teacherList:老师列表
     * schoolId:"学校id",
     * schoolName:"学校名称",
     * gradeId:"年级id",
     * gradeName:"年级名称",
     * subjectId:"科目列表",
     * subjectName:"科目名称",
     * seasonId: "学期id",
     * seasonName:"学期名称",
     * unitPrice:"courseId对应的课程价格",
     * discountPrice:"courseId对应的课程优惠价格",
     * maxOrderCount:"课程最大开课数量",
     * orderCount:"当前用户报名课程数量", 限报均使用此字段
     * courseDate:"开课日期（周期班使用）",// 周期班课程id
     * scoreRanking:"成绩排名（周期班使用）",
     * studyReport:"学习报告 0：无 1：有（周期班使用）",
     * isNew:0 () 1:新课0:否（周期班使用）
     * seq:123
     * seqId:12323432324
     * studentId:1234324234324字段为了扫码跳转到 订阅人的课程
     * seqTitle:字段为了扫码跳转到 课程标题
     * couponAmount:卖出去的优惠券金额
     */

    public String courseId;
    public String courseTitle;
    public String teacherId;
    public String teacherName;
    public String tutorId;
    public String tutorName;
    public int seqTotalCount;
    public int seqRemainCount;
    public String sumPrice;        // 数字类型后台不能保证2位
    public String remainAmount;
    public String startDate;
    public String endDate;
    public String startTime;
    public String endTime;
    public int status;
    public int isShow; // 是否显示上课按钮，1表示显示
    public int checked; // 是否选中课程
    public String tutorHeadPic;
    public String teacherHeadPic; // 实际上课老师头像
    public String classRoomId;
    public String classRoomAddress;
    public String afterDiscountAmout;
    public String discountAmount; // discountAmount
    public int totalHour;
    public int courseType; // 课程类型，1：周，2：会课,3:全日制

    public String seqRemainStr; //经典课次

    // 周期班课程
    public String schoolId;  // "学校id",
    public String schoolName;  // "学校名称",
    public String gradeId;  // "年级id",
    public String gradeName;  // "年级名称",
    public String subjectId;  // 科目列表",
    public String subjectName;  // "科目名称",
    public String seasonId;  // "学期id",
    public String seasonName;  // "学期名称",
    public String unitPrice; // "courseId对应的课程价格",
    public String discountPrice;  // "courseId对应的课程优惠价格",
    /**
     * These two counts are strings here but ints in CourseDetailBean.CourseBean. Parse them before
     * comparing them with an order limit.
     */
    public String maxOrderCount;  // "课程最大开课数量",
    public String orderCount;  // "当前用户报名课程数量",
    public String courseDate;  // "开课日期（周期班使用）",
    public int scoreRanking;  //"成绩排名（周期班使用）"
    public int studyReport;  // "学习报告 0：无 1：有（周期班使用）",
    public int isNew;  // () 1:新课0:，
    public int seq;
    public long seqId; // 课次id
    public String studentId;   //    "用户id", // 分享课程使用
    public String seqTitle; // 课次title
    public List<String> period;
    public String periodStr;
    public String address;   // 教室地址
    public boolean hasInvalidSeq;
    public List<TeacherBean> teacherList; // 授课老师列表
    public int iconType;//0单课 1连报
    public List<String> discountsPic;// 线上课程展示优惠图标 list
    public List<ScholarshipBean> scholarshipList;//智享列表
    /**
     * couponAmount and userCouponId are ints here, while CouponBean uses strings for the same
     * names.
     */
    public int couponAmount;
    public String textBookAmount;
    public int userCouponId;

    /**
     * Leaves out teacher-side extras such as discountsPic, scholarshipList, couponAmount,
     * textBookAmount and userCouponId, so logs do not show them.
     */
    @Override
    public String toString() {
        return "CourseBean{" +
                "courseId='" + courseId + '\'' +
                ", courseTitle='" + courseTitle + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", tutorId='" + tutorId + '\'' +
                ", tutorName='" + tutorName + '\'' +
                ", seqTotalCount=" + seqTotalCount +
                ", seqRemainCount=" + seqRemainCount +
                ", sumPrice='" + sumPrice + '\'' +
                ", remainAmount='" + remainAmount + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", status=" + status +
                ", isShow=" + isShow +
                ", checked=" + checked +
                ", tutorHeadPic='" + tutorHeadPic + '\'' +
                ", teacherHeadPic='" + teacherHeadPic + '\'' +
                ", classRoomId='" + classRoomId + '\'' +
                ", classRoomAddress='" + classRoomAddress + '\'' +
                ", afterDiscountAmout='" + afterDiscountAmout + '\'' +
                ", discountAmount='" + discountAmount + '\'' +
                ", courseType=" + courseType +
                ", period=" + period +
                ", periodStr='" + periodStr + '\'' +
                ", address='" + address + '\'' +
                ", totalHour=" + totalHour +
                ", hasInvalidSeq=" + hasInvalidSeq +
                ", teacherList=" + teacherList +
                ", schoolId='" + schoolId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", gradeId='" + gradeId + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", seasonId='" + seasonId + '\'' +
                ", seasonName='" + seasonName + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", maxOrderCount='" + maxOrderCount + '\'' +
                ", orderCount='" + orderCount + '\'' +
                ", courseDate='" + courseDate + '\'' +
                ", scoreRanking=" + scoreRanking +
                ", studyReport=" + studyReport +
                ", isNew=" + isNew +
                ", seq=" + seq +
                ", seqId=" + seqId +
                ", studentId=" + studentId +
                ", seqTitle=" + seqTitle +
                ", iconType=" + iconType +
                '}';
    }
}
