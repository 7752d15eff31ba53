// Stand-in for Umeng's MobclickAgent (Umeng analytics SDK, not served; analytics is not rebuilt): page events are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
