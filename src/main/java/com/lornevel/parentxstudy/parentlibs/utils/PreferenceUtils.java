/*
 * Reads and writes string and boolean values in one private preferences file, fetched from the
 * application instance on every call; a missing key reads as an empty string or false.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;

/**
 * 应用的 SharedPreferences 读写
 */
public class PreferenceUtils {
    private static final String NAME = "parent_prefs";

    private static SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to the next read at
        // once.
        getPreferences().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

}
