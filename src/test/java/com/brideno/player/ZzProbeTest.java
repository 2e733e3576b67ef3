package com.brideno.player;

import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.Test;

public class ZzProbeTest extends PlayerTestBase {
    @Test
    public void probe() throws Exception {
        startApp();
        LVAWatchVideoUsingExoPlayer player = openFilePlayer(wav(3), "1000");
        for (int i = 0; i < 80; i++) {
            advanceUntil(() -> true);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            Player p = player.getExoPlayer();
            System.out.println("PROBE " + i + " state=" + p.getPlaybackState() + " pos=" + p.getCurrentPosition() + " buf=" + p.getBufferedPosition() + " dur=" + p.getDuration() + " pwr=" + p.getPlayWhenReady() + " err=" + p.getPlayerError());
        }
    }
}
