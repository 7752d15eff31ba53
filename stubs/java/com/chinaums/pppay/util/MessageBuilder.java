// Stand-in for the Chinaums pay SDK's MessageBuilder (missing from the tree): the pay message, type then body (padded to 15 when asked) then the user's ids.
package com.chinaums.pppay.util;

public class MessageBuilder {
    public static String build(String type, String body, boolean padBody, String usrsysid, String obfuscatedId) {
        return type + (padBody ? PadUtil.pad(body, 15, 1, ' ') : body) + usrsysid + obfuscatedId;
    }
}
