/*
 * Robolectric tests of a lesson's score ranking screen. They cover reaching it from a course
 * report row, the header of top students and the student's own rank, a ranking hidden behind an
 * exercise message, a failed load, and rank colours and ellipsis rows after views are recycled
 * while scrolling. The tests use the report test base's row, text, started, launch and envelope
 * helpers. Ranking replies are replaced for one request before the screen opens.
 */
package com.lornevel.parentxstudy.parentlibs.ui.integral;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.ui.report.CourseReportActivityTest;
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NewIntegralActivityTest extends ReportTestBase {

    @Test
    public void aLessonsRankingShowsTheTopListAndTheStudentsOwnRank() {
        login("100001");
        // Opens a course report and returns its lesson list, whose first row holds the ranking
        // button.
        RecyclerView lessons = CourseReportActivityTest.openCourse();
        row(lessons, 0).findViewById(R.id.rankingbtn).performClick();
        Intent intent = started(NewIntegralActivity.class);
        assertEquals("100503", intent.getStringExtra("seqId"));

        NewIntegralActivity screen = launch(NewIntegralActivity.class, intent);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("积分排行", screen.titleView.getText().toString());
        // Row 0 is the header with the course title and the top three.
        View top = row(list, 0);
        assertEquals("四年级语文寒假班", text(top, R.id.tv_integral_head_title));
        assertEquals("小华", text(top, R.id.tv_integral_name1));
        assertEquals("98分", text(top, R.id.tv_integral_score1));
        assertEquals("小美", text(top, R.id.tv_integral_name3));
        // Row 1 is the logged-in student's own rank, drawn in orange.
        View mine = row(list, 1);
        assertEquals("小明", text(mine, R.id.tv_integraltop_studname));
        assertEquals("4", text(mine, R.id.tv_integraltop_rank));
        assertEquals(Color.parseColor("#ff7400"), ((TextView) mine.findViewById(R.id.tv_integraltop_rank)).getCurrentTextColor());
        // Opening the ranking makes the server count one click under key "2|100503".
        waitFor(() -> JSON.parseObject(server.state("clicks")).getIntValue("2|100503") == 1);
    }

    private NewIntegralActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewIntegralActivity.class).putExtra("seqId", "100503");
        return launch(NewIntegralActivity.class, intent);
    }

    @Test
    public void aHiddenRankingShowsTheAiExerciseMessageAndAFailureIsToasted() {
        login("100001");
        // With scoreRankingView 0 no list adapter is set. The exercise message and the empty hint
        // show instead.
        server.respondOnce("parent/seq/score/ranking2", envelope(200, "成功", JSON.parseObject(
                "{courseTitle:'四年级语文寒假班',scoreRankingView:0,aiExerciseStatus:1,aiExerciseMessage:'完成AI练习后即可查看排行',scoreRankingList:[]}")));
        NewIntegralActivity screen = open();
        TextView message = (TextView) screen.findViewById(R.id.tv_ai_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("完成AI练习后即可查看排行", message.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertNull(((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter());

        // Status 201 toasts the server message, shows the empty hint and keeps the exercise
        // message hidden.
        server.respondOnce("parent/seq/score/ranking2", envelope(201, "排行榜暂未生成", null));
        NewIntegralActivity failed = open();
        waitFor(() -> failed.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("排行榜暂未生成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.findViewById(R.id.tv_ai_message).getVisibility());
    }

    @Test
    public void rowsScrolledIntoReusedViewsShowOnlyTheStudentsOwnRankInOrange() {
        login("100001");
        // Forty ranked students are built, and only number 4 is marked as the student's own.
        StringBuilder rankings = new StringBuilder();
        for (int n = 1; n <= 40; n++) {
            rankings.append(n == 1 ? "" : ",").append("{studentName:'学生").append(n).append("',ranking:").append(n)
                    .append(",mine:").append(n == 4).append('}');
        }
        server.respondOnce("parent/seq/score/ranking2", envelope(200, "成功", JSON.parseObject(
                "{courseTitle:'四年级语文寒假班',scoreRankingView:1,scoreRankingList:[" + rankings + "]}")));
        RecyclerView list = (RecyclerView) open().findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null);
        // Scrolling down in steps of two binds and recycles row views. The way back up then checks
        // every visible rank row.
        for (int position = 0; position <= 38; position += 2) {
            scrollTo(list, position);
        }
        for (int position = 38; position >= 0; position -= 2) {
            scrollTo(list, position);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView rank = (TextView) list.getChildAt(i).findViewById(R.id.tv_integraltop_rank);
                if (rank != null) {
                    int n = Integer.parseInt(rank.getText().toString());
                    // Only rank 4 may be orange and all others #333333, so a reused holder must
                    // reset its colour each time.
                    assertEquals("rank " + n, Color.parseColor(n == 4 ? "#ff7400" : "#333333"), rank.getCurrentTextColor());
                    // The ellipsis row must be shown for ranks above 11 and hidden for ranks 11
                    // and below.
                    assertEquals("rank " + n, n > 11 ? View.VISIBLE : View.GONE,
                            list.getChildAt(i).findViewById(R.id.ll_threepoint).getVisibility());
                }
            }
        }
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The list is measured and laid out at a fixed 1080 by 600 after each scroll. Without a
        // layout pass, RecyclerView would not bind rows for the new position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
    }
}
