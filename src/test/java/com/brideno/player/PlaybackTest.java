/*
 * Tests playback through LVAWatchVideoUsingExoPlayer. It checks play from the details screen, and
 * that Utilities.playVideo launches PreviewVideoActivity. It checks that a local file starts at
 * its given start time and plays to the end, and that HLS, DASH and Smooth Streaming manifests
 * load as their ExoPlayer manifest types. It also checks that a corrupt file shows the error and
 * retries on tap, and that a video with no URL shows one message online and another offline.
 * PlayerTestBase provides opening, tapping and clock helpers, and message() reads the latest
 * dialog's text.
 */
package com.brideno.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.exoPlayer.SetUpBundleHandler;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Playing a video: from the server, from a file, the source type, and the error paths. */
public class PlaybackTest extends PlayerTestBase {

    @Test
    public void playButtonPlaysTheVideoFromTheServer() {
        startApp();
        VideoDetailWithButtonsBelowPlayer details = openDetails("v1");
        LVAWatchVideoUsingExoPlayer player = tapPlay(details);
        // The player must reach STATE_READY on welcome.wav with playWhenReady already set.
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
        // playVideo starts an activity rather than showing a player. Its intent is taken from the
        // shadow and built with Robolectric, so the watch_player fragment inside it can be
        // reached.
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
        // The start time "1000" is in milliseconds, so the first ready position is at least 1000.
        // Playback must then run on to STATE_ENDED.
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(wav(3), "1000");
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getExoPlayer().getCurrentPosition() >= 1000);
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
    }

    @Test
    public void hlsDashAndSmoothStreamsPlayAsTheirKind() {
        startApp();
        Map<String, String> manifests = new HashMap<>();
        // Each manifest describes one 2-second audio stream. The Smooth Streaming duration
        // 20000000 is in 100 ns units, which is 2 s.
        manifests.put("a.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\na.mp3\n#EXT-X-ENDLIST\n");
        manifests.put("a.mpd", "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT2S\"><Period>"
                + "<AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"a\" bandwidth=\"64000\"><BaseURL>a.mp4</BaseURL>"
                + "<SegmentBase indexRange=\"0-0\"/></Representation></AdaptationSet></Period></MPD>");
        manifests.put("a.ism/Manifest", "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"20000000\">"
                + "<StreamIndex Type=\"audio\" Url=\"QualityLevels({bitrate})/Fragments(audio={start time})\"><QualityLevel Index=\"0\" Bitrate=\"64000\""
                + " FourCC=\"AACL\" SamplingRate=\"44100\" Channels=\"2\" CodecPrivateData=\"1210\"/><c d=\"20000000\"/></StreamIndex></SmoothStreamingMedia>");
        // substring(3) strips "/m/", so "/m/a.ism/Manifest" looks up "a.ism/Manifest". Unknown
        // names get an empty body.
        server.route("GET", "/m/.+", req -> StubServer.Response.bytes("text/plain", manifests.getOrDefault(req.path.substring(3), "").getBytes(StandardCharsets.UTF_8)));
        Map<String, Class<?>> kinds = Map.of("a.m3u8", HlsManifest.class, "a.mpd", DashManifest.class, "a.ism/Manifest", SsManifest.class);
        Video video = LVATabUtilities.vidAppVideos.get("v8");
        for (Map.Entry<String, Class<?>> kind : kinds.entrySet()) {
            File file = new File();
            file.setVideoFileId(kind.getKey());
            file.setType("1080");
            file.setUrl(server.baseUrl() + "m/" + kind.getKey());
            // v8's file map is replaced on every pass, so the 1080 file for the current manifest
            // is the only one it can play.
            video.setFiles(new HashMap<>(Map.of(file.getKeySaveMap(), file)));
            LVAWatchVideoUsingExoPlayer player = tapPlay(openDetails("v8"));
            // Waits until the loaded manifest is of the expected class, then goes back so the next
            // pass opens a fresh details screen.
            advanceUntil(() -> kind.getValue().isInstance(player.getExoPlayer().getCurrentManifest()));
            FullScreenNavigator.back();
        }
    }

    @Test
    public void unplayableFileShowsTheErrorAndATapRetries() throws Exception {
        startApp();
        java.io.File bad = java.io.File.createTempFile("bad", ".wav");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // 4096 zero bytes under a .wav name cannot be parsed, so playback fails with
            // playback_failed.
            out.write(new byte[4096]);
        }
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(bad, "0");
        TextView error = player.getView().findViewById(R.id.layout_error);
        advanceUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.playback_failed), ((TextView) player.getView().findViewById(R.id.exo_error_message)).getText().toString());
        // Tapping the error hides it and prepares playback again, leaving the player BUFFERING.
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
        // The video has no files. While online, the dialog says error_try_again_later and the
        // error layout is shown.
        LVAWatchVideoUsingExoPlayer player = open(SetUpBundleHandler.playVideoOnline(video, "0"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.error_try_again_later), message());
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.layout_error).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) LVATabUtilities.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. The old dialog is dismissed first, so the
        // isShowing wait can only pass on the new one.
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
