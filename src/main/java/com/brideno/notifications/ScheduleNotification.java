/*
 * Scans the watched events for scheduled ones dated today or earlier and remembers each as
 * "itemId|dateTime" in a stored set. It saves the set, raises the new-notification flag and
 * broadcasts a refresh only when at least one key is new. That way repeated calls light the dot
 * once per event.
 */
package com.brideno.notifications;

import android.content.Context;
import android.content.Intent;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.helper.DataProvider;
import com.brideno.usecase.DateOnBackgroundHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns the customer's scheduled videos that are due (today or earlier) into in-app notifications:
 * each new one lights the toolbar bell's dot once.
 */
public class ScheduleNotification {
    static final String ACTION_REFRESH = "action_refresh_status_notification";
    private static final String NOTIFIED = "NotifiedScheduledEvents";
    /** helper.SharedPreferences reads the bell's flag under this key. */
    private static final String NEW_NOTIFICATION = "ReceivedNewNotification";

    public static void setNotificationInApp() {
        Context context = LVATabUtilities.context;
        if (context == null) {
            return;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The set is copied because the one returned by getStringSet must not be modified in
        // place.
        Set<String> notified = new HashSet<>(prefs.getStringSet(NOTIFIED, Collections.emptySet()));
        String today = DateOnBackgroundHelper.getTodayString();
        boolean added = false;
        for (WatchedResponse event : DataProvider.getProvider().getWatchedEvents()) {
            String date = event.getDate();
            // Dates are compared as strings, so "due" means lexically not greater than today. That
            // matches calendar order only when both sides share one fixed-width format written
            // from year down to day.
            if (WatchedResponse.SCHEDULED.equals(event.getEventType()) && date != null && date.compareTo(today) <= 0) {
                // add returns false for a key already in the set, so events seen before leave
                // added unchanged.
                added |= notified.add(event.getItemId() + "|" + event.getDateTime());
            }
        }
        if (added) {
            prefs.edit().putStringSet(NOTIFIED, notified).putBoolean(NEW_NOTIFICATION, true).apply();
            context.sendBroadcast(new Intent(ACTION_REFRESH));
        }
    }
}
