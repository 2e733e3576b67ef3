package com.brideno.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.usecase.DateOnBackgroundHelper;
import com.google.android.exoplayer2.Player;

import org.junit.Test;

/** A watched video is marked complete by itself, once. */
public class MarkCompleteTest extends TrackingTestBase {

    @Test
    public void aVideoPlayedToItsEndIsMarkedOnceAndItsButtonShowsIt() {
        startSignedIn("mark-1", "SendCompletedVideoRequest", "SupportsSchedulingAndTracking", "DisplayMarkAsComplete");
        VideoDetailWithButtonsBelowPlayer details = openDetails("v1");
        LVAWatchVideoUsingExoPlayer player = tapPlay(details);
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
        advanceUntil(() -> events("mark-1").size() == 1 && LVATabUtilities.vidAppVideos.get("v1").isWatched());
        assertEquals(activity.getString(R.string.dv_remove_complete), ((TextView) details.getView().findViewById(R.id.tx_complete)).getText().toString());
        FullScreenNavigator.back();
        advanceUntil(() -> player.getView() == null);
        assertEquals(1, events("mark-1").size());
        assertEquals("watched", events("mark-1").get(0).get("EventType").getAsString());
    }

    @Test
    public void anEndedOrMostlyWatchedVideoIsMarkedOnceAndSignedOutNothingIsSent() throws Exception {
        startSignedIn("mark-2", "SendCompletedVideoRequest");
        watch(20, true);
        advanceUntil(() -> events("mark-2").size() == 1);
        assertEquals("v8", events("mark-2").get(0).get("ItemId").getAsString());
        assertTrue(events("mark-2").get(0).get("Datetime").getAsString().startsWith(DateOnBackgroundHelper.getTodayString()));

        watch(20, false);
        advanceUntil(() -> events("mark-2").size() == 2);

        SharedPreferences.saveAccessToken("");
        watch(2, true);
        assertEquals(2, events("mark-2").size());
    }

    /** Plays a file of the given seconds to its end or to 95 %, leaves it and lets requests land. */
    private void watch(int seconds, boolean toEnd) throws Exception {
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(wav(seconds), "0");
        advanceUntil(() -> toEnd ? player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED
                : player.getExoPlayer().getCurrentPosition() >= seconds * 950L);
        player.getExoPlayer().pause();
        FullScreenNavigator.back();
        advanceUntil(() -> player.getView() == null);
        long end = System.currentTimeMillis() + 1000;
        advanceUntil(() -> System.currentTimeMillis() > end);
    }
}
