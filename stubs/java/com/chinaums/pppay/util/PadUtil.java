// Stand-in for the Chinaums pay SDK's PadUtil (missing from the tree): pads a field to a fixed length, side 0 on the left and 1 on the right.
package com.chinaums.pppay.util;

public class PadUtil {
    public static String zeroPad(String text, int length, int side) {
        return pad(text, length, side, '0');
    }

    public static String pad(String text, int length, int side, char padChar) {
        StringBuilder builder = new StringBuilder(text == null ? "" : text);
        while (builder.length() < length) {
            if (side == 0) {
                builder.insert(0, padChar);
            } else {
                builder.append(padChar);
            }
        }
        return builder.toString();
    }
}
