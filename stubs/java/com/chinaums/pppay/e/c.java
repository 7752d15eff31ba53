// Stand-in for the UnifyPay plug-in (garbled name c as the callers use it; Chinaums SDK not served): a billing stand-in that answers unpaid unless a test's own call says paid.
package com.chinaums.pppay.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {
    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_CANCEL = "1000";

    /** Set only by a test's own call (answerNextPaid): the next request is answered as paid. */
    private static boolean nextPaid;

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

    /** Test hook: the next request is answered CODE_SUCCESS, as when the user pays in the client. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    /** sendPayRequest: no payment is made; the listener gets CODE_CANCEL (or, once after answerNextPaid, CODE_SUCCESS) on the main thread. */
    public void a(final d request) {
        final b_2 target = listener;
        final boolean paid = nextPaid;
        nextPaid = false;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    target.s(CODE_SUCCESS, "paid: set by a test");
                } else {
                    target.s(CODE_CANCEL, "unpaid: channel " + request.payChannel + " is a stand-in");
                }
            }
        });
    }
}
