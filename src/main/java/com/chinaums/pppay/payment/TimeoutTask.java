package com.chinaums.pppay.payment;

import com.chinaums.pppay.app.AppSession;

import java.util.TimerTask;

/**
 * Task that is scheduled by TimeoutMonitor. Runs after the delay; sends the timeout message when
 * the session callback has not fired yet, then unregisters the callback and cancels the timer.
 */
final class TimeoutTask extends TimerTask {
    final TimeoutMonitor monitor;

    /**
     * Basic TimeoutTask constructor
     * @param monitor The monitor which this task belongs to.
     */
    TimeoutTask(TimeoutMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        if (!monitor.finished) {
            if (monitor.handler != null) {
                // The callback has not fired and a handler is available, so post the timeout message
                monitor.handler.sendEmptyMessage(9012);
            }

            monitor.finished = false;
        }

        if (monitor.timer != null) {
            AppSession.getInstance().unregister();
            monitor.timer.cancel();
            monitor.timer = null;
        }
    }
}
