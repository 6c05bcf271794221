/*
 * Formats epoch times into display strings and converts between seconds and milliseconds.
 * Second-based inputs are multiplied by 1000 before formatting. The pattern helpers all pass
 * through dateForFormat, which formats in the device's default time zone. Every formatter falls
 * back to the default locale when the given locale is null.
 */
package com.telvobex.mobility.framework;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class VZDateUtils {

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * callers or threads.
     */
    public static String dateForFormat(String pattern, long milliSeconds,
                                       Locale currentLocale) {
        Calendar cal = new GregorianCalendar(TimeZone.getDefault());
        cal.setTimeInMillis(milliSeconds);

        SimpleDateFormat sdf = new SimpleDateFormat(pattern,
                currentLocale == null ? Locale.getDefault() : currentLocale);
        // The calendar and the formatter both carry the default time zone, so the hours shown
        // follow the device setting.
        sdf.setCalendar(cal);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(cal.getTime());
    }

    public static String dateForEmailBody(long milliSeconds,
                                          Locale currentLocale) {
        // hh with a gives 12-hour time plus an AM/PM marker; 14:05 prints as 02:05 PM in an
        // English locale.
        String dateFormatString = "yyyy-MM-dd hh:mm a";
        return dateForFormat(dateFormatString, milliSeconds, currentLocale);
    }

    public static String millis2DateString(long milliSeconds, Locale locale) {
        Date date = new Date(milliSeconds);
        // Unlike dateForFormat, this sets no time zone or calendar and relies on the formatter's
        // own defaults.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a",
                locale == null ? Locale.getDefault() : locale);
        return formatter.format(date);
    }

    public static String epoch2DateShortString(
            long epochTimeInSeconds, Locale currentLocale) {
        // Seconds become milliseconds here; 1700000000 seconds becomes 1700000000000 ms.
        Date date = new Date((epochTimeInSeconds * 1000));

        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("dd MMM yyyy hh:mm a",
                        currentLocale == null ? Locale.getDefault() : currentLocale);

        return simpleDateFormat.format(date);
    }

    public static String dateLongString(long milliSeconds, Locale currentLocale) {
        String dateFormatString = "EEE MMM dd yyyy (hh:mm a)";
        return dateForFormat(dateFormatString, milliSeconds, currentLocale);
    }

    public static String dateLongWithSeconds(long milliSeconds, Locale currentLocale) {
        String dateFormatString = "dd-MM-yy hh:mm:ss a";
        return dateForFormat(dateFormatString, milliSeconds, currentLocale);
    }

    public static String epoch2DateString(
            long epochTimeInSeconds, Locale currentLocale) {

        return millis2DateString((epochTimeInSeconds * 1000), currentLocale);
    }

    public static long epochToMillis(long epochTimeInSeconds) {
        return (epochTimeInSeconds * 1000);
    }

    public static long millisToEpoch(long epochTimeInMilliSeconds) {
        // Dividing through a double and casting back truncates toward zero, so 1999 ms gives 1
        // second.
        return ((long) (((double) epochTimeInMilliSeconds / 1000)));
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Returns an English ordinal suffix. Only 11, 12 and 13 are caught before the last-digit
     * switch, so 12 gives th, 22 gives nd, 101 gives st and 111 gives st.
     */
    public static String getDayOfMonthSuffix(final int n) {
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
