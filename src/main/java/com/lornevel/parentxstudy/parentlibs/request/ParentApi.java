/*
 * Declares the parent app's server endpoints as a Retrofit service. Each method pairs one HTTP
 * verb and relative path with a call whose reply comes back as an RxJava Observable of
 * OriginalModel, and the caller reads the payload out of that shared envelope. Because the paths
 * are relative, Retrofit resolves them against the base URL of whichever instance creates the
 * service. Each Observable sends its request only when subscribed, and every new subscription
 * sends it again. Each endpoint expects data in one particular shape, described on the interface,
 * and callers must match it.
 */
package com.lornevel.parentxstudy.parentlibs.request;

import com.lornevel.library.http.OriginalModel;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ParentApi {

    /**
     * 获取学期学段列表
     */
    @GET("base/season/period/list")
    Observable<OriginalModel> getSeasonPeriodList(@QueryMap Map<String, String> map);

    /**
     * 按学期获取学期学段列表
     */
    @GET("base/season/period/list/season")
    Observable<OriginalModel> getSeasonPeriodListBySeason(@QueryMap Map<String, String> map);

    /**
     * 按学段获取学期学段列表
     */
    @GET("base/season/period/list/period")
    Observable<OriginalModel> getSeasonPeriodListByPeriod(@QueryMap Map<String, String> map);

    /**
     * 获取城市列表
     */
    @GET("base/city/list")
    Observable<OriginalModel> getCityList();

    /**
     * 获取学情报告 - 课程类型列表
     */
    @GET("parent/study/report/type/list")
    Observable<OriginalModel> getStudyReportTypeList();

    /**
     * 检查家长账号是否已登录
     */
    @GET("parent/login/check")
    Observable<OriginalModel> checkParentLogin();

    /**
     * 获取助学金规则图片
     */
    @GET("parent/get/scholarship/rule/pic")
    Observable<OriginalModel> getScholarshipRulePic();

    /**
     * 获取好友助学金信息
     */
    @GET("erp/parent/get/friend/scholarship")
    Observable<OriginalModel> getFriendScholarship();

    /**
     * 科目列表
     */
    @GET("base/subjectList")
    Observable<OriginalModel> getSubjectList(@QueryMap Map<String, String> map);

    /**
     * 取消订单
     */
    @POST("parent/cancel/order")
    Observable<OriginalModel> cancelOrder(@QueryMap Map<String, String> map);

    /**
     * 查找系统配置
     */
    @GET("system/app")
    Observable<OriginalModel> getSystemApp(@QueryMap Map<String, String> map);

    /**
     * 注册设备
     */
    @POST("devices")
    Observable<OriginalModel> registerDevices(@Body Map<String, String> map);

    /**
     * 课程列表
     */
    @GET("parent/courseList")
    Observable<OriginalModel> getCourseList(@QueryMap Map<String, String> map);

    /**
     * 首页课程列表
     */
    @GET("parent/index/courseList")
    Observable<OriginalModel> getIndexCourseList(@QueryMap Map<String, String> map);

    /**
     * 课程详情
     */
    @POST("parent/courseDetail")
    Observable<OriginalModel> postCourseDetail(@Body Map<String, String> map);

    /**
     * 课程详情2
     */
    @POST("parent/courseDetail2")
    Observable<OriginalModel> postCourseDetail2(@Body Map<String, String> map);

    /**
     * 个性化课程 课程详情
     */
    @GET("parent/personal/course/detail")
    Observable<OriginalModel> getPersonalCourseDetail(@QueryMap Map<String, String> map);

    /**
     * 获取购物车数据
     */
    @GET("shopping/cart/list/userId")
    Observable<OriginalModel> getCartListByUserId(@QueryMap Map<String, String> map);

    /**
     * 从购物车删除所有失效课程
     */
    @POST("shopping/cart/remove/invalid")
    Observable<OriginalModel> removeInvalidCartItems(@Body Map<String, String> map);

    /**
     * 访问第三方支付接口
     */
    @POST("parent/pay/third/access")
    Observable<OriginalModel> accessThirdPartyPay(@QueryMap Map<String, String> map);

    /**
     * 获取课程优惠券列表
     */
    @GET("erp/parent/course/coupon/list2")
    Observable<OriginalModel> getCourseCouponList(@QueryMap Map<String, String> map);

    /**
     * 首页banner数据
     */
    @GET("parent/index/banner")
    Observable<OriginalModel> getIndexBanner(@QueryMap Map<String, String> map);

    /**
     * 课程类型列表
     */
    @GET("base/coursetype")
    Observable<OriginalModel> getCourseTypeList(@QueryMap Map<String, String> map);

    /**
     * 获取个性化课程列表
     */
    @GET("parent/personal/course/list")
    Observable<OriginalModel> getPersonalCourseList(@QueryMap Map<String, String> map);

    /**
     * 获取推荐课程列表
     */
    @GET("parent/teacher/recommend/courseList")
    Observable<OriginalModel> getRecommendCourseList(@QueryMap Map<String, String> map);

    /**
     * 获取个人优惠券列表
     */
    @GET("erp/parent/personal/coupon/list")
    Observable<OriginalModel> getPersonalCouponList(@QueryMap Map<String, String> map);

    /**
     * 用户领取优惠券
     */
    @POST("erp/parent/coupon/draw")
    Observable<OriginalModel> drawCoupon(@QueryMap Map<String, String> map);

    /**
     * 获取优惠券课程列表
     */
    @GET("erp/parent/coupon/course/list")
    Observable<OriginalModel> getCouponCourseList(@QueryMap Map<String, String> map);

    /**
     * 获取订单状态
     */
    @GET("parent/getOrderStatus/orderNo")
    Observable<OriginalModel> getOrderStatus(@QueryMap Map<String, String> map);

    /**
     * 获取阿里云STS临时凭证
     */
    @GET("common/AliyunStsToken")
    Observable<OriginalModel> getAliyunStsToken(@QueryMap Map<String, String> map);

    /**
     * 统计广告点击量
     */
    @GET("parent/index/banner/clicks/ratio")
    Observable<OriginalModel> getBannerClicksRatio(@QueryMap Map<String, String> map);

    /**
     * 创建个性化课程预约
     */
    @POST("parent/oto/course/appointment")
    Observable<OriginalModel> createOtoCourseAppointment(@Body RequestBody body);

    /**
     * 修改账户密码
     */
    @POST("parent/account/modify/password")
    Observable<OriginalModel> modifyPassword(@Body Map<String, String> map);

    /**
     * 验证账户验证码
     */
    @GET("parent/account/check/verifyCode")
    Observable<OriginalModel> checkVerifyCode(@QueryMap Map<String, String> map);

    /**
     * 获取要移除的学生列表
     */
    @GET("parent/account/remove/student/list")
    Observable<OriginalModel> getRemoveStudentList(@QueryMap Map<String, String> map);

    /**
     * 账户更改手机号
     */
    @POST("parent/account/change/phone")
    Observable<OriginalModel> changePhone(@Body Map<String, String> map);

    /**
     * 更改手机号前的检查
     */
    @GET("parent/account/check/change/phone")
    Observable<OriginalModel> checkChangePhone(@QueryMap Map<String, String> map);

    /**
     * 获取学情报告 - 课程系列列表
     */
    @GET("parent/study/report/course/seq/list")
    Observable<OriginalModel> getStudyReportCourseSeqList(@QueryMap Map<String, String> map);

    /**
     * 获取学情报告 - 课程列表
     */
    @GET("parent/study/report/course/list")
    Observable<OriginalModel> getStudyReportCourseList(@QueryMap Map<String, String> map);

    /**
     * 获取学情报告 - 课程系列
     */
    @GET("parent/study/report/course/seqs")
    Observable<OriginalModel> getStudyReportCourseSeqs(@QueryMap Map<String, String> map);

    /**
     * 获取课程系列排行榜
     */
    @GET("parent/seq/score/ranking2")
    Observable<OriginalModel> getSeqScoreRanking(@QueryMap Map<String, String> map);

    /**
     * 微信分享记录日志
     */
    @GET("parent/weixin/share/log")
    Observable<OriginalModel> logWeixinShare(@QueryMap Map<String, String> map);

    /**
     * 排行榜点击统计
     */
    @GET("parent/ranking/click/statistics")
    Observable<OriginalModel> logRankingClickStatistics(@QueryMap Map<String, String> map);

    /**
     * 检查学生课程测评
     */
    @GET("parent/course/student/assessment/check")
    Observable<OriginalModel> checkStudentAssessment(@QueryMap Map<String, String> map);

    /**
     * 获取个人助学金列表
     */
    @GET("erp/parent/personal/scholarship/list")
    Observable<OriginalModel> getPersonalScholarshipList(@QueryMap Map<String, String> map);

    /**
     * 获取测评推荐课程
     */
    @GET("parent/assessment/recommend/course")
    Observable<OriginalModel> getAssessmentRecommendCourse(@QueryMap Map<String, String> map);

    /**
     * 获取测评作品报告
     */
    @GET("parent/assessment/works/report")
    Observable<OriginalModel> getAssessmentWorksReport(@QueryMap Map<String, String> map);

    /**
     * 获取测评记录
     */
    @GET("parent/assessment/record")
    Observable<OriginalModel> getAssessmentRecord(@QueryMap Map<String, String> map);

    /**
     * 获取单科测评记录
     */
    @GET("parent/assessment/subject/record")
    Observable<OriginalModel> getAssessmentSubjectRecord(@QueryMap Map<String, String> map);

    /**
     * 获取测评数量
     */
    @GET("parent/assessment/size")
    Observable<OriginalModel> getAssessmentSize(@QueryMap Map<String, String> map);

    /**
     * 测评检查
     */
    @GET("parent/assessment/check")
    Observable<OriginalModel> checkAssessment(@QueryMap Map<String, String> map);

    /**
     * 替换购物车中的课程
     */
    @GET("shopping/cart/replace/course")
    Observable<OriginalModel> replaceCartCourse(@QueryMap Map<String, String> map);

    /**
     * 根据消息编号获取消息详情
     */
    @GET("messages/messageId")
    Observable<OriginalModel> getMessageById(@QueryMap Map<String, String> map);

    /**
     * 获取测评学校电话
     */
    @GET("parent/assessment/school/phone")
    Observable<OriginalModel> getAssessmentSchoolPhone(@QueryMap Map<String, String> map);

    /**
     * 获取新消息
     */
    @GET("messages/new")
    Observable<OriginalModel> getNewMessages(@QueryMap Map<String, String> map);

    /**
     * 校验手机验证码
     */
    @GET("sms/validate/code")
    Observable<OriginalModel> validateSmsCode(@QueryMap Map<String, String> map);

    /**
     * 设置免登录个人资料
     */
    @POST("parent/account/no/login/profile")
    Observable<OriginalModel> postNoLoginProfile(@Body Map<String, String> map);

    /**
     * 获取学生列表
     */
    @GET("parent/account/student/list")
    Observable<OriginalModel> getStudentList(@QueryMap Map<String, String> map);

    /**
     * 添加学生
     */
    @POST("parent/account/student/add")
    Observable<OriginalModel> addStudent(@Body Map<String, String> map);

    /**
     * 修改账户资料
     */
    @POST("parent/account/profile")
    Observable<OriginalModel> updateAccountProfile(@Body Map<String, String> map);

    /**
     * 获取账户的学生列表
     */
    @GET("parent/account/student/list")
    Observable<OriginalModel> getBoundStudentList(@QueryMap Map<String, String> map);

    /**
     * 删除学生
     */
    @POST("parent/account/delete/student")
    Observable<OriginalModel> deleteStudent(@Body Map<String, String> map);

    /**
     * 根据年级获取联动数据
     */
    @GET("base/data/linkage/grade")
    Observable<OriginalModel> getGradeLinkage(@QueryMap Map<String, String> map);

    /**
     * 支付订单
     */
    @POST("parent/order/pay")
    Observable<OriginalModel> payOrder(@QueryMap Map<String, String> map, @Body Map<String, String> map2);

    /**
     * 向购物车中添加课程项
     */
    @POST("shopping/cart/add")
    Observable<OriginalModel> addToCart(@Body RequestBody body);

    /**
     * 购物车确认
     */
    @POST("erp/parent/shopping/cart/confirm")
    Observable<OriginalModel> confirmCart(@Body RequestBody body);

    /**
     * 获取购物车数量
     */
    @POST("erp/parent/shopping/cart/count")
    Observable<OriginalModel> countCart(@Body RequestBody body);

    /**
     * 从购物车删除课程项
     */
    @POST("shopping/cart/del")
    Observable<OriginalModel> deleteCart(@Body RequestBody body);

    /**
     * 下单
     */
    @POST("erp/parent/createOrder")
    Observable<OriginalModel> createOrder(@Body RequestBody body);

    /**
     * 获取购物车课程优惠券列表
     */
    @POST("erp/parent/shopping/cart/course/coupon/list")
    Observable<OriginalModel> getCartCourseCouponList(@Body RequestBody body);

    /**
     * 领取好友助学金
     */
    @POST("erp/parent/received/friend/scholarship")
    Observable<OriginalModel> receiveFriendScholarship(@Body RequestBody body);

    /**
     * 密码登录
     */
    @POST("parent/login")
    Observable<OriginalModel> login(@Body Map<String, String> map);

    /**
     * 确认订单时获取助学金列表
     */
    @POST("erp/parent/confirm/order/course/scholarship/list")
    Observable<OriginalModel> confirmOrderScholarshipList(@Body RequestBody body);

    /**
     * 退出登录
     */
    @GET("parent/logout")
    Observable<OriginalModel> logout(@QueryMap Map<String, String> map);

    /**
     * 验证码登录
     */
    @POST("parent/account/verification/login")
    Observable<OriginalModel> verificationLogin(@Body RequestBody body);

    /**
     * 重置密码
     */
    @POST("parent/password/reset")
    Observable<OriginalModel> resetPassword(@Body Map<String, String> map);

    /**
     * 确认订单时检查优惠券
     */
    @POST("erp/parent/confirm/order/check/coupon")
    Observable<OriginalModel> checkOrderCoupon(@Body RequestBody body);

    /**
     * 注册手机号
     */
    @POST("parent/register/cellphone")
    Observable<OriginalModel> registerCellphone(@Body Map<String, String> map);

    /**
     * 注册资料
     */
    @POST("parent/register/profile")
    Observable<OriginalModel> registerProfile(@Body Map<String, String> map);

    /**
     * 忘记密码短信
     */
    @GET("sms/password/forgot")
    Observable<OriginalModel> forgotPasswordSms(@QueryMap Map<String, String> map);

    /**
     * 注册短信
     */
    @GET("sms/register")
    Observable<OriginalModel> registerSms(@QueryMap Map<String, String> map);

    /**
     * 绑定手机短信
     */
    @GET("sms/cellphone/bind")
    Observable<OriginalModel> bindCellphoneSms(@QueryMap Map<String, String> map);

    /**
     * 反馈页面登录
     */
    @POST("feedbacks/login")
    Observable<OriginalModel> feedbackLogin(@Body Map<String, String> map);

    /**
     * 提交手机号
     */
    @POST("parent/cellphone")
    Observable<OriginalModel> postCellphone(@Body Map<String, String> map);

    /**
     * 获取订单列表
     */
    @GET("parent/orderList")
    Observable<OriginalModel> getOrderList(@QueryMap Map<String, String> map);

    /**
     * 获取订单详情
     */
    @GET("parent/orderDetail")
    Observable<OriginalModel> getOrderDetail(@QueryMap Map<String, String> map);

    /**
     * 根据消息编号获取消息详情
     */
    @GET("messages/messageId")
    Observable<OriginalModel> getMessageDetail(@QueryMap Map<String, String> map);

    /**
     * 获取个人资料
     */
    @GET("parent/profile")
    Observable<OriginalModel> getProfile(@QueryMap Map<String, String> map);

    /**
     * 设置个人资料
     */
    @POST("parent/profile")
    Observable<OriginalModel> updateProfile(@Body Map<String, String> map);

    /**
     * 年级数据
     */
    @GET("base/data/grade")
    Observable<OriginalModel> getGradeData(@QueryMap Map<String, String> map);

    /**
     * 年级下拉列表
     */
    @GET("base/gradeList")
    Observable<OriginalModel> getGradeList(@QueryMap Map<String, String> map);

    /**
     * 学校下拉列表
     */
    @GET("base/schoolList")
    Observable<OriginalModel> getSchoolList(@QueryMap Map<String, String> map);

}
