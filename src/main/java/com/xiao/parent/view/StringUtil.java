package com.xiao.parent.view;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helper: MD5 digest used to build unique upload file names.
 */
public class StringUtil {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters, e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72". A null input is treated as "".
     */
    public static String digest(String source) {
        byte[] bytes = (source == null ? "" : source).getBytes(StandardCharsets.UTF_8);
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime ships MD5.
            throw new IllegalStateException(e);
        }
    }
}
