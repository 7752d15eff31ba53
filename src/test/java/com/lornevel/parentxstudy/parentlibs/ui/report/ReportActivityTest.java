/*
 * Robolectric tests of the report feed screen, driven against canned server data. Each test logs
 * in as the same parent and opens ReportActivity through the shared launch helper, which tears it
 * down after the test. It then waits until feed items are bound, and taps rows or the back
 * control. Opening a row records an intent, and the tests check which screen that intent starts
 * and its extras. Messages a test adds to the server must be added before openFeed, so that they
 * are fetched, as the newest items, with the first page.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.RecomCourseActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportActivityTest extends ReportTestBase {

    /**
     * Set by every openFeed call. A second call in one test replaces it, while the earlier screen
     * stays open until the base class closes it.
     */
    private ReportActivity screen;

    /** The feed as MainActivity opens it for a tapped push, or the reports tab's icon without the extra. */
    private XRecyclerView openFeed(boolean fromPush) {
        // The token that the expected report URLs carry is read from the UserInfo of this login.
        login("100001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("fromPush", fromPush);
        screen = launch(ReportActivity.class, intent);
        XRecyclerView feed = (XRecyclerView) screen.findViewById(R.id.recycler);
        // The adapter counts extra rows besides the feed items, the refresh row among them. A
        // count above 2 therefore means at least one item has loaded.
        waitFor(() -> feed.getAdapter().getItemCount() > 2);
        return feed;
    }

    /** Taps the feed item at this index (row 0 of the list is its refresh row). */
    private void tap(XRecyclerView feed, int index) {
        // Adding 1 skips the refresh row, so index 0 is the newest item.
        row(feed, index + 1).performClick();
    }

    private static String title(XRecyclerView feed, int index) {
        // Uses the same shift past the refresh row as tap.
        return ((TextView) row(feed, index + 1).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theFeedIsPagedAndEachItemOpensWhatItsTypeNames() {
        // Ten added reports fill the first page exactly, so the four canned messages are pushed
        // onto the second page.
        for (int n = 1; n <= 10; n++) {
            server.addMessage("20001", 1005, 3, "报告" + n, server.baseUrl() + "h5/r?stuCourseId=1005&seq=" + n + "&studentId=20001");
        }
        XRecyclerView feed = openFeed(false);
        // The first page holds the ten added reports plus two extra rows.
        assertEquals(10 + 2, feed.getAdapter().getItemCount());
        assertEquals("学习动态", screen.titleView.getText().toString());
        // The last item of the first page is brought up before the scroll goes idle, which is what
        // leads the list to fetch the next page.
        row(feed, 11);
        feed.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // With all 14 items loaded, the count holds only one extra row instead of two.
        waitFor(() -> feed.getAdapter().getItemCount() == 14 + 1);
        // Newest first: the ten new reports, then 老师推荐课程 (9), 结课报告 (4), 签到成功 (8), 课次报告已生成 (3).
        assertEquals("老师推荐课程", title(feed, 10));
        String token = UserInfo.getInstance().getToken();

        // Index 10 is the type-9 item. Its recommendId and remark come from the canned message.
        tap(feed, 10);
        Intent recommend = started(RecomCourseActivity.class);
        assertEquals("r1", recommend.getStringExtra("recommendId"));
        assertEquals("王芳", recommend.getStringExtra("remark"));
        // Index 11 is the type-4 item. Its URL is rebuilt from the message's ids, the token and
        // the item type, not taken from the stored h5 link.
        tap(feed, 11);
        assertEquals(server.baseUrl() + "parents/lessonendreport?courseId=1005&studentId=20001&token=" + token + "&iconType=4",
                started(WebViewActivity.class).getStringExtra("url"));
        // Index 12, the sign-in item, is covered by the next test. Index 13 is the oldest item, a
        // type-3 report with seq=1.
        tap(feed, 13);
        assertEquals(server.baseUrl() + "parents/lessonreport?stuCourseId=1005&seq=1&studentId=20001&token=" + token + "&iconType=3",
                started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void aSignInPhotoOpensFromItsFeedItem() {
        XRecyclerView feed = openFeed(false);
        // With no added messages only the four canned items show, so the type-8 item sits at index
        // 2.
        assertEquals("签到成功", title(feed, 2));
        tap(feed, 2);
        Intent intent = started(SignInPicActivity.class);
        assertEquals(server.baseUrl() + "static/sign1.png", intent.getStringExtra("picUrl"));

        // The recorded intent is launched as it is, so the photo screen receives exactly the
        // picUrl the feed sent.
        SignInPicActivity photo = launch(SignInPicActivity.class, intent);
        assertEquals("签到详情", photo.titleView.getText().toString());
        ImageView view = (ImageView) photo.findViewById(R.id.simpleDraweeView);
        // The wait ends only once the picture has been fetched and set as a rounded drawable.
        waitFor(() -> view.getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void backReturnsToTheMainScreenOnlyWhenOpenedFromAPush() {
        // When opened from a push, the back icon both finishes the feed and reopens MainActivity
        // with the report flag set.
        openFeed(true);
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(started(MainActivity.class).getBooleanExtra("main_new_intent_report", false));

        // started() above drained the queue of started intents, so the null check below sees only
        // what happens after this point.
        openFeed(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void itemsOfOtherTypesShowNoDetailAndIgnoreTaps() {
        // A type-5 message with an empty URL. It is added last, so it becomes item 0.
        server.addMessage("20001", 1005, 5, "学习提醒", "");
        XRecyclerView feed = openFeed(false);
        assertEquals("学习提醒", title(feed, 0));
        // Row 1 is item 0 once the refresh row is skipped.
        assertEquals(android.view.View.GONE, row(feed, 1).findViewById(R.id.layout_detail).getVisibility());
        tap(feed, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The tap neither started a screen nor closed the feed.
        assertFalse(screen.isFinishing());
    }
}
