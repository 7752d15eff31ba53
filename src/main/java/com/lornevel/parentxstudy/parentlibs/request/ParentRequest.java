/*
 * Turns app-level actions such as login, course search, cart, order, payment, coupon, scholarship,
 * assessment, message and child-account calls into HTTP calls on the ParentApi service, through
 * the request plumbing inherited from BaseApi. Each public request method builds the service with
 * create(ParentApi.class) and fills either a String-to-String map or a bean serialized to JSON
 * with fastjson. It then passes the call, the caller's callback and the expected result type to
 * request, requestWithCode or requestWithType. The host comes from AppConfig on each getHost call,
 * every request gets a RequestInterceptor, and two business error codes raise a LoginExpiredEvent.
 * The shared state read here lives in the UserInfo singleton: the current user id, the selected
 * city code and the login flag.
 */
package com.lornevel.parentxstudy.parentlibs.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lornevel.library.util.LogUtil;
import com.lornevel.library.util.Md5Util;
import com.lornevel.library.http.BaseApi;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.parentxstudy.parentlibs.event.LoginExpiredEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.AddCartBean;
import com.lornevel.parentxstudy.parentlibs.request.model.BannerBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CartListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CityBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseTypeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CreateStudentBean;
import com.lornevel.parentxstudy.parentlibs.request.model.DetailCouponsBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.MessageBean;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OnlineBookingBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderCreateBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDelRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderStatusBean;
import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ReceivedScholarshipRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.RegisterPhoneBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportsTypeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipInviationBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipRuleBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolPhoneBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SeasonAndPeriodFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ShoppingCouponRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.SmsCodeLoginBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SuggestionCourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TestResultBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UpdateInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppConfig;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 描述：家长端请求
 * {@link com.lornevel.library.http.BaseApi}
 */

public class ParentRequest extends BaseApi {

    /**
     * The one shared instance, created lazily by getInstance and never replaced afterwards.
     */
    private static ParentRequest instance;

    /**
     * Fixed hosts that getHost picks from by AppConfig.serverEnv when no base URL is configured.
     * Each ends in api/, so endpoint paths from ParentApi are appended straight after it.
     */
    private static String preReleaseUrl = "https://apps.preview.example/api/";
    private static String releaseUrl = "https://apps.main.example/api/";
    private static String devUrl215 = "http://192.168.0.215:8084/api/";
    private static String partnerReleaseUrl = "https://apps.partner.example/api/";
    private static String partnerDebugUrl = "https://apps.debug.partner.example/api/";
    private static String devUrl235 = "http://192.168.0.235:8084/api/";

    /**
     * Private so that callers can only obtain the object through getInstance.
     */
    private ParentRequest() {
    }

    /**
     * The method is synchronized on the class, so two threads calling it at the same time cannot
     * both see null and build two objects. Every call takes the lock, including calls made after
     * the instance exists.
     */
    public synchronized static ParentRequest getInstance() {
        if (instance == null) {
            instance = new ParentRequest();
        }
        return instance;
    }

    /**
     * A configured base URL wins over serverEnv and gets api/ appended with no slash inserted, so
     * it must itself end with a slash. Otherwise serverEnv selects a fixed host: 1 release, 2
     * pre-release, 3 devUrl235, 4 partner release, 5 partner debug. Any other value, including 0
     * or a negative number, falls through to devUrl215. AppConfig is read on every call, so a
     * change to it takes effect on the next request.
     */
    @Override
    protected String getHost() {
        // getBaseUrl is called twice, once for the null test and once to build the result.
        if (AppConfig.getBaseUrl() != null) {
            return AppConfig.getBaseUrl() + "api/";
        } else if (AppConfig.serverEnv == 1) {
            return releaseUrl;
        } else if (AppConfig.serverEnv == 2) {
            return preReleaseUrl;
        } else if (AppConfig.serverEnv == 4) {
            return partnerReleaseUrl;
        } else if (AppConfig.serverEnv == 3) {
            return devUrl235;
        } else if (AppConfig.serverEnv == 5) {
            return partnerDebugUrl;
        } else {
            return devUrl215;
        }
    }

    /**
     * Returns a new RequestInterceptor on each call rather than one shared interceptor.
     */
    @Override
    protected Interceptor getInterceptor() {
        return new RequestInterceptor();
    }

    /**
     * Supplies no converter factory of its own.
     */
    @Override
    protected retrofit2.Converter.Factory getConverterFactory() {
        return null;
    }

    /**
     * For code 8014 or 8004 a LoginExpiredEvent carrying that code is posted on the default
     * EventBus, but only while UserInfo reports a logged-in user, so a guest who gets these codes
     * raises no event. Any other code is ignored. The method returns false in all cases.
     */
    @Override
    protected boolean handleBusinessError(int code, String body) {
        if (code == 8014 || code == 8004) {
            if (UserInfo.getInstance().isLogin()) {
                EventBus.getDefault().post(new LoginExpiredEvent(code));
            }
        }
        return false;
    }

    /**
     * The account goes under loginNo and the password is encoded with Md5Util before it is put in
     * the map, so the plain text is never placed in the request. The reply is parsed as
     * UserProfileBean.
     */
    public void loginByAccount(String account, String password, ResultCallback<UserProfileBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("loginNo", account);
        params.put("password", Md5Util.encode(password));
        request(api.login(params), callback, UserProfileBean.class);
    }

    /**
     * Sends no parameters; the explicit type arguments pin the empty map to Map<String, String>
     * for the ParentApi method.
     */
    public void logout(ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        request(api.logout(Collections.<String, String>emptyMap()), callback, String.class);
    }

    /**
     * The student number is sent as loginNo, next to the phone and the SMS code, with the new
     * password Md5Util-encoded as in loginByAccount.
     */
    public void resetPassword(String studentNumber, String cellphone, String verificationSmsCode, String password,
                                ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("loginNo", studentNumber);
        params.put("phone", cellphone);
        params.put("verifyCode", verificationSmsCode);
        params.put("password", Md5Util.encode(password));
        request(api.resetPassword(params), callback, String.class);
    }

    /**
     * Registers a phone number with its SMS code and an Md5Util-encoded password, and parses the
     * reply as RegisterPhoneBean.
     */
    public void registerPhone(String phone, String verCode, String password, ResultCallback<RegisterPhoneBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verifyCode", verCode);
        params.put("password", Md5Util.encode(password));
        request(api.registerCellphone(params), callback, RegisterPhoneBean.class);
    }

    /**
     * Ints are turned into decimal strings by appending an empty string; for example gender 1
     * becomes "1" and relation 2 becomes "2". The name is sent as studentName and the relation as
     * contactsRelation.
     */
    public void registerProfile(String phone, String regCode, String name, int gender, String grade, int relation, ResultCallback<UserProfileBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("regCode", regCode);
        map.put("studentName", name);
        map.put("gender", gender + "");
        map.put("grade", grade);
        map.put("contactsRelation", relation + "");
        request(api.registerProfile(map), callback, UserProfileBean.class);
    }

    /**
     * Sends both the phone and loginNo to the forgotten-password SMS endpoint; resetPassword later
     * sends the code the user receives.
     */
    public void sendResetPwdCode(String phone, String loginNo, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("loginNo", loginNo);
        request(api.forgotPasswordSms(params), callback, String.class);
    }

    /**
     * Only the phone is sent to the registration SMS endpoint; registerPhone later sends the code
     * back as verifyCode.
     */
    public void sendRegisterCode(String phone, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        request(api.registerSms(params), callback, String.class);
    }

    /**
     * Requests the SMS code that bindPhone later sends as verifyCode.
     */
    public void sendBindPhoneCode(String phone, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        request(api.bindCellphoneSms(params), callback, String.class);
    }

    /**
     * The feedback type is sent as a decimal string under feedbackType.
     */
    public void submitFeedback(String content, int type, String phone, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("feedbackType", type + "");
        // A null phone leaves the phone key out of the map entirely; an empty string is still
        // sent.
        if (phone != null) {
            params.put("phone", phone);
        }
        request(api.feedbackLogin(params), callback, String.class);
    }

    /**
     * The relation goes out as contactsRelation, the same key registerProfile uses.
     */
    public void bindPhone(String phone, String verifyCode, int contactsRelation, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("contactsRelation", String.valueOf(contactsRelation));
        request(api.postCellphone(params), callback, String.class);
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(String userId, int pageNo, int status, ResultCallback<OrderListBean> callback) {
        // String.valueOf on a String gives the same text, but a null userId becomes the
        // four-letter text null instead of a missing value. Page number and status are sent as
        // decimal strings.
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("status", String.valueOf(status));
        request(api.getOrderList(params), callback, OrderListBean.class);
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail(String orderNo, ResultCallback<OrderDetailBean> callback) {
        // Only the order number is sent; the reply is parsed as OrderDetailBean.
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        request(api.getOrderDetail(params), callback, OrderDetailBean.class);
    }

    /**
     * Reads the message-detail endpoint with a fixed messageId of 1005 and the given page under
     * the key page, not pageNo, and parses the reply as ReportBean.
     */
    public void getReportList(int page, ResultCallback<ReportBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("messageId", String.valueOf(1005));
        request(api.getMessageDetail(params), callback, ReportBean.class);
    }

    /**
     * Sends the type as a decimal string and parses the reply as the nested
     * UserProfileBean.UserBean rather than the full UserProfileBean.
     */
    public void getUserProfile(int type, ResultCallback<UserProfileBean.UserBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        request(api.getProfile(params), callback, UserProfileBean.UserBean.class);
    }

    /**
     * 修改个人资料
     */
    public void updateProfile(String headUrl, int sex, String grade, ResultCallback<String> callback) {
        // Each field is sent only when it carries a value: an empty or null headUrl, a sex of 0 or
        // less, or an empty grade leaves that key out. For example a null headUrl, sex 2 and an
        // empty grade send only gender "2". With nothing to change, an empty map is still sent.
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(headUrl)) {
            params.put("avatar", headUrl);
        }
        if (sex > 0) {
            params.put("gender", String.valueOf(sex));
        }
        if (!TextUtils.isEmpty(grade)) {
            params.put("grade", grade);
        }
        request(api.updateProfile(params), callback, String.class);
    }

    /**
     * 获取年级列表
     */
    public void getGradeList(ResultCallback<GradeListBean> callback) {
        // Takes no filter and reads the getGradeData endpoint, which is separate from the
        // getGradeList endpoint used by getGradeFilters.
        ParentApi api = create(ParentApi.class);
        request(api.getGradeData(Collections.<String, String>emptyMap()), callback, GradeListBean.class);
    }

    /**
     * 获取年级列表
     */
    public void getGradeFilters(String courseType, ResultCallback<GradeFilterBean> callback) {
        // Builds the grade filter list for the current city, optionally narrowed by course type,
        // and parses it as GradeFilterBean.
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        // An empty or null city code in UserInfo is replaced by the fixed default 110000, so the
        // cityCode key is always present. UserInfo is asked twice, once for the test and once for
        // the value.
        String cityCode = TextUtils.isEmpty(UserInfo.getInstance().getCityCode()) ? "110000" : UserInfo.getInstance().getCityCode();
        params.put("cityCode", cityCode);
        // A null or empty courseType leaves the key out, so the server sees no course-type filter.
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        request(api.getGradeList(params), callback, GradeFilterBean.class);
    }

    /**
     * 获取校区列表
     */
    public void getSchoolFilters(String courseType, ResultCallback<SchoolFilterBean> callback) {
        // Same parameters and city fallback as getGradeFilters, sent to the school list endpoint
        // and parsed as SchoolFilterBean.
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        String cityCode = TextUtils.isEmpty(UserInfo.getInstance().getCityCode()) ? "110000" : UserInfo.getInstance().getCityCode();
        params.put("cityCode", cityCode);
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        request(api.getSchoolList(params), callback, SchoolFilterBean.class);
    }

    /**
     * 获取季节和班级列表
     */
    public void getSeasonAndPeriodFilters(String courseType, ResultCallback<SeasonAndPeriodFilterBean> callback) {
        // Same parameters and city fallback as getGradeFilters, sent to the season-and-period
        // endpoint.
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        String cityCode = TextUtils.isEmpty(UserInfo.getInstance().getCityCode()) ? "110000" : UserInfo.getInstance().getCityCode();
        params.put("cityCode", cityCode);
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        request(api.getSeasonPeriodList(params), callback, SeasonAndPeriodFilterBean.class);
    }

    /**
     * Like getSeasonAndPeriodFilters but adds the chosen id under seasonIds and uses the by-season
     * endpoint. The reply type is the same SeasonAndPeriodFilterBean.
     */
    public void getSeasonFilters(String id, String courseType, ResultCallback<SeasonAndPeriodFilterBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        String cityCode = TextUtils.isEmpty(UserInfo.getInstance().getCityCode()) ? "110000" : UserInfo.getInstance().getCityCode();
        params.put("cityCode", cityCode);
        params.put("seasonIds", id);
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        request(api.getSeasonPeriodListBySeason(params), callback, SeasonAndPeriodFilterBean.class);
    }

    /**
     * Sends the chosen id under periodIds to the by-period endpoint, with the city code taken from
     * UserInfo as it is.
     */
    public void getPeriodFilters(String id, String courseType, ResultCallback<SeasonAndPeriodFilterBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", UserInfo.getInstance().getCityCode());
        params.put("periodIds", id);
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        request(api.getSeasonPeriodListByPeriod(params), callback, SeasonAndPeriodFilterBean.class);
    }

    /**
     * 获取科目列表
     */
    public void getSubjectFilters(String courseType, ResultCallback<SubjectFilterBean> callback) {
        // Sends the city code from UserInfo as it is, plus courseType when one is given, and
        // parses the subject list as SubjectFilterBean.
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", UserInfo.getInstance().getCityCode());
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        request(api.getSubjectList(params), callback, SubjectFilterBean.class);
    }

    /**
     * Only the order number is sent; the reply is taken as a plain String.
     */
    public void cancelOrder(String orderNo, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        request(api.cancelOrder(params), callback, String.class);
    }

    /**
     * Takes no parameters and parses the reply as UpdateInfoBean.
     */
    public void getAppUpdateInfo(ResultCallback<UpdateInfoBean> callback) {
        ParentApi api = create(ParentApi.class);
        request(api.getSystemApp(Collections.<String, String>emptyMap()), callback, UpdateInfoBean.class);
    }

    /**
     * 绑定推送id
     */
    public void bindPushRegistration(String id, ResultCallback<String> callback) {
        // The push registration id is sent as registrationId to the device registration endpoint.
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("registrationId", id);
        request(api.registerDevices(params), callback, String.class);
    }

    /**
     * Each filter is added only when non-empty, and some are renamed on the way: seasonId goes out
     * as classSeasonId and scheduleType as period. pageNo is always sent.
     */
    public void searchCourses(
            String gradeId, String schoolId, String seasonId, String subjectId,
            String courseTitle, int pageNo, String courseType, String scheduleType,
            ResultCallback<CourseListBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(gradeId)) {
            params.put("gradeId", gradeId);
        }
        if (!TextUtils.isEmpty(schoolId)) {
            params.put("schoolId", schoolId);
        }
        if (!TextUtils.isEmpty(seasonId)) {
            params.put("classSeasonId", seasonId);
        }
        if (!TextUtils.isEmpty(scheduleType)) {
            params.put("period", scheduleType);
        }
        if (!TextUtils.isEmpty(subjectId)) {
            params.put("subjectId", subjectId);
        }
        if (!TextUtils.isEmpty(courseTitle)) {
            params.put("courseTitle", courseTitle);
        }

        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        // There is no default city here; when UserInfo holds no city code the key is simply left
        // out.
        String cityCode = UserInfo.getInstance().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            params.put("cityCode", cityCode);
        }
        params.put("pageNo", pageNo + "");
        request(api.getCourseList(params), callback, CourseListBean.class);
    }

    /**
     * A reduced form of searchCourses that sends only grade, title, city code and page number, to
     * the index course list endpoint.
     */
    public void searchCoursesByTitle(String gradeId, String courseTitle, int pageNo, ResultCallback<CourseListBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(gradeId)) {
            params.put("gradeId", gradeId);
        }
        if (!TextUtils.isEmpty(courseTitle)) {
            params.put("courseTitle", courseTitle);
        }

        String cityCode = UserInfo.getInstance().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            params.put("cityCode", cityCode);
        }
        params.put("pageNo", pageNo + "");
        request(api.getIndexCourseList(params), callback, CourseListBean.class);
    }

    /**
     * courseType goes out as accessType and also picks the endpoint. For example, courseType 1
     * calls postCourseDetail2 with accessType "1", while courseType 2 calls postCourseDetail with
     * accessType "2". The user id is read from UserInfo at call time.
     */
    public void getCourseDetail(String courseId, int courseType, ResultCallback<CourseDetailBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("accessType", String.valueOf(courseType));
        params.put("userId", UserInfo.getInstance().getUserId());
        // Both service calls take the same map; only the chosen endpoint differs.
        request(courseType == 1 ? api.postCourseDetail2(params) : api.postCourseDetail(params), callback, CourseDetailBean.class);
    }

    /**
     * 线上课程预约报名
     */
    public void bookOnlineCourse(String courseId, ResultCallback<OriginalModel> callback) {
        // The course id is wrapped in an OnlineBookingBean and sent as a JSON body rather than as
        // form fields. The reply is parsed as OriginalModel instead of a dedicated bean.
        ParentApi api = create(ParentApi.class);
        OnlineBookingBean bean = new OnlineBookingBean();
        bean.setCourseId(courseId);
        // fastjson serializes the bean through its getters, and the body is labelled as UTF-8
        // JSON.
        request(api.createOtoCourseAppointment(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(bean))), callback, OriginalModel.class);
    }

    /**
     * Reads the personal course detail endpoint and parses the reply as the nested
     * CourseDetailBean.CourseBean.
     */
    public void getCourseInfo(String courseId, ResultCallback<CourseDetailBean.CourseBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        request(api.getPersonalCourseDetail(params), callback, CourseDetailBean.CourseBean.class);
    }

    /**
     * The cart belongs to the user id held in UserInfo at the moment of the call.
     */
    public void getCartList(ResultCallback<CartListBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfo.getInstance().getUserId());
        request(api.getCartListByUserId(params), callback, CartListBean.class);
    }

    /**
     * Puts the current user id, the course and the chosen seqList in an AddCartBean sent as JSON.
     * requestWithCode with a StatusCallback is used here instead of request.
     */
    public void addToCart(String courseId, List<String> seqList, StatusCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        AddCartBean request = new AddCartBean();
        request.setUserId(UserInfo.getInstance().getUserId());
        request.setCourseId(courseId);
        request.setSeqList(seqList);
        requestWithCode(api.addToCart(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(request))), callback, String.class);
    }

    /**
     * Asks the server to drop invalid cart items for the current user id from UserInfo.
     */
    public void clearInvalidCourses(ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfo.getInstance().getUserId());
        request(api.removeInvalidCartItems(params), callback, String.class);
    }

    /**
     * ignoreScholarshipHelper true sends autoMatchScholarship Y and false sends N. A couponId that
     * is null, empty or the text 0 means no coupon, and the setter is not called. The scholarship
     * list is set only when it has at least one entry. The same request shape is built by
     * checkScholarship, which posts to a different endpoint.
     */
    public void confirmOrder(final String couponId, boolean ignoreScholarshipHelper, final List<NewOrderCreateRequest.RequestCourseBean> list, final List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList, StatusCallback<OrderConfirmBean> callback) {
        ParentApi api = create(ParentApi.class);
        NewOrderCreateRequest request = new NewOrderCreateRequest();
        request.setCourseList(list);
        request.setAutoMatchScholarship(ignoreScholarshipHelper ? "Y" : "N");
        // The text 0 is treated the same as an empty id, so a placeholder id of 0 never reaches
        // the request as a coupon.
        if (!TextUtils.isEmpty(couponId) && !couponId.equals("0")) {
            request.setUserCouponId(couponId);
        }
        // A null list and an empty list are handled alike: setScholarshipList is not called and
        // the bean keeps its default.
        if (scholarshipList != null && scholarshipList.size() > 0) {
            request.setScholarshipList(scholarshipList);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(request));
        // The request is serialized a second time just for the log line.
        LogUtil.error("orderConfirmNew request<>" + JSON.toJSONString(request));
        requestWithCode(api.confirmCart(body), callback, OrderConfirmBean.class);
    }

    /**
     * A price-only variant of confirmOrder: it sets the course list and the coupon under the same
     * 0-or-empty rule, but no auto-match flag and no scholarships, and posts to countCart.
     */
    public void calculatePrice(final String couponId, final List<NewOrderCreateRequest.RequestCourseBean> list, StatusCallback<OrderConfirmBean> callback) {
        ParentApi api = create(ParentApi.class);
        NewOrderCreateRequest request = new NewOrderCreateRequest();
        request.setCourseList(list);
        if (!TextUtils.isEmpty(couponId) && !couponId.equals("0")) {
            request.setUserCouponId(couponId);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(request));
        LogUtil.error("orderConfirmNew shopping count<>" + JSON.toJSONString(request));
        requestWithCode(api.countCart(body), callback, OrderConfirmBean.class);
    }

    /**
     * The current user id and the course ids go into an OrderDelRequest sent as a JSON body.
     */
    public void deleteCartCourses(List<String> courseIds, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        OrderDelRequest request = new OrderDelRequest(UserInfo.getInstance().getUserId(), courseIds);
        request(api.deleteCart(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(request))), callback, String.class);
    }


    /**
     * @param shoppingList       购物车课程列表
     * @param couponId           优惠券id
     * @param discountPrice      优惠优惠金额
     */
    public void createOrder(final List<NewOrderCreateRequest.RequestCourseBean> shoppingList, final String couponId,
                            final List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList,
                            String discountPrice, String couponPrice, Integer currentDiscountPrice, StatusCallback<OrderCreateBean> callback) {
        // Fields are set only when a value is given. For example couponId 0, couponPrice empty,
        // discountPrice 20 and currentDiscountPrice null call only setCourseList,
        // setDiscountAmount and setPaySource, plus setScholarshipList when scholarships are given.
        // Scholarships follow the same non-empty rule as confirmOrder.
        ParentApi api = create(ParentApi.class);
        NewOrderCreateRequest request = new NewOrderCreateRequest();
        if (!TextUtils.isEmpty(couponId) && !couponId.equals("0")) {
            request.setUserCouponId(couponId);
        }
        // couponPrice goes into couponAmount, and an empty or null price leaves it unset.
        if (!TextUtils.isEmpty(couponPrice)) {
            request.setCouponAmount(couponPrice);
        }
        request.setCourseList(shoppingList);
        if (scholarshipList != null && scholarshipList.size() > 0) {
            request.setScholarshipList(scholarshipList);
        }
        if (!TextUtils.isEmpty(discountPrice)) {
            request.setDiscountAmount(discountPrice);
        }
        // The boxed Integer allows null to mean no per-subject discount; any non-null value,
        // including 0, is set.
        if (currentDiscountPrice != null) {
            request.setSubjectsDiscountAmount(currentDiscountPrice);
        }
        // The pay source is always set to the app constant, whatever else is given.
        request.setPaySource(NewOrderCreateRequest.PAYSOURCE_APP);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(request));
        LogUtil.error("createOrderNew request<>" + JSON.toJSONString(request));
        requestWithCode(api.createOrder(body), callback, OrderCreateBean.class);
    }

    /**
     * Every number is sent as decimal text. payContentDecimal uses Double's text form, so 12.5
     * becomes "12.5", 10 becomes "10.0", and values of ten million or more become scientific
     * notation such as "1.0E7".
     */
    public void payOrder(String orderNo, int payType, int subPayType, int payContent, double payContentDecimal, String reqIp, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("payType", payType + "");
        params.put("subPayType", subPayType + "");
        params.put("payContent", payContent + "");
        params.put("payContentDecimal", payContentDecimal + "");
        params.put("reqIp", reqIp);
        // orderNo is kept out of the parameter map and passed in its own map as the first argument
        // of ParentApi.payOrder.
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("orderNo", orderNo);
        request(api.payOrder(headerParams, params), callback, String.class);
    }

    /**
     * Sends the chosen pay way with the order number to the third-party pay endpoint.
     */
    public void submitPayWay(String orderNo, int payWay, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("payWay", payWay + "");
        params.put("orderNo", orderNo);
        request(api.accessThirdPartyPay(params), callback, String.class);
    }

    /**
     * 获取购物车课程优惠券数据
     */
    public void getCouponList(List<String> list, ResultCallback<List<CouponBean>> callback) {
        // The reply is a JSON array, so requestWithType is used. The anonymous TypeReference
        // subclass keeps the List<CouponBean> element type, which a plain class literal cannot
        // carry.
        ParentApi api = create(ParentApi.class);
        ShoppingCouponRequest request = new ShoppingCouponRequest(list);
        requestWithType(api.getCartCourseCouponList(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(request))), callback, new TypeReference<List<CouponBean>>() {
        });
    }

    /**
     * 获取购物车课程优惠券数据
     */
    public void getShoppingCouponsByType(List<String> list, int courseType, ResultCallback<List<CouponBean>> callback) {
        // Same endpoint as getCouponList; the only difference is that courseType is passed into
        // the ShoppingCouponRequest constructor.
        ParentApi api = create(ParentApi.class);
        ShoppingCouponRequest request = new ShoppingCouponRequest(list, courseType);
        requestWithType(api.getCartCourseCouponList(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(request))), callback, new TypeReference<List<CouponBean>>() {
        });
    }

    /**
     * 获取课程优惠券数据
     */
    public void getCourseCoupons(String courseId, ResultCallback<DetailCouponsBean> callback) {
        // Coupons for a single course are read by id and parsed as DetailCouponsBean.
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        request(api.getCourseCouponList(params), callback, DetailCouponsBean.class);
    }

    /**
     * 获取城市列表
     */
    public void getCityList(ResultCallback<List<CityBean>> callback) {
        // Takes no parameters; the city array is parsed through a TypeReference for
        // List<CityBean>.
        ParentApi api = create(ParentApi.class);
        requestWithType(api.getCityList(), callback, new TypeReference<List<CityBean>>() {
        });
    }

    /**
     * The city goes out under the key city, not cityCode. An empty or null code falls back to the
     * fixed default 110000.
     */
    public void getBannerList(String code, ResultCallback<List<BannerBean>> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        String cityCode = TextUtils.isEmpty(code) ? "110000" : code;
        params.put("city", cityCode);
        requestWithType(api.getIndexBanner(params), callback, new TypeReference<List<BannerBean>>() {
        });
    }

    /**
     * The long id is sent as decimal text, for example 42 becomes "42".
     */
    public void countBannerClick(long bannerId, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(bannerId));
        request(api.getBannerClicksRatio(params), callback, String.class);
    }

    /**
     * Same city key and 110000 fallback as getBannerList, with the array parsed as
     * List<CourseTypeBean>.
     */
    public void getCourseTypeList(String baseCityCode, ResultCallback<List<CourseTypeBean>> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        String cityCode = TextUtils.isEmpty(baseCityCode) ? "110000" : baseCityCode;
        params.put("city", cityCode);
        requestWithType(api.getCourseTypeList(params), callback, new TypeReference<List<CourseTypeBean>>() {
        });
    }

    /**
     * Only paging is sent, as decimal strings, to the personal course list endpoint.
     */
    public void getRecommendCourses(int pageNo, int pageSize, ResultCallback<CourseListBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        request(api.getPersonalCourseList(params), callback, CourseListBean.class);
    }

    /**
     * Appending an empty string leaves a String id unchanged, but a null id becomes the text null.
     */
    public void getRecommendCoursesById(String id, int pageNo, int pageSize, ResultCallback<CourseListBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("recommendId", id + "");
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        request(api.getRecommendCourseList(params), callback, CourseListBean.class);
    }

    /**
     * Status and paging are sent as decimal strings, and the reply is parsed as CouponsBeans.
     */
    public void getCoupons(int status, int pageNo, int pageSize, ResultCallback<CouponsBeans> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("status", status + "");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        request(api.getPersonalCouponList(params), callback, CouponsBeans.class);
    }

    /**
     * Claims the coupon with the given id through drawCoupon and parses the reply as CouponsBeans.
     */
    public void claimCoupon(String couponId, ResultCallback<CouponsBeans> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("couponId", couponId);
        request(api.drawCoupon(params), callback, CouponsBeans.class);
    }

    /**
     * Lists the courses a coupon applies to, with paging; a null couponId becomes the text null
     * through String.valueOf.
     */
    public void getCouponCourses(String couponId, int pageNo, int pageSize, ResultCallback<CourseListBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("couponId", String.valueOf(couponId));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        request(api.getCouponCourseList(params), callback, CourseListBean.class);
    }

    /**
     * Reads the status of one order and parses it as OrderStatusBean.
     */
    public void getOrderStatus(String orderNo, ResultCallback<OrderStatusBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        request(api.getOrderStatus(params), callback, OrderStatusBean.class);
    }

    /**
     * Sends an empty map and takes the token as a plain String.
     */
    public void getStsToken(ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        request(api.getAliyunStsToken(params), callback, String.class);
    }

    /**
     * Takes no parameters and uses requestWithCode, so the caller receives the result through a
     * StatusCallback.
     */
    public void getReportTypes(StatusCallback<ReportsTypeBean> callback) {
        ParentApi api = create(ParentApi.class);
        requestWithCode(api.getStudyReportTypeList(), callback, ReportsTypeBean.class);
    }

    /**
     * type picks the endpoint and is not sent itself: 1 reads the course sequence list and any
     * other value reads the course list. orderCode goes out under the key code.
     */
    public void getCourseListByCode(int type, int orderCode, int pageNo, int pageSize, ResultCallback<CourseListBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(orderCode));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        request(type == 1 ? api.getStudyReportCourseSeqList(params) : api.getStudyReportCourseList(params), callback, CourseListBean.class);
    }

    /**
     * Reads the sequences of one course from the study-report endpoints, parsed as CourseListBean.
     */
    public void getCourseDetailList(String courseId, ResultCallback<CourseListBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        request(api.getStudyReportCourseSeqs(params), callback, CourseListBean.class);
    }

    /**
     * The id is sent under seqId, the key the server expects, not seqScoreId.
     */
    public void getRankingData(String seqScoreId, ResultCallback<RankingDataBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("seqId", seqScoreId);
        request(api.getSeqScoreRanking(params), callback, RankingDataBean.class);
    }

    /**
     * Asks the new-message endpoint for messageId 1005 and reads the count as an Integer.
     * getUnreadMessageCount uses the same endpoint with 1007.
     */
    public void getSystemMessageCount(ResultCallback<Integer> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("messageId", "1005");
        request(api.getNewMessages(params), callback, Integer.class);
    }

    /**
     * Every value is sent as given, with seqId renamed to seq. A null value is placed in the map
     * as null rather than left out.
     */
    public void reportShareEvent(String userId, String courseId, String seqId, String shareChannel, String shareResult, String shareType, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("seq", seqId);
        params.put("shareChannel", shareChannel);
        params.put("shareResult", shareResult);
        params.put("shareType", shareType);
        request(api.logWeixinShare(params), callback, String.class);
    }

    /**
     * Sends both seqId and seq, which are separate parameters here, to the ranking click endpoint.
     */
    public void reportRankingClick(String userId, String seqId, String stuCourseId, String seq, String type, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("seqId", seqId);
        params.put("stuCourseId", stuCourseId);
        params.put("seq", seq);
        params.put("type", type);
        request(api.logRankingClickStatistics(params), callback, String.class);
    }

    /**
     * Takes no parameters and reads the reply as an Integer.
     */
    public void checkLogin(ResultCallback<Integer> callback) {
        ParentApi api = create(ParentApi.class);
        request(api.checkParentLogin(), callback, Integer.class);
    }

    /**
     * semesterId goes out as seasonId, and the int type and year become decimal strings. The reply
     * is an Integer delivered through a StatusCallback.
     */
    public void checkCourseEligibility(int type, String semesterId, String subjectId,
                                       String gradeId, String studentId, String level,
                                       int year, StatusCallback<Integer> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseType", type + "");
        params.put("seasonId", semesterId);
        params.put("subjectId", subjectId);
        params.put("gradeId", gradeId);
        params.put("studentId", studentId);
        params.put("level", level);
        params.put("year", year + "");
        requestWithCode(api.checkStudentAssessment(params), callback, Integer.class);
    }

    /**
     * The rules come back as a JSON array, parsed through a TypeReference for
     * List<ScholarshipRuleBean>.
     */
    public void getScholarshipRules(ResultCallback<List<ScholarshipRuleBean>> callback) {
        ParentApi api = create(ParentApi.class);
        requestWithType(api.getScholarshipRulePic(), callback, new TypeReference<List<ScholarshipRuleBean>>() {
        });
    }

    /**
     * Takes no parameters and parses the reply as ScholarshipInviationBean.
     */
    public void getScholarshipInvitation(ResultCallback<ScholarshipInviationBean> callback) {
        ParentApi api = create(ParentApi.class);
        request(api.getFriendScholarship(), callback, ScholarshipInviationBean.class);
    }

    /**
     * The invitation code is sent as invitedCode in a JSON body, and the reply is read as an
     * Integer.
     */
    public void receiveScholarship(String code, ResultCallback<Integer> callback) {
        ParentApi api = create(ParentApi.class);
        ReceivedScholarshipRequest request = new ReceivedScholarshipRequest();
        request.setInvitedCode(code);
        request(api.receiveFriendScholarship(
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(request))
        ), callback, Integer.class);
    }

    /**
     * Paging and status are sent as decimal strings, and the result reuses the CouponsBeans model
     * used for coupons.
     */
    public void getPersonalScholarships(int pageNo, int pageSize, int status, ResultCallback<CouponsBeans> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("status", String.valueOf(status));
        request(api.getPersonalScholarshipList(params), callback, CouponsBeans.class);
    }

    /**
     * Builds the same ShoppingCouponRequest as getShoppingCouponsByType but posts it to the
     * order-confirmation scholarship list endpoint.
     */
    public void getScholarshipList(List<String> ids, int type, ResultCallback<List<CouponBean>> callback) {
        ParentApi api = create(ParentApi.class);
        ShoppingCouponRequest request = new ShoppingCouponRequest(ids, type);
        requestWithType(api.confirmOrderScholarshipList(
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(request)))
                , callback, new TypeReference<List<CouponBean>>() {
                });
    }

    /**
     * Builds exactly the body confirmOrder builds, with the same Y/N flag, coupon and scholarship
     * rules. It posts to checkOrderCoupon and reads the reply as an Integer.
     */
    public void checkScholarship(String couponId, boolean ignoreScholarshipHelper, List<NewOrderCreateRequest.RequestCourseBean> list, List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList, StatusCallback<Integer> callback) {
        ParentApi api = create(ParentApi.class);
        NewOrderCreateRequest request = new NewOrderCreateRequest();
        request.setCourseList(list);
        request.setAutoMatchScholarship(ignoreScholarshipHelper ? "Y" : "N");
        if (!TextUtils.isEmpty(couponId) && !couponId.equals("0")) {
            request.setUserCouponId(couponId);
        }
        if (scholarshipList != null && scholarshipList.size() > 0) {
            request.setScholarshipList(scholarshipList);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(request));
        LogUtil.error("checkCoupon request<>" + JSON.toJSONString(request));
        requestWithCode(api.checkOrderCoupon(body), callback, Integer.class);
    }

    /**
     * period goes out as classType and assessmentId as assessmentRecordId. Ints are sent as
     * decimal strings and the city code is sent as given.
     */
    public void getSuggestedCourses(int courseType, String assessmentId, String cityCode, String period, int pageNo, int pageSize, ResultCallback<SuggestionCourseListBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseType", courseType + "");
        params.put("assessmentRecordId", assessmentId);
        params.put("cityCode", cityCode);
        params.put("classType", period);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        request(api.getAssessmentRecommendCourse(params), callback, SuggestionCourseListBean.class);
    }

    /**
     * courseType goes out under the key type, next to the paper and the assessment record id.
     */
    public void getTestResult(String paperId, int courseType, String recordId, ResultCallback<TestResultBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("paperId", paperId);
        params.put("type", courseType + "");
        params.put("assessmentRecordId", recordId);
        request(api.getAssessmentWorksReport(params), callback, TestResultBean.class);
    }

    /**
     * Sends an empty mutable map and parses the records as TestRecordBean.
     */
    public void getTestRecords(ResultCallback<TestRecordBean> callback) {
        ParentApi api = create(ParentApi.class);
        request(api.getAssessmentRecord(new HashMap<String, String>()), callback, TestRecordBean.class);
    }

    /**
     * Reads one subject's assessment records with paging.
     */
    public void getTestRecordDetail(String subjectId, int pageNo, int pageSize, ResultCallback<TestRecordDetailBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("subjectId", subjectId);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        request(api.getAssessmentSubjectRecord(params), callback, TestRecordDetailBean.class);
    }

    /**
     * Uses the same map as checkAssessmentAvailable, with year already a String and seasonId sent
     * as classSeasonId. It reads the reply as a String through a ResultCallback.
     */
    public void getPaperSize(int courseType, String seasonId, String subjectId, String gradeId, String year, final ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseType", courseType + "");
        params.put("classSeasonId", seasonId);
        params.put("subjectId", subjectId);
        params.put("gradeId", gradeId);
        params.put("year", year);
        request(api.getAssessmentSize(params), callback, String.class);
    }

    /**
     * Same parameters as getPaperSize, but it calls the check endpoint through requestWithCode, so
     * the result goes to a StatusCallback.
     */
    public void checkAssessmentAvailable(int courseType, String seasonId, String subjectId, String gradeId, String year, final StatusCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseType", courseType + "");
        params.put("classSeasonId", seasonId);
        params.put("subjectId", subjectId);
        params.put("gradeId", gradeId);
        params.put("year", year);
        requestWithCode(api.checkAssessment(params), callback, String.class);
    }

    /**
     * Sends only the course id and reads the reply as an Integer.
     */
    public void replaceCourseInCart(String courseId, ResultCallback<Integer> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        request(api.replaceCartCourse(params), callback, Integer.class);
    }

    /**
     * The caller's message type is sent as messageId; the count methods use the same key with
     * fixed ids.
     */
    public void getMessages(String msgType, int pageNo, int pageSize, ResultCallback<MessageBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("messageId", msgType);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        request(api.getMessageById(params), callback, MessageBean.class);
    }

    /**
     * The city code is sent exactly as passed, with no default.
     */
    public void getSchoolPhone(String cityCode, ResultCallback<SchoolPhoneBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        request(api.getAssessmentSchoolPhone(params), callback, SchoolPhoneBean.class);
    }

    /**
     * Same endpoint as getSystemMessageCount with messageId 1007.
     */
    public void getUnreadMessageCount(ResultCallback<Integer> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("messageId", "1007");
        request(api.getNewMessages(params), callback, Integer.class);
    }

    /**
     * Posts phone and type to the validateSmsCode endpoint and parses the reply as
     * UserProfileBean.UserBean.
     */
    public void sendSmsCode(String phone, int type, ResultCallback<UserProfileBean.UserBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", String.valueOf(type));
        request(api.validateSmsCode(params), callback, UserProfileBean.UserBean.class);
    }

    /**
     * The caller's SmsCodeLoginBean is serialized as the JSON body of verificationLogin.
     */
    public void loginBySmsCode(SmsCodeLoginBean bean, ResultCallback<UserProfileBean> callback) {
        ParentApi api = create(ParentApi.class);
        request(api.verificationLogin(
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(bean))
        ), callback, UserProfileBean.class);
    }

    /**
     * Uses the same verificationLogin endpoint as loginBySmsCode, but serializes a map instead of
     * a bean. For example phone p, user id u and type 2 give a JSON object whose three values are
     * all strings, with type as "2".
     */
    public void switchChild(String phone, String userId, int type, ResultCallback<UserProfileBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("userId", userId);
        params.put("type", type + "");
        request(api.verificationLogin(
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(params))
        ), callback, UserProfileBean.class);
    }

    public void fetchChildren(String phone, int type, ResultCallback<ChildInfoBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "2");
        request(api.getStudentList(params), callback, ChildInfoBean.class);
    }

    /**
     * Links the given user id to the phone through addStudent and takes a plain String reply.
     */
    public void addChild(String phone, String userId, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("userId", userId);
        request(api.addStudent(params), callback, String.class);
    }

    /**
     * Sends the same phone, studentName and grade map as createStudent, but to
     * updateAccountProfile.
     */
    public void createChild(String name, String phone, String gradeCode, ResultCallback<CreateStudentBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("studentName", name);
        params.put("grade", gradeCode);
        request(api.updateAccountProfile(params), callback, CreateStudentBean.class);
    }

    /**
     * Same map as createChild, sent to postNoLoginProfile.
     */
    public void createStudent(String name, String phone, String gradeCode, ResultCallback<CreateStudentBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("studentName", name);
        params.put("grade", gradeCode);
        request(api.postNoLoginProfile(params), callback, CreateStudentBean.class);
    }

    /**
     * Sends only the user id to deleteStudent.
     */
    public void deleteChild(String userId, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        request(api.deleteStudent(params), callback, String.class);
    }

    /**
     * Phone and type are sent to the bound-student endpoint, and the reply is parsed as the full
     * UserProfileBean.
     */
    public void getUserByType(String phone, int type, ResultCallback<UserProfileBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", String.valueOf(type));
        request(api.getBoundStudentList(params), callback, UserProfileBean.class);
    }

    /**
     * Sends no parameters and reads the grade linkage as GradeBean.
     */
    public void getGradeInfo(ResultCallback<GradeBean> callback) {
        ParentApi api = create(ParentApi.class);
        request(api.getGradeLinkage(Collections.<String, String>emptyMap()), callback, GradeBean.class);
    }

    /**
     * The password is put in the map exactly as the caller passes it, next to the user id and the
     * SMS code.
     */
    public void modifyPassword(String userId, String password, String verifyCode, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        request(api.modifyPassword(params), callback, String.class);
    }

    /**
     * Sends the code, the type as a decimal string and the phone to checkVerifyCode.
     */
    public void verifySmsCode(String phone, String code, int type, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("verifyCode", code);
        params.put("type", type + "");
        params.put("phone", phone);
        request(api.checkVerifyCode(params), callback, String.class);
    }

    /**
     * Sends an empty mutable map and reuses ChildInfoBean for the list.
     */
    public void getRemovedChildren(ResultCallback<ChildInfoBean> callback) {
        ParentApi api = create(ParentApi.class);
        request(api.getRemoveStudentList(new HashMap<String, String>()), callback, ChildInfoBean.class);
    }

    /**
     * Sends the new phone with its verification code and parses the updated profile as
     * UserProfileBean.
     */
    public void changePhone(String phone, String code, ResultCallback<UserProfileBean> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verifyCode", code);
        request(api.changePhone(params), callback, UserProfileBean.class);
    }

    /**
     * Sends only the phone to checkChangePhone and takes the reply as a plain String.
     */
    public void checkPhoneExists(String phone, ResultCallback<String> callback) {
        ParentApi api = create(ParentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        request(api.checkChangePhone(params), callback, String.class);
    }
}
