package com.torvenia.util;

/**
 * Standard Base64 text on one line, by the platform's encoder.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
