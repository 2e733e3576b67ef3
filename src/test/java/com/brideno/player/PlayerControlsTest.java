/*
 * Drives the player's own controls under Robolectric and checks what each one does to an ExoPlayer
 * that plays a silent WAV on the app's clock. Most tests start from readyAt, which opens a paused,
 * prepared player at a chosen position so that seek results can be compared against a fixed start.
 * The tests cover the ten-second skip buttons and full screen, the accelerometer listener that
 * full screen adds and leaving removes, double taps in the left, middle and right zones, and the
 * auto-play countdown that swaps in the next video at the end.
 */
package com.brideno.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Device;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.exoPlayer.CastButtonPlayerView;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The player's own buttons and taps, and auto-play at the end. */
public class PlayerControlsTest extends PlayerTestBase {

    /**
     * Opens a 60-second clip at the given start and waits until it is prepared. It then pauses and
     * waits until playback has stopped, so that later looper idling cannot move the position
     * between a read and an assert.
     */
    private LVAWatchVideoUsingExoPlayer readyAt(long ms) throws Exception {
        startApp();
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(wav(60), String.valueOf(ms));
        advanceUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        player.getExoPlayer().pause();
        advanceUntil(() -> !player.getExoPlayer().isPlaying());
        return player;
    }


    @Test
    public void tenSecondButtonsSeekAndFullScreenTurnsToLandscape() throws Exception {
        // Starting at 20000 leaves room for two rewinds without reaching zero: forward gives
        // 30000, and two rewinds give 10000, which is start − 10000.
        LVAWatchVideoUsingExoPlayer player = readyAt(20000);
        View view = player.getView();
        ExoPlayer exo = player.getExoPlayer();
        long start = exo.getCurrentPosition();
        view.findViewById(R.id.fastforward_button).performClick();
        assertEquals(start + 10000, exo.getCurrentPosition());
        view.findViewById(R.id.rewind_button).performClick();
        view.findViewById(R.id.rewind_button).performClick();
        assertEquals(start - 10000, exo.getCurrentPosition());
        view.findViewById(R.id.fullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void leavingAfterFullScreenStopsWatchingTheOrientation() throws Exception {
        LVAWatchVideoUsingExoPlayer player = readyAt(0);
        // The Robolectric shadow of the sensor service lets the test add an accelerometer and
        // count the listeners registered on it.
        ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // The sensor has to exist before the full-screen tap, because the listener count is
        // checked straight after that tap.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        player.getView().findViewById(R.id.fullScreen).performClick();
        // Exactly one listener, so a single full-screen tap registers once.
        assertEquals(1, sensors.getListeners().size());
        FullScreenNavigator.back();
        // A null view means the player's view has been torn down; by then the listener must be
        // gone.
        advanceUntil(() -> player.getView() == null);
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void aDoubleTapSeeksInItsZoneAndASingleTapDoesNot() throws Exception {
        LVAWatchVideoUsingExoPlayer player = readyAt(20000);
        // Touches go to the player view itself, not to the fragment's root view.
        CastButtonPlayerView view = player.getView().findViewById(R.id.exoPlayerView);
        // Tap zones are fractions of the device width: 0.9 is the right zone, 0.5 the middle and
        // 0.1 the left.
        int width = Device.getWidthDevice(activity);
        ExoPlayer exo = player.getExoPlayer();
        // This single tap must not seek, so start is read after it. The next tap completes the
        // double tap.
        tap(view, width * 0.9f);
        long start = exo.getCurrentPosition();
        tap(view, width * 0.9f);
        // The 500 ms tolerance absorbs clock steps from the looper idling. With start at about
        // 20000, the right double tap lands near 30000, the middle one leaves it there, and the
        // left one brings it back near 20000.
        assertEquals(start + 10000, exo.getCurrentPosition(), 500);
        tap(view, width * 0.5f);
        tap(view, width * 0.5f);
        assertEquals(start + 10000, exo.getCurrentPosition(), 500);
        tap(view, width * 0.1f);
        tap(view, width * 0.1f);
        assertEquals(start, exo.getCurrentPosition(), 500);
    }

    /**
     * Sends a down event and an up event 50 ms apart at height 200. It then idles the main looper
     * for 100 ms so that the gesture handling the view posts gets a chance to run. Two calls in a
     * row are therefore 100 ms apart on the app's clock.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 200, 0));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    @Test
    public void atTheEndTheNextVideoPlaysAfterTheCountdown() {
        startApp();
        // Auto-play is a stored preference, and it is turned on before the details screen opens.
        SharedPreferences.setAutoPlay(LVATabUtilities.context, true);
        // Puts v1 in tab c1; the test then expects v3 to be the video that follows.
        LVATabUtilities.vidAppVideos.get("v1").setTabId("c1");
        VideoDetailWithButtonsBelowPlayer details = openDetails("v1");
        LVAWatchVideoUsingExoPlayer player = tapPlay(details);
        // The countdown is a child fragment of the details screen, tagged "AutoPlay", and it
        // appears once playback reaches the end.
        advanceUntil(() -> details.getChildFragmentManager().findFragmentByTag("AutoPlay") != null);
        AutoPlayScreen countdown = (AutoPlayScreen) details.getChildFragmentManager().findFragmentByTag("AutoPlay");
        // The countdown screen must show this title among its texts.
        assertTrue(shownTexts(countdown.getView()).contains("Full Body Preview"));
        // The same details fragment is reused: its VideoId argument changes to v3 rather than a
        // new screen opening.
        advanceUntil(() -> "v3".equals(details.getArguments().getString("VideoId")));
        // The identity check makes sure the "watch_player" fragment is a new player, not the one
        // that played v1.
        advanceUntil(() -> details.getChildFragmentManager().findFragmentByTag("watch_player") instanceof LVAWatchVideoUsingExoPlayer
                && details.getChildFragmentManager().findFragmentByTag("watch_player") != player);
    }
}
