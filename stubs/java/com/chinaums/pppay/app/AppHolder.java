// Stand-in for the Chinaums pay SDK's AppHolder (missing from the tree): the app context its screens give.
package com.chinaums.pppay.app;

import android.app.Activity;
import android.content.Context;

public class AppHolder {
    private static final AppHolder instance = new AppHolder();
    private static Context context;

    public static AppHolder getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public void addActivity(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void popActivity() {
    }
}
