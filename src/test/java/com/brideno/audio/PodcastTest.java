/*
 * Robolectric tests of the podcast screen, driven through the shared AudioPlayerImpl singleton.
 * playFromResourceList builds a resource adapter holding one wav row and registers a receiver that
 * records each player broadcast's flag. It then taps the row and returns the PodcastFragment that
 * opens. The tests steer the player by seek bar, speed choice, play and pause buttons, and
 * notification intents, then check its state, position, speed and shown times. One test opens the
 * podcast directly with no network. The class config swaps in ShadowStartedAudioTrack for audio
 * output, and stopPlayer stops the singleton after every test.
 */
package com.brideno.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.player.PlayerTestBase;
import com.brideno.refactor.exoPlayer.data.SpeedModifier;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.ControllingAudioNotifinBroadcast;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.MiniAudioPlayerNotification;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The podcast player: an audio resource plays with seek and speed; offline it says so; its notification's actions. */
@Config(shadows = ShadowStartedAudioTrack.class)
public class PodcastTest extends AppTestBase {

    /**
     * Each received broadcast's "flag_audio" extra, in arrival order, or -1 when the extra is
     * absent; JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<Integer> flags = new ArrayList<>();

    /**
     * AudioPlayerImpl is a singleton that outlives this test instance, so it is stopped here to
     * keep one test's playback out of the next.
     */
    @After
    public void stopPlayer() {
        AudioPlayerImpl.getInstance().stop();
    }

    /**
     * Taps an audio resource's row of a free video's resources, with the speed button on; the
     * player's broadcasts are recorded.
     */
    private PodcastFragment playFromResourceList() {
        startApp();
        // Set after startApp and before the row is tapped, so the podcast screen opened below is
        // built with its speed button.
        LVATabUtilities.appProperties.put("ShowAudioSpeed", "1");
        // No click listener is passed, so nothing here records the tap; the helper waits on the
        // navigator for the podcast screen instead.
        RefactorResourceAdapter adapter = new RefactorResourceAdapter(activity.getLayoutInflater(), 0, null, LVATabUtilities.vidAppVideos.get("v1"));
        adapter.setDataSource(Collections.singletonList(ResourceDispatchTest.resource("w1", "wav", "welcome.wav")));
        RecyclerView list = ResourceDispatchTest.show(activity, adapter);
        // Registered before the tap, so the very first broadcasts of the play are already in
        // flags.
        BroadcastAudioAction.register(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                flags.add(intent.getIntExtra("flag_audio", -1));
            }
        });
        list.getChildAt(0).performClick();
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof PodcastFragment);
        return (PodcastFragment) FullScreenNavigator.getCurrentFragment();
    }

    /** Here the player runs through the 30 s sample at once when the clock moves. */
    @Test
    public void anAudioResourcePlaysThroughThenSeeksResumesPausesAndChangesSpeed() {
        PodcastFragment podcast = playFromResourceList();
        View view = podcast.getView();
        // advanceUntil moves the clock until the player reaches state 2, the point the later
        // asserts are taken from.
        PlayerTestBase.advanceUntil(() -> AudioPlayerImpl.getInstance().getAudioState() == 2);
        // The flags seen on the way there, in order.
        assertEquals(Arrays.asList(5, 4, 2), flags);
        assertEquals("Resource w1", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("0:30", ((TextView) view.findViewById(R.id.total_time)).getText().toString());
        // The current time equals the total, so playback has run to the end of the sample.
        assertEquals("0:30", ((TextView) view.findViewById(R.id.current_time)).getText().toString());

        SeekBar seekBar = view.findViewById(R.id.exo_progress);
        // setProgress alone does not seek: the fragment's onStopTrackingTouch, which a drag would
        // end with, is called by hand and reads the progress as milliseconds, so 12000 becomes a
        // position of 12000.
        seekBar.setProgress(12000);
        podcast.onStopTrackingTouch(seekBar);
        assertEquals(12000, AudioPlayerImpl.getInstance().getPositionTimeAudio());
        // The _150X choice becomes a player speed of 1.5, compared within 0.001 because it is a
        // float.
        podcast.onSpeedSelected(SpeedModifier._150X);
        assertEquals(1.5f, AudioPlayerImpl.getInstance().getSpeed(), 0.001);

        // Each button hides itself and shows the other, so the waits check both the player state
        // and which button is now shown.
        view.findViewById(R.id.play).performClick();
        waitFor(() -> AudioPlayerImpl.getInstance().isPlaying("w1") && view.findViewById(R.id.pause).isShown());
        view.findViewById(R.id.pause).performClick();
        waitFor(() -> AudioPlayerImpl.getInstance().getAudioState() == 3 && view.findViewById(R.id.play).isShown());
    }

    @Test
    public void aSecondTapOnSpeedWhileItsSheetIsUpKeepsThatSheet() {
        // The settings_button is the control that opens the playback speed sheet, found by its
        // "optionPlaybackSpeed" tag.
        View speed = playFromResourceList().getView().findViewById(R.id.settings_button);
        speed.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("optionPlaybackSpeed") != null);
        // A second tap while the sheet is up; idle runs the posted work so any dismissal would
        // have happened before the check.
        speed.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("optionPlaybackSpeed"));
    }

    @Test
    public void offlineANotDownloadedAudioSaysSo() {
        startApp();
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Opened straight through the navigator, bypassing the resource list; the file was never
        // downloaded, so only the network could supply it.
        FullScreenNavigator.openPodCast(AudioHelper.parse(ResourceDispatchTest.resource("w2", "wav", "offline.wav"), null));
        // Runs the main looper so the posted toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LVATabUtilities.getLocalizedString(R.string.check_connection_and_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(AudioPlayerImpl.getInstance().isPlaying("w2"));
    }

    @Test
    public void theNotificationPausesResumesAndClosesThePlayer() throws Exception {
        playFromResourceList();
        // The notification is checked only after playback has reached state 2.
        PlayerTestBase.advanceUntil(() -> AudioPlayerImpl.getInstance().getAudioState() == 2);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(MiniAudioPlayerNotification.NOTIF_ID));

        // One intent to the notification's broadcast receiver; sent twice, it moves the player to
        // state 4 and then to 3.
        Intent controller = new Intent(activity, ControllingAudioNotifinBroadcast.class).setAction(MiniAudioPlayerNotification.ACTION_CONTROLLER);
        activity.sendBroadcast(controller);
        waitFor(() -> AudioPlayerImpl.getInstance().getAudioState() == 4);
        activity.sendBroadcast(controller);
        waitFor(() -> AudioPlayerImpl.getInstance().getAudioState() == 3);

        // Sends the notification's delete intent, as a swipe away would; send can throw
        // CanceledException, hence the throws clause.
        shadowOf(manager).getNotification(MiniAudioPlayerNotification.NOTIF_ID).deleteIntent.send();
        waitFor(() -> AudioPlayerImpl.getInstance().getAudioState() == 0);
        // Closing through the delete intent also removes the notification.
        assertNull(shadowOf(manager).getNotification(MiniAudioPlayerNotification.NOTIF_ID));
    }
}
