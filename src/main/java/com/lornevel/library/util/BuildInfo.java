/*
 * Holds a settable version name and reports the device's API level from Build.VERSION.SDK_INT.
 */
package com.lornevel.library.util;

import android.os.Build;

public class BuildInfo {
    public static String versionName = null;

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

}
