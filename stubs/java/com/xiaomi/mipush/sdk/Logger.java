// Stand-in for the Xiaomi push SDK's Logger (garbled name e as the callers use it; SDK not served): holds the app's push log receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.a.a.a.a_2;

public class e {
    private static a_2 logger;

    /** setLogger: later push log lines go to this receiver. */
    public static void a(Context context, a_2 newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
