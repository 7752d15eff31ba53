package com.lornevel.parent;

import android.os.Looper;

import com.lornevel.parentxstudy.parentlibs.push.PushState;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.standin.AppRunner;
import com.lornevel.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app as the manifest starts it, against a fresh stand-in server, logged out. */
@RunWith(AppRunner.class)
public abstract class AppTestBase {
    protected final StandInServer server = StandInServer.start();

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
        PushState.getInstance().setPushEnabled(false);
        PushState.getInstance().setPushMessage(null);
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
