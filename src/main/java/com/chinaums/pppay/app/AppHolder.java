// Stand-in for the Chinaums pay SDK's AppHolder (missing from the tree): the stack of its open screens and the app context they give.
package com.chinaums.pppay.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

public class AppHolder {
    private static final AppHolder instance = new AppHolder();
    private static Context context;
    private final Stack<Activity> activities = new Stack<>();

    public static AppHolder getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public void addActivity(Activity activity) {
        context = activity.getApplicationContext();
        activities.push(activity);
    }

    public void popActivity() {
        if (!activities.isEmpty()) {
            activities.pop();
        }
    }
}
