/*
 * Gates an action on runtime permissions. If every permission is already held, the callback fires
 * at once. Otherwise the callback is parked in a static map under the request code and the system
 * dialog is raised. The page must forward its onRequestPermissionsResult to the static method
 * here, which takes the callback back out and reports granted only when every result is granted.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时权限：已授权时直接回调，否则发起请求，结果由页面的 onRequestPermissionsResult 转回这里
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Keyed by request code, so a second pending request with the same code replaces the first
     * callback.
     */
    private static final Map<Integer, PermissionCallback> callbacks = new HashMap<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        if (hasPermissions(activity, permissions)) {
            callback.onGranted();
        } else {
            callbacks.put(requestCode, callback);
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions, PermissionCallback callback) {
        if (hasPermissions(fragment.getActivity(), permissions)) {
            callback.onGranted();
        } else {
            callbacks.put(requestCode, callback);
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove rather than get, so each callback answers at most once and an unknown or already
        // answered code is ignored.
        PermissionCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        // A single refusal among several permissions is enough to report denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        // An empty result array, as the platform returns when the request is interrupted, counts
        // as denied.
        if (grantResults.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public static void openAppSettings(Activity activity) {
        // Opens this app's system details page, where the user can grant permissions refused
        // earlier.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
