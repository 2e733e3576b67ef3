/*
 * A one-method listener told when a live stream should start.
 */
package com.brideno.refactor.exoPlayer.live;

public interface ComingLiveStreamCallback {
    void onStartLiveStream();
}
