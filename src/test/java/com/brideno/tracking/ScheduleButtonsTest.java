package com.brideno.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.helper.DataProvider;
import com.brideno.helper.SharedPreferences;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.refactor.customView.MarkCompletedDialog;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.usecase.DateOnBackgroundHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** The schedule and complete buttons of a video's details screen. */
public class ScheduleButtonsTest extends TrackingTestBase {

    private static String completeLabel(VideoDetailWithButtonsBelowPlayer details) {
        return ((TextView) details.getView().findViewById(R.id.tx_complete)).getText().toString();
    }

    @Test
    public void flagsDecideTheButtonsAndTheWatchedStateChecksComplete() {
        startSignedIn("buttons-1");
        VideoDetailWithButtonsBelowPlayer details = openDetails("v4");
        assertEquals(View.GONE, details.getView().findViewById(R.id.contentSchedule).getVisibility());
        assertEquals(View.GONE, details.getView().findViewById(R.id.content_completed).getVisibility());
        FullScreenNavigator.back();

        for (String flag : Arrays.asList("SupportsSchedulingAndTracking", "ShowScheduleIcon", "DisplayMarkAsComplete")) {
            LVATabUtilities.appProperties.put(flag, "1");
        }
        DataProvider.getProvider().setWatchedEvents(Collections.singletonList(
                new Gson().fromJson("{\"ItemId\":\"v4\",\"EventType\":\"watched\",\"Datetime\":\"2024-03-01 10:00:00\"}", WatchedResponse.class)));
        details = openDetails("v4");
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.contentSchedule).getVisibility());
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.content_completed).getVisibility());
        assertEquals(activity.getString(R.string.dv_remove_complete), completeLabel(details));
    }

    @Test
    public void signedOutTheButtonsAskForAPurchaseSignedInTheyScheduleAndComplete() {
        startSignedIn("buttons-2", "SupportsSchedulingAndTracking", "ShowScheduleIcon", "DisplayMarkAsComplete", "LockVideoDetailScreen");
        SharedPreferences.saveAccessToken("");
        VideoDetailWithButtonsBelowPlayer details = openDetails("v4");
        assertEquals(activity.getString(R.string.dv_add_complete), completeLabel(details));
        details.getView().findViewById(R.id.content_completed).performClick();
        assertEquals(activity.getString(R.string.premium_content), ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        SharedPreferences.saveAccessToken("token");
        details.getView().findViewById(R.id.contentSchedule).performClick();
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof CalendarScheduleFragment);
        FullScreenNavigator.back();
        waitFor(() -> FullScreenNavigator.getCurrentFragment() == details);

        details.getView().findViewById(R.id.content_completed).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MarkCompletedDialog);
        dialog.findViewById(R.id.mark_complete_now).performClick();
        waitFor(() -> events("buttons-2").size() == 1);
        assertEquals(activity.getString(R.string.dv_remove_complete), completeLabel(details));
    }

    @Test
    public void aPastDateIsStoredAndChecksTheButtonOnlyWhenItIsToday() {
        startSignedIn("buttons-3", "SupportsSchedulingAndTracking", "DisplayMarkAsComplete");
        VideoDetailWithButtonsBelowPlayer details = openDetails("v4");
        ScheduleAndTrackHandler.getInstance().onCompletePreviously("v4", null, "2020-01-05 09:00:00");
        waitFor(() -> events("buttons-3").size() == 1);
        assertEquals("2020-01-05 09:00:00", events("buttons-3").get(0).get("Datetime").getAsString());
        assertEquals(activity.getString(R.string.dv_add_complete), completeLabel(details));

        ScheduleAndTrackHandler.getInstance().onCompletePreviously("v4", null, DateOnBackgroundHelper.getTodayString() + " 08:00:00");
        waitFor(() -> events("buttons-3").size() == 2);
        assertEquals(activity.getString(R.string.dv_remove_complete), completeLabel(details));
    }
}
