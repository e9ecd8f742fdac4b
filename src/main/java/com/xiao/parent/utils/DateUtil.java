/*
 * Parses, formats and compares dates held as strings, chiefly in the layouts "yyyy.MM.dd",
 * "yyyy.MM.dd HH:mm" and "yyyy-MM-dd". The public static formatters are shared by every method
 * that parses with them, so changing one, for example its time zone, changes those methods too.
 * Date arithmetic is done either through Calendar and Date or by hand-rolled day stepping on
 * "yyyy-MM-dd" strings, which relies on the private month-length and next-month helpers. Parse
 * failures mostly print a stack trace and fall back to false, 0 or null.
 */
package com.xiao.parent.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    public static SimpleDateFormat sf_no_hms = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * 年月日（yyyy-MM-dd）
     */
    public static SimpleDateFormat sf_no_hms_new1 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat sf_no_dhms = new SimpleDateFormat("yyyy.MM");
    /**
     * Formats the day-of-week name in the default locale.
     */
    public static SimpleDateFormat sf_week = new SimpleDateFormat("E");
    public static SimpleDateFormat sf_month_day = new SimpleDateFormat("MM.dd");

    /**
     * 比較dateTime是否比當前大
     */
    public static boolean isAfterTimeHaveHM(String dateTime) {
        try {
            // Uses the "yyyy.MM.dd HH:mm" pattern and returns true only when the parsed moment is
            // strictly later than now; equal, earlier or unparsable input gives false.
            Date date = sf.parse(dateTime);

            Date nowDate = new Date();
            if (date.getTime() > nowDate.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 比較dateTime是否比當前大
     */
    public static boolean isAfterTime(String dateTime) {
        try {
            // A date-only value parses to midnight, so today's date never counts as after now.
            Date date = sf_no_hms.parse(dateTime);

            Date nowDate = new Date();
            if (date.getTime() > nowDate.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * month is 1-based, matching getMonth; a later year, or the same year with a later month,
     * counts as after.
     */
    public static boolean isAfterMonth(int year, int month) {
        int nowyear = getYear();
        int nowMonth = getMonth();
        if (nowyear < year) {
            return true;
        } else {
            if (nowyear == year && nowMonth < month) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得当前年值
     */
    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(calendar.YEAR);
    }

    /**
     * 获得当前月份值
     */
    public static int getMonth() {
        // Calendar.MONTH is 0-based, so 1 is added and January gives 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获得当前月份值
     */
    public static String getMonthToString() {
        int a = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Pads to two digits: 3 becomes "03" and 11 stays "11".
        if (a < 10) {
            return "0" + a;
        } else {
            return a + "";
        }
    }

    /**
     * 获得当前日
     */
    public static int getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(calendar.DATE);
    }

    /**
     * 获取系统当前时间
     */
    public static String getSysTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Date());
    }

    /**
     * 获得两个日期间隔多少秒
     */
    public static long getDuringSecond(String str1, String str2) {
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sf.parse(str1);
            d2 = sf.parse(str2);
            // The result is in whole seconds; it is zero when str2 is not after str1 or either
            // string fails to parse.
            long diff = d2.getTime() - d1.getTime();
            if (diff > 0) {
                return diff / 1000;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取系统当前时间
     */
    public static String getSysTimeAll() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 增加天数返回时间
     */
    public static String getDateStr(String dateStr, long time) {
        long timeL = time;

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        // timeL is long, so the product is computed in long; 2 days adds 172800000 ms.
        Date newDate = new Date(date.getTime() + 24 * timeL * 60 * 60 * 1000);
        return new SimpleDateFormat("yyyy.MM.dd").format(newDate);
    }


    public static String getHistoryDateForMS(long datetime, long time) {//yyyy.MM.dd
        SimpleDateFormat sdf = new SimpleDateFormat();
        // Subtracts time milliseconds from datetime and formats the result as "yyyy.MM.dd".
        Date d = new Date(datetime - time);
        sdf.applyPattern("yyyy.MM.dd");
        return sdf.format(d);
    }

    /**
     * 增加天数返回时间
     */
    public static String getDayLast(String dateStr, String time) {
        // Integer.valueOf runs before the try, so a non-numeric time throws NumberFormatException
        // to the caller. Calendar.add rolls month and year as needed, and a negative count goes
        // back.
        int timeL = Integer.valueOf(time);

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date date = format.parse(dateStr);

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, timeL);
            return format.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * dataStr月份增加month个月
     */
    public static String getMonthLast(String dateStr, String time) {
        int timeL = Integer.valueOf(time);

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date date = format.parse(dateStr);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // When the target month is shorter the day is clamped, so the 31st plus one month into
            // a 30-day month gives the 30th.
            c.add(Calendar.MONTH, timeL);
            return format.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得两个日期间隔多少分钟
     */
    public static int getVolunteerMinute(String str1, String str2) {
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sf.parse(str1);
            d2 = sf.parse(str2);
            long diff = d2.getTime() - d1.getTime();
            if (diff > 0) {
                // Keeps only the minutes below a whole hour: a 90-minute gap gives 30, which pairs
                // with getVolunteerHour's 1.
                long minutes = diff / (1000 * 60) % 60;
                return (int) minutes;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获得两个日期间隔多少小时
     */
    public static int getVolunteerHour(String str1, String str2) {
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sf.parse(str1);
            d2 = sf.parse(str2);
            long diff = d2.getTime() - d1.getTime();
            if (diff > 0) {

                // Whole hours, truncated, so 90 minutes gives 1.
                long hours = diff / (1000 * 60) / 60;
                return (int) hours;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 增加year年数返回时间
     */
    public static String getYearLast(String dateStr, String time) {
        int timeL = Integer.valueOf(time);

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date date = format.parse(dateStr);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // 29 February plus one year clamps to 28 February in a non-leap year.
            c.add(Calendar.YEAR, timeL);
            return format.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取时间的前一天
     */
    public static String calculateBeforeDay(String dateStr) {
        // Expects "yyyy-MM-dd"; fewer than three parts, or non-numeric parts, throw.
        String[] strTime = dateStr.split("-");
        int year = Integer.parseInt(strTime[0]);
        int month = Integer.parseInt(strTime[1]);
        int day = Integer.parseInt(strTime[2]);
        // Day 1 rolls into the previous month, and 1 January rolls to 31 December of the previous
        // year; month and day are re-padded to two digits.
        if (day != 1) {
            day--;
        } else {
            // 判断是否是元旦
            if (month == 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            // 求出上个月的最后一天
            day = calculateDayNumberofMonth(year, month);
        }
        return year + "-" + String.format("%02d", month) + "-"
                + String.format("%02d", day);
    }

    public static String getNowDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(new Date());
    }

    /**
     * 获取时间的后一天
     */
    public static String calculateAfterDay(String dateStr) {
        String[] strTime = dateStr.split("-");
        int year = Integer.parseInt(strTime[0]);
        int month = Integer.parseInt(strTime[1]);
        int day = Integer.parseInt(strTime[2]);
        // Only the last day of a month rolls over. calculateMonthofNextMonth reads only the month,
        // so the last day of month 12 becomes 01-01 of the next year, and 28 February in a leap
        // year becomes the 29th.
        if (day != calculateDayNumberofMonth(year, month)) {
            day++;
        } else {
            year = calculateYearOfNextMonth(month, year);
            month = calculateMonthofNextMonth(month, year);
            day = 1;
        }
        return year + "-" + String.format("%02d", month) + "-"
                + String.format("%02d", day);
    }

    /**
     * 格式转换
     */
    public static String dateToDate(String dateStr) {
        String[] strTime = dateStr.split("-");
        // Splits "yyyy-MM-dd" and rejoins the parts with 年, 月 and 日 after each one.
        return strTime[0] + "年" + strTime[1] + "月" + strTime[2] + "日";
    }

    /**
     * 格式转换
     */
    public static String dateToDate2(String dateStr) {
        // The dot is escaped because split takes a regex, where an unescaped "." matches every
        // character and leaves no parts.
        String[] strTime = dateStr.split("\\.");
        return strTime[0] + "-" + strTime[1] + "-" + strTime[2];
    }

    /**
     * 获取 Date
     */
    public static Date strToDate(String dateStr) {
        // Starts as the current time, which is what the method returns when parsing fails.
        Date date = new Date();

        SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd ");
        try {
            date = sqlFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("MLT", "strToDate:" + date);
        return date;
    }

    /**
     * 比较两个日期大小
     */
    public static int compareDate(String date1, String date2) {

        // Compares the strings lexicographically, which follows date order only when both use the
        // same zero-padded layout.
        if (date1.compareTo(date2) == 0) {
            return 0;
        } else if (date1.compareTo(date2) < 0) {
            return -1;
        } else {
            return 1;
        }
    }

    // 计算每个月多少天
    private static int calculateDayNumberofMonth(int year, int month) {
        int[] tableMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Leap years are divisible by 400, or by 4 but not by 100. month must be 1–12, or the
        // array access throws.
        if ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0)) { // 判断是否为闰年
            tableMonth[1] = 29; // 将闰年的2月份天数改为29天
        }
        return tableMonth[month - 1];
    }

    private static int calculateMonthofNextMonth(int month, int year) {
        if (month == 12) {
            return 1;
        } else {
            return month + 1;
        }
    }

    private static int calculateYearOfNextMonth(int month, int year) {
        if (month == 12) {
            return year + 1;
        } else {
            return year;
        }
    }

    private static int calculateMonthofBeforeMonth(int month, int year) {
        if (month == 1) {
            return 12;
        } else {
            return month - 1;
        }
    }

    private static int calculateYearOfBeforeMonth(int month, int year) {
        if (month == 1) {
            return year - 1;
        } else {
            return year;
        }
    }

    public static boolean ableLeave(String str1, String str2) {
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sf.parse(str1);
            d2 = sf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // True only when str2 is strictly after str1; equal times or a parse failure give false.
        long diff = d2.getTime() - d1.getTime();
        if (diff > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获得相差的时分秒
     */
    public static String getFormatHMS(long time) {
        // Takes milliseconds and does not wrap hours at 24: 3725000 ms gives "01:02:05".
        time = time / 1000;//总秒数
        int s = (int) (time % 60);//秒
        int m = (int) (time / 60 % 60);//分
        int h = (int) (time / 3600);//时
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    public static String getNowTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(new java.util.Date(System.currentTimeMillis()));
    }

    /**
     * 获取指定年月的最后一天的日期
     *
     * @param year
     * @param month
     * @return
     */
    public static String getSupportEndDayOfMonth(String year, String month) {
        // month is 1-based, so setting it unchanged into the 0-based Calendar.MONTH selects the
        // following month. Month 12 rolls into January of the next year because Calendar is
        // lenient by default, and subtracting one day then lands on the 31st.
        int mYear = Integer.parseInt(year);
        int mMonth = Integer.parseInt(month);
        Calendar cal = Calendar.getInstance();
        // 年
        cal.set(Calendar.YEAR, mYear);
        // 月，Calendar里的月从0开始，所以这里设的是下一个月
        cal.set(Calendar.MONTH, mMonth);
        // 日，设为一号
        cal.set(Calendar.DATE, 1);

        // The 23:59:59 time is dropped by the date-only output format.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);

        // 下个月一号减一天变为这个月最后一天
        cal.add(Calendar.DATE, -1);

        Date time = cal.getTime();
        // Formatted through the shared "yyyy-MM-dd" formatter.
        return sf_no_hms_new1.format(time);
    }
}
