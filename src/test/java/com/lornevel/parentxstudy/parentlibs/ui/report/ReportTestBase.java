package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parent.AppTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the report, ranking, message and push tests: screens closed after each test, started screens, canned server answers. */
public abstract class ReportTestBase extends AppTestBase {
    /**
     * Static because launch is static. It is emptied after every test so no screen outlives its
     * test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen by its intent; it is destroyed after the test, so it leaves the event bus. */
    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Every launched screen goes through pause, stop and destroy, including ones a test
        // already finished.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The latest started screen of this class (earlier ones are skipped). */
    protected static Intent started(Class<?> screen) {
        Intent found = null;
        // Drains the whole started-screen queue, discarding intents of other classes too. A later
        // call therefore sees only screens started after this one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                found = i;
            }
        }
        assertNotNull(screen.getSimpleName() + " was not started", found);
        return found;
    }

    /** A server answer with this status, message and data, for respondOnce. */
    protected static String envelope(int status, String message, Object data) {
        // true keeps insertion order, so the keys are written as status, message, data, isEncrypt.
        JSONObject e = new JSONObject(true);
        e.put("status", status);
        e.put("message", message);
        e.put("data", data);
        e.put("isEncrypt", false);
        return JSON.toJSONString(e);
    }
}
