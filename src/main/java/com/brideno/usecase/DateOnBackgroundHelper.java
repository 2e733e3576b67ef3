/*
 * Formats the current moment as text for requests, using the default time zone and US-locale
 * digits.
 */
package com.brideno.usecase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates as the app sends them to the server, in the device's time zone. */
public class DateOnBackgroundHelper {
    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * This and getTodayIncludeTimeString use the same pattern, so they give the same kind of text,
     * for example "2020-01-31 14:05:09".
     */
    public static String getCurrentDateTime() {
        return format(DATE_TIME);
    }

    public static String getTodayIncludeTimeString() {
        return format(DATE_TIME);
    }

    public static String getTodayString() {
        return format(DATE);
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    private static String format(String pattern) {
        // A new SimpleDateFormat on every call, because SimpleDateFormat is not thread-safe and
        // these static methods may run on any thread.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
