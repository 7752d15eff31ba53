/*
 * Static helpers that read device and app facts and show or hide the soft keyboard.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    public static String getDeviceBrand(Context context) {
        return Build.BRAND;
    }

    /**
     * Uses the application instance, so no caller context is needed; returns an empty string when
     * the package cannot be found.
     */
    public static String getVersionName() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            // WeChat counts as installed when the package manager knows its package; a missing
            // package throws NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void hideSoftInput(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        // Focus is requested first because the input method is shown for the focused view;
        // SHOW_IMPLICIT marks the request as one the user did not ask for directly.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
