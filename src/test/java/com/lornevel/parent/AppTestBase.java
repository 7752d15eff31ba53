package com.lornevel.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.push.PushState;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.standin.AppRunner;
import com.lornevel.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app as the manifest starts it, against a fresh stand-in server, logged out; and the steps tests share. */
@RunWith(AppRunner.class)
public abstract class AppTestBase {
    /**
     * JUnit makes a new instance for every test method, so this runs per test; reset() below
     * clears its state.
     */
    protected final StandInServer server = StandInServer.start();
    /** Answers of result() callbacks not yet taken by await(). */
    protected final List<Object> answers = new ArrayList<>();

    @Before
    public void freshState() throws Exception {
        server.reset();
        UserInfo.getInstance().exit();
        // screens of earlier tests in this sandbox stay subscribed: each test gets a new bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // and the app's process-wide flags start as in a new process
        NewLoginActivity.fromFragmentJump = false;
        PushState.getInstance().setAnswering(false);
        PushState.getInstance().setPushMessage(null);
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // A 20-second cap makes a condition that never holds fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                // idle runs work already posted to the main thread; the sleep gives background
                // threads time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // fail() throws an AssertionError, which this catch does not take, so a timeout keeps
            // its message; only exceptions from the condition or the sleep are wrapped.
            throw new AssertionError(e);
        }
        // Runs work posted while the last check passed, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run a few frames, so layout passes (and scrolls) happen. */
    public static void frames() {
        // Advances the looper's clock 100 ms and runs messages falling due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A request callback that keeps the answer (a failure as "failure:" and its message) for await(). */
    protected <T> ResultCallback<T> result() {
        return into(answers);
    }

    /** The oldest answer not yet taken, once there is one. */
    protected Object await() {
        waitFor(() -> !answers.isEmpty());
        // The oldest answer is removed, so repeated awaits read answers in arrival order.
        return answers.remove(0);
    }

    /**
     * Static so login() can collect into its own list and leave answers pending in the shared list
     * untouched.
     */
    private static <T> ResultCallback<T> into(List<Object> answers) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T dto) {
                answers.add(dto);
            }

            @Override
            public void onFailure(String msg) {
                answers.add("failure:" + msg);
            }
        };
    }

    /** Logs in as this student (password 123456) and keeps the user, as the login screen does. */
    protected static void login(String loginNo) {
        List<Object> answer = new ArrayList<>();
        ParentRequest.getInstance().loginByAccount(loginNo, "123456", into(answer));
        waitFor(() -> !answer.isEmpty());
        assertTrue("login " + loginNo + ": " + answer.get(0), answer.get(0) instanceof UserProfileBean);
        UserInfo.getInstance().synchronizedUserInfo((UserProfileBean) answer.get(0));
    }

    /** The entry of the server's list (e.g. "students") whose key has this value. */
    protected JSONObject record(String list, String key, String value) {
        for (Object o : JSON.parseArray(server.state(list))) {
            // value.equals means an entry missing the key never matches; a null value argument
            // throws.
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no " + key + " " + value + " in " + list);
    }

    /** The screen for this intent, created as Android would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen with its own plain intent. */
    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** The next screen the activity started (intents without a component, e.g. permission requests, skipped), opened. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        // Each call removes one intent from the queue; if it empties before an explicit intent
        // appears, the assertion fails.
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("nothing started", intent);
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The first TextView showing exactly this text among the visible views under root, or null. */
    public static TextView find(View root, String text) {
        // A hidden view hides its whole subtree, even children marked visible.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The showing dialog that holds the text, once there is one. */
    public static Dialog dialogWith(final String text) {
        waitFor(() -> {
            // Frames run inside the check, so dialogs shown after a delay get clock time to
            // appear.
            frames();
            return dialogWithOrNull(text) != null;
        });
        return dialogWithOrNull(text);
    }

    /** The latest showing dialog that holds the text, or null. */
    public static Dialog dialogWithOrNull(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched newest first, so a later dialog wins over an earlier one with the same text
        // that is still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), text) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the row holding it, once it shows. */
    protected static void tap(View root, String text) {
        waitFor(() -> {
            frames();
            return find(root, text) != null;
        });
        View view = find(root, text);
        // Climbs to the nearest ancestor with a click listener, such as the row around a label;
        // with none, the topmost view reached gets the click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        frames();
    }

    /** A list laid out tall enough that every row is bound. */
    protected static RecyclerView laidOut(View list) {
        // Exact 1080 by 60000 px specs make the list tall enough that the RecyclerView binds every
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        return (RecyclerView) list;
    }

    /** The row view at this adapter position, after such a layout. */
    protected static View row(RecyclerView list, int position) {
        // A position without a bound holder gives null here, so the call fails with a
        // NullPointerException.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drag on a view from one height to another. */
    protected static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, so they form one gesture, at 0, 50 and 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
