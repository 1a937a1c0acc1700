/*
 * Encodes a byte array as Base58 text by treating the bytes as one big-endian unsigned number and
 * repeatedly dividing it by 58 in place, collecting each remainder as a digit from the right.
 * Leading zero bytes become leading '1' characters, so they survive the conversion.
 */
package com.ixrarel.mobile.android.ac.codec;

import cn.dalderel.nuwa.Hack;

public class Base58 {
    private static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
    private static final int BASE = ALPHABET.length;
    private static final int[] INDEX_MAP = new int[128];

    static {
        for (int i = 0; i < INDEX_MAP.length; i++) {
            INDEX_MAP[i] = -1;
        }
        // Reverse lookup from an ASCII character to its digit value; characters outside the
        // alphabet stay -1.
        for (int i = 0; i < ALPHABET.length; i++)
            INDEX_MAP[ALPHABET[i]] = i;
    }

    public Base58() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String encode(byte data[]) {
        if (data.length == 0)
            return "";
        // Works on a copy because divideInPlace overwrites the bytes with each quotient.
        data = copyRange(data, 0, data.length);
        int zeros = 0;
        while (zeros < data.length && data[zeros] == 0)
            ++zeros;
        // Two output slots per input byte are enough, since each byte needs about 1.37 Base58
        // digits.
        byte[] out = new byte[(data.length * 2)];
        int j = out.length;
        // Until we're out of bytes...
        int i = zeros;
        while (i < data.length) {
            // Apply "divide by BASE" to the bytes
            int remainder = divideInPlace(data, i);

            // The last byte can now be discarded
            if (data[i] == 0)
                ++i;

            // Convert the remainder into a base58 digit
            out[--j] = (byte) ALPHABET[remainder];
        }
        // Strips any '1' digits at the front of what the loop wrote, so leading '1's come only
        // from zero input bytes below.
        while (j < out.length && out[j] == ALPHABET[0]) {
            j++;
        }

        // Example: {0x00, 0x3A} has one zero byte, the value 58 encodes as "21", and one '1' is
        // prepended to give "121".
        while (--zeros >= 0) {
            // One more "0" for each "0" in the input
            out[--j] = (byte) ALPHABET[0];
        }

        byte[] copyRange = copyRange(out, j, out.length);
        return new String(copyRange);
    }

    /**
     * Long division of data[i..] by 58, one base-256 digit at a time; each byte becomes its
     * quotient and the final remainder, 0 to 57, is returned.
     */
    private static byte divideInPlace(byte[] data, int i) {
        int remainder = 0;
        for (; i < data.length; i++) {
            int digit = (data[i] & 0xFF);
            int temp = remainder * 256 + digit;
            data[i] = (byte) (temp / BASE);
            remainder = temp % BASE;
        }
        return (byte) remainder;
    }

    private static byte[] copyRange(byte[] data, int from, int to) {
        byte[] result = new byte[to - from];
        System.arraycopy(data, from, result, 0, result.length);
        return result;
    }
}
