// Stand-in for the UnifyPay plug-in (garbled name c as the callers use it; Chinaums SDK not served): a billing stand-in that always answers unpaid.
package com.chinaums.pppay.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {
    public static final String CODE_CANCEL = "1000";

    private static c instance;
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

    /** setListener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** sendPayRequest: no payment is made; the listener gets CODE_CANCEL on the main thread. */
    public void a(final d request) {
        final b_2 target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.s(CODE_CANCEL, "unpaid: channel " + request.payChannel + " is a stand-in");
            }
        });
    }
}
