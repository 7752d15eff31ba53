/*
 * Tests the order confirmation screen: totals, coupon and scholarship recalculation, the course
 * agreement that gates Pay, Alipay outcomes and the server's rejections at payment time. The
 * screen is always reached through ShopTestBase.confirm, which ticks courses in the cart and taps
 * checkout. The coupon and scholarship choosers run as real activities. Their result intents are
 * passed back to the confirm screen with receiveResult, paired with the request peeked when they
 * were started. Assertions read both the views and the test server's stored state.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.chinaums.pppay.e.c;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsDialogActivity;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.ChooseScholarShipMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderConfirmActivityTest extends ShopTestBase {

    @Test
    public void confirmShowsTotalsAndRecalculatesForCouponAndScholarshipsBehindTheAgreement() {
        // Course 1001 is put in the cart before confirm ticks it by title.
        login("100001", "1001");
        OrderConfirmActivity screen = confirm("四年级数学春季提高班");
        assertNotNull(find(screen.findViewById(R.id.listView), "四年级数学春季提高班"));
        assertEquals("¥1240", text(screen, R.id.tv_total_amount));
        assertEquals("¥40", text(screen, R.id.tv_order_material_amount));
        // 新生奖学金 100 and 活动奖学金 30 are matched automatically.
        assertEquals("¥1110", text(screen, R.id.tv_order_amount));
        // Coupons load after the totals, so the test waits for the coupon prompt before
        // continuing.
        waitFor(() -> find(screen.findViewById(R.id.cartCouponView), "有优惠券可用") != null);

        // The course asks for its agreement: Pay waits for the tick.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.protocollayout).getVisibility());
        // Pay stays disabled until the agreement checkbox is ticked; tapping the agreement text
        // opens WebViewActivity at the server's protocol page for course 1001.
        assertFalse(screen.findViewById(R.id.tv_pay).isEnabled());
        tap(screen.findViewById(R.id.privacy_checkbox));
        assertTrue(screen.findViewById(R.id.tv_pay).isEnabled());
        tap(screen.findViewById(R.id.tvprivacy));
        Intent agreement = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/protocol?courseId=1001", agreement.getStringExtra("url"));

        tap(screen.findViewById(R.id.cartCouponView));
        // peek leaves the intent queued so next can still start the coupon screen; the same intent
        // is kept to pair it with the result delivered later.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        CouponsDialogActivity coupons = next(screen, CouponsDialogActivity.class);
        waitFor(() -> find(coupons.getWindow().getDecorView(), "数学课8折") != null);
        tap(row(coupons.getWindow().getDecorView(), "数学课8折").findViewById(R.id.ll_coupons_rootview));
        tap(coupons.findViewById(R.id.button_coupons_confirm));
        // Robolectric does not route a finished activity's result back on its own; receiveResult
        // hands the coupon screen's result intent to the confirm screen as the answer to
        // `request`.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // 8折 of 1200 is capped at 100.
        waitFor(() -> text(screen, R.id.tv_order_amount).equals("¥1010"));
        waitFor(() -> text(screen, R.id.tvCouponName).equals("数学课8折"));

        tap(screen.findViewById(R.id.layout_scholarship));
        request = shadowOf(screen).peekNextStartedActivity();
        ChooseScholarShipMainActivity chooser = next(screen, ChooseScholarShipMainActivity.class);
        View usable = chooser.getWindow().getDecorView();
        waitFor(() -> find(usable, "活动奖学金") != null);
        tap(row(usable, "活动奖学金").findViewById(R.id.itemview));
        // Confirming before the chooser's check/coupon request has reached the server could return
        // an unchecked choice, so the test waits for it.
        waitFor(() -> JSONObject.parseObject(server.state("lastRequest")).getString("path").endsWith("check/coupon"));
        tap(chooser.findViewById(R.id.confirmBtn));
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // 1040 is 1010 plus the 30 of 活动奖学金, so the tap removed that scholarship from the
        // selection.
        waitFor(() -> text(screen, R.id.tv_order_amount).equals("¥1040"));
    }

    /**
     * Registers a package with Alipay's package name in the shadow package manager, so the app
     * finds the client installed.
     */
    private static void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    /** The payResults of the result pages opened once the confirm screen closes after paying with Alipay. */
    private static Set<Integer> payWithAlipay(OrderConfirmActivity screen) {
        // Selects Alipay and pays, then drains every activity the closed screen started; a missing
        // payResult counts as 0, and the Set keeps each distinct value once.
        tap(screen.findViewById(R.id.layout_ali));
        tap(screen.findViewById(R.id.tv_pay));
        waitFor(screen::isFinishing);
        Set<Integer> results = new HashSet<>();
        for (Intent page = shadowOf(screen).getNextStartedActivity(); page != null; page = shadowOf(screen).getNextStartedActivity()) {
            results.add(page.getIntExtra("payResult", 0));
        }
        return results;
    }

    @Test
    public void anAlipayPaymentThatIsNotMadeIsNotReportedAsPaid() {
        login("100001", "1001");
        // With no client installed, every result page opened reports -1 and a toast says the
        // client is missing.
        assertEquals(Collections.singleton(-1), payWithAlipay(confirm("四年级英语春季班")));
        assertEquals("您没有安装支付宝客户端", ShadowToast.getTextOfLatestToast());

        // The client is there but the user leaves it without paying.
        installAlipay();
        // With the client installed, leaving it without paying must still yield only -1.
        assertEquals(Collections.singleton(-1), payWithAlipay(confirm("四年级数学春季提高班")));
    }

    @Test
    public void placingTheOrderPaysThroughThePlugInWhichLeavesItPendingUntilMarkedPaid() {
        installAlipay();
        c.answerNextPaid();
        login("100001");
        OrderConfirmActivity screen = confirm("四年级英语春季班");
        // No cart courses are passed to login, so the cart already holds the 英语 course; 1100 is
        // the total with the scholarships that were matched.
        assertEquals("¥1100", text(screen, R.id.tv_order_amount));
        tap(screen.findViewById(R.id.layout_ali));
        tap(screen.findViewById(R.id.tv_pay));
        waitFor(screen::isFinishing);

        // The new order sits at index 1 of the server's orders and stays pending (status 1),
        // storing the screen's amount, both scholarship ids and subPayType 2; only course 1006 is
        // left in the cart.
        JSONObject order = state("orders").getJSONObject(1);
        assertEquals(1, order.getIntValue("status"));
        assertEquals(1100, order.getIntValue("actualAmount"));
        assertEquals(Arrays.asList("s1", "s3"), order.getJSONArray("scholarshipIds"));
        assertEquals("2", order.getString("subPayType"));
        assertEquals(Arrays.asList("1006"), cartCourses());

        PayResultActivity result = next(screen, PayResultActivity.class);
        ViewFlipper pages = result.findViewById(R.id.viewFlipper);
        waitFor(() -> pages.getDisplayedChild() == 1);
        // The result page's countdown must show between 29分50秒 and 30分0秒, so the order was placed
        // within the last ten seconds.
        assertTrue(text(result, R.id.tvErrorMsg).matches("请在(29分5\\d|30分0)秒内完成支付，超时订单将自动取消"));
        waitFor(() -> "13".equals(record("orders", "orderNo", order.getString("orderNo")).getString("payWay")));

        // After the server marks the order paid, Refresh moves the flipper to child 2.
        server.markPaid(order.getString("orderNo"));
        tap(result.findViewById(R.id.btnRefresh));
        waitFor(() -> pages.getDisplayedChild() == 2);
    }

    @Test
    public void aChangedPriceOffersRecalculationAndAnUnbuyableCourseClosesTheScreen() {
        login("100001");
        OrderConfirmActivity screen = confirm("四年级英语春季班");
        // Another order uses scholarship s1, so this screen's pay request is refused; confirming
        // the alert recalculates with the scholarships still free.
        orderElsewhere("1001", "s1");
        tap(screen.findViewById(R.id.tv_pay));
        assertEquals("奖学金不可用", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        // Matched again: 期末奖学金 50 and 活动奖学金 30.
        waitFor(() -> text(screen, R.id.tv_order_amount).equals("¥1150"));

        // A paid order for 1003 elsewhere makes the course unbuyable; the alert closes the screen,
        // and the server's order count shows that no order was added for this attempt.
        server.markPaid(orderElsewhere("1003"));
        tap(screen.findViewById(R.id.tv_pay));
        assertEquals("课程“四年级英语春季班”已无法购买", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(3, state("orders").size());
    }
}
