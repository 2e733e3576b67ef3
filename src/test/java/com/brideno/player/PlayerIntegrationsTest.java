/*
 * Checks how the player works with outside pieces: Mux analytics, YouTube videos played through an
 * embedded web page, and the pause rules for audio focus and lifecycle. The Mux test counts the
 * instances recorded in MuxStatsExoPlayer.CREATED before and after opening one file player. It
 * then reads that instance's video and player data, and waits for it to be released once the
 * player is left. The pause test calls the fragment's focus and lifecycle callbacks directly and
 * reads getPlayWhenReady after each one.
 */
package com.brideno.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.webkit.WebView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.google.android.exoplayer2.Player;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import org.junit.Test;

/** Mux analytics, YouTube videos, and when the player pauses and resumes. */
public class PlayerIntegrationsTest extends PlayerTestBase {

    @Test
    public void muxWatchesEachPlayerOnceWithItsVideoAndIsReleasedWithIt() throws Exception {
        startApp();
        // The property is set after startApp but before the player opens, so the new player sees
        // analytics turned on.
        LVATabUtilities.appProperties.put("MuxAnalytics", "1");
        // CREATED is a static list that keeps growing across tests, so only growth from this point
        // counts.
        int before = MuxStatsExoPlayer.CREATED.size();
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(wav(20), "0");
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        // The seek stays within the same player, so the count must still have risen by exactly one
        // after it.
        player.playTo("5000");
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals(before + 1, MuxStatsExoPlayer.CREATED.size());
        MuxStatsExoPlayer mux = MuxStatsExoPlayer.CREATED.get(before);
        // The title and id belong to v8, the video whose bundle openFilePlayer builds.
        assertEquals("Long Cooldown", mux.customerVideoData.getVideoTitle());
        assertEquals("v8", mux.customerVideoData.getVideoId());
        // The sub-property id is "CID-" followed by the app's source channel id.
        assertEquals("CID-" + LVATabUtilities.getSourceChannelId(), mux.customerPlayerData.getSubPropertyId());
        FullScreenNavigator.back();
        // Release happens as the player is torn down after back, so the test waits for it.
        waitFor(mux::isReleased);
    }

    @Test
    public void aYouTubeVideoOpensItsEmbeddedPage() {
        startApp();
        Video video = new Video();
        video.setVideoId("yt");
        video.setDataSource("YouTube");
        video.setSourceId("abc123");
        // playSpecialType returns true for a video whose data source is YouTube, and it opens the
        // YouTube fragment full screen.
        assertTrue(Utilities.playSpecialType(video));
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof YouTubeFragment
                && FullScreenNavigator.getCurrentFragment().getView() != null);
        WebView page = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.youtube_web_view);
        // Only the prefix is checked: the embed address followed by the source id. Anything after
        // that is not checked.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://www.youtube.com/embed/abc123"));
    }

    @Test
    public void focusLossAndLeavingPauseAsTheSettingsSay() throws Exception {
        startApp();
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(wav(20), "0");
        advanceUntil(() -> player.getExoPlayer().isPlaying());
        // A transient loss keeps playWhenReady set, while a full loss clears it and onResume sets
        // it again.
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(player.getExoPlayer().getPlayWhenReady());
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.getExoPlayer().getPlayWhenReady());
        player.onResume();
        assertTrue(player.getExoPlayer().getPlayWhenReady());

        // Playback is brought back to playing first, so each onPause starts from a playing player.
        advanceUntil(() -> player.getExoPlayer().isPlaying());
        SharedPreferences.saveContinueVideoInBackgroundSetting(LVATabUtilities.context, true);
        player.onPause();
        // With continue-in-background on, pausing the fragment leaves playback requested; with it
        // off, onPause clears it.
        assertTrue(player.getExoPlayer().getPlayWhenReady());
        SharedPreferences.saveContinueVideoInBackgroundSetting(LVATabUtilities.context, false);
        player.onPause();
        assertFalse(player.getExoPlayer().getPlayWhenReady());
    }
}
