/*
 * Robolectric tests of the scholarship screens. They cover the three-tab list of the user's
 * scholarships and its paging, the rule pictures, and the promotion web page with its code,
 * success, received and invitation popups. They also cover the older list in its read-only and
 * chooser modes, and the tick state of the two list adapters, which two tests drive by hand. List
 * contents are read by laying a list out and collecting its text. server.respondOnce replaces the
 * canned answer of a single list request, and server.state exposes stored records so that the
 * tests can check what a flow changed.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScholarshipTest extends AppTestBase {

    /**
     * Lays out the tab's recycler first, so the text of its bound rows is included.
     */
    private static String shown(Fragment tab) {
        return texts(laidOut(tab.getView().findViewById(R.id.recycler)));
    }

    /** The list row showing this text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static Fragment tab(Activity screen, int index) {
        // Takes the fragment for this pager position from the screen's own pager adapter. Tab 0
        // holds the usable scholarships.
        return ((MineScholarShipActivity.MyPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter()).getItem(index);
    }

    private static PopupWindow popup() {
        // Returns whichever popup was shown most recently in the app. The tests poll its class to
        // learn which step a flow has reached.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static boolean loading() {
        // Reports true while any shown MProgressDialog is still on screen, which is how pick tells
        // that a check has finished.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a canned list answer: one coupon per name, with the name used as both its id and its
     * title, type 5, content "10" and status 1.
     */
    private static String page(String... names) {
        StringBuilder coupons = new StringBuilder();
        for (String name : names) {
            // A comma is placed only before the second and later coupons.
            coupons.append(coupons.length() == 0 ? "" : ",").append("{\"userCouponId\":\"").append(name)
                    .append("\",\"couponName\":\"").append(name).append("\",\"couponType\":5,\"couponContent\":\"10\",\"couponStatus\":1}");
        }
        // hasMore is true only for a single name. So page("a") leaves room for a further page,
        // while page("a", "b") ends the list.
        return "{\"status\":200,\"message\":\"\",\"isEncrypt\":false,\"data\":{\"hasMore\":" + (names.length == 1)
                + ",\"coupons\":[" + coupons + "]}}";
    }

    private MineScholarShipActivity openMine() {
        // Waits until each tab shows one name that only that tab has, so all three lists have
        // loaded before a test acts.
        final MineScholarShipActivity screen = Robolectric.buildActivity(MineScholarShipActivity.class).setup().get();
        waitFor(() -> shown(tab(screen, 0)).contains("活动奖学金") && shown(tab(screen, 1)).contains("寒假奖学金")
                && shown(tab(screen, 2)).contains("秋季奖学金"));
        return screen;
    }

    @Test
    public void myScholarshipsShowByStatusWithExcludedBranchesInTheirDialog() {
        login("100001");
        MineScholarShipActivity screen = openMine();
        String usable = shown(tab(screen, 0));
        // The tab's full text is passed as the assertion message, to show what was there on
        // failure.
        assertTrue(usable, usable.contains("新生奖学金") && usable.contains("期末奖学金") && usable.contains("¥100"));
        assertFalse(usable.contains("寒假奖学金") || usable.contains("秋季奖学金"));
        assertEquals(View.VISIBLE, tab(screen, 0).getView().findViewById(R.id.obtainscholarshiplayout).getVisibility());

        RecyclerView list = (RecyclerView) tab(screen, 0).getView().findViewById(R.id.recycler);
        // The row named 期末 has no branch icon. The 新生 row has one, and tapping it opens the branch
        // dialog.
        assertEquals(View.GONE, row(list, "期末奖学金").findViewById(R.id.scholarship_icon_img).getVisibility());
        row(list, "新生奖学金").findViewById(R.id.scholarship_icon_img).performClick();
        waitFor(() -> true);
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof DirectionDialogFragment);
        assertTrue(texts(dialog.getView()).contains("望京校区"));
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> true);
        // Confirming removes the dialog fragment, so nothing is left under its tag.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("dialog") == null);

        // The operate button in the title bar leads to the rules screen.
        screen.findViewById(R.id.tv_operate).performClick();
        assertEquals(ScholarShipRuleActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNextPageOfScholarshipsIsAddedOnce() {
        login("100001");
        MineScholarShipActivity screen = openMine();
        final ScholarshipFragment usable = (ScholarshipFragment) tab(screen, 0);
        SmartRefreshLayout refresh = (SmartRefreshLayout) usable.getView().findViewById(R.id.refreshLayout);
        // This answer is taken by the next list request only, which is the pull-down refresh. Its
        // single coupon sets hasMore, so a load-more is allowed.
        server.respondOnce("erp/parent/personal/scholarship/list", page("第一页奖学金"));
        drag(refresh, 100, 600);
        waitFor(() -> shown(usable).contains("第一页奖学金"));
        server.respondOnce("erp/parent/personal/scholarship/list", page("第二页奖学金", "第二页另一张"));
        // Dragging upward loads the next page. That page has two names, so hasMore is false and
        // paging stops after it.
        drag(refresh, 600, 100);
        waitFor(() -> shown(usable).contains("第二页奖学金"));
        String all = shown(usable);
        // Splitting on a name gives one more part than the name has occurrences. A page added
        // twice would therefore show a count of 2 here.
        assertEquals(all, 1, all.split("第二页奖学金").length - 1);
        assertEquals(1, all.split("第一页奖学金").length - 1);
    }

    @Test
    public void aLaterPageWithNoBodyEndsTheLoadingOnBothLists() {
        login("100001");
        // Status 200 with a null data field, so the answer succeeds but carries no page.
        String noBody = "{\"status\":200,\"message\":\"\",\"isEncrypt\":false,\"data\":null}";
        MineScholarShipActivity screen = openMine();
        final ScholarshipFragment usable = (ScholarshipFragment) tab(screen, 0);
        View refresh = usable.getView().findViewById(R.id.refreshLayout);
        server.respondOnce("erp/parent/personal/scholarship/list", page("第一页奖学金"));
        drag(refresh, 100, 600);
        waitFor(() -> shown(usable).contains("第一页奖学金"));
        // Cleared here, so the toast count below counts only the toast from the empty load-more.
        ShadowToast.reset();
        server.respondOnce("erp/parent/personal/scholarship/list", noBody);
        drag(refresh, 600, 100);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        // The page already shown is kept when the next one is empty.
        assertTrue(shown(usable).contains("第一页奖学金"));

        // Queued before the older screen is built, so its first load takes this answer and its
        // second request can take the empty one.
        server.respondOnce("erp/parent/personal/scholarship/list", page("旧列表第一页"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScholarShipActivity.class).putExtra("from", true);
        ScholarShipActivity older = Robolectric.buildActivity(ScholarShipActivity.class, intent).setup().get();
        final View list = older.findViewById(R.id.recycler);
        waitFor(() -> texts(laidOut(list)).contains("旧列表第一页"));
        ShadowToast.reset();
        server.respondOnce("erp/parent/personal/scholarship/list", noBody);
        drag(older.findViewById(R.id.refreshLayout), 600, 100);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scholarshipRulePicturesLoadAndShow() {
        login("100001");
        ScholarShipRuleActivity screen = Robolectric.buildActivity(ScholarShipRuleActivity.class).setup().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The pager's two pages appear once the rule data has loaded.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals("奖学金规则", pager.getAdapter().getPageTitle(0));
        assertEquals("邀请规则", pager.getAdapter().getPageTitle(1));
        assertTrue(texts(screen.findViewById(R.id.tablayout)).contains("邀请规则"));
        final SubsamplingScaleImageView picture = (SubsamplingScaleImageView) screen.findViewById(R.id.ruleimg);
        // hasImage turns true only after the rule picture has been decoded into the view.
        waitFor(picture::hasImage);
        screen.findViewById(R.id.button).performClick();
        assertTrue(screen.isFinishing());
    }

    private ScholarshipWebViewActivity openPromotion() {
        // No login happens here, so a test that needs a user logs in before calling. The title and
        // URL extras feed the page heading and the loaded address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScholarshipWebViewActivity.class)
                .putExtra("PARAM_TITLE", "乐友奖学金上线了").putExtra("PARAM_WEB_URL", server.baseUrl() + "h5/scholarship");
        return Robolectric.buildActivity(ScholarshipWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void thePromotionPageBlocksMixedContentAndOnlyBackClosesIt() {
        ScholarshipWebViewActivity page = openPromotion();
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The web view settings refuse any mixed content.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A key other than back leaves the page open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void loggedOutTheFriendScholarshipButtonLeadsToLogin() {
        ScholarshipWebViewActivity page = openPromotion();
        assertEquals("乐友奖学金上线了", page.titleView.getText().toString());
        page.findViewById(R.id.buttonview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Logged out, the button shows a login prompt instead of a popup. Its right button opens
        // the login screen.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("登录后即可领取乐友奖学金"));
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewStudentReceivesWithAFriendsCodeAndTheFriendSeesTheInvite() {
        login("100001");
        ScholarshipWebViewActivity page = openPromotion();
        page.findViewById(R.id.buttonview).performClick();
        waitFor(() -> popup() instanceof ScholarshipCodeInputPopup);
        PopupWindow codePopup = popup();
        EditText code = (EditText) codePopup.getContentView().findViewById(R.id.edit);
        View confirm = codePopup.getContentView().findViewById(R.id.confirmBtn);
        // A code the server rejects yields a toast, and the input popup stays up for another try.
        code.setText("XX0000");
        confirm.performClick();
        waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codePopup.isShowing());

        // An accepted code dismisses the input popup and shows the success popup.
        code.setText("XH1002");
        confirm.performClick();
        waitFor(() -> popup() instanceof ScholarshipSuccessPopup);
        assertFalse(codePopup.isShowing());
        // The server marks the first student as received and stores a friend-invite scholarship
        // for it.
        JSONObject me = JSON.parseArray(server.state("students")).getJSONObject(0);
        assertEquals("RECEIVED", me.getString("studentStatus"));
        assertTrue(server.state("scholarships").contains("好友邀请奖学金"));
        TextView view = (TextView) popup().getContentView().findViewById(R.id.confirmBtn);
        assertEquals("查看奖学金", view.getText().toString());
        view.performClick();
        assertEquals(MineScholarShipActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Once received, the same button shows the received popup instead of the code input.
        page.findViewById(R.id.buttonview).performClick();
        waitFor(() -> popup() instanceof ScholarshipReceivedPopup);

        // The second login owns the code that was used. For this user the button shows the
        // invitation list, with the invited student and the counts.
        login("100002");
        page.findViewById(R.id.buttonview).performClick();
        waitFor(() -> popup() instanceof ScholarshipInvitationPopup);
        View invite = popup().getContentView();
        // The list inside the popup is laid out so that its rows' text is collected.
        laidOut(invite.findViewById(R.id.recycler));
        String seen = texts(invite);
        assertTrue(seen, seen.contains("XH1002") && seen.contains("小明") && seen.contains("您已获得0张乐友奖学金，还有1张正在路上..."));
        // Tapping the code copies it to the clipboard as the primary clip.
        invite.findViewById(R.id.invitationcodeView).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XH1002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theOlderListShowsMyUsableScholarshipsReadOnly() {
        login("100001");
        // With "from" set, the list is read-only: checkboxes are hidden, the title bar is shown
        // and the plain title is used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScholarShipActivity.class).putExtra("from", true);
        ScholarShipActivity screen = Robolectric.buildActivity(ScholarShipActivity.class, intent).setup().get();
        final View list = screen.findViewById(R.id.recycler);
        waitFor(() -> texts(laidOut(list)).contains("活动奖学金"));
        String seen = texts(list);
        assertTrue(seen, seen.contains("新生奖学金") && seen.contains("期末奖学金") && !seen.contains("寒假奖学金"));
        assertEquals(View.GONE, row((RecyclerView) list, "新生奖学金").findViewById(R.id.cb_checkbox).getVisibility());
        assertEquals("奖学金", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_title_bar).getVisibility());
    }

    /**
     * Clicks the row's item layout, then waits until the progress dialog of that pick's check has
     * gone away.
     */
    private void pick(RecyclerView list, String name) {
        row(list, name).findViewById(R.id.itemlayout).performClick();
        waitFor(() -> !loading());
    }

    @Test
    public void theChooserChecksEachPickAndKeepsTheLimits() {
        login("100001");
        // Builds one course with eight lessons, an order of 100 and no scholarship yet. Passing
        // these extras puts the list into chooser mode, titled 选择奖学金.
        NewOrderCreateRequest.RequestCourseBean course = new NewOrderCreateRequest.RequestCourseBean();
        course.setCourseId("1001");
        course.setCourseCount(8);
        ArrayList<NewOrderCreateRequest.RequestCourseBean> courses = new ArrayList<>();
        courses.add(course);
        OrderConfirmBean order = new OrderConfirmBean();
        order.orderAmount = "100";
        order.scholarshipAmount = "0";
        ArrayList<String> ids = new ArrayList<>();
        ids.add("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScholarShipActivity.class)
                .putExtra("param_courseids", ids).putExtra("selected_course_key", courses).putExtra("param_orderbean", order);
        ScholarShipActivity screen = Robolectric.buildActivity(ScholarShipActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler);
        waitFor(() -> texts(laidOut(list)).contains("活动奖学金"));
        assertEquals("选择奖学金", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // The first pick is accepted and its row is ticked.
        pick(list, "新生奖学金");
        assertTrue(((CheckBox) row(list, "新生奖学金").findViewById(R.id.cb_checkbox)).isChecked());

        // This pick is refused with a low-price dialog. Closing the dialog leaves the row
        // unticked.
        pick(list, "活动奖学金");
        Dialog lowPrice = ShadowDialog.getLatestDialog();
        assertTrue(texts(lowPrice.getWindow().getDecorView()).contains("课程已经到达低价"));
        lowPrice.findViewById(R.id.btn_right).performClick();
        assertFalse(((CheckBox) row(list, "活动奖学金").findViewById(R.id.cb_checkbox)).isChecked());

        // This pick is refused because the course already holds a scholarship from the first pick.
        pick(list, "期末奖学金");
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(texts(limit.getWindow().getDecorView()).contains("每门课程仅可使用一张奖学金"));
        limit.findViewById(R.id.btn_right).performClick();
        assertFalse(((CheckBox) row(list, "期末奖学金").findViewById(R.id.cb_checkbox)).isChecked());

        // Back returns the kept picks as the result, here only s1, with auto-match turned off.
        screen.onBackPressed();
        List<NewOrderCreateRequest.RequestScholarshipBean> chosen = (List<NewOrderCreateRequest.RequestScholarshipBean>)
                shadowOf(screen).getResultIntent().getSerializableExtra("selected_scholarship_key");
        assertEquals(1, chosen.size());
        assertEquals("s1", chosen.get(0).getUserCouponId());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("auto_match_scholarship", true));
    }

    /**
     * Builds a coupon locally, with the id doubling as its name and canUse set to 1. Only the
     * status varies between calls.
     */
    private static CouponBean scholarship(String id, int couponStatus) {
        CouponBean coupon = new CouponBean();
        coupon.userCouponId = id;
        coupon.couponName = id;
        coupon.couponType = 1;
        coupon.couponContent = "10";
        coupon.couponStatus = couponStatus;
        coupon.canUse = 1;
        return coupon;
    }

    /**
     * Creates a fresh holder under a throwaway parent and binds it to the position, so the tick
     * state is read without a laid-out list.
     */
    private static boolean checked(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, position);
        return ((CheckBox) row.itemView.findViewById(R.id.cb_checkbox)).isChecked();
    }

    @Test
    public void picksShowOnlyWhileTheyAreKept() {
        // the chooser's list: a pick stays over a further page, and "none" unticks it
        NewScholarshipAdapter chooser = new NewScholarshipAdapter(RuntimeEnvironment.getApplication());
        chooser.setType(200);
        chooser.setSelectable(false);
        chooser.setData(new ArrayList<>(Arrays.asList(scholarship("s1", 1))));
        // A pick is held in two places, the selectedCoupons list and selectedMap keyed by
        // userCouponId, so the test sets both.
        chooser.selectedCoupons.add((CouponBean) chooser.getItem(0));
        chooser.selectedMap.put("s1", true);
        // Appending a page keeps the one pick: the list still has size 1 and row 0 stays ticked.
        chooser.addItems(Arrays.asList(scholarship("s2", 1)));
        assertEquals(1, chooser.selectedCoupons.size());
        assertTrue(checked(chooser, 0));
        // The id "-1" clears the pick, so row 0 then binds unticked.
        chooser.setUserCouponId("-1");
        assertFalse(checked(chooser, 0));

        // the older list: a row of a picked coupon, bound again to a used one, shows it unticked
        ScholarshipAdapter older = new ScholarshipAdapter(RuntimeEnvironment.getApplication());
        // The older adapter keeps ticks in checkedStates, keyed by userCouponId.
        older.setReadOnly(false);
        older.setData(Arrays.asList(scholarship("s1", 1), scholarship("s9", 2)));
        older.checkedStates.put("s1", true);
        RecyclerView.ViewHolder row = older.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        older.onBindViewHolder(row, 0);
        assertTrue(((CheckBox) row.itemView.findViewById(R.id.cb_checkbox)).isChecked());
        // The same holder, once ticked for s1, is bound again to s9, which has status 2. Its
        // checkbox must then be reset to unticked.
        older.onBindViewHolder(row, 1);
        assertFalse(((CheckBox) row.itemView.findViewById(R.id.cb_checkbox)).isChecked());
    }
}
