// Stand-in for the UnifyPay plug-in's pay request (garbled name d as the callers use it; Chinaums SDK not served).
package com.chinaums.pppay.e;

public class d {
    /** "01" WeChat, "02" Alipay. */
    public String payChannel;
    /** payData: the order info from the server. */
    public String ZK;
}
