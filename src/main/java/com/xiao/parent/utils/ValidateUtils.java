package com.xiao.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Input checks for forms (mobile number, password format, emoji) and the device id sent at login.
 */
public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6 to 16 letters or digits, the rule the password screens ask for. */
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z]{6,16}$");

    private static final String PREFS = "device_info";
    private static final String KEY_UUID = "uuid";

    /**
     * True when the text holds an emoji (pictographs, symbols and dingbats, flags, variation
     * selector or joiner), which the server cannot store. Chinese text and punctuation pass.
     */
    public static boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // emoticons, pictographs, transport, flags
                || (cp >= 0x2600 && cp <= 0x27BF)  // misc symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF)  // arrows and stars such as ⭐
                || (cp >= 0xFE00 && cp <= 0xFE0F)  // variation selectors
                || cp == 0x200D                    // zero width joiner
                || cp == 0x20E3;                   // keycap
    }

    /**
     * 11-digit mainland mobile number starting with 13 to 19, without spaces or country code.
     */
    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * Password of 6 to 16 letters or digits.
     */
    public static boolean IsPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches();
    }

    /**
     * A random id made on first call and kept in preferences, so the same install always sends the
     * same value.
     */
    public static String getUUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
