/*
 * Robolectric tests cover the home tab of the course section: banners, category tiles, the course
 * list with paging and refresh, and rows that are recycled between courses. They also cover
 * choosing a city, by hand or from a located city. Tests alter single server answers with
 * respondOnce before the tab loads, then read effects from the adapter, pageIndex, saved UserInfo
 * values and server state. The location client's city is set per test and cleared afterwards, so
 * one test's located city cannot reach another.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseHomeTest extends AppTestBase {

    @Before
    public void cityChosen() {
        Screens.beijing();
    }

    @After
    public void noLocation() {
        // Without this reset, a city set by one test would still be reported as located in the
        // next one.
        com.baidu.location.LocationClient.setCity(null);
    }

    @Test
    public void homeTabShowsBannersTilesAndCoursesThenPagesAndOpensDetails() throws Exception {
        // The first page says there is more (the seed's list fits one page), so pulling up asks for page 2.
        JSONObject envelope = Screens.homePage(server);
        // hasMore is forced to 1 only in the first answer, so pulling up past the end asks for
        // page 2.
        envelope.getJSONObject("data").put("hasMore", 1);
        server.respondOnce("parent/index/courseList", envelope.toJSONString());

        CourseMainFragment tab = Screens.home();
        View root = tab.getView();
        // Six rows are shown from the first page of the course list.
        assertEquals(6, tab.courseAdapter.getItemCount());
        assertEquals("北京", ((TextView) root.findViewById(R.id.tv_city)).getText().toString());
        waitFor(() -> ((ViewGroup) root.findViewById(R.id.ll_courseType)).getChildCount() == 2);
        // A banner tap counts the click on the server and opens its link.
        waitFor(() -> ((ViewGroup) root.findViewById(R.id.vp_banner)).findViewById(R.id.iv_banner) != null);
        root.findViewById(R.id.vp_banner).findViewById(R.id.iv_banner).performClick();
        // The clicks of both banners are summed because the first banner image found depends on
        // the pager. A sum of 1 means one click was counted.
        waitFor(() -> JSON.parseArray(server.state("banners")).getJSONObject(0).getIntValue("clicks")
                + JSON.parseArray(server.state("banners")).getJSONObject(1).getIntValue("clicks") == 1);
        assertNotNull(shadowOf(tab.getActivity()).getNextStartedActivity());

        RecyclerView list = root.findViewById(R.id.recyclerCourse);
        // Rows of very different heights (the banner header, the empty footer) throw off the smooth
        // scroll estimate, so the end of the list is judged by positions here.
        ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).setSmoothScrollbarEnabled(false);
        // Scrolls to the last position and waits until the list can no longer scroll down, so the
        // drag below is read as pulling up at the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frames();
        waitFor(() -> !list.canScrollVertically(1));
        // Dragging from 400 up to 100 pulls up for the next page. Dragging from 100 down to 400
        // further on pulls down to refresh.
        drag(root.findViewById(R.id.refreshLayout), 400, 100);
        // pageIndex moves past 2 once page 2 has answered.
        waitFor(() -> tab.pageIndex == 3);
        // Page 2 is empty: the rows of page 1 stay.
        assertEquals(6, tab.courseAdapter.getItemCount());

        // Back at the top, a drag down reloads from page 1.
        list.scrollToPosition(0);
        frames();
        drag(root.findViewById(R.id.refreshLayout), 100, 400);
        // A pageIndex of 2 means the reload started again from page 1.
        waitFor(() -> tab.pageIndex == 2);
        tap(list, "图 四年级数学春季提高班");
        CourseDetailActivity detail = next(tab.getActivity(), CourseDetailActivity.class);
        // Tapping a course title opens its detail screen carrying that course's id.
        assertEquals("1001", detail.courseId);
    }

    @Test
    public void aRecycledRowKeepsTeacherScrollsApartAndShowsItsNewCoursesParts() throws Exception {
        // Courses with many teachers, so a row's teacher strip scrolls.
        JSONObject envelope = Screens.homePage(server);
        for (Object course : envelope.getJSONObject("data").getJSONArray("list")) {
            JSONArray teachers = ((JSONObject) course).getJSONArray("teacherList");
            // Doubling each teacher list four times makes it 2^4 = 16 times its length; for
            // example, 2 teachers become 32.
            for (int n = 0; n < 4; n++) {
                teachers.addAll(teachers);
            }
        }
        // The doubled lists repeat the same objects. Without disabling circular-reference
        // detection, fastjson would write the repeats as references instead of full teacher
        // entries.
        server.respondOnce("parent/index/courseList", JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect));
        CourseMainFragment tab = Screens.home();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerCourse);

        // A teacher strip's place is saved on the course its row shows, and only there.
        CourseAdapter.VH row = (CourseAdapter.VH) list.findContainingViewHolder(find(list, "图 四年级数学春季提高班"));
        CourseBean first = (CourseBean) tab.courseAdapter.getItem(0);
        CourseBean second = (CourseBean) tab.courseAdapter.getItem(1);
        swipe(row.teacherListView, 300);
        int saved = first.scrollOffset;
        assertTrue(saved > 0);
        // Scrolling the list binds the row to another course.
        tab.courseAdapter.onBindViewHolder(row, 1);
        swipe(row.teacherListView, 170);
        assertTrue(second.scrollOffset > 0);
        assertEquals(saved, first.scrollOffset);

        // A row that showed a one-to-one course shows the parts of the regular course it gets.
        CourseAdapter.VH vip = (CourseAdapter.VH) laidOut(list).findContainingViewHolder(find(list, "图 VIP一对一数学"));
        assertEquals(View.GONE, vip.addressView.getVisibility());
        // Rebinding the one-to-one row to the regular course at position 0 must make its address,
        // detail and divider views visible again.
        tab.courseAdapter.onBindViewHolder(vip, 0);
        assertEquals(View.VISIBLE, vip.addressView.getVisibility());
        assertEquals(View.VISIBLE, vip.courseDetailLayout.getVisibility());
        assertEquals(View.VISIBLE, vip.lineView.getVisibility());
    }

    /** Scrolls the strip sideways, once laid out, and waits for it to settle. */
    private static void swipe(RecyclerView strip, int dx) {
        // Runs frames before scrolling so the strip is laid out. The wait keeps running frames so
        // the smooth scroll can advance until it reaches the idle state.
        frames();
        strip.smoothScrollBy(dx, 0);
        waitFor(() -> {
            frames();
            return strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        });
    }

    @Test
    public void aPickedCityIsSavedAndTheHomeListReloadsForIt() {
        CourseMainFragment tab = Screens.home();
        tab.getView().findViewById(R.id.tv_city).performClick();
        AddressSelectActivity pick = next(tab.getActivity(), AddressSelectActivity.class);
        // A grade is saved just before the city is picked, to show that choosing a city empties
        // the saved grade code.
        UserInfo.getInstance().saveGradeCode("4");
        tap(pick.getWindow().getDecorView(), "上海");
        assertTrue(pick.isFinishing());
        // Picking a city saves its code and name and finishes the picker.
        assertEquals("310000", UserInfo.getInstance().getCityCode());
        assertEquals("上海", UserInfo.getInstance().getCityName());
        assertEquals("", UserInfo.getInstance().getGradeCode());
        // The stand-in has no courses in Shanghai.
        waitFor(() -> tab.courseAdapter.getItemCount() == 0);
        assertEquals("上海", ((TextView) tab.getView().findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void aLocatedCityThatDiffersFromTheSavedOneIsOfferedInADialog() {
        // The location permissions are granted so the tab asks the location client for a city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        com.baidu.location.LocationClient.setCity("上海市");
        CourseMainFragment tab = Screens.home();
        Dialog offer = dialogWith("当前定位城市是上海，是否切换地区？");
        // The located name is stored without the trailing 市 the client reported. The saved city
        // code stays on Beijing's until the offer is accepted.
        assertEquals("上海", UserInfo.getInstance().getCityLocation());
        assertEquals("110000", UserInfo.getInstance().getCityCode());
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        // Accepting the offer saves the located city's code and name and reloads the list, which
        // is empty for that city.
        assertEquals("310000", UserInfo.getInstance().getCityCode());
        assertEquals("上海", UserInfo.getInstance().getCityName());
        waitFor(() -> tab.courseAdapter.getItemCount() == 0);
    }

    @Test
    public void onlyALocatedCityThatIsListedCanBeChosen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        com.baidu.location.LocationClient.setCity("深圳市");
        CourseMainFragment tab = Screens.home();
        waitFor(() -> "深圳".equals(UserInfo.getInstance().getCityLocation()));
        // A located city that is not among the listed cities produces no switch offer.
        assertNull(dialogWithOrNull("当前定位城市是深圳，是否切换地区？"));

        tab.getView().findViewById(R.id.tv_city).performClick();
        AddressSelectActivity unlisted = next(tab.getActivity(), AddressSelectActivity.class);
        View message = unlisted.findViewById(R.id.tv_msg);
        // The picker shows a message for the unlisted located city, and tapping that city leaves
        // the picker open.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        unlisted.findViewById(R.id.tv_nowCity).performClick();
        assertFalse(unlisted.isFinishing());

        // Saving a listed city as the located one makes the next picker match it, so tapping it
        // saves that city and closes the picker.
        UserInfo.getInstance().saveCityLocation("广州");
        tab.getView().findViewById(R.id.tv_city).performClick();
        AddressSelectActivity listed = next(tab.getActivity(), AddressSelectActivity.class);
        waitFor(() -> listed.hasMatchedCity);
        assertEquals(View.GONE, listed.findViewById(R.id.tv_msg).getVisibility());
        listed.findViewById(R.id.tv_nowCity).performClick();
        assertTrue(listed.isFinishing());
        assertEquals("440100", UserInfo.getInstance().getCityCode());
        assertEquals("广州", UserInfo.getInstance().getCityName());
    }
}
