/*
 * Adapts an ExoPlayer to the BaseTrackingProgressVideo interface, giving position and duration in
 * whole seconds and reporting 0 while no player is set; dispose drops the player reference.
 */
package com.brideno.scheduleAndTrack;

import com.google.android.exoplayer2.ExoPlayer;

class ExoPlayerTrackingProgressVideo implements BaseTrackingProgressVideo {

    private ExoPlayer exoPlayer;

    public void setExoPlayer(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    @Override
    public long getCurrentTimeVideo() {
        // Integer division truncates, so a position of 65,999 ms reports 65 seconds.
        return exoPlayer != null ? exoPlayer.getCurrentPosition()/1000 : 0;
    }

    @Override
    public long getTotalTimeVideo() {
        return exoPlayer != null ? exoPlayer.getDuration()/1000 : 0;
    }

    @Override
    public void dispose() {
        exoPlayer = null;
    }
}
