// Stand-in for the Chinaums pay SDK's ByteUtil (missing from the tree): the bytes a hex string stands for.
package com.chinaums.pppay.util;

public class ByteUtil {
    public static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
