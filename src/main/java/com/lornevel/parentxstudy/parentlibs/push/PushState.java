/*
 * Holds shared flags and the last Mi push message. Only creation is synchronized. Each getter
 * returns whatever the last setter stored.
 */
package com.lornevel.parentxstudy.parentlibs.push;

import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * Process-wide holder for the answering and pending-push flags and the last push message; reach it through
 * getInstance, since the constructor is private.
 */
public class PushState {
    /**
     * Double-checked creation. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that passed the outer check from both creating one.
     */
    private static PushState instance = null;
    private boolean answering = false;
    private boolean pushPending = false;
    /**
     * Null until setPushMessage is called, so getPushMessage can return null.
     */
    private MiPushMessage pushMessage;
    private int second;

    private PushState() {
    }

    public static PushState getInstance() {
        if (null == instance) {
            synchronized (PushState.class) {
                if (null == instance) {
                    instance = new PushState();
                }
            }
        }
        return instance;
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public boolean isAnswering() {
        return answering;
    }

    public boolean isPushPending() {
        return pushPending;
    }

    public void setPushPending(boolean pushPending) {
        this.pushPending = pushPending;
    }

    public MiPushMessage getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(MiPushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
