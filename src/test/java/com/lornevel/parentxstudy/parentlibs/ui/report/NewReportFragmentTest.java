/*
 * Tests the reports tab of MainActivity. Its ViewPager gets one page per report type from the
 * server, and each page is a RecyclerView of courses. The tests also check reloading on a
 * ReportRefreshEvent, the server's message when the type list fails, and the pages being dropped
 * when the activity gets a new-login intent. openReportsTab logs in, launches MainActivity, taps
 * the tab and returns the pager inside the fragment tagged "tab1". page and title reach into that
 * pager's fragments and rows.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.ReportRefreshEvent;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewReportFragmentTest extends ReportTestBase {

    /**
     * Kept so a test can reach the tab fragment's own views, such as tv_empty and tablayout.
     */
    private MainActivity main;

    private ViewPager openReportsTab() {
        login("100001");
        main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_report).performClick();
        return (ViewPager) main.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.viewpager);
    }

    static RecyclerView page(ViewPager pager, int index) {
        // getView is read from the fragment getItem returns, so that page must already have been
        // created and shown.
        return (RecyclerView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler);
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void onePagePerReportTypeEachListingItsCoursesAndARefreshEventReloads() {
        ViewPager pager = openReportsTab();
        // The adapter appears only after the type list loads, hence the null check; two types give
        // two pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("课次报告", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("课程报告", pager.getAdapter().getPageTitle(1).toString());

        RecyclerView lessons = page(pager, 0);
        waitFor(() -> lessons.getAdapter().getItemCount() == 3);
        assertEquals("图 四年级语文寒假班", title(lessons, 0));
        // Selecting page 1 makes the pager create that page's fragment before its list is read.
        pager.setCurrentItem(1);
        RecyclerView courses = page(pager, 1);
        waitFor(() -> courses.getAdapter().getItemCount() == 1);
        assertEquals("图 四年级语文寒假班", title(courses, 0));

        // The next lesson-list reply is a single new lesson; posting ReportRefreshEvent on the
        // default EventBus makes page 0 reload, shrinking it from 3 rows to 1.
        server.respondOnce("parent/study/report/course/seq/list", envelope(200, "成功",
                JSON.parseObject("{hasMore:0,items:[{seqId:100504,seq:4,courseId:'1005',courseTitle:'新课次',seqTitle:'第4讲'}]}")));
        EventBus.getDefault().post(new ReportRefreshEvent());
        waitFor(() -> lessons.getAdapter().getItemCount() == 1);
        assertEquals("图 新课次", title(lessons, 0));
    }

    @Test
    public void aCourseRowOpensAllLessonsOfThatCourse() {
        ViewPager pager = openReportsTab();
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        RecyclerView lessons = page(pager, 0);
        waitFor(() -> lessons.getAdapter().getItemCount() == 3);
        row(lessons, 0).performClick();

        // The tapped row's intent is taken from the started queue and launched by hand with
        // reports_type_code 1000; the lessons are listed newest first, from 第3讲 down to 第1讲.
        Intent intent = started(CourseReportActivity.class);
        assertEquals(1000, intent.getIntExtra("reports_type_code", 0));
        CourseReportActivity screen = launch(CourseReportActivity.class, intent);
        assertEquals("四年级语文寒假班", screen.titleView.getText().toString());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("第3讲", title(list, 0));
        assertEquals("第1讲", title(list, 2));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.buttonlayout).getVisibility());
    }

    @Test
    public void aFailedTypeListShowsTheServersMessageInsteadOfPages() {
        // A type-list reply with status 201 shows the server's message in tv_empty and hides both
        // the pager and the tab bar.
        server.respondOnce("parent/study/report/type/list", envelope(201, "暂无学习报告", null));
        ViewPager pager = openReportsTab();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        TextView empty = (TextView) tab.findViewById(R.id.tv_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无学习报告", empty.getText().toString());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tablayout).getVisibility());
    }

    @Test
    public void aNewLoginDropsTheReportPagesWithTheirTab() {
        login("100001");
        // Built through a controller so that a second intent can be delivered to the same
        // activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        controller.get().findViewById(R.id.tab_report).performClick();
        ViewPager pager = (ViewPager) controller.get().getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        Fragment lessons = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(lessons.isAdded());

        // A new intent with main_new_intent_init true must detach the lesson fragment that was
        // added before; the activity is then ended in lifecycle order.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("main_new_intent_init", true));
        assertFalse(lessons.isAdded());
        controller.pause().stop().destroy();
    }
}
