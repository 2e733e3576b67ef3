package com.brideno.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.exoPlayer.LVAWatchVideoFragmentWithoutChromecastAndCastButton;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.SetUpBundleHandler;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.google.android.exoplayer2.C;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The app started; helpers to open a video's player and to let playback time pass. */
public abstract class PlayerTestBase extends AppTestBase {

    /** Moves the app's clock in 100 ms steps (playback needs it) until the condition holds. */
    public static void advanceUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the video's details screen (V1) and taps play; returns its player once added. */
    protected VideoDetailWithButtonsBelowPlayer openDetails(String videoId) {
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), null);
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailWithButtonsBelowPlayer
                && FullScreenNavigator.getCurrentFragment().getView() != null);
        return (VideoDetailWithButtonsBelowPlayer) FullScreenNavigator.getCurrentFragment();
    }

    /** A player of the file, as a downloaded video (v8) plays, opened over the tabs. */
    protected static LVAWatchVideoUsingExoPlayer openFilePlayer(File file, String startMs) {
        Bundle bundle = SetUpBundleHandler.playVideoOnline(LVATabUtilities.vidAppVideos.get("v8"), startMs);
        bundle.putString(SetUpBundleHandler.EXTRA_VIDEO_FILE, file.getAbsolutePath());
        return silent(open(bundle));
    }

    /**
     * Audio output under Robolectric takes a whole file at once; with it off the player runs on
     * the app's clock, so positions follow advanceUntil.
     */
    protected static LVAWatchVideoUsingExoPlayer silent(LVAWatchVideoUsingExoPlayer player) {
        player.getTrackSelector().setParameters(player.getTrackSelector().buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true));
        return player;
    }

    protected static LVAWatchVideoUsingExoPlayer open(Bundle bundle) {
        LVAWatchVideoUsingExoPlayer player = LVAWatchVideoFragmentWithoutChromecastAndCastButton.newInstance(bundle);
        FullScreenNavigator.open(player, "watch_player");
        // Runs the fragment's creation but not yet the URL answer it posts, so tests can set the
        // player up before it plays.
        LVATabUtilities.mainActivity.getSupportFragmentManager().executePendingTransactions();
        return player;
    }

    protected LVAWatchVideoUsingExoPlayer tapPlay(VideoDetailWithButtonsBelowPlayer details) {
        waitFor(() -> details.getView().findViewById(R.id.play_button2).getVisibility() == View.VISIBLE);
        details.getView().findViewById(R.id.play_button2).performClick();
        waitFor(() -> details.getChildFragmentManager().findFragmentByTag("watch_player") != null
                && ((LVAWatchVideoUsingExoPlayer) details.getChildFragmentManager().findFragmentByTag("watch_player")).getExoPlayer() != null);
        return silent((LVAWatchVideoUsingExoPlayer) details.getChildFragmentManager().findFragmentByTag("watch_player"));
    }

    /** A silent mono 8 kHz 16-bit WAV of the given length. */
    public static File wav(int seconds) throws Exception {
        File file = File.createTempFile("clip", ".wav");
        int data = seconds * 8000 * 2;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            out.write(new byte[data]);
        }
        file.deleteOnExit();
        return file;
    }

    public static String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
