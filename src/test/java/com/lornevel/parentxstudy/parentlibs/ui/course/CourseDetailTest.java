/*
 * Robolectric tests cover the course detail screen: prices, seats, sessions and teachers, and each
 * route the add button can take. Those routes are login, entrance assessment, session picker,
 * clashes with the cart or a paid order, one-to-one booking, and full or withdrawn courses. Each
 * test opens the screen with a courseId extra and waits for the detail to load. Results are
 * checked against the test server's stored state, with cart reading the cart rows for one account.
 * Customer-service dialling is driven by answering the permission request directly and by setting
 * the SIM state.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderCreateBean;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamRedyActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.lornevel.parentxstudy.parentlibs.ui.course.Screens.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CourseDetailTest extends AppTestBase {

    @Before
    public void cityChosen() {
        Screens.beijing();
    }

    /**
     * Waits until courseDetail is loaded, so callers can read views and fields as soon as this
     * returns.
     */
    private CourseDetailActivity open(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", courseId);
        CourseDetailActivity screen = open(CourseDetailActivity.class, intent);
        waitFor(() -> screen.courseDetail != null);
        return screen;
    }

    /** The account's cart rows as {courseId: seqIds}. */
    private JSONObject cart(String userId) {
        // The true flag gives an insertion-ordered object, so keys follow the server's row order.
        // If a course appears twice for one account, the later row's seqIds wins.
        JSONObject out = new JSONObject(true);
        for (Object row : JSON.parseArray(server.state("carts"))) {
            if (userId.equals(((JSONObject) row).getString("userId"))) {
                out.put(((JSONObject) row).getString("courseId"), ((JSONObject) row).getJSONArray("seqIds"));
            }
        }
        return out;
    }

    @Test
    public void detailsShowPriceSeatsSessionsAndTeachersFromTheServer() {
        CourseDetailActivity screen = open("1002");
        View root = screen.getWindow().getDecorView();
        // 8 sessions at 180, discounted to 160; 15 seats, 3 sold.
        assertEquals("1280", text(root, R.id.tv_after_discount_amount));
        assertEquals("¥1440", text(root, R.id.tv_remain_amount));
        assertEquals("剩余12名额", text(root, R.id.tv_remainOrderCount));
        // The session layout holds one child view per session, eight for this course.
        assertEquals(8, ((ViewGroup) root.findViewById(R.id.layout_data)).getChildCount());
        assertNotNull(find(root, "图 四年级数学春季尖子班"));
        assertNotNull(find(root, "望京校区"));
        // The teacher's name is tapped inside the basic info view.
        tap(root.findViewById(R.id.coursebBasicInfoView), "王芳");
        assertEquals("加入选课单", text(root, R.id.tv_add));

        // Sharing goes to WeChat, which this device does not have.
        screen.findViewById(R.id.sharebtn).performClick();
        assertEquals("设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenSessionsGoToTheCartAndAClashingCourseReplacesTheOneInTheCart() {
        // Logging in as 100001 gives account 20001, whose cart already holds two courses.
        login("100001");
        assertEquals(2, cart("20001").size());
        CourseDetailActivity screen = open("1001");
        screen.findViewById(R.id.tv_add).performClick();
        View picker = popup();
        // Every open session starts ticked: untick all but the first two.
        for (int seq = 3; seq <= 8; seq++) {
            tap(picker, "第" + seq + "次");
        }
        tap(picker, "确定");
        dialogWith("请在选课单内完成购买");
        // The price follows the chosen sessions: 2 x 150.
        assertEquals("300", text(screen.getWindow().getDecorView(), R.id.tv_after_discount_amount));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_cart_num).getVisibility());
        // The cart grows from two rows to three, and the new row lists exactly the two chosen
        // session ids.
        assertEquals(3, cart("20001").size());
        assertEquals(JSONArray.parseArray("[\"100101\",\"100102\"]"), cart("20001").getJSONArray("1001"));

        // Same main teacher at the same time: the cart's course is replaced.
        CourseDetailActivity clash = open("1002");
        clash.findViewById(R.id.tv_add).performClick();
        // Course 1002 is added with no session picker. The clash dialog is confirmed, and the cart
        // then drops 1001.
        tap(dialogWith("选课重复").getWindow().getDecorView(), "确认");
        dialogWith("请在选课单内完成购买");
        waitFor(() -> !cart("20001").containsKey("1001"));
        // A course added without choosing sessions is stored with an empty seqIds array.
        assertEquals(new JSONArray(), cart("20001").getJSONArray("1002"));
    }

    @Test
    public void addingAsksForLoginAndAPassingAssessment() {
        CourseDetailActivity guest = open("1003");
        // A guest's add tap starts the login screen instead of touching the cart.
        guest.findViewById(R.id.tv_add).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // 1002 needs an entrance assessment: a child without one is sent to take it.
        login("100002");
        // Account 100002's child has no assessment for 1002, so adding offers the test instead.
        CourseDetailActivity untested = open("1002");
        untested.findViewById(R.id.tv_add).performClick();
        tap(dialogWith("立即测评").getWindow().getDecorView(), "立即测评");
        Intent exam = shadowOf(untested).getNextStartedActivity();
        assertEquals(ExamRedyActivity.class.getName(), exam.getComponent().getClassName());
        // The exam screen receives courseId, gradeId and year as string extras matching the course
        // data on the server.
        assertEquals("1", exam.getStringExtra("courseId"));
        assertEquals("4", exam.getStringExtra("gradeId"));
        assertEquals("2026", exam.getStringExtra("year"));

        login("100001");
        // It asks for level 2; this child's test reached level 1.
        CourseDetailActivity screen = open("1002");
        screen.findViewById(R.id.tv_add).performClick();
        Dialog retest = dialogWith("测评等级未达到该班级要求，请重新测评");
        tap(retest.getWindow().getDecorView(), "关闭");
        // Closing the retest dialog leaves the cart at its original two rows.
        assertEquals(2, cart("20001").size());
        // After a passing retest (answered by the exam pages, not rebuilt) the whole course is added.
        server.respondOnce("parent/course/student/assessment/check", "{\"status\":200,\"message\":\"成功\",\"data\":1}");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        screen.findViewById(R.id.tv_add).performClick();
        dialogWith("请在选课单内完成购买");
        assertEquals(new JSONArray(), cart("20001").getJSONArray("1002"));
    }

    @Test
    public void aCourseClashingWithOneAlreadyBoughtCannotBeAdded() {
        login("100001");
        // A paid order for 1001 (same teacher and time as 1002) makes 1002 a repeat enrolment.
        NewOrderCreateRequest.RequestCourseBean line = new NewOrderCreateRequest.RequestCourseBean();
        line.setCourseId("1001");
        line.setCourseCount(8);
        final List<OrderCreateBean> created = new ArrayList<>();
        ParentRequest.getInstance().createOrder(Collections.singletonList(line), null, null, null, null, null,
                new StatusCallback<OrderCreateBean>() {
                    @Override
                    public void onSuccess(OrderCreateBean result) {
                        created.add(result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        throw new AssertionError(message);
                    }
                });
        waitFor(() -> !created.isEmpty());
        // Only after the order is marked paid on the server does it count as a bought course.
        server.markPaid(created.get(0).orderNo);
        CourseDetailActivity bought = open("1002");
        bought.findViewById(R.id.tv_add).performClick();
        assertNotNull(dialogWith("您已购买同一主讲老师同时段课程，无法重复报名，如有疑问请咨询当地校区"));
    }

    @Test
    public void aOneToOneCourseIsBookedNotBought() {
        login("100001");
        CourseDetailActivity screen = open("1007");
        assertEquals("预约报名", text(screen.getWindow().getDecorView(), R.id.tv_add));
        screen.findViewById(R.id.tv_add).performClick();
        ((AlertDialog) dialogWith("点击'确定'，将会有学管老师联系您，为孩子定制VIP 1对1课程~"))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming records one booking on the server for 1007, and the cart keeps its two rows.
        waitFor(() -> JSON.parseArray(server.state("bookings")).size() == 1);
        assertEquals("1007", JSON.parseArray(server.state("bookings")).getJSONObject(0).getString("courseId"));
        waitFor(() -> "预约成功，稍后学管老师会联系您".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, cart("20001").size());
    }

    @Test
    public void theAddButtonFollowsSeatsAndShelfState() {
        // 1004: all 12 seats sold; 1006: taken off the shelf.
        CourseDetailActivity full = open("1004");
        // With no seats left the add button is disabled. A withdrawn course also disables it and
        // changes its label.
        assertFalse(full.findViewById(R.id.tv_add).isEnabled());
        CourseDetailActivity hidden = open("1006");
        assertEquals("已下架", text(hidden.getWindow().getDecorView(), R.id.tv_add));
        assertFalse(hidden.findViewById(R.id.tv_add).isEnabled());
    }

    @Test
    public void diallingCustomerServiceAsksThenNeedsThePermissionAndASim() {
        CourseDetailActivity screen = open("1001");
        Application app = RuntimeEnvironment.getApplication();
        String[] perms = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        screen.findViewById(R.id.bottomphone).performClick();
        ((AlertDialog) dialogWith("确定拨打客服电话？\n客服时间：工作日10:00-19:00")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the confirmation run through to the permission request before the result is
        // answered.
        frames();
        // Answers with request code 1 and both permissions denied. The screen then sends the user
        // to this app's settings page.
        screen.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(perms);
        // a ready SIM, while the subscriber id stays unknown as Android 10 and later keep it from apps
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        screen.findViewById(R.id.bottomphone).performClick();
        ((AlertDialog) dialogWith("确定拨打客服电话？\n客服时间：工作日10:00-19:00")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials the customer-service number through a tel: URI.
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
