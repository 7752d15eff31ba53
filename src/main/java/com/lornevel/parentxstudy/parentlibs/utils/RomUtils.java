/*
 * Tells the vendor system apart using build fields: one check is a case-insensitive manufacturer
 * match, the other a substring of the display build id.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.os.Build;

/**
 * 系统 ROM 判断
 */
public class RomUtils {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
