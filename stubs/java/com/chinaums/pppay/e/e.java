// Stand-in for the UnifyPay plug-in's app check (garbled name e as the callers use it; Chinaums SDK not served): whether the Alipay client is installed.
package com.chinaums.pppay.e;

import android.content.Context;
import android.content.pm.PackageManager;

public class e {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean ac(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
}
