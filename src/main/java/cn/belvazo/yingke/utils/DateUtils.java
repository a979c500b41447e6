/*
 * Converts between Date and text with fixed patterns in the default locale, and shifts dates by
 * days with Calendar. The formatting and parsing methods delegate to the private format and parse
 * helpers, which return "" or null for null or bad input instead of throwing.
 */
package cn.belvazo.yingke.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：日期的格式化、解析与推算
 */
public class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Sunday is 1 and Saturday is 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * yyyy-MM-dd；date 为 null 时为 ""
     */
    public static String getYMDTime(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 带星期的日期，如 "2017-05-06 周六 "，后面接小时用作到访时间
     */
    public static String getYMDTime2(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A Saturday gives 7 - 1 = 6, so "周六" is used. The trailing space is part of the returned
        // string.
        return getYMDTime(date) + " " + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1] + " ";
    }

    /**
     * yyyy-MM-dd HH:mm；date 为 null 时为 ""
     */
    public static String getYMDHMTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 解析 yyyy-MM-dd 开头的字符串，解析不了时为 null
     */
    public static Date parseDateFromString(String str) {
        return parse(str, "yyyy-MM-dd");
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss，解析不了时为 null
     */
    public static Date parseYMDHSDateFromString(String str) {
        return parse(str, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * day 天之后的日期
     */
    public static Date getDateAfter(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries over months and years: adding 3 days to the 30th of a 31-day month
        // lands on the 2nd of the next month. A negative day moves backwards.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    private static String format(Date date, String pattern) {
        // A new formatter is made on every call, since SimpleDateFormat instances are not
        // thread-safe to share.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String str, String pattern) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        try {
            // parse(String) reads from the start and ignores trailing text, so a date followed by
            // a time yields midnight of that date. The formatter is lenient by default, so a 30th
            // of February rolls into March.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str.trim());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
