/*
 * Hosts the four home tabs (course, report, cart, mine), each a fragment in main_content tagged
 * "tab" plus its index. selectTab adds a tab's fragment the first time and afterwards only shows
 * or hides it, so the fragment found by that tag is the state every path goes through. Intents, at
 * creation and through onNewIntent, pick a tab or rebuild all tabs after a login, and may carry a
 * push message that opens another screen. Event bus subscribers bind the push registration id and,
 * on an expired login, clear the session and open login.
 */
package com.lornevel.parentxstudy.parentlibs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.LoginExpiredEvent;
import com.lornevel.parentxstudy.parentlibs.event.RegIdEvent;
import com.lornevel.parentxstudy.parentlibs.ui.cart.CartFragment;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseMainFragment;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.message.MessageListActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.MineFragment;
import com.lornevel.parentxstudy.parentlibs.ui.report.NewReportFragment;
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.version.UpdateChecker;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：课程、报告、购物车、我的四个标签。A BaseActivity, so LogoutMessage does not close it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The indexes match the order of tabViews and the "tab" + index fragment tags, so they must
     * stay 0..3 in this order.
     */
    private static final int TAB_COURSE = 0;
    private static final int TAB_REPORT = 1;
    private static final int TAB_CART = 2;
    private static final int TAB_MINE = 3;

    private TextView[] tabViews;
    /**
     * Stays -1 until a tab is chosen; onCreate uses it to fall back to the course tab when the
     * intent picked none, and onClick compares it to detect a repeat tap.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tab_course), (TextView) findViewById(R.id.tab_report),
                (TextView) findViewById(R.id.tab_cart), (TextView) findViewById(R.id.tab_mine)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        // Runs before the default selection, so an intent asking for reports or mine sets
        // currentTab and the course tab is not selected as well. After a restore the fragment
        // manager brings back the tagged fragments, and selectTab finds them by tag instead of
        // adding copies.
        handleIntent(getIntent());
        if (currentTab < 0) {
            selectTab(TAB_COURSE);
        }
    }

    /**
     * Coming to the front checks for a newer version; an offer the user cancelled waits until the
     * app has been in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new UpdateChecker(this, false).checkUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent rather than the one that created
        // the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("main_new_intent_init", false)) {
            // After a login: the tabs are built again for the new user.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The removals are committed at once, so the following selectTab finds no old fragment
            // and creates a fresh course tab; the other tabs are created again on their first tap.
            for (int i = 0; i < tabViews.length; i++) {
                Fragment fragment = fm.findFragmentByTag("tab" + i);
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            ft.commitNowAllowingStateLoss();
            selectTab(TAB_COURSE);
        } else if (intent.getBooleanExtra("main_new_intent_report", false)) {
            selectTab(TAB_REPORT);
        } else if (intent.getBooleanExtra("main_new_intent_mine", false)) {
            selectTab(TAB_MINE);
        }
        // Checked apart from the tab extras, so one intent can both switch the tab and open a
        // pushed screen.
        if (intent.getSerializableExtra("push") != null) {
            handlePush((MiPushMessage) intent.getSerializableExtra("push"));
        }
    }

    /**
     * A tapped notification: 1005 opens the study reports, 1007 the message list.
     */
    private void handlePush(MiPushMessage message) {
        // The push extra "data" holds a JSON object; getIntValue gives 0 when messageType is
        // absent, which matches neither case, so nothing opens.
        JSONObject data = JSON.parseObject(message.getExtra().get("data"));
        int messageType = data.getIntValue("messageType");
        if (messageType == 1005) {
            ReportActivity.start(this, true);
        } else if (messageType == 1007) {
            MessageListActivity.Launcher.launch(this);
        }
    }

    /**
     * Index 0 and any value outside 1..3 fall to the course fragment.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case TAB_REPORT:
                return new NewReportFragment();
            case TAB_CART:
                return CartFragment.newInstance(false);
            case TAB_MINE:
                return new MineFragment();
            default:
                return new CourseMainFragment();
        }
    }

    /**
     * Tabs are added on first use and then shown/hidden; the visible hint drives the fragments'
     * onFirstVisible/onVisible/onInvisible.
     */
    public void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each pass handles one tab: the chosen one is added or shown, any other existing one is
        // hidden, and a tab never opened has no fragment and is skipped. The label's selected
        // state and colour follow the same test.
        for (int i = 0; i < tabViews.length; i++) {
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i == index) {
                if (fragment == null) {
                    ft.add(R.id.main_content, createTab(i), "tab" + i);
                } else {
                    ft.show(fragment);
                    fragment.setUserVisibleHint(true);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
                fragment.setUserVisibleHint(false);
            }
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.color_ff7400 : R.color.color_999999));
        }
        // commitNow runs the transaction at once, so a tag lookup right after it (another
        // selectTab, a repeat tap) sees the added fragment; the state-loss variant lets it run
        // from onNewIntent or an event after state is saved.
        ft.commitNowAllowingStateLoss();
        currentTab = index;
    }

    @Override
    public void onClick(View v) {
        // The tapped label is found by identity. For example, tapping cart while logged out opens
        // login and leaves currentTab as it was, while tapping course either refreshes it or
        // selects it, with no login check.
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("tab" + i);
                // Reports, cart and me need a user: logged out, a tap opens login and the tab stays.
                if (i != TAB_COURSE && !UserInfo.getInstance().isLogin()) {
                    NewLoginActivity.launch(this, true);
                } else if (i == currentTab && fragment instanceof BaseFragment) {
                    // Tapping the current tab again asks it to refresh.
                    ((BaseFragment) fragment).onFragmentRefresh();
                } else {
                    selectTab(i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegId(RegIdEvent event) {
        // Both callbacks are empty, so the result of binding the registration id is not acted on.
        getApi().bindPushRegistration(event.text, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 8004/8014 while logged in: the session is dropped (so later answers post no more events)
     * and the login screen opens; logging in again leads back here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginExpired(LoginExpiredEvent event) {
        // Login opens with fromFragment true, so a successful password login starts MainActivity
        // with main_new_intent_init and the tabs are rebuilt for the new user.
        UserInfo.getInstance().exit();
        NewLoginActivity.launch(this, true);
    }
}
