package com.lornevel.parentxstudy.parentlibs.request;

import com.lornevel.library.http.OriginalModel;

import io.reactivex.h_2;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.a.a_2;
import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.u;

public interface ParentApi {

    /**
     * 获取学期学段列表
     */
    @f("base/season/period/list")
    h_2<OriginalModel> getSeasonPeriodList(@u Map<String, String> map);

    /**
     * 按学期获取学期学段列表
     */
    @f("base/season/period/list/season")
    h_2<OriginalModel> getSeasonPeriodListBySeason(@u Map<String, String> map);

    /**
     * 按学段获取学期学段列表
     */
    @f("base/season/period/list/period")
    h_2<OriginalModel> getSeasonPeriodListByPeriod(@u Map<String, String> map);

    /**
     * 获取城市列表
     */
    @f("base/city/list")
    h_2<OriginalModel> getCityList();

    /**
     * 获取学情报告 - 课程类型列表
     */
    @f("parent/study/report/type/list")
    h_2<OriginalModel> getStudyReportTypeList();

    /**
     * 检查家长账号是否已登录
     */
    @f("parent/login/check")
    h_2<OriginalModel> checkParentLogin();

    /**
     * 获取助学金规则图片
     */
    @f("parent/get/scholarship/rule/pic")
    h_2<OriginalModel> getScholarshipRulePic();

    /**
     * 获取好友助学金信息
     */
    @f("erp/parent/get/friend/scholarship")
    h_2<OriginalModel> getFriendScholarship();

    /**
     * 科目列表
     */
    @f("base/subjectList")
    h_2<OriginalModel> getSubjectList(@u Map<String, String> map);

    /**
     * 取消订单
     */
    @o("parent/cancel/order")
    h_2<OriginalModel> cancelOrder(@u Map<String, String> map);

    /**
     * 查找系统配置
     */
    @f("system/app")
    h_2<OriginalModel> getSystemApp(@u Map<String, String> map);

    /**
     * 注册设备
     */
    @o("devices")
    h_2<OriginalModel> registerDevices(@a_2 Map<String, String> map);

    /**
     * 课程列表
     */
    @f("parent/courseList")
    h_2<OriginalModel> getCourseList(@u Map<String, String> map);

    /**
     * 首页课程列表
     */
    @f("parent/index/courseList")
    h_2<OriginalModel> getIndexCourseList(@u Map<String, String> map);

    /**
     * 课程详情
     */
    @o("parent/courseDetail")
    h_2<OriginalModel> postCourseDetail(@a_2 Map<String, String> map);

    /**
     * 课程详情2
     */
    @o("parent/courseDetail2")
    h_2<OriginalModel> postCourseDetail2(@a_2 Map<String, String> map);

    /**
     * 个性化课程 课程详情
     */
    @f("parent/personal/course/detail")
    h_2<OriginalModel> getPersonalCourseDetail(@u Map<String, String> map);

    /**
     * 获取购物车数据
     */
    @f("shopping/cart/list/userId")
    h_2<OriginalModel> getCartListByUserId(@u Map<String, String> map);

    /**
     * 从购物车删除所有失效课程
     */
    @o("shopping/cart/remove/invalid")
    h_2<OriginalModel> removeInvalidCartItems(@a_2 Map<String, String> map);

    /**
     * 访问第三方支付接口
     */
    @o("parent/pay/third/access")
    h_2<OriginalModel> accessThirdPartyPay(@u Map<String, String> map);

    /**
     * 获取课程优惠券列表
     */
    @f("erp/parent/course/coupon/list2")
    h_2<OriginalModel> getCourseCouponList(@u Map<String, String> map);

    /**
     * 首页banner数据
     */
    @f("parent/index/banner")
    h_2<OriginalModel> getIndexBanner(@u Map<String, String> map);

    /**
     * 课程类型列表
     */
    @f("base/coursetype")
    h_2<OriginalModel> getCourseTypeList(@u Map<String, String> map);

    /**
     * 获取个性化课程列表
     */
    @f("parent/personal/course/list")
    h_2<OriginalModel> getPersonalCourseList(@u Map<String, String> map);

    /**
     * 获取推荐课程列表
     */
    @f("parent/teacher/recommend/courseList")
    h_2<OriginalModel> getRecommendCourseList(@u Map<String, String> map);

    /**
     * 获取个人优惠券列表
     */
    @f("erp/parent/personal/coupon/list")
    h_2<OriginalModel> getPersonalCouponList(@u Map<String, String> map);

    /**
     * 用户领取优惠券
     */
    @o("erp/parent/coupon/draw")
    h_2<OriginalModel> drawCoupon(@u Map<String, String> map);

    /**
     * 获取优惠券课程列表
     */
    @f("erp/parent/coupon/course/list")
    h_2<OriginalModel> getCouponCourseList(@u Map<String, String> map);

    /**
     * 获取订单状态
     */
    @f("parent/getOrderStatus/orderNo")
    h_2<OriginalModel> getOrderStatus(@u Map<String, String> map);

    /**
     * 获取阿里云STS临时凭证
     */
    @f("common/AliyunStsToken")
    h_2<OriginalModel> getAliyunStsToken(@u Map<String, String> map);

    /**
     * 统计广告点击量
     */
    @f("parent/index/banner/clicks/ratio")
    h_2<OriginalModel> getBannerClicksRatio(@u Map<String, String> map);

    /**
     * 创建个性化课程预约
     */
    @o("parent/oto/course/appointment")
    h_2<OriginalModel> createOtoCourseAppointment(@a_2 RequestBody body);

    /**
     * 修改账户密码
     */
    @o("parent/account/modify/password")
    h_2<OriginalModel> modifyPassword(@a_2 Map<String, String> map);

    /**
     * 验证账户验证码
     */
    @f("parent/account/check/verifyCode")
    h_2<OriginalModel> checkVerifyCode(@u Map<String, String> map);

    /**
     * 获取要移除的学生列表
     */
    @f("parent/account/remove/student/list")
    h_2<OriginalModel> getRemoveStudentList(@u Map<String, String> map);

    /**
     * 账户更改手机号
     */
    @o("parent/account/change/phone")
    h_2<OriginalModel> changePhone(@a_2 Map<String, String> map);

    /**
     * 更改手机号前的检查
     */
    @f("parent/account/check/change/phone")
    h_2<OriginalModel> checkChangePhone(@u Map<String, String> map);

    /**
     * 获取学情报告 - 课程系列列表
     */
    @f("parent/study/report/course/seq/list")
    h_2<OriginalModel> getStudyReportCourseSeqList(@u Map<String, String> map);

    /**
     * 获取学情报告 - 课程列表
     */
    @f("parent/study/report/course/list")
    h_2<OriginalModel> getStudyReportCourseList(@u Map<String, String> map);

    /**
     * 获取学情报告 - 课程系列
     */
    @f("parent/study/report/course/seqs")
    h_2<OriginalModel> getStudyReportCourseSeqs(@u Map<String, String> map);

    /**
     * 获取课程系列排行榜
     */
    @f("parent/seq/score/ranking2")
    h_2<OriginalModel> getSeqScoreRanking(@u Map<String, String> map);

    /**
     * 微信分享记录日志
     */
    @f("parent/weixin/share/log")
    h_2<OriginalModel> logWeixinShare(@u Map<String, String> map);

    /**
     * 排行榜点击统计
     */
    @f("parent/ranking/click/statistics")
    h_2<OriginalModel> logRankingClickStatistics(@u Map<String, String> map);

    /**
     * 检查学生课程测评
     */
    @f("parent/course/student/assessment/check")
    h_2<OriginalModel> checkStudentAssessment(@u Map<String, String> map);

    /**
     * 获取个人助学金列表
     */
    @f("erp/parent/personal/scholarship/list")
    h_2<OriginalModel> getPersonalScholarshipList(@u Map<String, String> map);

    /**
     * 获取测评推荐课程
     */
    @f("parent/assessment/recommend/course")
    h_2<OriginalModel> getAssessmentRecommendCourse(@u Map<String, String> map);

    /**
     * 获取测评作品报告
     */
    @f("parent/assessment/works/report")
    h_2<OriginalModel> getAssessmentWorksReport(@u Map<String, String> map);

    /**
     * 获取测评记录
     */
    @f("parent/assessment/record")
    h_2<OriginalModel> getAssessmentRecord(@u Map<String, String> map);

    /**
     * 获取单科测评记录
     */
    @f("parent/assessment/subject/record")
    h_2<OriginalModel> getAssessmentSubjectRecord(@u Map<String, String> map);

    /**
     * 获取测评数量
     */
    @f("parent/assessment/size")
    h_2<OriginalModel> getAssessmentSize(@u Map<String, String> map);

    /**
     * 测评检查
     */
    @f("parent/assessment/check")
    h_2<OriginalModel> checkAssessment(@u Map<String, String> map);

    /**
     * 替换购物车中的课程
     */
    @f("shopping/cart/replace/course")
    h_2<OriginalModel> replaceCartCourse(@u Map<String, String> map);

    /**
     * 根据消息编号获取消息详情
     */
    @f("messages/messageId")
    h_2<OriginalModel> getMessageById(@u Map<String, String> map);

    /**
     * 获取测评学校电话
     */
    @f("parent/assessment/school/phone")
    h_2<OriginalModel> getAssessmentSchoolPhone(@u Map<String, String> map);

    /**
     * 获取新消息
     */
    @f("messages/new")
    h_2<OriginalModel> getNewMessages(@u Map<String, String> map);

    /**
     * 校验手机验证码
     */
    @f("sms/validate/code")
    h_2<OriginalModel> validateSmsCode(@u Map<String, String> map);

    /**
     * 设置免登录个人资料
     */
    @o("parent/account/no/login/profile")
    h_2<OriginalModel> postNoLoginProfile(@a_2 Map<String, String> map);

    /**
     * 获取学生列表
     */
    @f("parent/account/student/list")
    h_2<OriginalModel> getStudentList(@u Map<String, String> map);

    /**
     * 添加学生
     */
    @o("parent/account/student/add")
    h_2<OriginalModel> addStudent(@a_2 Map<String, String> map);

    /**
     * 修改账户资料
     */
    @o("parent/account/profile")
    h_2<OriginalModel> updateAccountProfile(@a_2 Map<String, String> map);

    /**
     * 获取账户的学生列表
     */
    @f("parent/account/student/list")
    h_2<OriginalModel> getBoundStudentList(@u Map<String, String> map);

    /**
     * 删除学生
     */
    @o("parent/account/delete/student")
    h_2<OriginalModel> deleteStudent(@a_2 Map<String, String> map);

    /**
     * 根据年级获取联动数据
     */
    @f("base/data/linkage/grade")
    h_2<OriginalModel> getGradeLinkage(@u Map<String, String> map);

    /**
     * 支付订单
     */
    @o("parent/order/pay")
    h_2<OriginalModel> payOrder(@u Map<String, String> map, @a_2 Map<String, String> map2);

    /**
     * 向购物车中添加课程项
     */
    @o("shopping/cart/add")
    h_2<OriginalModel> addToCart(@a_2 RequestBody body);

    /**
     * 购物车确认
     */
    @o("erp/parent/shopping/cart/confirm")
    h_2<OriginalModel> confirmCart(@a_2 RequestBody body);

    /**
     * 获取购物车数量
     */
    @o("erp/parent/shopping/cart/count")
    h_2<OriginalModel> countCart(@a_2 RequestBody body);

    /**
     * 从购物车删除课程项
     */
    @o("shopping/cart/del")
    h_2<OriginalModel> deleteCart(@a_2 RequestBody body);

    /**
     * 下单
     */
    @o("erp/parent/createOrder")
    h_2<OriginalModel> createOrder(@a_2 RequestBody body);

    /**
     * 获取购物车课程优惠券列表
     */
    @o("erp/parent/shopping/cart/course/coupon/list")
    h_2<OriginalModel> getCartCourseCouponList(@a_2 RequestBody body);

    /**
     * 领取好友助学金
     */
    @o("erp/parent/received/friend/scholarship")
    h_2<OriginalModel> receiveFriendScholarship(@a_2 RequestBody body);

    /**
     * 密码登录
     */
    @o("parent/login")
    h_2<OriginalModel> login(@a_2 Map<String, String> map);

    /**
     * 确认订单时获取助学金列表
     */
    @o("erp/parent/confirm/order/course/scholarship/list")
    h_2<OriginalModel> confirmOrderScholarshipList(@a_2 RequestBody body);

    /**
     * 退出登录
     */
    @f("parent/logout")
    h_2<OriginalModel> logout(@u Map<String, String> map);

    /**
     * 验证码登录
     */
    @o("parent/account/verification/login")
    h_2<OriginalModel> verificationLogin(@a_2 RequestBody body);

    /**
     * 重置密码
     */
    @o("parent/password/reset")
    h_2<OriginalModel> resetPassword(@a_2 Map<String, String> map);

    /**
     * 确认订单时检查优惠券
     */
    @o("erp/parent/confirm/order/check/coupon")
    h_2<OriginalModel> checkOrderCoupon(@a_2 RequestBody body);

    /**
     * 注册手机号
     */
    @o("parent/register/cellphone")
    h_2<OriginalModel> registerCellphone(@a_2 Map<String, String> map);

    /**
     * 注册资料
     */
    @o("parent/register/profile")
    h_2<OriginalModel> registerProfile(@a_2 Map<String, String> map);

    /**
     * 忘记密码短信
     */
    @f("sms/password/forgot")
    h_2<OriginalModel> forgotPasswordSms(@u Map<String, String> map);

    /**
     * 注册短信
     */
    @f("sms/register")
    h_2<OriginalModel> registerSms(@u Map<String, String> map);

    /**
     * 绑定手机短信
     */
    @f("sms/cellphone/bind")
    h_2<OriginalModel> bindCellphoneSms(@u Map<String, String> map);

    /**
     * 反馈页面登录
     */
    @o("feedbacks/login")
    h_2<OriginalModel> feedbackLogin(@a_2 Map<String, String> map);

    /**
     * 提交手机号
     */
    @o("parent/cellphone")
    h_2<OriginalModel> postCellphone(@a_2 Map<String, String> map);

    /**
     * 获取订单列表
     */
    @f("parent/orderList")
    h_2<OriginalModel> getOrderList(@u Map<String, String> map);

    /**
     * 获取订单详情
     */
    @f("parent/orderDetail")
    h_2<OriginalModel> getOrderDetail(@u Map<String, String> map);

    /**
     * 根据消息编号获取消息详情
     */
    @f("messages/messageId")
    h_2<OriginalModel> getMessageDetail(@u Map<String, String> map);

    /**
     * 获取个人资料
     */
    @f("parent/profile")
    h_2<OriginalModel> getProfile(@u Map<String, String> map);

    /**
     * 设置个人资料
     */
    @o("parent/profile")
    h_2<OriginalModel> updateProfile(@a_2 Map<String, String> map);

    /**
     * 年级数据
     */
    @f("base/data/grade")
    h_2<OriginalModel> getGradeData(@u Map<String, String> map);

    /**
     * 年级下拉列表
     */
    @f("base/gradeList")
    h_2<OriginalModel> getGradeList(@u Map<String, String> map);

    /**
     * 学校下拉列表
     */
    @f("base/schoolList")
    h_2<OriginalModel> getSchoolList(@u Map<String, String> map);

}
