package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the course screens: open, find a text, tap it. */
final class Screens {

    private Screens() {
    }

    /** Lets the clock run a few frames, so layout passes (and scrolls) happen. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last, opened as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return open(type, intent);
    }

    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the row holding it. */
    static void tap(final View root, final String text) {
        AppTestBase.waitFor(() -> {
            frames();
            return find(root, text) != null;
        });
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        frames();
    }

    /** The showing dialog that holds the text. */
    static Dialog dialog(final String text) {
        AppTestBase.waitFor(() -> {
            frames();
            return dialogOrNull(text) != null;
        });
        return dialogOrNull(text);
    }

    static Dialog dialogOrNull(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), text) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The main screen's first tab, once its first page of courses is in. */
    static CourseMainFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CourseMainFragment tab = (CourseMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        AppTestBase.waitFor(() -> tab.courseAdapter.getItemCount() > 0);
        return tab;
    }

    static JSONObject lastRequest(StandInServer server) {
        return JSON.parseObject(server.state("lastRequest"));
    }

    static void login(String loginNo) {
        final Object[] answer = new Object[1];
        ParentRequest.getInstance().loginByAccount(loginNo, "123456", new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean dto) {
                answer[0] = dto;
            }

            @Override
            public void onFailure(String msg) {
                answer[0] = msg;
            }
        });
        AppTestBase.waitFor(() -> answer[0] != null);
        UserInfo.getInstance().synchronizedUserInfo((UserProfileBean) answer[0]);
    }

    static void beijing() {
        AppTestBase.waitFor(() -> !UserInfo.getInstance().getCityCode().isEmpty());
        UserInfo.getInstance().saveCityCode("110000");
        UserInfo.getInstance().saveCityName("北京");
    }
}
