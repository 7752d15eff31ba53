/*
 * Keeps a process-wide list of activities. The singleton and its static stack are each created
 * lazily on first use. BaseActivity pushes itself in onCreate and removes itself in onDestroy.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    private static Stack<Activity> activities;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.add(activity);
    }

    public Activity peek() {
        // Returns the most recent push. On an empty stack lastElement throws
        // NoSuchElementException.
        return activities.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

}
