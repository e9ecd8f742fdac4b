package com.xiao.parent.utils;

/**
 * Base64 text for the DES helper, on top of android.util.Base64 without line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Accepts text with or without line breaks; invalid Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
