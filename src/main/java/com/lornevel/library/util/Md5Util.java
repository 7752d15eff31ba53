/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.lornevel.library.util;

import java.security.MessageDigest;

public class Md5Util {
    public static String encode(String content) {
        String encodedString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes("UTF-8"));
            byte[] md5Bytes = md.digest();
            StringBuilder md5Str = new StringBuilder();
            for (byte b : md5Bytes) {
                // %02X on a byte prints negative values as their unsigned form, so each byte gives
                // two digits and the result is 32 characters.
                md5Str.append(String.format("%02X", b));
            }
            encodedString = md5Str.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedString;
    }
}
