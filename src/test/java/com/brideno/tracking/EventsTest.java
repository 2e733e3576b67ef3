package com.brideno.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.DataProvider;
import com.brideno.helper.SharedPreferences;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.usecase.DateOnBackgroundHelper;

import org.junit.Test;

/** The customer's events come back from the server; a due schedule lights the bell. */
public class EventsTest extends TrackingTestBase {

    private static void post(String customerId, String type, String date) throws Exception {
        http("POST", "sample/customers/" + customerId + "/events",
                "{\"itemId\":\"v4\",\"itemType\":\"video\",\"eventType\":\"" + type + "\",\"eventDate\":\"" + date + "\"}");
    }

    @Test
    public void eventsLoadAndAScheduleDueTodayLightsTheBellOnce() throws Exception {
        startSignedIn("events-1");
        String today = DateOnBackgroundHelper.getTodayString();
        post("events-1", "watched", today + " 07:00:00");
        ScheduleAndTrackHandler.getInstance().getWatchedAndScheduledEvents();
        waitFor(() -> DataProvider.getProvider().getWatchedEvents().size() == 1);
        assertTrue(LVATabUtilities.vidAppVideos.get("v4").isWatched());
        assertFalse(SharedPreferences.isReceivedNewNotification(LVATabUtilities.context));

        post("events-1", "scheduled", today + " 18:00:00");
        ScheduleAndTrackHandler.getInstance().getWatchedAndScheduledEvents();
        waitFor(() -> DataProvider.getProvider().getWatchedEvents().size() == 2);
        assertTrue(SharedPreferences.isReceivedNewNotification(LVATabUtilities.context));

        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).edit().putBoolean("ReceivedNewNotification", false).commit();
        ScheduleNotification.setNotificationInApp();
        assertFalse(SharedPreferences.isReceivedNewNotification(LVATabUtilities.context));
        assertEquals(2, events("events-1").size());
    }
}
