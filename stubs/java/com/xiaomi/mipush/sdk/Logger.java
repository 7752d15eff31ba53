// Stand-in for the Xiaomi push SDK's Logger (com.xiaomi.mipush.sdk.Logger; SDK not served): holds the app's push log receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    /** Later push log lines go to this receiver. */
    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
