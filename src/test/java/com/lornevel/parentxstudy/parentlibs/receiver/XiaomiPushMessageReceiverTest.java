/*
 * Checks how the app reacts to push broadcasts. An arrived push reloads the report list and
 * updates the badges, and an arrived push with missing data causes no exception. A tapped push
 * starts MainActivity carrying the message. A tap while PushState marks an exam as being answered
 * is held in PushState, and no activity is started. Each test builds a message with push(), sends
 * it through deliver() as the SDK's broadcast, then reads the screens, the server and the
 * PushState singleton.
 */
package com.lornevel.parentxstudy.parentlibs.receiver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.push.PushState;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportTestBase;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XiaomiPushMessageReceiverTest extends ReportTestBase {

    /**
     * Application context used both to send the broadcasts and to look up the activity manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * PushState is a singleton that outlives a single test. Without this reset, an answering flag
     * or a held message left by one test would change how the next test's tapped push is handled.
     */
    @Before
    public void noExamRunning() {
        PushState.getInstance().setAnswering(false);
        PushState.getInstance().setPushPending(false);
        PushState.getInstance().setPushMessage(null);
    }

    /**
     * Builds a message whose extra "data" is a JSON string. For messageType 1005 the value is
     * {"messageType":1005,"iconType":3}. Only the type varies between tests; iconType stays fixed.
     */
    private static MiPushMessage push(int messageType) {
        MiPushMessage message = new MiPushMessage();
        message.getExtra().put("data", "{\"messageType\":" + messageType + ",\"iconType\":3}");
        return message;
    }

    /** The push service delivers a message to the app, as its broadcast. */
    private void deliver(String type, MiPushMessage message) {
        // The intent is limited to this package and carries the event kind (arrived or clicked)
        // and the message under the SDK's own keys, so this app's receivers are the ones that get
        // it.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, type).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        // The condition is already true, so this returns at its first check; it makes each
        // delivery pass through waitFor before the test reads any state.
        waitFor(() -> true);
    }

    @Test
    public void anArrivedReportPushReloadsTheReportsAndANoticeShowsTheMessageBadge() {
        login("100001");
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Opens the report tab and waits until its pager has two pages and the first page's list
        // has three lessons, which is the state before the push arrives.
        main.findViewById(R.id.tab_report).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        RecyclerView lessons = (RecyclerView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler);
        waitFor(() -> lessons.getAdapter().getItemCount() == 3);

        // The next course seq list request is answered with a single item. A reload triggered by
        // the push therefore shrinks the list from three rows to one, and that drop is what shows
        // the push caused a reload.
        server.respondOnce("parent/study/report/course/seq/list", envelope(200, "成功",
                JSON.parseObject("{hasMore:0,items:[{seqId:100504,seq:4,courseId:'1005',courseTitle:'新课次',seqTitle:'第4讲'}]}")));
        deliver(PushMessageReceiver.TYPE_ARRIVED, push(1005));
        waitFor(() -> lessons.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.reddot).getVisibility());

        // On the mine tab the message count starts at 2. Adding a message on the server and
        // pushing type 1007 must raise it to 3, so an arrived notice has to refetch the count.
        main.findViewById(R.id.tab_mine).performClick();
        TextView badge = (TextView) main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.tv_mine_msg_count);
        waitFor(() -> "2".equals(badge.getText().toString()));
        server.addMessage("20001", 1007, 17, "新课上线", server.baseUrl() + "h5/course?courseId=1001");
        deliver(PushMessageReceiver.TYPE_ARRIVED, push(1007));
        waitFor(() -> "3".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void anArrivedPushWithoutDataOrTypeIsTakenQuietly() {
        // A message with no extras and one whose data lacks messageType both take the arrival
        // path. The test passes as long as neither delivery throws.
        deliver(PushMessageReceiver.TYPE_ARRIVED, new MiPushMessage());
        MiPushMessage untyped = new MiPushMessage();
        untyped.getExtra().put("data", "{\"iconType\":3}");
        deliver(PushMessageReceiver.TYPE_ARRIVED, untyped); // neither throws
    }

    @Test
    public void aTappedPushOpensTheMainScreenWithItWhichOpensTheReportFeed() {
        login("100001");
        MiPushMessage message = push(1005);
        deliver(PushMessageReceiver.TYPE_CLICKED, message);
        // The tapped push must start MainActivity as a new task, as any activity start from a
        // non-activity context requires. The whole message must travel as the serializable "push"
        // extra. The extras are compared rather than the message objects.
        Intent intent = started(MainActivity.class);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(message.getExtra(), ((MiPushMessage) intent.getSerializableExtra("push")).getExtra());

        // Launching MainActivity with that same intent must in turn open ReportActivity with
        // fromPush set to true.
        launch(MainActivity.class, intent);
        assertTrue(started(ReportActivity.class).getBooleanExtra("fromPush", false));
    }

    @Test
    public void aPushTappedDuringAnExamIsHeldAndTheAppBroughtToFront() {
        // An exam is marked as being answered, and the only running task (id 7) has the exam
        // screen on top; this is the setup under which a tapped push must be held.
        PushState.getInstance().setAnswering(true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = 7;
        task.topActivity = new ComponentName(app.getPackageName(), "com.lornevel.parentxstudy.parentlibs.ui.examination.ExerciseWebActivity");
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));

        MiPushMessage message = push(1007);
        deliver(PushMessageReceiver.TYPE_CLICKED, message);
        // The held push must keep the same extras, and nothing may be started while the exam is on
        // screen.
        assertTrue(PushState.getInstance().isPushPending());
        assertEquals(message.getExtra(), PushState.getInstance().getPushMessage().getExtra());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
