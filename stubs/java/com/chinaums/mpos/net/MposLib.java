// Stand-in for the payment SDK's native MposLib (its .so is not available): NOT encryption, only a plain documented transformation, Base64 of plain + ":" + time.
package com.chinaums.mpos.net;

import android.util.Base64;

import java.nio.charset.Charset;

public class MposLib {
    /** Base64 (no wrap) of the UTF-8 bytes of plain + ":" + timeSec; anyone can reverse it. */
    public static String e(String plain, long timeSec) {
        return Base64.encodeToString((plain + ":" + timeSec).getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
