/*
 * Tests the coupon screens. Covers the user's coupons by status across three pager pages, paging
 * and reloading of a page, and rows that are bound again to a different coupon. Also covers
 * drawing a coupon from a course's detail screen, drawing the same coupon twice, and the courses a
 * coupon applies to. Screens are built with Robolectric and read through texts(), which joins the
 * text of every visible TextView under a view, and through tab() and list(), which reach a pager
 * page's fragment and its recycler. Paging is driven by dragging the refresh layout and checked
 * against the server's lastRequest and userCoupons state.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.CouponsRecyclerAdapter;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponsTest extends AppTestBase {

    /** The texts a user sees under this view. */
    public static String texts(View view) {
        // Walks the view tree depth first, appending each visible TextView's text followed by "|".
        // A view that is not VISIBLE is skipped along with all its children. For example, a
        // visible layout holding a visible "50元" and a gone "8折" yields "50元|".
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /**
     * Reaches a pager page's fragment through the adapter of the ViewPager with the given id.
     */
    private static Fragment tab(android.support.v4.app.FragmentActivity screen, int pager, int index) {
        return ((android.support.v4.app.FragmentStatePagerAdapter) ((ViewPager) screen.findViewById(pager)).getAdapter()).getItem(index);
    }

    private static RecyclerView list(Fragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.recycler_coupons);
    }

    /**
     * Opens the user's coupons and waits until the three pages' adapters hold 3, 2 and 2 items.
     */
    private CouponsActivity openMyCoupons() {
        final CouponsActivity screen = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        waitFor(() -> list(tab(screen, R.id.viewpager_coupons, 0)).getAdapter().getItemCount() == 3
                && list(tab(screen, R.id.viewpager_coupons, 1)).getAdapter().getItemCount() == 2
                && list(tab(screen, R.id.viewpager_coupons, 2)).getAdapter().getItemCount() == 2);
        return screen;
    }

    @Test
    public void myCouponsShowByStatusAndAUsableOneOpensItsCourses() {
        login("100001");
        CouponsActivity screen = openMyCoupons();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_title_bar).getVisibility());
        assertEquals("优惠券", screen.titleView.getText().toString());
        RecyclerView usable = list(tab(screen, R.id.viewpager_coupons, 0));
        // On the usable page, position 1 shows 满300减50 with its amount and condition and position
        // 2 shows an 8折 coupon; the other two pages show their own coupon at position 1.
        String first = texts(row(usable, 1));
        assertTrue(first, first.contains("满300减50") && first.contains("50元") && first.contains("课程满300可用"));
        assertTrue(texts(row(usable, 2)).contains("8折"));
        assertTrue(texts(row(list(tab(screen, R.id.viewpager_coupons, 1)), 1)).contains("数学课8折"));
        assertTrue(texts(row(list(tab(screen, R.id.viewpager_coupons, 2)), 1)).contains("寒假班立减30"));

        // Tapping a usable coupon opens CouponscourseActivity with that coupon's id, c1.
        row(usable, 1).findViewById(R.id.ll_coupons_rootview).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponscourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", next.getStringExtra("couponId"));
    }

    @Test
    public void anEmptyNextPageKeepsTheCouponsAlreadyShown() {
        login("100001");
        CouponsActivity screen = openMyCoupons();
        Fragment usable = tab(screen, R.id.viewpager_coupons, 0);
        // The next answer holds one coupon with hasMore true. A drag from 100 to 600 refreshes the
        // page, which goes from 3 items to 2.
        server.respondOnce("erp/parent/personal/coupon/list", "{\"status\":200,\"message\":\"\",\"isEncrypt\":false,\"data\":"
                + "{\"hasMore\":true,\"coupons\":[{\"userCouponId\":\"uc1\",\"couponId\":\"c1\",\"couponName\":\"满300减50\","
                + "\"couponType\":1,\"couponContent\":\"50\",\"couponStatus\":1}]}}");
        View refresh = usable.getView().findViewById(R.id.refresh_coupons);
        drag(refresh, 100, 600);
        waitFor(() -> list(usable).getAdapter().getItemCount() == 2);

        // Dragging the other way asks for the next page. Once the server has seen pageNo 2, the
        // count must still be 2 and the empty message must stay gone.
        drag(refresh, 600, 100);
        waitFor(() -> JSON.parseObject(server.state("lastRequest")).getJSONObject("params").getIntValue("pageNo") == 2);
        assertEquals(2, list(usable).getAdapter().getItemCount());
        assertEquals(View.GONE, usable.getView().findViewById(R.id.tv_coupon_no).getVisibility());
    }

    /**
     * Builds one page answer holding a single coupon whose name and userCouponId are both name,
     * with hasMore as given.
     */
    private static String onePage(String name, boolean hasMore) {
        return "{\"status\":200,\"message\":\"\",\"isEncrypt\":false,\"data\":{\"hasMore\":" + hasMore
                + ",\"coupons\":[{\"userCouponId\":\"" + name + "\",\"couponId\":\"c1\",\"couponName\":\"" + name
                + "\",\"couponType\":1,\"couponContent\":\"50\",\"couponStatus\":1}]}}";
    }

    @Test
    public void aRestartedListStartsAgainFromItsFirstPage() {
        login("100001");
        ActivityController<CouponsActivity> controller = Robolectric.buildActivity(CouponsActivity.class).setup();
        final Fragment usable = tab(controller.get(), R.id.viewpager_coupons, 0);
        waitFor(() -> list(usable).getAdapter().getItemCount() == 3);
        View refresh = usable.getView().findViewById(R.id.refresh_coupons);
        // A refresh loads the first page and a load-more loads the second. Each is answered once
        // with a single named coupon.
        server.respondOnce("erp/parent/personal/coupon/list", onePage("第一页券", true));
        drag(refresh, 100, 600);
        waitFor(() -> texts(laidOut(list(usable))).contains("第一页券"));
        server.respondOnce("erp/parent/personal/coupon/list", onePage("第二页券", false));
        drag(refresh, 600, 100);
        waitFor(() -> texts(laidOut(list(usable))).contains("第二页券"));

        // A full stop and restart must reload from the first page: the default coupons with 8折
        // come back and neither named coupon is still listed.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> texts(laidOut(list(usable))).contains("8折"));
        String shown = texts(list(usable));
        assertFalse(shown, shown.contains("第一页券") || shown.contains("第二页券"));
    }

    /**
     * Builds a type 1 coupon whose name and ids come from couponId; for example, c4 gives
     * userCouponId uc4. Status, drawn and usable are the three values a test sets.
     */
    private static CouponBean coupon(String couponId, int couponStatus, int isDraw, int canUse) {
        CouponBean coupon = new CouponBean();
        coupon.couponId = couponId;
        coupon.userCouponId = "u" + couponId;
        coupon.couponName = couponId;
        coupon.couponType = 1;
        coupon.couponStatus = couponStatus;
        coupon.isDraw = isDraw;
        coupon.canUse = canUse;
        return coupon;
    }

    @Test
    public void aRowBoundAgainShowsItsOwnCouponsState() {
        login("100001");
        CouponsActivity screen = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        // the claim list: an expired coupon's grey label is no button, a claimed one stays claimed when bound again
        Couponsdapter claims = new Couponsdapter(screen);
        // Binding c1 (status 0) first leaves the claim label not clickable. The same holder bound
        // to c4 must still take the claim tap, which the server records and a toast confirms.
        // Binding c4 once more must show the chosen label instead of the claim one.
        claims.setData(Arrays.asList(coupon("c4", 1, 0, 1), coupon("c1", 0, 0, 1)));
        RecyclerView.ViewHolder claimRow = claims.onCreateViewHolder(new FrameLayout(screen), 0);
        claims.onBindViewHolder(claimRow, 1);
        assertFalse(claimRow.itemView.findViewById(R.id.tv_getcoupons).isClickable());
        claims.onBindViewHolder(claimRow, 0);
        claimRow.itemView.findViewById(R.id.tv_getcoupons).performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state("userCoupons").contains("\"c4\""));
        claims.onBindViewHolder(claimRow, 0);
        assertEquals(View.GONE, claimRow.itemView.findViewById(R.id.tv_getcoupons).getVisibility());
        assertEquals(View.VISIBLE, claimRow.itemView.findViewById(R.id.tv_choosecoupons).getVisibility());

        // the pick list: a row that showed a usable coupon, bound to one that can't be used, picks nothing
        CouponsRecyclerAdapter picks = new CouponsRecyclerAdapter(screen, 2, "");
        // The adapter is built with 2 and an empty string. The holder shows usable c1 and is then
        // bound to c2, whose canUse is 0, so a tap must reach the listener with nothing.
        picks.setData(Arrays.asList(coupon("c1", 1, 1, 1), coupon("c2", 1, 1, 0)));
        final List<Integer> picked = new ArrayList<>();
        picks.setListener(picked::add);
        RecyclerView.ViewHolder pickRow = picks.onCreateViewHolder(new FrameLayout(screen), 1);
        picks.onBindViewHolder(pickRow, 1);
        picks.onBindViewHolder(pickRow, 2);
        pickRow.itemView.findViewById(R.id.ll_coupons_rootview).performClick();
        assertTrue(picked.toString(), picked.isEmpty());
    }

    @Test
    public void aCouponDrawnOnACourseShowsAmongMyCoupons() {
        login("100001");
        CourseDetailActivity detail = open(CourseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", "1001"));
        // The course's coupon tag opens its coupons: a touch that stays in place is a tap.
        final RecyclerView tags = (RecyclerView) detail.findViewById(R.id.tagRecyclerView);
        // The course detail for 1001 must show its discount row with exactly one coupon tag before
        // the tag is touched.
        waitFor(() -> detail.findViewById(R.id.ll_discount).getVisibility() == View.VISIBLE && tags.getAdapter().getItemCount() == 1);
        drag(tags, 10, 10);
        CouponsDialogActivity sheet = next(detail, CouponsDialogActivity.class);
        // The sheet gets fromType 1. Its first page lists four items, and the one at position 3 is
        // the new coupon, showing only its draw button.
        assertEquals(1, sheet.getIntent().getIntExtra("fromType", 0));
        final RecyclerView coupons = list(tab(sheet, R.id.viewpager_coupons_dialog, 0));
        waitFor(() -> coupons.getAdapter().getItemCount() == 4);
        View newCoupon = row(coupons, 3);
        assertTrue(texts(newCoupon).contains("新课立减20"));
        assertEquals(View.GONE, newCoupon.findViewById(R.id.item_coupons_use1).getVisibility());

        // Drawing the coupon adds c4 to the server's userCoupons, shows a success toast and swaps
        // the row to its use button. The row is looked up again because the list may have bound a
        // new view.
        newCoupon.findViewById(R.id.item_coupons_use2).performClick();
        waitFor(() -> server.state("userCoupons").contains("\"c4\""));
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> row(coupons, 3).findViewById(R.id.item_coupons_use1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(coupons, 3).findViewById(R.id.item_coupons_use2).getVisibility());

        // A freshly opened coupons screen now has 4 items on its usable page, with the drawn
        // coupon at position 3.
        final CouponsActivity mine = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        waitFor(() -> list(tab(mine, R.id.viewpager_coupons, 0)).getAdapter().getItemCount() == 4);
        assertTrue(texts(row(list(tab(mine, R.id.viewpager_coupons, 0)), 3)).contains("新课立减20"));
    }

    @Test
    public void drawingTheSameCouponTwiceIsRefusedByTheServer() {
        login("100001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsDialogActivity.class)
                .putExtra("courseId", "1001").putExtra("fromType", 1);
        CouponsDialogActivity sheet = Robolectric.buildActivity(CouponsDialogActivity.class, intent).setup().get();
        final RecyclerView coupons = list(tab(sheet, R.id.viewpager_coupons_dialog, 0));
        waitFor(() -> coupons.getAdapter().getItemCount() == 4);
        View newCoupon = row(coupons, 3);
        // Two taps before any answer arrives send two draw requests; the server accepts one and
        // refuses the other.
        newCoupon.findViewById(R.id.item_coupons_use2).performClick();
        newCoupon.findViewById(R.id.item_coupons_use2).performClick();
        // the two answers may come back in either order: the refusal is one of the toasts shown
        waitFor(() -> ShadowToast.showedToast("您已领取过该优惠券"));
        // Splitting on "c4" yields one more piece than there are occurrences, so length - 1 counts
        // c4 in userCoupons, and the count must be exactly 1.
        assertEquals(1, server.state("userCoupons").split("\"c4\"").length - 1);
    }

    @Test
    public void aCouponsCoursesAreListedAndATapOpensTheCourse() {
        // Opened directly with coupon c1 and no login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponscourseActivity.class).putExtra("couponId", "c1");
        CouponscourseActivity screen = Robolectric.buildActivity(CouponscourseActivity.class, intent).setup().get();
        final RecyclerView courses = (RecyclerView) screen.findViewById(R.id.couponscourse_list);
        waitFor(() -> texts(laidOut(courses)).contains("四年级英语春季班"));
        // The three listed courses must appear and 初二物理秋季班 must not.
        String shown = texts(courses);
        assertTrue(shown, shown.contains("四年级数学春季提高班") && shown.contains("四年级数学春季尖子班"));
        assertFalse(shown.contains("初二物理秋季班"));
        assertEquals("优惠券适用课程", screen.titleView.getText().toString());

        ArrayList<View> rows = new ArrayList<>();
        courses.findViewsWithText(rows, "四年级数学春季提高班", View.FIND_VIEWS_WITH_TEXT);
        View row = rows.get(0);
        // findViewsWithText returns the matching TextView. Climbing parents until the recycler's
        // direct child gives the row itself, which is what gets clicked.
        while (row.getParent() != courses) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The tap opens CourseDetailActivity for course 1001.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("courseId"));
    }
}
