/*
 * Tests the lesson list of course 1005 behind a reports-tab row: the report and ranking buttons,
 * the click counts stored by the server, and the per-lesson scroll state of each row's teacher
 * list. openCourse builds the same intent such a row would send and waits until the adapter has
 * items. Tests that need other lessons replace the next seqs reply with respondOnce and envelope.
 * Click counts are read from the server's clicks state, keyed as a number, "|" and a seqId.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseReportActivityTest extends ReportTestBase {

    /** The lessons of course 1005 (three held so far), as its row in the reports tab opens them. */
    public static RecyclerView openCourse() {
        CourseBean course = new CourseBean();
        course.courseId = "1005";
        course.courseTitle = "四年级语文寒假班";
        // reports_type_code 1000 and a CourseBean holding only the id and title are all the screen
        // receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseReportActivity.class)
                .putExtra("course_bean", course).putExtra("reports_type_code", 1000);
        RecyclerView list = (RecyclerView) launch(CourseReportActivity.class, intent)
                .findViewById(R.id.recycler);
        // Lessons load asynchronously, so the list is returned only once the adapter has items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void aLessonReportCountsTheClickAndOpensTheReportPage() {
        login("100001");
        RecyclerView list = openCourse();
        // Row 0 is the newest lesson, so the url carries seq=3 and the subtitle is 第3讲.
        row(list, 0).findViewById(R.id.reportbtn).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent web = started(WebViewActivity.class);
        assertEquals(server.baseUrl() + "parents/lessonreport?stuCourseId=1005&seq=3&studentId=20001&token="
                + UserInfo.getInstance().getToken() + "&iconType=3", web.getStringExtra("url"));
        assertEquals("第3讲", web.getStringExtra("subTitle"));
        // A report tap counts under key 1 with seqId 100503, once.
        assertEquals(1, JSON.parseObject(server.state("clicks")).getIntValue("1|100503"));
    }

    @Test
    public void aLessonWithoutReportOrRankingSaysSoButTheClickStillCounts() {
        login("100001");
        // A single lesson with studyReport and scoreRanking both 0, so neither button has a page
        // to open.
        server.respondOnce("parent/study/report/course/seqs", envelope(200, "成功", JSON.parseObject(
                "{hasMore:0,items:[{seqId:100501,seq:1,courseId:'1005',seqTitle:'第1讲',studyReport:0,scoreRanking:0}]}")));
        RecyclerView list = openCourse();
        row(list, 0).findViewById(R.id.reportbtn).performClick();
        assertEquals("该课次没有课堂报告~", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.rankingbtn).performClick();
        assertEquals("该课次没有排行榜~", ShadowToast.getTextOfLatestToast());

        // Both taps are counted on the server even though only toasts appear: the key for the
        // ranking tap is "2|100501" and no activity is started.
        waitFor(() -> JSON.parseObject(server.state("clicks")).size() == 2);
        assertEquals(1, JSON.parseObject(server.state("clicks")).getIntValue("2|100501"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRowViewReusedForAnotherLessonKeepsTeacherScrollingToThatLesson() {
        login("100001");
        StringBuilder teachers = new StringBuilder();
        // Forty teachers make each row's horizontal teacher list wide enough to scroll; with
        // lesson 2 listed first, String.format(lesson, 2, 2, 2) gives seqId 100502 at adapter
        // position 0.
        for (int n = 1; n <= 40; n++) {
            teachers.append(n == 1 ? "" : ",").append("{name:'老师").append(n).append("',type:1}");
        }
        String lesson = "{seqId:10050%d,seq:%d,courseId:'1005',seqTitle:'第%d讲',teacherList:[" + teachers + "]}";
        server.respondOnce("parent/study/report/course/seqs", envelope(200, "成功", JSON.parseObject(
                "{hasMore:0,items:[" + String.format(lesson, 2, 2, 2) + "," + String.format(lesson, 1, 1, 1) + "]}")));
        RecyclerView list = openCourse();
        RecyclerView.ViewHolder holder = laidOut(list).findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder other = list.findViewHolderForAdapterPosition(1);
        RecyclerView teacherList = (RecyclerView) holder.itemView.findViewById(R.id.teacherList);
        // Scrolling row 0's teacher list by 500 px stores its position and offset on the first
        // CourseBean.
        scroll(teacherList, 500);
        CourseBean first = (CourseBean) ((ReportTypeAdapter) list.getAdapter()).getItem(0);
        CourseBean second = (CourseBean) ((ReportTypeAdapter) list.getAdapter()).getItem(1);
        int position = first.scrollPosition;
        int offset = first.scrollOffset;
        assertTrue(offset > 0);

        // the two rows trade their views, as after scrolling them out and back
        list.getAdapter().bindViewHolder(holder, 1);
        list.getAdapter().bindViewHolder(other, 0);
        laidOut(list);
        scroll(teacherList, 300);
        assertTrue(second.scrollOffset > 0);
        assertEquals(position, first.scrollPosition);
        assertEquals(offset, first.scrollOffset);
    }

    private static void scroll(RecyclerView list, int dx) {
        // smoothScrollBy animates, so two seconds of the paused main looper are run to let it
        // finish.
        list.smoothScrollBy(dx, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
