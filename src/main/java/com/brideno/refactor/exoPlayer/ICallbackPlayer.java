package com.brideno.refactor.exoPlayer;

/** What a player tells the screen that hosts it. */
public interface ICallbackPlayer {
    void onVisibilityChange(int visibility);

    void onCompletedPlayer();

    void onDisplayOptionQuality(boolean isShown);

    void onDisplaySubtitle();

    void onTime(int videoInTime);
}
