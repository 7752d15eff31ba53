/*
 * Tests the order list, order detail and pay-result screens against the test server, using the
 * ShopTestBase helpers for taps, text lookups and server records. Each test first runs
 * ordersOfEachKind, which logs in student 100001, leaves one order pending and cancels another.
 * The test then opens a screen, optionally with an order_status filter, and reads row texts
 * through column. Countdown behaviour is checked by advancing Robolectric's main looper clock with
 * idleFor and comparing the texts before and after.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lornevel.parentxstudy.parentlibs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderActivityTest extends ShopTestBase {

    /**
     * orderNo of the course 1001 order placed by ordersOfEachKind; nothing pays or cancels it
     * before a test does.
     */
    private String pending;

    /**
     * Places two orders as if from another device: 1001 stays pending, 1003 is cancelled at once;
     * await blocks until the cancel answers, so any screen opened later already sees it cancelled.
     */
    private void ordersOfEachKind() {
        login("100001");
        pending = orderElsewhere("1001");
        api().cancelOrder(orderElsewhere("1003"), this.<String>result());
        await();
    }

    /**
     * Opens the list with the order_status extra as its filter and returns only once the recycler
     * holds more than one child view or tv_empty is shown, because rows arrive asynchronously.
     */
    private OrderActivity orders(int status) {
        OrderActivity screen = open(OrderActivity.class, new Intent().putExtra("order_status", status));
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recycler)).getChildCount() > 1
                || screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Each row's text of the view with this id, top to bottom. */
    private static List<String> column(OrderActivity screen, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Reads laid-out child views, not adapter items, so rows off screen are not seen; a row
        // without a view of this id is skipped, so the list can be shorter than the child count.
        for (int n = 0; n < list.getChildCount(); n++) {
            View v = list.getChildAt(n).findViewById(id);
            if (v != null) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void ordersAreListedByStatusAndPendingOnesCountDown() {
        ordersOfEachKind();
        // Status 0 lists every order; the cancelled 1003 order is first and the pending 1001 order
        // second, while the 语文 row is not one ordersOfEachKind placed.
        OrderActivity all = orders(0);
        assertEquals("全部订单", all.titleView.getText().toString());
        assertEquals(Arrays.asList("四年级英语春季班", "四年级数学春季提高班", "四年级语文寒假班"), column(all, R.id.tv_courses));
        assertEquals("已取消", column(all, R.id.tv_order_status).get(0));
        // " +" lets any run of spaces separate the course count from the amount paid.
        assertTrue(column(all, R.id.tv_total_info).get(2).matches("共1门课程 +实付：¥550"));

        OrderActivity unpaid = orders(1);
        assertEquals(Arrays.asList("四年级数学春季提高班"), column(unpaid, R.id.tv_courses));
        String left = column(unpaid, R.id.tv_order_status).get(0);
        // A fresh pending order shows 29 minutes and some seconds left, or exactly 30分0秒 if the
        // first tick has not run; `left` is the failure message, so a mismatch prints the actual
        // text.
        assertTrue(left, left.matches("待支付 (29分\\d+|30分0)秒"));
        // Runs three seconds of posted countdown ticks, so the status text of the same row must
        // differ afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(left, column(unpaid, R.id.tv_order_status).get(0));

        // Filter 2 lists a single paid order, and filter 3 lists the cancelled 1003 course.
        assertEquals(Arrays.asList("支付完成"), column(orders(2), R.id.tv_order_status));
        assertEquals(Arrays.asList("四年级英语春季班"), column(orders(3), R.id.tv_courses));
    }

    @Test
    public void aPendingOrdersDetailsShowAndCancellingInvalidatesIt() {
        ordersOfEachKind();
        OrderActivity list = orders(1);
        tap(row(list.findViewById(R.id.recycler), "四年级数学春季提高班"));
        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitFor(() -> find(page, "四年级数学春季提高班") != null);
        assertEquals("订单状态: 待支付", find(page, "订单状态").getText().toString());
        assertEquals("订单编号: " + pending, find(page, "订单编号").getText().toString());
        // find matches by prefix, so only the fixed start and end of the sentence are checked; the
        // remaining time in its middle changes every second.
        assertTrue(find(page, "请在").getText().toString().endsWith("内完成支付，超时订单将自动取消。"));

        tap(detail.findViewById(R.id.tv_cancel_order));
        assertEquals("是否取消订单？", alert());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the cancel closes the detail screen, so its toast and the server record are
        // checked only after it finishes.
        waitFor(detail::isFinishing);
        assertEquals("取消订单成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, record("orders", "orderNo", pending).getIntValue("status"));
        // After the cancel the server keeps the order with status 4, and the pending filter no
        // longer lists it.
        assertTrue(column(orders(1), R.id.tv_courses).isEmpty());
    }

    @Test
    public void payingAPendingOrderWithoutWeChatSaysSoAndShowsItStillPending() {
        ordersOfEachKind();
        // The shadow package manager has no WeChat installed, so paying stops at the toast, yet
        // the server record already carries subPayType 3.
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderNo", pending));
        waitFor(() -> detail.findViewById(R.id.orderOperateView).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.tv_pay_order));
        waitFor(detail::isFinishing);
        assertEquals("您没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("3", record("orders", "orderNo", pending).getString("subPayType"));

        PayResultActivity result = next(detail, PayResultActivity.class);
        // Flipper child 1 is shown while the order is still unpaid; the server confirms this with
        // status 1, and btnPay reopens the detail screen for the same orderNo.
        waitFor(() -> ((ViewFlipper) result.findViewById(R.id.viewFlipper)).getDisplayedChild() == 1);
        assertEquals(1, record("orders", "orderNo", pending).getIntValue("status"));
        tap(result.findViewById(R.id.btnPay));
        assertEquals(pending, next(result, OrderDetailActivity.class).getIntent().getStringExtra("orderNo"));
    }

    @Test
    public void aPayReplyWithoutPayInfoEndsThePaymentOnTheResultPage() {
        ordersOfEachKind();
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderNo", pending));
        waitFor(() -> detail.findViewById(R.id.orderOperateView).getVisibility() == View.VISIBLE);
        // The next reply to parent/order/pay is a success whose data holds only orderStatus,
        // without any pay info; the result page then gets payResult -1, and the default of 0 tells
        // that apart from a missing extra.
        server.respondOnce("parent/order/pay", "{\"status\":200,\"message\":\"\",\"isEncrypt\":false,\"data\":{\"orderStatus\":1}}");
        tap(detail.findViewById(R.id.tv_pay_order));
        waitFor(detail::isFinishing);
        assertEquals(-1, next(detail, PayResultActivity.class).getIntent().getIntExtra("payResult", 0));
    }

    @Test
    public void leavingTheListTheDetailOrTheResultPageStopsItsCountdown() {
        ordersOfEachKind();
        // Controllers are built directly so that each screen's lifecycle can be ended explicitly
        // later.
        ActivityController<OrderActivity> list = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("order_status", 1)).setup();
        waitFor(() -> list.get().elapsedSeconds > 1);
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderNo", pending)).setup();
        waitFor(() -> text(detail.get(), R.id.tv_time_left).startsWith("请在"));
        ActivityController<PayResultActivity> result = Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("orderNo", pending).putExtra("payResult", -1)).setup();
        waitFor(() -> text(result.get(), R.id.tvErrorMsg).startsWith("请在"));
        tap(result.get().findViewById(R.id.btnPay));

        // Each screen goes through pause, stop and destroy in the platform's order; the three
        // seconds of idling that follow would move any countdown still scheduled, which the
        // assertions check against.
        list.pause().stop().destroy();
        detail.pause().stop().destroy();
        result.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, list.get().elapsedSeconds);
        assertEquals("订单已失效", text(detail.get(), R.id.tv_time_left));
        assertEquals("订单已失效", text(result.get(), R.id.tvErrorMsg));
    }
}
