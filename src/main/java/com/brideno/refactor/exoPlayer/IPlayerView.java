package com.brideno.refactor.exoPlayer;

/** A view with a cast button. */
public interface IPlayerView {
    void setCastButtonAction(boolean visible, boolean isConnected);
}
