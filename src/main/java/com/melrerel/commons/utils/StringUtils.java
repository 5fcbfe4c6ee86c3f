/*
 * String helpers for count formatting, a reversible Base64 encoding of XOR-masked bytes, and line
 * splitting. encodeString and decodeString share xorKey and xorBytes, so decodeString restores a
 * string that encodeString produced.
 */
package com.melrerel.commons.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.melrerel.commons.NPE;

import java.text.DecimalFormat;

public final class StringUtils {
    private static final DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
    // XOR key (placeholder value)
    private static final byte[] xorKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Counts below 1000, negatives included, skip grouping; 1234567 becomes 1,234,567 with the
     * default locale's separator.
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return Integer.toString(count);
        }

        return decimalFormat.format(count);
    }

    public static String encodeString(String source) {
        new NPE().checkNotNull(source, "source");
        byte[] key = xorKey;
        // getBytes and new String in decodeString both use the platform default charset, so both
        // sides must run with the same one.
        byte[] bytes = source.getBytes();
        bytes = xorBytes(bytes, key);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * The key repeats by index modulo its length, so with an 8-byte key, input byte 9 uses key[1].
     */
    private static byte[] xorBytes(byte[] input, byte[] key) {
        byte[] result = new byte[input.length];

        for (int i = 0; i < input.length; ++i) {
            result[i] = (byte) (input[i] ^ key[i % key.length]);
        }

        return result;
    }

    public static String decodeString(String source) {
        new NPE().checkNotNull(source, "source");
        byte[] key = xorKey;
        byte[] bytes = Base64.decode(source, Base64.DEFAULT);
        bytes = xorBytes(bytes, key);
        return new String(bytes);
    }

    /**
     * Null or empty input gives an empty array; both \n and \r\n line endings split.
     */
    public static String[] splitLines(String string) {
        return TextUtils.isEmpty(string) ? new String[0] : string.split("\\r?\\n");
    }
}
