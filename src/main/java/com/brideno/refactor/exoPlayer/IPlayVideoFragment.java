package com.brideno.refactor.exoPlayer;

/** A fragment that plays a video, locally or on a cast device. */
public interface IPlayVideoFragment {
    /** Seeks to a position given in milliseconds. */
    void playTo(String ms);

    /** The current position in milliseconds. */
    long getVideoInTime();

    void setCallbackPlayer(ICallbackPlayer callbackPlayer);

    void handlePause();
}
