// Stand-in for Umeng's UMConfigure (Umeng analytics SDK, not served; analytics is not rebuilt): init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
