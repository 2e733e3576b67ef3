/*
 * Sends app-wide broadcasts with only an action string. Receivers registered for these two actions
 * reload their watchlist or favourites views.
 */
package com.brideno.utilities;

import android.content.Intent;

import com.brideno.core.LVATabUtilities;

/** Tells the open screens that the customer's lists changed. */
public class SendBroadcast {
    public static final String ACTION_REFRESH_WATCHLIST = "action_refresh_watchlist";
    public static final String ACTION_REFRESH_FAVOURITE = "action_refresh_favourite";

    public static void refreshWatchList() {
        send(ACTION_REFRESH_WATCHLIST);
    }

    public static void refreshFavourite() {
        send(ACTION_REFRESH_FAVOURITE);
    }

    private static void send(String action) {
        // Without an application context the broadcast is silently dropped.
        if (LVATabUtilities.context != null) {
            LVATabUtilities.context.sendBroadcast(new Intent(action));
        }
    }
}
