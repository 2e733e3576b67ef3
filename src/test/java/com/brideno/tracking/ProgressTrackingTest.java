package com.brideno.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.player.PlayerTestBase;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;

/** Progress reports while a video plays: at once, every 30 s, and at the end. */
public class ProgressTrackingTest extends PlayerTestBase {

    private LVAWatchVideoUsingExoPlayer play(String customerId, int seconds) throws Exception {
        startApp();
        LVATabUtilities.appProperties.put("SendProgressTrackingUpdates", "1");
        Utilities.saveExternalCustomerID(customerId);
        return openFilePlayer(wav(seconds), "0");
    }

    static JsonArray reports(String customerId) throws Exception {
        return new JsonParser().parse(http("GET", "sample/customers/" + customerId + "/progress", null)).getAsJsonArray();
    }

    private static void waitForReports(String customerId, int count) {
        advanceUntil(() -> {
            try {
                return reports(customerId).size() == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static long seconds(JsonArray reports, int index) {
        return reports.get(index).getAsJsonObject().get("CurrentSeconds").getAsLong();
    }

    @Test
    public void playingReportsAtOnceThenEvery30SecondsAndOnceMoreAtTheEnd() throws Exception {
        LVAWatchVideoUsingExoPlayer player = play("progress-1", 40);
        advanceUntil(() -> player.getExoPlayer().getCurrentPosition() >= 31000);
        waitForReports("progress-1", 2);
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
        waitForReports("progress-1", 3);
        JsonArray reports = reports("progress-1");
        assertEquals(1, seconds(reports, 0));
        assertEquals(30, seconds(reports, 1), 1);
        assertEquals(40, seconds(reports, 2));
        assertEquals(100, reports.get(2).getAsJsonObject().get("PercentComplete").getAsInt());
    }

    @Test
    public void aPausedPlayerSendsNothingAndAReplayReportsItsRealPosition() throws Exception {
        LVAWatchVideoUsingExoPlayer player = play("progress-2", 12);
        advanceUntil(() -> player.getExoPlayer().getCurrentPosition() >= 2000);
        player.getExoPlayer().pause();
        long pausedAt = SystemClock.uptimeMillis();
        advanceUntil(() -> SystemClock.uptimeMillis() - pausedAt >= 45000);
        assertEquals(1, reports("progress-2").size());
        player.getExoPlayer().play();
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
        waitForReports("progress-2", 2);
        player.getExoPlayer().seekTo(6000);
        player.getExoPlayer().play();
        waitForReports("progress-2", 3);
        assertEquals(6, seconds(reports("progress-2"), 2));
    }

    @Test
    public void offlineNothingIsSent() throws Exception {
        LVAWatchVideoUsingExoPlayer player = play("progress-3", 3);
        ConnectivityManager connectivity = (ConnectivityManager) LVATabUtilities.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
        assertEquals(0, reports("progress-3").size());
    }
}
