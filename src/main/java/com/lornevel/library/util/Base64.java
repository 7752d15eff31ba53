/*
 * Decodes standard Base64 (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes, ignoring spaces,
 * tabs and line breaks. The static block builds the lookup tables. decode compacts whitespace in
 * place, checks the length, turns each full 4-character group into 3 bytes, then handles the last
 * group, whose padding decides the output length. Malformed input gives null.
 */
package com.lornevel.library.util;

public final class Base64 {

    private static final char[] encodeTable;
    /**
     * Maps an ASCII code to its 6-bit value, with -1 for characters outside the alphabet. It has
     * 128 entries, so only ASCII can index it.
     */
    private static final byte[] decodeTable;
    static {
        decodeTable = new byte[128];
        encodeTable = new char[64];

        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }

        // Uppercase letters map to 0–25 (for example 'Q' is 16), lowercase letters to 26–51 and
        // digits to 52–61.
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte)(i - 'A');
        }

        for (int i = 'z'; i>= 'a'; i--) {
            decodeTable[i] = (byte)(i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte)(i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; ++i) {
            encodeTable[i] = (char)('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; ++i, ++j) {
            encodeTable[i] = (char)('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; ++i, ++j) {
            encodeTable[i] = (char)('0' + j);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isWhitespace(char c)   {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    private static boolean isPadding(char c)  {
        return (c == '=');
    }

    /**
     * The c < 128 test runs first, so indexing the 128-entry table never goes out of bounds.
     */
    private static boolean isValidBase64Char(char c) {
        return (c < 128 && decodeTable[c] != -1);
    }

    /**
     * A null input returns null. An empty or whitespace-only input returns an empty array.
     */
    public static byte[] decode(String s) {
        byte[] bytes = null;
        if (null != s) {
            char[] toDecodeChar = s.toCharArray();
            int toDecodeCharNum = compactWhitespace(toDecodeChar);

            // After whitespace is removed the length must be a multiple of 4, so for example "QQ="
            // (3 chars) returns null.
            if ((toDecodeCharNum % 4) != 0) {
                return null;
            }

            int endDataPos = 0;
            int groups = toDecodeCharNum / 4;
            if (groups == 0) {
                return new byte[0];
            }

            // Sized for full groups. When the last group is padded, a shorter copy is returned
            // instead of this buffer.
            bytes = new byte[(groups)*3];
            int ci = 0;
            int pos = 0;
            {
                // Every group but the last is decoded in the loop. An '=' inside one of them fails
                // the validity check and returns null.
                int group = groups - 1;
                for (int i = 0; i < group; i++) {
                    char c0 = toDecodeChar[ci++];
                    char c1 = toDecodeChar[ci++];
                    char c2 = toDecodeChar[ci++];
                    char c3 = toDecodeChar[ci++];

                    if (!(isValidBase64Char(c0) && isValidBase64Char(c1)
                            && isValidBase64Char(c2) && isValidBase64Char(c3))) {
                        return null;
                    }

                    byte b0 = decodeTable[c0];
                    byte b1 = decodeTable[c1];
                    byte b2 = decodeTable[c2];
                    byte b3 = decodeTable[c3];

                    // Packing: byte 1 is b0's 6 bits plus b1's top 2, byte 2 is b1's low 4 plus
                    // b2's top 4, and byte 3 is b2's low 2 plus b3. The casts drop bits shifted
                    // above 8.
                    bytes[pos++] = (byte)((b0 << 2) | (b1 >> 4));
                    bytes[pos++] = (byte)(((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
                    bytes[pos++] = (byte)((b2 << 6) | b3);
                }

                char c0 = toDecodeChar[ci++];
                char c1 = toDecodeChar[ci++];

                if (!(isValidBase64Char(c0) && isValidBase64Char(c1))) {
                    return null;
                }

                byte b0 = decodeTable[c0];
                byte b1 = decodeTable[c1];

                char c2 = toDecodeChar[ci++];
                char c3 = toDecodeChar[ci++];

                if (isValidBase64Char(c2) && isValidBase64Char(c3)) {
                    byte b2 = decodeTable[c2];
                    byte b3 = decodeTable[c3];
                    bytes[pos++] = (byte)((b0 << 2) | (b1 >> 4));
                    bytes[pos++] = (byte)(((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
                    bytes[pos++] = (byte)((b2 << 6) | b3);
                    return bytes;
                } else if (isPadding(c2) && isPadding(c3)) {
                    if ((b1 & 0xf) != 0) {
                        return null;
                    }

                    byte tempbytes[] = new byte[group*3+1];
                    System.arraycopy(bytes, 0, tempbytes, 0, group*3);
                    tempbytes[pos++] = (byte)((b0 << 2) | (b1 >> 4));
                    return tempbytes;
                } else if (!isPadding(c2) && isPadding(c3)) {
                    byte b2 = decodeTable[c2];
                    if ((b2 & 0x3) != 0) {
                        return null;
                    }

                    byte tempbytes[] = new byte[group*3+2];
                    System.arraycopy(bytes, 0, tempbytes, 0, group*3);
                    tempbytes[pos++] = (byte)((b0 << 2) | (b1 >> 4));
                    tempbytes[pos++] = (byte)(((b1 & 0x0f) << 4) | ((b2 >> 2) & 0x0f));
                    return tempbytes;
                }
                // Any other mix, such as '=' followed by a letter, returns null.
                return null;
            }
        }
        return bytes;
    }

    /**
     * Moves non-whitespace characters to the front of the same array and returns their count.
     * Characters past that count are stale, and decode ignores them.
     */
    private static int compactWhitespace(char[] array) {
        int retArrayPos = 0;
        if (array != null) {
            retArrayPos = 0;
            for(char c : array) {
                if (!isWhitespace(c)) {
                    array[retArrayPos ++] = c;
                }
            }
        }
        return retArrayPos;
    }
}
