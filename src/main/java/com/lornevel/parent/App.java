/*
 * Application setup. onCreate initialises routing, image loading, activity tracking, analytics and
 * push (registration only in the main process), then push logging, a city-list fetch and the web
 * view core, in that order. The city callback stores the full list and keeps the saved city code
 * valid against it. Counting started and stopped activities sets fromBackground when the last
 * started activity stops and clears it when one starts again. Going to the background also resets
 * the cancel_update preference.
 */
package com.lornevel.parent;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.CityBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppConfig;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.List;

public class App extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        AppConfig.debugMode = 2;

        if (AppConfig.debugMode == 0) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);

        Fresco.initialize(this);

        registerLifecycleCallbacks();

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        // 小米推送注册
        if (isMainProcess()) {
            // onCreate runs once in every process of the app, so this check keeps push
            // registration to the main process.
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        // 注册推送 日志的回调
        Logger.setLogger(this, new LoggerInterface() {
            @Override
            public void log(String content, Throwable t) {
                Log.d("push", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("push", content);
            }
        });

        // The fetch is asynchronous, and its callback arrives on the main thread after onCreate
        // has returned.
        ParentRequest.getInstance().getCityList(new ResultCallback<List<CityBean>>() {
            @Override
            public void onSuccess(List<CityBean> dto) {
                // The whole list is saved as JSON text before the selection is checked, so an
                // empty list also overwrites the stored list.
                String jsonString = JSON.toJSONString(dto);
                UserInfo.getInstance().saveAllCity(jsonString);

                // An empty saved code means no city has been chosen yet, and the first city (if
                // any) is stored.
                if(!TextUtils.isEmpty(UserInfo.getInstance().getCityCode())){
                    // 已保存的城市不在列表中时改存第一个城市
                    CityBean cityBean = null;
                    // Example: saved code "B" with list codes [A, B] finds B and changes nothing.
                    // Saved code "Z" finds nothing, so A's code and name are stored.
                    for (int i = 0; i < dto.size(); i++) {
                        if (dto.get(i).code.equals(UserInfo.getInstance().getCityCode())) {
                            cityBean = dto.get(i);
                            break;
                        }
                    }
                    // An empty list leaves the saved city as it is.
                    if (cityBean == null && !dto.isEmpty()) {
                        UserInfo.getInstance().saveCityCode(dto.get(0).code);
                        UserInfo.getInstance().saveCityName(dto.get(0).name);
                    }
                }else if (!dto.isEmpty()){
                    UserInfo.getInstance().saveCityCode(dto.get(0).code);
                    UserInfo.getInstance().saveCityName(dto.get(0).name);
                }
            }

            // A failed fetch leaves the stored list and the saved city as they were.
            @Override
            public void onFailure(String msg) {

            }
        });

        initWebView();
    }

    private void initWebView() {

        // Lets the web view SDK download its core over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {

                // Logs whether the SDK's own core, rather than the system web view, ended up in
                // use.
                Log.d("app", " onViewInitFinished is " + isX5Core);
                
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * The main process is the one whose name equals the package name. Returns true only when an
     * entry matches both this process's pid and that name, and false otherwise.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getAppId() {
        return 1;
    }

    /**
     * Started minus stopped activities. Example: A is running (1) and opens B; B starts (2) before
     * A stops (1), so the count does not reach zero during a normal switch.
     */
    private int activityCount = 0;
    /**
     * True from the moment the started-activity count reaches zero until the next activity starts.
     */
    public boolean fromBackground = false;

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                if (fromBackground) {
                    resetBackgroundFlag(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // A configuration change that recreates the only visible activity also takes the
                // count through zero, so it too counts as entering the background.
                if (activityCount == 0) {
                    onEnterBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void resetBackgroundFlag(Activity activity) {
        fromBackground = false;
    }

    private void onEnterBackground(Activity activity) {
        fromBackground = true;
        // A stored true for cancel_update lasts only until the app next goes to the background.
        PreferenceUtils.putBoolean("cancel_update", false);
    }
}
