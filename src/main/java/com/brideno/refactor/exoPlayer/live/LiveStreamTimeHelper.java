/*
 * Static helpers for live stream scheduling. They parse a UTC start string into epoch
 * milliseconds, test whether that time lies in the future, and format it as a today, tomorrow or
 * day-and-month label in the device's time zone and locale.
 */
package com.brideno.refactor.exoPlayer.live;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.concurrent.TimeUnit;

public class LiveStreamTimeHelper {
    /**
     * Returns 0 for an empty string or for text that does not match the pattern;
     * ComingLiveStreamScreen.newInstance rejects that value.
     */
    public static long getTimeStamp(String dateTime) {
        long timeStamp = 0;
        if (!TextUtils.isEmpty(dateTime)) {
            String inputPattern = "yyy-MM-d HH:mm:ss";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
            // The input is read as UTC, while getLiveStreamTimeText later formats it in the
            // default time zone.
            inputFormat.setTimeZone(new SimpleTimeZone(0, "UTC"));
            try {
                Date date = inputFormat.parse(dateTime);
                if (date != null) {
                    timeStamp = date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeStamp;
    }

    public static boolean isComingLiveVideo(long timeStamp) {
        long time = System.currentTimeMillis();
        // True only for a time strictly after now, so a start equal to the current millisecond
        // does not count as upcoming.
        return timeStamp - time > 0;
    }

    public static String getLiveStreamTimeText(long timeStamp) {
        String liveStringText = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        int dayType = getDayType(calendar);
        String ouputPattern;
        String resourceDay;
        switch (dayType) {
            case 0:
                //today
                ouputPattern = "hh:mm a";
                // hh is the 12-hour clock, so the a marker is needed to tell morning from
                // afternoon.
                SimpleDateFormat outputFormat = new SimpleDateFormat(ouputPattern, Locale.getDefault());
                String timeOnly = outputFormat.format(new Date(timeStamp));
                resourceDay = LVATabUtilities.getLocalizedString(R.string.live_stream_today);
                liveStringText = resourceDay + " " + timeOnly;

                break;
            case 1:
                //tomorrow
                ouputPattern = "hh:mm a";
                SimpleDateFormat outputFormatTomorrow = new SimpleDateFormat(ouputPattern, Locale.getDefault());
                String timeOnlyTomorrow = outputFormatTomorrow.format(new Date(timeStamp));
                resourceDay = LVATabUtilities.getLocalizedString(R.string.live_stream_tomorrow);
                liveStringText = resourceDay + " " + timeOnlyTomorrow;

                break;
            default:
                //any other day
                ouputPattern = "dd MMM hh:mm a";
                SimpleDateFormat outputFormatOther = new SimpleDateFormat(ouputPattern, Locale.getDefault());
                liveStringText = outputFormatOther.format(new Date(timeStamp));
                break;
        }
        return liveStringText;
    }

    /**
     * Returns 0 for the current calendar day, 1 for the next day and 2 for any other day,
     * including past ones. Calendar.add rolls months and years over, so the first day of a new
     * year still counts as tomorrow on the last day of the old one.
     */
    public static int getDayType(Calendar time) {
        Calendar today = Calendar.getInstance();
        if (isTheSameDate(time, today)) {
            return 0;
        }

        today.add(Calendar.DATE, 1);
        if (isTheSameDate(time, today)) {
            return 1;
        }

        return 2;
    }

    private static boolean isTheSameDate(Calendar day1, Calendar day2) {
        // Day of year alone repeats every year, so the year is compared as well.
        return (day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR) && day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR));
    }

    private static long getDistanceDays(long timeStamp) {
        return TimeUnit.DAYS.convert(getSecondTime(timeStamp), TimeUnit.SECONDS);
    }

    private static long getSecondTime(long timeStamp) {
        long time = System.currentTimeMillis();
        // Truncates toward zero, so a time 1,999 ms ahead counts as 1 second.
        return (timeStamp - time) / 1000;
    }
}
