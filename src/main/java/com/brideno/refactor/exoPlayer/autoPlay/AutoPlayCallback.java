package com.brideno.refactor.exoPlayer.autoPlay;

public interface AutoPlayCallback {
    /** The countdown ran out: play the next video. */
    void onCompletedTime(String nextVideoId);

    void onCancelTime();

    void onClose();
}
