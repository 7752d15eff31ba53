/*
 * Shows a short toast against the application context, so it needs no activity; null or empty text
 * shows nothing.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;

/**
 * 应用级 Toast
 */
public class ToastUtils {

    public static void show(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
