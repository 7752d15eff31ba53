/*
 * Drives MainActivity through its bottom tabs and through the intent extras that pick a tab or
 * rebuild the tabs. Also covers the redirect to login when logged out, the new-version dialog, a
 * tapped push, and server answers that end the session. launch() starts the activity from the
 * package's launcher intent, so every test using it also checks that the launcher points at
 * MainActivity. shown() finds the single visible tab fragment by its "tab" tag prefix. Several
 * tests clear the shadow's started activities first, so that next() and getNextStartedActivity see
 * only what the step under test started.
 */
package com.lornevel.parentxstudy.parentlibs.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.RegIdEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.ui.cart.CartFragment;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseMainFragment;
import com.lornevel.parentxstudy.parentlibs.ui.login.LoginTest;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.MineFragment;
import com.lornevel.parentxstudy.parentlibs.ui.mine.SettingActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.NewReportFragment;
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.greenrobot.eventbus.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Asserts that the launcher intent resolves to MainActivity before building the activity, then
     * calls setup, which takes it through create, start and resume.
     */
    static ActivityController<MainActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Returns the one unhidden fragment whose tag starts with "tab"; a second match fails the "one
     * tab at a time" assertion. The match must also have its user-visible hint set. If no match is
     * unhidden, found stays null and the getUserVisibleHint call throws.
     */
    private static Fragment shown(MainActivity main) {
        Fragment found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getTag().startsWith("tab") && !f.isHidden()) {
                assertNull("one tab at a time", found);
                found = f;
            }
        }
        assertTrue(found.getUserVisibleHint());
        return found;
    }

    @Test
    public void launcherShowsTheTabsAndEachExtraSelectsItsTab() {
        login("100001");
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof CourseMainFragment);
        assertTrue(main.findViewById(R.id.tab_course).isSelected());

        // Each tab click must swap the shown fragment and take the selected state off the course
        // tab.
        main.findViewById(R.id.tab_cart).performClick();
        assertTrue(shown(main) instanceof CartFragment);
        assertFalse(main.findViewById(R.id.tab_course).isSelected());
        main.findViewById(R.id.tab_mine).performClick();
        assertTrue(shown(main) instanceof MineFragment);

        // newIntent hands the extras to the running activity, so each flag must switch tabs
        // without creating a new activity.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("main_new_intent_report", true));
        assertTrue(shown(main) instanceof NewReportFragment);
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("main_new_intent_mine", true));
        assertTrue(shown(main) instanceof MineFragment);

        // After a login the tabs are built anew, starting with the courses.
        Fragment oldCourses = main.getSupportFragmentManager().findFragmentByTag("tab0");
        // The init extra must put a new fragment under tab0 and leave the other tabs uncreated;
        // the loop checks the tags tab1, tab2 and tab3.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("main_new_intent_init", true));
        assertTrue(shown(main) instanceof CourseMainFragment);
        assertTrue(shown(main) != oldCourses);
        for (int i = 1; i < 4; i++) {
            assertNull(main.getSupportFragmentManager().findFragmentByTag("tab" + i));
        }
    }

    @Test
    public void loggedOutATapOnMeOpensLoginAndTheCourseTabStays() {
        // When logged out, the mine tab is never created: tab3 stays absent, the course tab stays
        // selected, and NewLoginActivity starts with fromFragmentJump set.
        MainActivity main = launch().get();
        main.findViewById(R.id.tab_mine).performClick();
        next(main, NewLoginActivity.class);
        assertTrue(NewLoginActivity.fromFragmentJump);
        assertTrue(shown(main) instanceof CourseMainFragment);
        assertTrue(main.findViewById(R.id.tab_course).isSelected());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tab3"));
    }

    @Test
    public void aNewerVersionIsOfferedOnceUntilTheAppWasInTheBackgroundAndTheSettingsRowStillAsks() {
        final String offer = "发现新版本 1.1.0";
        login("100001");
        // The server offers 1.1.0, so launching shows the offer. After it is cancelled, a pause
        // and resume followed by a half-second wait must not bring it back.
        server.release("1.1.0");
        ActivityController<MainActivity> controller = launch();
        tap(dialogWith(offer).getWindow().getDecorView(), "取消");
        controller.pause().resume();
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(dialogWithOrNull(offer));

        // A stop and start must offer it again. The settings row's version tap must show the same
        // dialog even right after a cancel.
        controller.pause().stop();
        controller.start().resume();
        tap(dialogWith(offer).getWindow().getDecorView(), "取消");
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.layout_version).performClick();
        dialogWith(offer);
    }

    @Test
    public void tappedPushOpensTheReportsAndPushIdIsRegistered() {
        // The push intent has the same shape the receiver test expects: a new task with the
        // message under "push". Here messageType is 1005, which must open ReportActivity with
        // fromPush set.
        MiPushMessage message = new MiPushMessage();
        message.getExtra().put("data", "{\"messageType\":1005}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("push", message);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(next(main, ReportActivity.class).getIntent().getBooleanExtra("fromPush", false));

        // Posting a RegIdEvent on the default EventBus must end with its id in the server's
        // devices state.
        EventBus.getDefault().post(new RegIdEvent("reg-1"));
        waitFor(() -> server.state("devices").contains("reg-1"));
    }

    /**
     * Opens the mine tab under a session the server refuses. It then expects the login flag
     * cleared and NewLoginActivity started with fromFragmentJump. A half-second wait must start
     * nothing further, so the login screen opens only once.
     */
    private void expectLoginScreenOnce(MainActivity main) {
        main.findViewById(R.id.tab_mine).performClick();
        waitFor(() -> !UserInfo.getInstance().isLogin());
        next(main, NewLoginActivity.class);
        assertTrue(NewLoginActivity.fromFragmentJump);
        // Both of the tab's requests were refused, but the session was dropped at the first.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sessionReplacedOrUnknownLeadsToTheLoginScreen() {
        login("100001");
        MainActivity main = launch().get();
        // Lets startup work run and clears what it started, so that only the later login screen is
        // counted.
        waitFor(() -> true);
        shadowOf(main).clearNextStartedActivities();
        // 8014: the same account logged in on another device.
        ParentRequest.getInstance().loginByAccount("100001", "123456", null);
        // Logging the same account in again makes the server mark the first session invalid.
        waitFor(() -> server.state("sessions").contains("\"valid\":false"));
        expectLoginScreenOnce(main);

        // 8004: a token the server does not know (its sessions are gone).
        main.findViewById(R.id.tab_course).performClick();
        // Switching to the course tab first means the helper's click on mine opens that tab anew.
        // The server reset then leaves the 100002 token unknown.
        login("100002");
        server.reset();
        expectLoginScreenOnce(main);
    }

    @Test
    public void multiAccountStatusLogsOutAndOffersTheSuggestedAccount() {
        // For account 100003, the select-all tap in the cart brings up an AlertDialog whose
        // message names account 100004.
        login("100003");
        MainActivity main = launch().get();
        main.findViewById(R.id.tab_cart).performClick();
        View cart = shown(main).getView();
        // The cart reloads from its refresh layout, which runs on the next frame; its bottom bar shows before that.
        waitFor(() -> {
            // Each check advances the main looper by 20 ms, so work posted for later gets to run
            // before the rows are searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ArrayList<View> rows = new ArrayList<>();
            cart.findViewsWithText(rows, "四年级英语春季班", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        });
        cart.findViewById(R.id.iv_select_all).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("“100004\""));
        // Cleared so that the only activity seen after the positive button is the login screen.
        shadowOf(main).clearNextStartedActivities();
        // Confirming logs the user out and opens NewLoginActivity with 100004 already filled in.
        // Logging in with that account's password must make it the current login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfo.getInstance().isLogin());
        NewLoginActivity login = next(main, NewLoginActivity.class);
        assertEquals("100004", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        LoginTest.type(login, R.id.et_password, "123456");
        LoginTest.click(login, R.id.loginBtn);
        waitFor(() -> UserInfo.getInstance().isLogin());
        assertEquals("100004", UserInfo.getInstance().getLoginNo());
        // The dialog closed the main screen: logging in leads back to a new one.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
