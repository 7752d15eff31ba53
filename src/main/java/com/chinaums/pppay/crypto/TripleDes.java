/*
 * Encrypts and decrypts with DESede through JCE, using the provider's default mode and padding for
 * the bare "DESede" name. Keys shorter than 24 bytes are first extended by appending their own
 * first 8 bytes, so a 16-byte key K1K2 becomes K1K2K1.
 */
package com.chinaums.pppay.crypto;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class TripleDes {
    public static byte[] encrypt(final byte[] msg, final byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = key;
        // Keys of 24 bytes or more pass unchanged; DESedeKeySpec reads only their first 24 bytes.
        if (keyBytes.length < 24) {
            // 24-byte key
            keyBytes = padKey(key);
        }
        Key k = toDesKey(keyBytes);
        // A new Cipher is made on each call, so calls share no cipher state.
        Cipher c = Cipher.getInstance("DESede");
        c.init(Cipher.ENCRYPT_MODE, k);
        return c.doFinal(msg);
    }

    public static byte[] decrypt(byte[] msg, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException{
        byte[] keyBytes = key;
        if (keyBytes.length < 24) {
            // 24-byte key
            keyBytes = padKey(key);
        }
        Key k = toDesKey(keyBytes);
        Cipher c = Cipher.getInstance("DESede");
        c.init(Cipher.DECRYPT_MODE, k);
        return c.doFinal(msg);
    }

    /**
     * A key shorter than 8 bytes makes the get throw BufferUnderflowException, and one of 17 to 23
     * bytes overflows the 24-byte buffer; for a 16-byte key the result is exactly K1K2K1.
     */
    private static byte[] padKey(byte[] key) {
        byte[] padding = new byte[8];
        ByteBuffer buffer = ByteBuffer.wrap(key);
        buffer.get(padding);
        buffer.clear();
        ByteBuffer buf = ByteBuffer.allocate(24);
        buf.put(key);
        buf.put(padding);
        buf.flip();
        byte[] keyBytes = buf.array();
        buf.clear();
        return keyBytes;
    }

    /**
     * Creates a Triple DES (Data Encryption Standard DESede) SecretKey
     *
     * @param encryptionKey
     *            a 24-byte encryption key
     * @return a SecretKey
     */
    private static final Key toDesKey(byte[] encryptionKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        // DESedeKeySpec throws InvalidKeyException when fewer than 24 bytes are given.
        DESedeKeySpec desKeySpec = new DESedeKeySpec(encryptionKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        return keyFactory.generateSecret(desKeySpec);
    }
}
