/*
 * Checks what the app's start does with the city list the server serves. UserInfo ends up holding
 * every city code, and the chosen city stays the saved one while it is still listed; otherwise it
 * becomes the first listed city. The list loads asynchronously, so each check first waits on
 * UserInfo.
 */
package com.lornevel.parent;

import com.alibaba.fastjson.JSON;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    private String cityCode(int index) {
        return JSON.parseArray(server.state("cities")).getJSONObject(index).getString("code");
    }

    @Test
    public void startWithNoSavedCitySavesTheFirstCity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        waitFor(() -> !UserInfo.getInstance().getCityCode().isEmpty());
        assertEquals(cityCode(0), UserInfo.getInstance().getCityCode());
        assertEquals(JSON.parseArray(server.state("cities")).getJSONObject(0).getString("name"), UserInfo.getInstance().getCityName());
        assertTrue(UserInfo.getInstance().getCitys().contains(cityCode(1)));
    }

    @Test
    public void savedCityStaysWhileListedAndIsReplacedOtherwise() {
        App app = (App) RuntimeEnvironment.getApplication();
        waitFor(() -> !UserInfo.getInstance().getCitys().isEmpty());
        // Clearing the stored list first makes the wait below see the list from this restart, not
        // the one already loaded.
        UserInfo.getInstance().saveAllCity("");
        UserInfo.getInstance().saveCityCode(cityCode(1));
        app.onCreate();
        waitFor(() -> !UserInfo.getInstance().getCitys().isEmpty());
        assertEquals(cityCode(1), UserInfo.getInstance().getCityCode());

        UserInfo.getInstance().saveAllCity("");
        // 999999 is not in the served list, so the saved city gets replaced by the first one.
        UserInfo.getInstance().saveCityCode("999999");
        app.onCreate();
        waitFor(() -> !UserInfo.getInstance().getCitys().isEmpty());
        assertEquals(cityCode(0), UserInfo.getInstance().getCityCode());
    }
}
