package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.parent.AppTestBase;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the course screens share: their popups, the home tab, the last request, the city. */
final class Screens {

    private Screens() {
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The main screen's first tab, once its first page of courses is in. */
    static CourseMainFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CourseMainFragment tab = (CourseMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        AppTestBase.waitFor(() -> tab.courseAdapter.getItemCount() > 0);
        return tab;
    }

    static JSONObject lastRequest(StandInServer server) {
        return JSON.parseObject(server.state("lastRequest"));
    }

    static void beijing() {
        AppTestBase.waitFor(() -> !UserInfo.getInstance().getCityCode().isEmpty());
        UserInfo.getInstance().saveCityCode("110000");
        UserInfo.getInstance().saveCityName("北京");
    }
}
