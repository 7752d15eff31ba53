/*
 * Decrypts Base64 text with Triple DES (ECB mode, PKCS5 padding) using one of two keys built once
 * in the static initializer from strings returned by JNIHelper. decrypt picks a key by index,
 * re-initialises the one shared Cipher, and returns the UTF-8 plaintext, or "" on any failure.
 */
package com.lornevel.library.util;

import com.lg.jni.JNIHelper;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesDecryptor {
    private static Cipher cipher = null;
    private static SecretKey primaryKey = null;
    private static SecretKey secondaryKey = null;
    private static String keyString = "keyString";
    static {
        // An exception here is only printed, and any fields not yet assigned stay null.
        try {
            keyString = JNIHelper.k("");
            // Converts the key string to bytes with the platform default charset. The Cipher
            // accepts the result only if it has a valid Triple DES key length.
            primaryKey = new SecretKeySpec(keyString.getBytes(), "DESede");
            keyString = JNIHelper.kd("");
            secondaryKey = new SecretKeySpec(keyString.getBytes(), "DESede");
            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String decrypt(String data, int index) {
        String result = "";
        try {
            // A malformed Base64 string makes decode return null rather than bytes.
            byte []decodeStr = Base64.decode(data);
            SecretKey key = null;
            // Index 0 selects the first key and 1 the second. Any other value leaves key null.
            switch (index) {
                case 0:
                    key = primaryKey;
                    break;
                case 1:
                    key = secondaryKey;
                    break;
            }
            // The shared cipher is re-initialised on every call, so each decryption uses the key
            // chosen here.
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextBytes = cipher.doFinal(decodeStr);
            result = new String(plainTextBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
