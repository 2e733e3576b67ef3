/*
 * Checks that VidAppAudioPlayer plays a stream and reports it through the Handler it is given.
 * Each URL is registered with ShadowMediaPlayer with a duration, so the shadow can prepare it. The
 * handler on the main looper keeps the duration from each progress message. The second half shows
 * a new playOnline replacing a paused stream and posting the new duration.
 */
package com.brideno.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brideno.AppTestBase;
import com.brideno.core.VidAppAudioPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** VidAppAudioPlayer plays a stream and posts its position and duration while it plays. */
public class VidAppAudioPlayerTest extends AppTestBase {

    @Test
    public void aPlayingStreamPostsItsPositionAndDuration() {
        String url = server.baseUrl() + "files/coach-notes.mp3";
        // MediaInfo gives a duration of 4000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));
        List<Integer> durations = new ArrayList<>();
        VidAppAudioPlayer player = new VidAppAudioPlayer(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == VidAppAudioPlayer.UPDATE_AUDIO_PROGRESS_BAR) {
                    // Only progress-bar messages count; their duration extra goes into the list.
                    durations.add(msg.getData().getInt(VidAppAudioPlayer.KEY_AUDIO_DURATION));
                }
            }
        });
        player.playOnline(url);
        waitFor(() -> !durations.isEmpty());
        // Paused after the first progress message, which must carry the full 4000.
        player.pause();
        assertEquals(4000, (int) durations.get(0));

        // a new stream replaces the paused one
        String next = server.baseUrl() + "files/coach-notes-2.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(6000, 0));
        player.playOnline(next);
        // The player counts as playing right after playOnline, before the new duration is posted.
        assertTrue(player.isAudioPlaying());
        // Messages of the first stream may still be in the list, so the check looks for 6000
        // anywhere rather than at a position.
        waitFor(() -> durations.contains(6000));
        player.stop();
    }
}
