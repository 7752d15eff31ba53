/*
 * Robolectric tests of the course list screens. They cover the bought-course list and its detail
 * page, a row that is rebound while the list scrolls, a teacher's recommendation list reached
 * through a link, and the courses suggested after an assessment, including a retried page and the
 * school phone picker. Each test starts with Beijing as the chosen city and usually logs in an
 * account. It then drives a screen through the base-class helpers and checks the views, the next
 * started activity, or the last request the server recorded. A reply overridden with respondOnce
 * must be registered before the action that makes the request.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.lornevel.parentxstudy.parentlibs.ui.course.Screens.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CourseListsTest extends AppTestBase {
    /**
     * The Robolectric application, used to build explicit intents and to grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** Stands for the screen a user comes from (a message, an assessment result). */
    private final Activity from = Robolectric.buildActivity(Activity.class).create().get();

    /**
     * Runs before each test. It waits until some city code has been stored, then overwrites it
     * with Beijing (110000), which later assertions rely on, such as the Beijing-specific message
     * when there is no suggestion.
     */
    @Before
    public void cityChosen() {
        Screens.beijing();
    }

    @Test
    public void myCoursesListTheBoughtCoursesAndOpenTheirPersonalDetails() {
        // The personal course list belongs to an account, so the test logs in before the screen
        // opens.
        login("100001");
        MineCourseActivity mine = open(MineCourseActivity.class, new Intent(app, MineCourseActivity.class));
        View root = mine.getWindow().getDecorView();
        tap(root.findViewById(R.id.mycoure_list), "图 四年级语文寒假班");
        // This is checked after the tap has found a row, so the list has loaded and the empty hint
        // must be hidden.
        assertEquals(View.GONE, root.findViewById(R.id.tv_empty).getVisibility());
        CourseDetailActivity detail = next(mine, CourseDetailActivity.class);
        // The detail loads asynchronously, so the test waits for the title before it reads the
        // recorded request. The path shows that the personal endpoint was used, not the public
        // course detail.
        waitFor(() -> find(detail.getWindow().getDecorView(), "图 四年级语文寒假班") != null);
        assertEquals("parent/personal/course/detail", Screens.lastRequest(server).getString("path"));
        // A bought course offers no enrol bar in its personal details.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom).getVisibility());
        // The course has a coupon, but its personal details are read-only: no coupon tag.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_discount).getVisibility());
    }

    @Test
    public void aRecycledRowOfMyCoursesShowsTheAddressOfItsNewCourse() throws Exception {
        login("100001");
        // Among this account's courses is a one-to-one course, which shows no address.
        server.respondOnce("parent/personal/course/list", Screens.homePage(server).toJSONString());
        // The override was registered before this call because the list request is made once the
        // screen opens. Registered later, the default list would be shown instead.
        MineCourseActivity mine = open(MineCourseActivity.class, new Intent(app, MineCourseActivity.class));
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.mycoure_list);
        waitFor(() -> find(laidOut(list), "图 VIP一对一数学") != null);
        // The holder is cast to the adapter's own VH type to reach its address view directly.
        CourseAdapter.VH row = (CourseAdapter.VH) laidOut(list).findContainingViewHolder(find(list, "图 VIP一对一数学"));
        assertEquals(View.GONE, row.addressView.getVisibility());
        // Scrolling the list binds the row to another course.
        list.getAdapter().onBindViewHolder(row, list.findContainingViewHolder(find(list, "图 四年级数学春季提高班")).getAdapterPosition());
        // The same holder now shows an address. Binding must set visibility both ways, or a holder
        // recycled from a one-to-one course would keep it hidden.
        assertEquals(View.VISIBLE, row.addressView.getVisibility());
    }

    @Test
    public void aTeachersRecommendationListsItsCourses() {
        // The link is routed from a plain activity. The intent it starts is then launched as the
        // recommendation screen, and the teacher name passed here reappears in the title.
        AppUtils.openLinkUrl(from, 9, server.baseUrl() + "h5/recommend?recommendId=r1", "王芳", false);
        RecomCourseActivity recom = open(RecomCourseActivity.class, shadowOf(from).getNextStartedActivity());
        View list = recom.findViewById(R.id.mycoure_list);
        // The title is the teacher name from the link followed by a fixed suffix.
        assertEquals("王芳老师的推荐课程", recom.titleView.getText().toString());
        tap(list, "图 四年级数学春季提高班");
        assertNotNull(find(list, "图 四年级英语春季班"));
        // The tapped course, not the other listed one, opens its detail with id 1001.
        assertEquals("1001", next(recom, CourseDetailActivity.class).courseId);
    }

    /**
     * Starts the suggestion screen from the plain activity for one assessment record and returns
     * the activity it launched. The tests use "ar1" for a record with matching courses and "none"
     * for one without.
     */
    private CourseSuggestionActivity suggestions(String assessmentRecordId) {
        CourseSuggestionActivity.Companion.start(from, "1001", "", "1", assessmentRecordId, 0);
        return next(from, CourseSuggestionActivity.class);
    }

    @Test
    public void coursesSuggestedAfterAnAssessmentMatchItsSubjectGradeAndSeason() {
        login("100001");
        CourseSuggestionActivity screen = suggestions("ar1");
        tap(screen.findViewById(R.id.recycler_course_suggestion), "图 四年级数学春季提高班");
        assertEquals(2, screen.getAdapter().getItemCount());
        // With courses to show, the no-suggestion panel stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_course_suggestion).getVisibility());
        assertEquals("1001", next(screen, CourseDetailActivity.class).courseId);
    }

    @Test
    public void aNextPageOfSuggestionsThatFailedIsAskedForAgain() {
        login("100001");
        // The first page is fetched directly through the request singleton with the screen's own
        // arguments, giving a page body the test can edit and replay.
        ParentRequest.getInstance().getSuggestedCourses(0, "ar1", "110000", "1", 1, 10, result());
        JSONObject page = (JSONObject) JSON.toJSON(await());
        // Forcing hasMore lets the screen ask for a second page.
        page.put("hasMore", true);
        server.respondOnce("parent/assessment/recommend/course", "{\"status\":200,\"message\":\"成功\",\"data\":" + page + "}");
        CourseSuggestionActivity screen = suggestions("ar1");
        waitFor(() -> screen.getAdapter().getItemCount() == 2);
        View refresh = screen.findViewById(R.id.refresh_course_suggestion);

        // The next-page request is made to fail, and the drag triggers loading more. The server
        // message must then appear as a toast.
        server.respondOnce("parent/assessment/recommend/course", "{\"status\":500,\"message\":\"网络不给力\",\"data\":null}");
        drag(refresh, 400, 100);
        waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        // The retried page carries one course and no further pages, so the list grows from 2 to 3.
        page.getJSONArray("courseList").remove(1);
        page.put("hasMore", false);
        server.respondOnce("parent/assessment/recommend/course", "{\"status\":200,\"message\":\"成功\",\"data\":" + page + "}");
        drag(refresh, 400, 100);
        waitFor(() -> screen.getAdapter().getItemCount() == 3);
        // The failed page was not counted as loaded, so the retry asks for page 2 again rather
        // than page 3.
        assertEquals("2", Screens.lastRequest(server).getJSONObject("params").getString("pageNo"));
    }

    @Test
    public void withNoSuggestionTheSchoolPhonePickerDialsTheChosenSchool() {
        login("100001");
        // The permission is granted up front so the dial step is not stopped by a permission
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CourseSuggestionActivity screen = suggestions("none");
        waitFor(() -> screen.findViewById(R.id.rl_course_suggestion).getVisibility() == View.VISIBLE);
        assertEquals("北京地区还未开通对应等级课程", ((TextView) screen.findViewById(R.id.tv_suggestion_message)).getText().toString());
        // The phone button gets its listener only after the data arrives, so clicking earlier
        // would do nothing.
        waitFor(() -> screen.findViewById(R.id.btn_course_tel).hasOnClickListeners());
        screen.findViewById(R.id.btn_course_tel).performClick();
        ListView schools = (ListView) popup();
        waitFor(() -> {
            // Frames are pumped until the popup list has laid out its school rows.
            frames();
            return find(schools, "望京校区") != null && find(schools, "010-60000002") != null;
        });
        // Position 1 is the second school, and its number becomes the tel: URI of the call intent.
        schools.performItemClick(schools.getChildAt(1), 1, 1);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-60000002", call.getDataString());
    }
}
