/*
 * Stand-in for Mux's ExoPlayer analytics (com.mux.stats.sdk.muxstats.MuxStatsExoPlayer), which no
 * registry here serves. It sends nothing: it records each monitor it is given and whether it was
 * released, so the app's use of Mux can be seen.
 */
package com.mux.stats.sdk.muxstats;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

import java.util.ArrayList;
import java.util.List;

public class MuxStatsExoPlayer {
    /** Every monitor created in this process, oldest first. */
    public static final List<MuxStatsExoPlayer> CREATED = new ArrayList<>();

    public final ExoPlayer player;
    public final String playerName;
    public final CustomerPlayerData customerPlayerData;
    public final CustomerVideoData customerVideoData;
    private boolean released;

    public MuxStatsExoPlayer(Context context, ExoPlayer player, String playerName, CustomerPlayerData customerPlayerData, CustomerVideoData customerVideoData) {
        this.player = player;
        this.playerName = playerName;
        this.customerPlayerData = customerPlayerData;
        this.customerVideoData = customerVideoData;
        synchronized (CREATED) {
            CREATED.add(this);
        }
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
