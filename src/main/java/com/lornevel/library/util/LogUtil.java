/*
 * Thin wrappers over android.util.Log, all gated on DebugConfig.DEBUG so nothing is logged when it
 * is false. The untagged methods use the shared TAG, and every message passes through
 * formatMessage.
 */
package com.lornevel.library.util;

import android.util.Log;

import com.lornevel.library.DebugConfig;

public class LogUtil {
    public static final boolean DEBUG = DebugConfig.DEBUG;
    /**
     * Public and mutable: changing it retags every later debug, warn and error call.
     */
    public static String TAG = "Lornevel";

    public static void debug(String msg) {
        if (DEBUG) {
            Log.d(TAG, formatMessage(msg));
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, formatMessage(msg));
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, formatMessage(msg));
        }
    }

    public static void warn(String msg) {
        if (DEBUG) {
            Log.w(TAG, formatMessage(msg));
        }
    }

    public static void error(String msg) {
        if (DEBUG) {
            Log.e(TAG, formatMessage(msg));
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, formatMessage(msg));
        }
    }

    /**
     * Returns the message unchanged. It is the single place where all wrappers format text.
     */
    private static String formatMessage(String msg) {
        return msg;
    }
}
