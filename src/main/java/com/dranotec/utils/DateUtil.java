/*
 * Converts between epoch seconds and Date, and formats or measures dates in the default time zone.
 */
package com.dranotec.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Server times are epoch seconds.
 */
public class DateUtil {

    public static long getTimestamp() {
        // Truncates to whole seconds: 1700000000999 ms gives 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    public static long getTimestamp(Date date) {
        return date.getTime() / 1000;
    }

    public static Date getDateTime(long seconds) {
        // The multiply is in long, so large second counts do not overflow int.
        return new Date(seconds * 1000);
    }

    public static String dateFormat(Date date, String pattern) {
        // A new formatter is built on each call, with the default locale and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getFormatShortTime(Date date) {
        return dateFormat(date, "MM-dd HH:mm");
    }

    public static String shortDate(Date date) {
        return dateFormat(date, "MM-dd");
    }

    public static Date getTomrrow() {
        // Exactly 24 hours from now, not the next midnight.
        return new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
    }

    public static long getIntervalHours(Date from, Date to) {
        // Integer division truncates toward zero: 90 minutes gives 1, and -90 minutes gives -1.
        return (to.getTime() - from.getTime()) / (3600 * 1000L);
    }

    public static long getIntervalMins(Date from, Date to) {
        // Truncates the same way: 119 seconds gives 1.
        return (to.getTime() - from.getTime()) / (60 * 1000L);
    }
}
