package com.chinaums.pppay.payment;

import android.content.Context;
import android.os.Handler;

import com.chinaums.pppay.app.AppSession;
import com.chinaums.pppay.app.ForegroundWatcher;
import com.chinaums.pppay.util.PayStringUtil;

import java.util.Timer;

/**
 * Waits for an app session callback within a given delay. When the callback fires, the handler
 * gets 9010 or 9011 depending on the session values; when the delay passes first, TimeoutTask
 * sends 9012.
 */
public final class TimeoutMonitor {
    private Context context;
    volatile boolean finished = false;  // Set once the session callback has fired

    Timer timer;                        // Timer that runs the TimeoutTask

    /**
     * Session callback that sets 'finished' and reports the session state to the handler.
     */
    private ForegroundWatcher callback = new ForegroundWatcher(new AppSession.Callback() {
        @Override
        public synchronized void onStateChanged() {
            finished = true;                    // The callback came before the timeout.

            if (handler != null) {
                if (!PayStringUtil.isNullOrEmpty(AppSession.getSessionKey())
                        && !PayStringUtil.isNullOrEmpty(AppSession.getSessionId())) {
                    handler.sendEmptyMessage(9010);    // Both session values are present
                } else {
                    handler.sendEmptyMessage(9011);    // A session value is missing
                }
            }

        }
    });

    Handler handler;                                       // Receives the result messages
    private long delayMillis;                              // Time delay in ms before the timeout

    /**
     * Basic TimeoutMonitor options constructor
     * @param context Context
     */
    private TimeoutMonitor(Context context) {
        this.context = context;
    }

    /**
     * Basic TimeoutMonitor options constructor
     * @param context       Context
     * @param delayMillis   Delay millis
     */
    private TimeoutMonitor(Context context, long delayMillis) {
        this(context);
        this.delayMillis = delayMillis;
    }

    /**
     * TimeoutMonitor options constructor with handler to send messages to
     * @param context     Context
     * @param handler     Handler to post messages to
     * @param delayMillis Delay millis
     */
    public TimeoutMonitor(Context context, Handler handler, long delayMillis) {
        this(context, delayMillis);
        this.handler = handler;
    }

    /**
     * Registers the session callback and starts the timeout timer
     */
    public void start() {
        AppSession.getInstance().register(callback);

        long timeout = delayMillis;

        finished = false;

        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimeoutTask(this), timeout);
        }
    }
}
