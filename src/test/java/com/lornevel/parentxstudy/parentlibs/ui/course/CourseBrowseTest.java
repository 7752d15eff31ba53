/*
 * Robolectric tests drive the course category list and the keyword search screen against the test
 * server, then check both the rows shown and the request that was sent. Each category test starts
 * on the home tab, opens a list from a category tile and changes its filters through the grade
 * picker activity and the filter popups. After each change it waits until the request parameters
 * and the adapter row count both match. listParams reads only the most recent recorded request, so
 * every parameter check depends on which request went out last.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static com.lornevel.parentxstudy.parentlibs.ui.course.Screens.lastRequest;
import static com.lornevel.parentxstudy.parentlibs.ui.course.Screens.popup;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CourseBrowseTest extends AppTestBase {

    @Before
    public void cityChosen() {
        Screens.beijing();
        // Emptying the saved grade code and name keeps a grade left by another test out of the
        // first list request, so any gradeId checked later comes from the picker alone.
        UserInfo.getInstance().saveGradeCode("");
        UserInfo.getInstance().saveGrade("");
    }

    /** The params of the last request if it was for the course list. */
    private JSONObject listParams() {
        JSONObject last = lastRequest(server);
        // Returns an empty object instead of null when the last request went elsewhere. getString
        // then yields null and a waitFor condition simply stays false rather than throwing.
        // Putting the literal first also keeps a request with no path from throwing.
        return "parent/courseList".equals(last.getString("path")) ? last.getJSONObject("params") : new JSONObject();
    }

    @Test
    public void aCategoryIsNarrowedByGradeSchoolSubjectAndSeasonPeriod() {
        CourseMainFragment home = Screens.home();
        ViewGroup tiles = home.getView().findViewById(R.id.ll_courseType);
        // The tiles are filled after an asynchronous load, so the click must wait until both
        // seeded categories are present.
        waitFor(() -> tiles.getChildCount() == 2);
        tiles.getChildAt(0).performClick();
        CourseActivity screen = next(home.getActivity(), CourseActivity.class);
        View root = screen.getWindow().getDecorView();
        // The first tile is the regular category, sent as courseType "0". Its unfiltered list has
        // three courses.
        waitFor(() -> screen.adapter.getItemCount() == 3);
        assertEquals("常规班", ((TextView) screen.findViewById(R.id.tv_courseName)).getText().toString());
        assertEquals("0", listParams().getString("courseType"));

        screen.findViewById(R.id.tv_grade).performClick();
        // The grade picker is started for a result. The test opens that activity from the captured
        // intent, taps a grade, and hands the picker's result code and intent back to the list
        // screen itself.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        GradeSelectActivity grades = open(GradeSelectActivity.class, asked.intent);
        tap(grades.getWindow().getDecorView(), "四年级");
        shadowOf(screen).receiveResult(asked.intent, shadowOf(grades).getResultCode(), shadowOf(grades).getResultIntent());
        assertEquals("四年级", ((TextView) screen.findViewById(R.id.tv_grade)).getText().toString());
        // Choosing grade four must trigger a new list request whose gradeId is "4".
        waitFor(() -> "4".equals(listParams().getString("gradeId")));

        screen.findViewById(R.id.layout_school).performClick();
        tap(popup(), "望京校区");
        // Waits on the parameter and the row count together, so the check only passes once the
        // reload for that campus has answered. That campus has one course.
        waitFor(() -> "2".equals(listParams().getString("schoolId")) && screen.adapter.getItemCount() == 1);
        assertEquals("望京校区", ((TextView) screen.findViewById(R.id.tv_school)).getText().toString());

        screen.findViewById(R.id.layout_subject).performClick();
        tap(popup(), "英语");
        // Adding the subject filter leaves no matching course, and the empty view must then show.
        waitFor(() -> "3".equals(listParams().getString("subjectId")) && screen.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());

        screen.findViewById(R.id.layout_subject).performClick();
        tap(popup(), "不限");
        // Clearing the subject brings back the one course, because the campus filter is still set.
        waitFor(() -> screen.adapter.getItemCount() == 1);

        // The season popup is kept in a variable because two choices are tapped before confirming.
        // The waited-for request only goes out after the confirm tap.
        screen.findViewById(R.id.layout_season).performClick();
        View times = popup();
        tap(times, "春季");
        tap(times, "下午");
        tap(times, "确定");
        waitFor(() -> "2".equals(listParams().getString("period")) && screen.adapter.getItemCount() == 0);
        // Filters add up: the season id and the earlier campus id are still sent alongside the new
        // period.
        assertEquals("1", listParams().getString("classSeasonId"));
        assertEquals("2", listParams().getString("schoolId"));
    }

    @Test
    public void aListOpenedForAnotherCategoryLeavesTheFirstOnItsOwn() {
        CourseMainFragment home = Screens.home();
        ViewGroup tiles = home.getView().findViewById(R.id.ll_courseType);
        waitFor(() -> tiles.getChildCount() == 2);
        tiles.getChildAt(0).performClick();
        CourseActivity regular = next(home.getActivity(), CourseActivity.class);
        waitFor(() -> regular.adapter.getItemCount() == 3);
        // The second tile opens a separate list screen for the other category, with two courses.
        tiles.getChildAt(1).performClick();
        CourseActivity shortTerm = next(home.getActivity(), CourseActivity.class);
        waitFor(() -> shortTerm.adapter.getItemCount() == 2);

        // Back on the first list, a drag down at its top reloads its own category.
        drag(regular.findViewById(R.id.refreshLayout), 100, 400);
        // pageIndex moves past each page once it has answered. A value of 2 means page 1 of this
        // list was loaded again.
        waitFor(() -> regular.pageIndex == 2);
        // The reload keeps the first screen's own category, not the second tile's, and its three
        // rows are unchanged.
        assertEquals("0", listParams().getString("courseType"));
        assertEquals(3, regular.adapter.getItemCount());
    }

    @Test
    public void aKeywordSearchListsItsCoursesAndAnEmptyResultShowsTheEmptyState() {
        CourseMainFragment home = Screens.home();
        home.getView().findViewById(R.id.tv_searchCourse).performClick();
        SearchActivity search = next(home.getActivity(), SearchActivity.class);
        EditText query = search.findViewById(R.id.et_query);

        query.setText("数学");
        // The IME search action, not a button, starts the query. The typed text is sent as
        // courseTitle.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.courseAdapter.getItemCount() == 3);
        assertEquals("数学", lastRequest(server).getJSONObject("params").getString("courseTitle"));
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());

        query.setText("化学");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unmatched keyword empties the list and makes the empty view visible.
        waitFor(() -> search.courseAdapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
    }
}
