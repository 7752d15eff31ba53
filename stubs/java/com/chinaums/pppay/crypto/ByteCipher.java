// Stand-in for the Chinaums pay SDK's ByteCipher (missing from the tree): the Base64 text form of stored bytes.
package com.chinaums.pppay.crypto;

import android.util.Base64;

public final class ByteCipher {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
