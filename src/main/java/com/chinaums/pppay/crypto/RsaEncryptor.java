/*
 * Encrypts bytes with an RSA public key given as raw modulus and exponent bytes, using PKCS#1 v1.5
 * padding. Messages over 100 bytes are cut into 100-byte pieces, each piece is encrypted on its
 * own, and the cipher blocks are joined in order.
 */
package com.chinaums.pppay.crypto;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.spongycastle.crypto.AsymmetricBlockCipher;
import org.spongycastle.crypto.encodings.PKCS1Encoding;
import org.spongycastle.crypto.engines.RSAEngine;
import org.spongycastle.crypto.params.RSAKeyParameters;

public final class RsaEncryptor {
    private static final byte[] rsaBlock(byte[] msg, byte[] modBytes, byte[] expBytes) {
        byte[] output = null;
        try {
            // Signum 1 reads the bytes as an unsigned big-endian number, so a leading byte with
            // its top bit set cannot make the modulus or exponent negative.
            BigInteger mod = new BigInteger(1, modBytes);
            BigInteger exp = new BigInteger(1, expBytes);
            RSAKeyParameters keyParams = new RSAKeyParameters(false, mod, exp);
            AsymmetricBlockCipher engine = new RSAEngine();
            engine = new PKCS1Encoding(engine);
            // PKCS#1 v1.5 padding needs 11 bytes of room, so a 100-byte piece fits only when the
            // modulus is at least 111 bytes long; any failure is rethrown as
            // IllegalArgumentException.
            engine.init(true, keyParams);
            output = engine.processBlock(msg, 0, msg.length);
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
        return output;
    }

    public static final byte[] encryptChunked(byte[] msg, byte[] modBytes, byte[] expBytes) {
        byte[] retBytes = null;
        if (msg.length <= 100) {
            retBytes = rsaBlock(msg, modBytes, expBytes);
        } else {
            byte[][] subMsgs = null;
            // Example: 250 bytes gives 250/100+1 = 3 pieces of 100, 100 and 50; 200 bytes also
            // gives 3, then the exact-multiple check lowers it to 2.
            int arrayCount = msg.length / 100 + 1;

            if (msg.length % 100 == 0) {
                arrayCount -= 1;
            }
            subMsgs = new byte[arrayCount][];
            ByteBuffer temp = ByteBuffer.wrap(msg);

            for (int n = 0; n < arrayCount; n++) {
                // Only the last piece takes the remainder, or a full 100 when the length is an
                // exact multiple of 100.
                int length = n == arrayCount - 1 ? msg.length % 100 == 0 ? 100 : msg.length % 100
                        : 100;

                subMsgs[n] = new byte[length];
                temp.get(subMsgs[n]);
            }
            temp.clear();
            byte[][] bigCrypt = new byte[subMsgs.length][];

            for (int i = 0; i < subMsgs.length; i++) {
                bigCrypt[i] = rsaBlock(subMsgs[i], modBytes, expBytes);
            }

            int len = 0;

            // Each block is as long as the modulus, so with a 128-byte modulus three pieces give
            // 384 output bytes.
            for (int i = 0; i < bigCrypt.length; i++) {
                if (bigCrypt[i] != null) {
                    len += bigCrypt[i].length;
                }
            }
            ByteBuffer buf = ByteBuffer.allocate(len);

            for (int i = 0; i < bigCrypt.length; i++) {
                if (bigCrypt[i] != null) {
                    buf.put(bigCrypt[i]);
                }
            }
            buf.flip();
            // The buffer was allocated with exactly len bytes, so the backing array is the whole
            // joined result.
            retBytes = buf.array();
            buf.clear();
        }
        return retBytes;
    }
}
