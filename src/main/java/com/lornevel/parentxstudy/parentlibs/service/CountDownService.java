package com.lornevel.parentxstudy.parentlibs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Keeps the SMS resend countdown of the last phone and flow after its screen closes. While it
 * counts it keeps itself started, so it outlives the screen that bound it; it stops at 0.
 */
public class CountDownService extends Service {
    private final IBinder binder = new LocalBinder();
    private CountDownTimer countDownTimer;
    /**
     * -1 until the first countdown starts. After that it holds the seconds left, and 0 once
     * finished.
     */
    private int second = -1;
    private String countDownPhone;
    private int countDownScene;

    public class LocalBinder extends Binder {
        public CountDownService getService() {
            return CountDownService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Counts the given seconds down to 0, one a second, replacing any earlier countdown.
     */
    public void startCountDown(int seconds) {
        // Cancelled first so an older timer cannot keep writing second after a restart.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        second = seconds;
        // Starting the service, not only binding it, keeps it alive after the last client unbinds.
        // The stopSelf call in onFinish ends that.
        startService(new Intent(this, CountDownService.class));
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 1500 ms left reads as 1.
                second = (int) (millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                second = 0;
                stopSelf();
            }
        }.start();
    }

    public int getSecond() {
        return second;
    }

    public String getCountDownPhone() {
        return countDownPhone;
    }

    public void setCountDownPhone(String countDownPhone) {
        this.countDownPhone = countDownPhone;
    }

    public int getCountDownScene() {
        return countDownScene;
    }

    public void setCountDownScene(int countDownScene) {
        this.countDownScene = countDownScene;
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
