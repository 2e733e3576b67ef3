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
        assertEquals("Completed", ((TextView) details.getView().findViewById(R.id.tx_complete)).getText().toString());
        FullScreenNavigator.back();
        advanceUntil(() -> player.getView() == null);
        assertEquals(1, events("mark-1").size());
        assertEquals("watched", events("mark-1").get(0).get("EventType").getAsString());
    }

    @Test
    public void leavingPastTheWatchedShareMarksItAndSignedOutNothingIsSent() throws Exception {
        startSignedIn("mark-2", "SendCompletedVideoRequest");
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(wav(20), "0");
        advanceUntil(() -> player.getExoPlayer().getCurrentPosition() >= 19000);
        player.getExoPlayer().pause();
        FullScreenNavigator.back();
        advanceUntil(() -> events("mark-2").size() == 1);
        assertEquals("v8", events("mark-2").get(0).get("ItemId").getAsString());
        assertTrue(events("mark-2").get(0).get("Datetime").getAsString().startsWith(DateOnBackgroundHelper.getTodayString()));

        SharedPreferences.saveAccessToken("");
        LVAWatchVideoUsingExoPlayer again = openFilePlayer(wav(2), "0");
        advanceUntil(() -> again.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
        FullScreenNavigator.back();
        advanceUntil(() -> again.getView() == null);
        assertEquals(1, events("mark-2").size());
    }
}
