/*
 * Validates mainland resident ID numbers and reads the birth date and gender from them. A 15-digit
 * number is read with "19" prefixed to its six-digit date. An 18-digit number carries an
 * eight-digit date and a check character, which is the weighted sum of the first 17 digits mod 11
 * looked up in CHECK_CODES. The getters do not validate, so call validateCard first: a string
 * shorter than 14 characters makes substring throw.
 */
package com.xiao.parent.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号：校验（15 位或 18 位，18 位核对校验码），并取出生年月日与性别
 */
public class IDCardUtil {

    /** 18 位号码前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和除以 11 的余数对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 号码是否有效：15 位全为数字，18 位前 17 位为数字且校验码正确；出生日期须是真实日期且不晚于今天，
     * 省份代码在 11～91 之间
     */
    public static boolean validateCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // Upper-casing lets a lowercase 'x' match the check character 'X'.
        String card = idCard.trim().toUpperCase(Locale.US);
        if (card.matches("\\d{15}")) {
            // For example, digits "850101" at positions 6 to 11 are checked as "19850101".
            return validProvince(card) && validBirthday("19" + card.substring(6, 12));
        }
        if (!card.matches("\\d{17}[0-9X]")) {
            return false;
        }
        // The 18th character must equal the computed check character.
        return validProvince(card) && validBirthday(card.substring(6, 14)) && card.charAt(17) == checkCode(card);
    }

    /** 出生年，如 "2010" */
    public static String getYearByIdCard(String idCard) {
        return birthday(idCard).substring(0, 4);
    }

    /** 出生月，如 "05" */
    public static String getMonthByIdCard(String idCard) {
        return birthday(idCard).substring(4, 6);
    }

    /** 出生日，如 "01" */
    public static String getDateByIdCard(String idCard) {
        return birthday(idCard).substring(6, 8);
    }

    /** 性别：顺序码末位奇数为男 "M"，偶数为女 "F" */
    public static String getGenderByIdCard(String idCard) {
        String card = idCard.trim();
        // The last digit of the sequence code is at index 14 in 15-digit numbers and index 16 in
        // 18-digit ones, so the check character never decides gender.
        char c = card.length() == 15 ? card.charAt(14) : card.charAt(16);
        return (c - '0') % 2 == 1 ? "M" : "F";
    }

    /** yyyyMMdd */
    private static String birthday(String idCard) {
        String card = idCard.trim();
        return card.length() == 15 ? "19" + card.substring(6, 12) : card.substring(6, 14);
    }

    private static boolean validProvince(String card) {
        // The first two digits are the province code; the earlier digit match keeps parseInt from
        // failing.
        int province = Integer.parseInt(card.substring(0, 2));
        return province >= 11 && province <= 91;
    }

    private static boolean validBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects a date such as "20100230" instead of rolling it into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Rejects birth dates later than today and years before 1900.
            return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }

    private static char checkCode(String card) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        // A remainder of 0 gives '1', and 2 gives 'X'.
        return CHECK_CODES[sum % 11];
    }
}
