// Stand-in for the UnifyPay plug-in's result listener (garbled name b_2 as the callers use it; Chinaums SDK not served).
package com.chinaums.pppay.e;

public interface b_2 {
    /** onResult(resultCode, resultInfo); the codes are those in c. */
    void s(String resultCode, String resultInfo);
}
