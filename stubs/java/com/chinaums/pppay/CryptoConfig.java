// Stand-in for the Chinaums pay SDK's CryptoConfig (missing from the tree): which key set the SDK's crypto uses.
package com.chinaums.pppay;

import com.chinaums.pppay.util.PayStringUtil;

public class CryptoConfig {
    public static class Mode {
        public static String current = PayStringUtil.PLAIN_MODE;
    }
}
