/*
 * Checks behaviour the screens share, using SignInPicActivity: finishing on logout events, the
 * title bar and back button, the header countdown, the confirm dialog from DialogUtils, and the
 * toast filter. Events are posted and clicks performed on the test thread and checked at once; the
 * main looper is advanced only where time must pass.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.LogoutEvent;
import com.lornevel.parentxstudy.parentlibs.event.LogoutMessage;
import com.lornevel.parentxstudy.parentlibs.ui.report.SignInPicActivity;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseScreenTest extends AppTestBase {

    /**
     * Records the end of the countdown in place of the screen's own handling, so the test can see
     * when it fires.
     */
    public static class TimedScreen extends SignInPicActivity {
        boolean finished;

        @Override
        public void onCountDownFinish() {
            finished = true;
        }
    }

    private static <T extends SignInPicActivity> T screen(Class<T> type) {
        return open(type, new Intent().putExtra("picUrl", ""));
    }

    @Test
    public void logoutMessageAndLogoutEventFinishEveryOpenScreen() {
        SignInPicActivity first = screen(SignInPicActivity.class);
        SignInPicActivity second = screen(SignInPicActivity.class);
        // Both screens are open side by side, so one post must finish each of them.
        EventBus.getDefault().post(new LogoutMessage());
        assertTrue(first.isFinishing() && second.isFinishing());

        SignInPicActivity third = screen(SignInPicActivity.class);
        // A screen opened after the first post still reacts, and to the second event type as well.
        EventBus.getDefault().post(new LogoutEvent());
        assertTrue(third.isFinishing());
    }

    @Test
    public void headerShowsTitleAndBackFinishes() {
        SignInPicActivity screen = screen(SignInPicActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_title_bar).getVisibility());
        assertEquals("签到详情", screen.titleView.getText().toString());
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void headerCountdownCountsDownThenCallsOnCountDownFinish() {
        TimedScreen screen = screen(TimedScreen.class);
        // The argument 1 runs as one minute: five seconds later the header shows 00:55, which is
        // 60 - 5 seconds.
        screen.startCountDown(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, screen.headTimeLayout.getVisibility());
        assertEquals("00:55", screen.headTimeView.getText().toString());
        assertFalse(screen.finished);
        // Another 60 seconds, 65 in all, passes the end, so onCountDownFinish has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(screen.finished);
    }

    @Test
    public void confirmDialogCallsTheChosenButtonsListener() {
        SignInPicActivity screen = screen(SignInPicActivity.class);
        final List<String> pressed = new ArrayList<>();
        // The left text and listener come first, then the right text and listener.
        Dialog dialog = DialogUtils.showConfirmDialog(screen, "标题", "内容", "取消", new DialogUtils.DialogButtonListener() {
            @Override
            public void onAction(Dialog d) {
                pressed.add("left");
            }
        }, "确定", new DialogUtils.DialogButtonListener() {
            @Override
            public void onAction(Dialog d) {
                pressed.add("right");
                // The dialog closes only because this listener dismisses it, and the isShowing
                // check below depends on that.
                d.dismiss();
            }
        });
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_right).performClick();
        // Only the right listener ran; a click on the right button does not call the left one.
        assertEquals("[right]", pressed.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showToastSkipsEmptyTextAndUnauthorized() {
        SignInPicActivity screen = screen(SignInPicActivity.class);
        // Idling first lets any toasts from opening the screen show, and the reset then leaves
        // only the calls below to count.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        screen.showToast("");
        // Neither the empty text nor this exact text produces a toast.
        screen.showToast("未授权");
        assertNull(ShadowToast.getLatestToast());
        screen.showToast("保存成功");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
