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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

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
        // The fragment loads its list in the background; callers get it only once at least one
        // course is in.
        AppTestBase.waitFor(() -> tab.courseAdapter.getItemCount() > 0);
        return tab;
    }

    /** The server's answer (the envelope) for the first page of the home list in Beijing. */
    static JSONObject homePage(StandInServer server) throws IOException {
        try (InputStream in = new URL(server.baseUrl() + "api/parent/index/courseList?cityCode=110000&pageNo=1").openStream()) {
            // The "\A" delimiter makes the whole body one token, so next() returns all of it.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    static JSONObject lastRequest(StandInServer server) {
        // The server keeps only its latest request, as JSON text; each call reads whatever was
        // sent last.
        return JSON.parseObject(server.state("lastRequest"));
    }

    static void beijing() {
        // Waits for the app to pick a city itself first, so that choice lands before this one and
        // cannot replace it.
        AppTestBase.waitFor(() -> !UserInfo.getInstance().getCityCode().isEmpty());
        UserInfo.getInstance().saveCityCode("110000");
        UserInfo.getInstance().saveCityName("北京");
    }
}
