/*
 * Robolectric tests of the entrance assessment flow. It runs through the course detail that
 * demands a test, the instruction page, the timed exam page, and the analysis page for a single
 * question. These screens load web pages and learn from the page through an object exposed to
 * script as "appBridge". The tests call that object directly, then idle the main looper, because
 * its calls are handled on the main thread. Outcomes are read from the WebView's last loaded URL,
 * from the newest alert dialog and from the activity each screen starts next. The static helpers
 * are shared with the result-screen tests.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntranceAssessmentTest extends AppTestBase {
    /**
     * The payload a page sends once a paper is ready. It carries a paperId with isPaper 1, a
     * 30-minute limit, 10 questions, and the title used in the instruction heading.
     */
    static final String PAPER = "{\"assessmentTime\":30,\"paperId\":\"p1\",\"isPaper\":1,\"title\":\"四年级数学\",\"count\":10}";

    static android.webkit.WebView web(Activity screen) {
        // The layout holds a wrapper web view, and getView gives the platform WebView that
        // Robolectric can shadow.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.web_exercise)).getView();
    }

    static String url(Activity screen) {
        // The last loaded URL includes javascript: URLs, so script calls such as saveTopic(n) are
        // checked here.
        return shadowOf(web(screen)).getLastLoadedUrl();
    }

    /** The page's script calls the object the screen exposed as "appBridge"; calls land on the main thread. */
    static JsBridge bridge(Activity screen) {
        return (JsBridge) shadowOf(web(screen)).getJavascriptInterface("appBridge");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last alert shown (loading indicators are dialogs too). */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first. Only those holding a message view count, so loading
        // indicators are skipped, and null means no alert was shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.tt_messageView) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tt_messageView)).getText().toString();
    }

    static void press(Dialog dialog, int button) {
        // Idling after the click lets the tasks the click posted run before the test checks
        // anything.
        dialog.findViewById(button).performClick();
        idle();
    }

    /** The screen a launcher opens from another screen. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ExamRedyActivity instructions() {
        Activity host = host();
        ExamRedyActivity.launcher.start(host, "1", "4", "1", "1002", "2026", 0);
        return next(host, ExamRedyActivity.class);
    }

    private ExerciseWebActivity exam() {
        Activity host = host();
        ExerciseWebActivity.Companion.launch(host, "1", "4", "1", "1002", "p1", 0, 30, "2026", 10, 0);
        ExerciseWebActivity screen = next(host, ExerciseWebActivity.class);
        // Idling lets the page load and the countdown start.
        idle();
        return screen;
    }

    @Test
    public void courseNeedingTheTestLeadsThroughInstructionsAndTimedPaperToTheResult() {
        login("100001");
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("courseId", "1002")).setup().get();
        // The enrol bar appears once the detail for course 1002 has loaded.
        waitFor(() -> course.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        course.findViewById(R.id.tv_add).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("测评等级未达到该班级要求，请重新测评", message(dialog()));
        // The right button of the level-not-reached alert leads to the instruction screen.
        press(dialog(), R.id.btn_right);

        ExamRedyActivity ready = next(course, ExamRedyActivity.class);
        String token = UserInfo.getInstance().getToken();
        // The URL carries the logged-in user's token and the course arguments.
        assertTrue(url(ready), url(ready).endsWith("/topicparents/testInstruction?classSeasonId=1&gradeId=4&subjectId=1"
                + "&year=2026&courseType=0&token=" + token + "&appType=4"));
        // The page reports its paper, and the screen builds its heading from the paper title plus
        // a fixed suffix.
        bridge(ready).onFilterChanged(PAPER);
        idle();
        assertEquals("四年级数学入学能力测评说明", ((TextView) ready.findViewById(R.id.tv_redy_title)).getText().toString());
        ready.findViewById(R.id.btn_examredy).performClick();
        // The instruction screen closes itself once it has started the exam.
        waitFor(ready::isFinishing);

        ExerciseWebActivity exam = next(ready, ExerciseWebActivity.class);
        idle();
        assertTrue(url(exam), url(exam).contains("/topicparents/topiclist?classSeasonId=1&gradeId=4&subjectId=1&stuCourseId=1002"
                + "&isAnalysis=0&paperId=p1&token=" + token + "&appType=4&courseType=0&year=2026&size=10"));
        assertEquals("入学能力测评", exam.titleView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Worked example: with a 30-minute limit, ten minutes in the clock reads 19:59.
        assertEquals("19:59", exam.headTimeView.getText().toString());

        // Another 21 minutes makes 31 in all, passing the limit, so the automatic-submit alert
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertEquals("答题时间已到，系统自动提交答案", message(dialog()));
        press(dialog(), R.id.btn_right);
        // Time-up submits with saveTopic(3). A confirmed submit uses 2 and leaving early uses 4.
        assertEquals("javascript:saveTopic(3)", url(exam));

        // Finishing the paper closes the exam and opens the result with the paper and the record
        // id.
        bridge(exam).onPaperFinish("{\"assessmentRecordId\":\"ar1\"}");
        idle();
        assertTrue(exam.isFinishing());
        Intent result = shadowOf(exam).getNextStartedActivity();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("p1", result.getStringExtra("paperId"));
        assertEquals("ar1", result.getStringExtra("assessmentRecordId"));
    }

    @Test
    public void leavingAfterAnsweringAsksFirstThenSubmitsWithoutOpeningTheResult() {
        login("100001");
        ExerciseWebActivity exam = exam();
        exam.onBackPressed();
        // With nothing answered, back leaves without asking.
        assertTrue("nothing answered yet: leaves at once", exam.isFinishing());

        exam = exam();
        // An answer commit from the page marks the exam as started, so back now asks first.
        bridge(exam).onAnswerCommit("{}");
        idle();
        exam.onBackPressed();
        assertEquals("退出将占用一次测评机会，已作答的题目将自动提交作为你本次的测评成绩", message(dialog()));
        press(dialog(), R.id.btn_right);
        assertFalse("继续作答 stays", exam.isFinishing());

        // The title-bar back button raises the same alert, and its left button leaves and submits.
        exam.backButton.performClick();
        press(dialog(), R.id.btn_left);
        assertTrue(exam.isFinishing());
        assertEquals("javascript:saveTopic(4)", url(exam));
        bridge(exam).onPaperFinish("{\"assessmentRecordId\":\"ar1\"}");
        idle();
        // A paper finished after leaving opens no result screen.
        assertNull(shadowOf(exam).getNextStartedActivity());
    }

    @Test
    public void submitAsksToConfirmAndTimeUpOfflineOffersRetry() {
        login("100001");
        ExerciseWebActivity exam = exam();
        // The page's submit request arrives through onSortChanged and needs confirmation.
        bridge(exam).onSortChanged("{}");
        idle();
        assertEquals("交卷后就无法更改答案了", message(dialog()));
        press(dialog(), R.id.btn_right);
        assertEquals("javascript:saveTopic(2)", url(exam));

        ConnectivityManager cm = (ConnectivityManager) exam.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network when time runs out, a retry alert replaces the submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        Dialog retry = dialog();
        assertTrue(message(retry).startsWith("由于网络已断开，系统无法提交答案"));
        press(retry, R.id.btn_right);
        // Pressing retry while still offline keeps the alert and loads nothing new.
        assertTrue("still offline: the retry dialog stays", retry.isShowing());
        assertEquals("javascript:saveTopic(2)", url(exam));
        shadowOf(cm).setDefaultNetworkActive(true);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Back online, the retry submits with the time-up argument and dismisses the alert.
        press(retry, R.id.btn_right);
        assertFalse(retry.isShowing());
        assertEquals("javascript:saveTopic(3)", url(exam));
    }

    @Test
    public void startIsBlockedUntilThePageReportsAPaperAndTheServerHasIt() {
        login("100001");
        ExamRedyActivity ready = instructions();
        ready.findViewById(R.id.btn_examredy).performClick();
        // Before the page reports a paper, start is refused with a message.
        assertEquals("测试试卷开小差了，请联系当地校区或稍后再试", message(dialog()));
        bridge(ready).onFilterChanged("{\"assessmentTime\":30,\"isPaper\":0,\"title\":\"四年级数学\",\"count\":10}");
        idle();
        // Earlier alerts are cleared so the next check sees the alert raised by this press.
        ShadowDialog.reset();
        ready.findViewById(R.id.btn_examredy).performClick();
        assertEquals("no paperId: still blocked", "测试试卷开小差了，请联系当地校区或稍后再试", message(dialog()));

        bridge(ready).onFilterChanged(PAPER);
        idle();
        // The size check answers with zero questions.
        server.respondOnce("parent/assessment/size", "{\"status\":200,\"message\":\"\",\"data\":0,\"isEncrypt\":0}");
        ready.findViewById(R.id.btn_examredy).performClick();
        waitFor(() -> server.state("lastRequest").contains("parent/assessment/size"));
        idle();
        assertFalse("no questions: stays", ready.isFinishing());
        assertNull(shadowOf(ready).getNextStartedActivity());
        // A second screen built from the same intent is run through its whole lifecycle. The test
        // passes only if this completes without throwing.
        Robolectric.buildActivity(ExamRedyActivity.class, ready.getIntent()).setup().pause().stop().destroy();
    }

    @Test
    public void pagesReporting8014Or8004LeadToLoginOthersOnlyShowTheMessage() {
        login("100001");
        ExerciseWebActivity exam = exam();
        // Session status 8014 or 8004 shows the matching alert, and confirming it closes the
        // screen and opens login.
        bridge(exam).onSessionError("{\"status\":\"8014\",\"message\":\"\"}");
        idle();
        assertEquals("您的账号已在其他设备登录，请检测后重新登录", message(dialog()));
        press(dialog(), R.id.btn_right);
        assertTrue(exam.isFinishing());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());

        ExamRedyActivity ready = instructions();
        bridge(ready).onTipShown("{\"status\":\"8004\",\"message\":\"\"}");
        idle();
        assertEquals("您的账号已过期，请重新登录", message(dialog()));
        press(dialog(), R.id.btn_right);
        assertTrue(ready.isFinishing());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(ready).getNextStartedActivity().getComponent().getClassName());

        Activity host = host();
        ExerciseResolveActivity.launcher.start(host, "p1", 1, "t2", "ar1", "第2题解析");
        ExerciseResolveActivity resolve = next(host, ExerciseResolveActivity.class);
        bridge(resolve).onSessionError("{\"status\":\"8014\",\"message\":\"\"}");
        idle();
        press(dialog(), R.id.btn_right);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(resolve).getNextStartedActivity().getComponent().getClassName());
        // Any other status only toasts the page's message and starts nothing.
        bridge(resolve).onSessionError("{\"status\":\"500\",\"message\":\"试卷不存在\"}");
        idle();
        assertEquals("试卷不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(resolve).getNextStartedActivity());
    }
}
