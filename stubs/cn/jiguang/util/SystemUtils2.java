package cn.jiguang.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for JPush core's string helper: the MD5 digest of a text as 32 lower-case hex digits.
 */
public final class SystemUtils2 {

    private SystemUtils2() {
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
