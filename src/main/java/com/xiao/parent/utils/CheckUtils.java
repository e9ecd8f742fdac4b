package com.xiao.parent.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Format checks for the insurance form: mobile number and e-mail.
 */
public class CheckUtils {

    private static final Pattern CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 11 digits starting with 13 to 19, e.g. "13812345678".
     */
    public static boolean isCellPhoneNumber(String number) {
        return !TextUtils.isEmpty(number) && CELL_PHONE.matcher(number.trim()).matches();
    }

    /**
     * name@domain.tld, e.g. "parent@example.com".
     */
    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }
}
