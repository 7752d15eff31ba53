// Stand-in for the UnifyPay plug-in (garbled name c as the callers use it; Chinaums SDK not served): a billing stand-in that answers unpaid unless a test has set the next answer.
package com.chinaums.pppay.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {
    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_CANCEL = "1000";
    public static final String CODE_FAIL = "2000";

    private static c instance;
    private static String nextCode;
    private static String nextInfo;
    private b_2 listener;

    private c() {
    }

    /** getInstance. */
    public static synchronized c ab(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** For tests only: the answer to the next pay request (e.g. CODE_SUCCESS); later ones are unpaid again. */
    public static synchronized void setNextResult(String code, String info) {
        nextCode = code;
        nextInfo = info;
    }

    /** setListener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** sendPayRequest: no payment is made; the listener gets CODE_CANCEL, or the answer a test set, on the main thread. */
    public void a(d request) {
        final String code;
        final String info;
        synchronized (c.class) {
            code = nextCode != null ? nextCode : CODE_CANCEL;
            info = nextCode != null ? nextInfo : "unpaid: channel " + request.payChannel + " is a stand-in";
            nextCode = null;
            nextInfo = null;
        }
        final b_2 target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.s(code, info);
            }
        });
    }
}
