package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    public static String getDeviceBrand(Context context) {
        return Build.BRAND;
    }

    public static String getVersionName() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
