/*
 * Robolectric tests of the assessment result screen. They cover the score, the advice and the
 * answer grid, opening one question's analysis or the assessment description, and the bottom
 * button. That button either shows suggested classes or, after a server check, starts a retest.
 * Each test opens the screen through result(), which logs in, launches it from a plain host and
 * waits for a score. Record "ar1" yields the suggestion button and "ar2" the retest button. Dialog
 * and URL checks reuse the entrance assessment test helpers.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseSuggestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.lornevel.parentxstudy.parentlibs.ui.examination.EntranceAssessmentTest.dialog;
import static com.lornevel.parentxstudy.parentlibs.ui.examination.EntranceAssessmentTest.message;
import static com.lornevel.parentxstudy.parentlibs.ui.examination.EntranceAssessmentTest.press;
import static com.lornevel.parentxstudy.parentlibs.ui.examination.EntranceAssessmentTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestResultTest extends AppTestBase {

    private TestResultActivity result(String recordId) {
        login("100001");
        android.app.Activity host = EntranceAssessmentTest.host();
        TestResultActivity.Companion.launch(host, "p1", 2, recordId);
        TestResultActivity screen = next(host, TestResultActivity.class);
        // The score arrives asynchronously, so a non-empty score view marks the loaded screen.
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_testresult_score)).length() > 0);
        return screen;
    }

    private static Button button(TestResultActivity screen) {
        return screen.findViewById(R.id.btn_test_result);
    }

    @Test
    public void resultShowsScoreSuggestionAndAnswersEachOpeningItsAnalysis() {
        TestResultActivity screen = result("ar1");
        assertEquals("72", ((TextView) screen.findViewById(R.id.tv_testresult_score)).getText().toString());
        assertEquals("基础扎实，建议报读提高班", ((TextView) screen.findViewById(R.id.tv_testresult_message)).getText().toString());
        GridView grid = screen.findViewById(R.id.gridView_testresult);
        // The grid has one cell per answer. Its second cell is numbered 2 and drawn in the e60027
        // colour.
        assertEquals(3, grid.getAdapter().getCount());
        TextView second = grid.getAdapter().getView(1, null, grid).findViewById(R.id.sheettextview);
        assertEquals("2", second.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.color_e60027), second.getCurrentTextColor());

        // The click passes no view, only position 1. The handler therefore works from the position
        // and opens question 2's analysis for topic t2.
        grid.performItemClick(null, 1, 0);
        ExerciseResolveActivity analysis = next(screen, ExerciseResolveActivity.class);
        assertEquals("第2题解析", analysis.titleView.getText().toString());
        assertTrue(url(analysis), url(analysis).contains("/topicparents/topiclist?isAnalysis=1&paperId=p1&assessmentRecordId=ar1&token="));
        assertTrue(url(analysis).endsWith("&topicId=t2"));

        assertEquals("查看系统推荐班级", button(screen).getText().toString());
        button(screen).performClick();
        Intent suggestion = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseSuggestionActivity.class.getName(), suggestion.getComponent().getClassName());
        // The suggestion screen is started with the assessment record id among its extras.
        assertTrue(suggestion.getExtras().toString().contains("ar1"));
    }

    @Test
    public void helpIconOpensTheAssessmentDescription() {
        TestResultActivity screen = result("ar1");
        assertEquals(View.VISIBLE, screen.helpView.getVisibility());
        screen.helpView.performClick();
        ExamDespActivity desp = next(screen, ExamDespActivity.class);
        assertEquals("测评说明", desp.titleView.getText().toString());
        // The description page receives the course arguments of the result.
        assertTrue(url(desp), url(desp).contains("/topicparents/testInstruction?classSeasonId=1&gradeId=4&subjectId=1&year=2026&courseType=0"));
    }

    @Test
    public void retestWithinTheLimitsConfirmsThenStartsTheTest() {
        TestResultActivity screen = result("ar2");
        assertEquals("重新测评", button(screen).getText().toString());
        button(screen).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertTrue(message(dialog()).startsWith("同一科目的测评机会仅有5次"));
        // The left button of the confirm alert cancels, leaving the result screen open.
        press(dialog(), R.id.btn_left);
        assertFalse(screen.isFinishing());

        button(screen).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        // Confirming closes the result and opens the instruction screen with course 1, grade 4 and
        // year 2026.
        press(dialog(), R.id.btn_right);
        assertTrue(screen.isFinishing());
        Intent ready = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExamRedyActivity.class.getName(), ready.getComponent().getClassName());
        assertEquals("1", ready.getStringExtra("courseId"));
        assertEquals("4", ready.getStringExtra("gradeId"));
        assertEquals("2026", ready.getStringExtra("year"));
    }

    @Test
    public void refusedRetestShowsWhyAndClosesOnlySessionErrorsStaySilent() {
        TestResultActivity screen = result("ar2");
        // Status 203 shows the server's own message, and confirming closes the screen.
        server.respondOnce("parent/assessment/check", "{\"status\":203,\"message\":\"测评次数已用完\",\"isEncrypt\":0}");
        button(screen).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("测评次数已用完", message(dialog()));
        press(dialog(), R.id.btn_right);
        assertTrue(screen.isFinishing());

        screen = result("ar2");
        server.respondOnce("parent/assessment/check", "{\"status\":500,\"message\":\"x\",\"isEncrypt\":0}");
        button(screen).performClick();
        // Status 500 shows a fixed expired-season message instead of the server's text.
        waitFor(() -> dialog() != null && dialog().isShowing() && message(dialog()).equals("课程季已过期"));

        screen = result("ar2");
        EntranceAssessmentTest.idle();
        // Idling and clearing earlier dialogs ensures any dialog found afterwards comes from this
        // press.
        org.robolectric.shadows.ShadowDialog.reset();
        server.respondOnce("parent/assessment/check", "{\"status\":8014,\"message\":\"x\",\"isEncrypt\":0}");
        button(screen).performClick();
        TestResultActivity last = screen;
        waitFor(() -> server.state("lastRequest").contains("assessment/check"));
        EntranceAssessmentTest.idle();
        // Status 8014 raises no alert and leaves the screen open.
        assertTrue(dialog() == null || !dialog().isShowing());
        assertFalse(last.isFinishing());
    }

    @Test
    public void analysisAndDescriptionShowOnePageAfterBeingRecreated() {
        TestResultActivity screen = result("ar1");
        ((GridView) screen.findViewById(R.id.gridView_testresult)).performItemClick(null, 1, 0);
        // Recreating must leave exactly one page in the frame, not add a second.
        assertEquals(1, pagesAfterRecreating(ExerciseResolveActivity.class, shadowOf(screen).getNextStartedActivity()));
        screen.helpView.performClick();
        assertEquals(1, pagesAfterRecreating(ExamDespActivity.class, shadowOf(screen).getNextStartedActivity()));
    }

    private static int pagesAfterRecreating(Class<? extends android.app.Activity> type, Intent intent) {
        // The page is set up, recreated and idled, then its frame's children are counted.
        android.app.Activity page = Robolectric.buildActivity(type, intent).setup().recreate().get();
        EntranceAssessmentTest.idle();
        return ((ViewGroup) page.findViewById(R.id.frame_exercise)).getChildCount();
    }
}
