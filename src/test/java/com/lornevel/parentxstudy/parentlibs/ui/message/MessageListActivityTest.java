/*
 * Tests the message centre list: paging with a pull-up drag, the empty view, recovery after a
 * failed load-more, and the screen each row opens. Each test logs in a seeded student, optionally
 * adds messages on the server, opens the screen and polls the adapter's item count. Rows are
 * reached through the base class's row helper before they are read or clicked.
 */
package com.lornevel.parentxstudy.parentlibs.ui.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponscourseActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageListActivityTest extends ReportTestBase {

    /**
     * Opens the screen through the base class's launch with a plain explicit intent.
     */
    private MessageListActivity open() {
        return launch(MessageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
    }

    @Test
    public void theMessageCentreIsPagedAndEachIconTypeOpensItsScreen() {
        login("100001");
        // Ten new messages for user 20001 fill the first page by themselves. The server's three
        // older ones arrive only with the second page, taking the count from 10 to 13.
        for (int n = 1; n <= 10; n++) {
            server.addMessage("20001", 1007, 13, "优惠券" + n, server.baseUrl() + "h5/coupon?couponId=c1");
        }
        MessageListActivity screen = open();
        assertEquals("消息中心", screen.titleView.getText().toString());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_message_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Reaching row 9, the last of the first page, brings the list to its end so that the drag
        // below asks for more.
        row(list, 9);
        drag(screen.findViewById(R.id.refresh_message_list), 1500, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        // After the ten new ones: 新课上线 (17), 新优惠券 (13), 支付成功 (18).
        assertEquals("新课上线", ((TextView) row(list, 10).findViewById(R.id.tv_title)).getText().toString());

        // Each row opens a different screen with its own extras: course 1003 with type 1, coupon
        // c4 with type 1, and the paid order with showToast set.
        row(list, 10).performClick();
        Intent course = started(CourseDetailActivity.class);
        assertEquals("1003", course.getStringExtra("courseId"));
        assertEquals(1, course.getIntExtra("CourseDetail_type", 0));
        row(list, 11).performClick();
        Intent coupon = started(CouponscourseActivity.class);
        assertEquals("c4", coupon.getStringExtra("couponId"));
        assertEquals(1, coupon.getIntExtra("type", 0));
        row(list, 12).performClick();
        Intent order = started(OrderDetailActivity.class);
        assertEquals("O20260110000001", order.getStringExtra("orderNo"));
        assertTrue(order.getBooleanExtra("showToast", false));
    }

    @Test
    public void aStudentWithoutNoticesSeesTheEmptyView() {
        login("100002");
        MessageListActivity screen = open();
        View empty = screen.findViewById(R.id.tv_message_nomessage);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The adapter stays empty while only the no-message view shows.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_message_list)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreEndsItsSpinnerAndTheNextTryAsksForTheSamePage() {
        login("100001");
        for (int n = 1; n <= 10; n++) {
            server.addMessage("20001", 1007, 13, "优惠券" + n, server.baseUrl() + "h5/coupon?couponId=c1");
        }
        MessageListActivity screen = open();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_message_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        row(list, 9);
        // Only the next messages request fails; its message is toasted and the list keeps its ten
        // rows.
        server.respondOnce("messages/messageId", envelope(500, "网络开小差了", null));
        drag(screen.findViewById(R.id.refresh_message_list), 1500, 300);
        waitFor(() -> "网络开小差了".equals(ShadowToast.getTextOfLatestToast()));
        // The retry brings exactly the same three rows, so the count lands on 13 rather than
        // skipping them.
        drag(screen.findViewById(R.id.refresh_message_list), 1500, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }
}
