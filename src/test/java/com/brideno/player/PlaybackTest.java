package com.brideno.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.exoPlayer.SetUpBundleHandler;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.exoPlayer.main.ExoPlayerHandler;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** Playing a video: from the server, from a file, the source type, and the error paths. */
public class PlaybackTest extends PlayerTestBase {

    @Test
    public void playButtonPlaysTheVideoFromTheServer() {
        startApp();
        VideoDetailWithButtonsBelowPlayer details = openDetails("v1");
        LVAWatchVideoUsingExoPlayer player = tapPlay(details);
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getExoPlayer().getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/files/welcome.wav"));
        assertTrue(player.getExoPlayer().getPlayWhenReady());
        // The file has no video track, so there is no quality to choose.
        assertEquals(View.GONE, details.getView().findViewById(R.id.option_quality).getVisibility());
    }

    @Test
    public void utilitiesPlayVideoOpensThePreviewPlayer() {
        startApp();
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("v3"), "0");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), intent.getComponent().getClassName());
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        LVAWatchVideoUsingExoPlayer player = silent((LVAWatchVideoUsingExoPlayer) preview.getSupportFragmentManager().findFragmentByTag("watch_player"));
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getExoPlayer().getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/files/full-body-preview.wav"));
    }

    @Test
    public void downloadedFilePlaysFromItsStartTimeToItsEnd() throws Exception {
        startApp();
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(wav(3), "1000");
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getExoPlayer().getCurrentPosition() >= 1000);
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
    }

    @Test
    public void sourceTypeFollowsTheUriAndSubtitlesAreMergedIn() throws Exception {
        startApp();
        Method build = ExoPlayerHandler.class.getDeclaredMethod("buildMediaSource", Uri.class, String.class, Video.class);
        build.setAccessible(true);
        Video plain = LVATabUtilities.vidAppVideos.get("v4");
        assertTrue(build.invoke(null, Uri.parse("https://h/a.mpd"), null, plain) instanceof DashMediaSource);
        assertTrue(build.invoke(null, Uri.parse("https://h/a.m3u8"), null, plain) instanceof HlsMediaSource);
        assertTrue(build.invoke(null, Uri.parse("https://h/a.ism/Manifest"), null, plain) instanceof SsMediaSource);
        assertTrue(build.invoke(null, Uri.parse("https://h/a.mp4"), null, plain) instanceof ProgressiveMediaSource);
        assertTrue(build.invoke(null, Uri.parse("https://h/a.mp4"), null, LVATabUtilities.vidAppVideos.get("v1")) instanceof MergingMediaSource);
    }

    @Test
    public void unplayableFileShowsTheErrorAndATapRetries() throws Exception {
        startApp();
        java.io.File bad = java.io.File.createTempFile("bad", ".wav");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write(new byte[4096]);
        }
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(bad, "0");
        TextView error = player.getView().findViewById(R.id.layout_error);
        advanceUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.playback_failed), ((TextView) player.getView().findViewById(R.id.exo_error_message)).getText().toString());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(Player.STATE_BUFFERING, player.getExoPlayer().getPlaybackState());
    }

    @Test
    public void aVideoWithoutAUrlSaysHoldTightOnlineAndCheckConnectionOffline() {
        startApp();
        Video video = new Video();
        video.setVideoId("nourl");
        video.setTitle("No URL");
        video.setDataSource("Kajabi");
        LVATabUtilities.vidAppVideos.put("nourl", video);
        LVAWatchVideoUsingExoPlayer player = open(SetUpBundleHandler.playVideoOnline(video, "0"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.error_try_again_later), message());
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.layout_error).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) LVATabUtilities.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowDialog.getLatestDialog().dismiss();
        player.getView().findViewById(R.id.layout_error).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.check_connection_and_try_again), message());
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

}
