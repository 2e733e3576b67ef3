/*
 * Reads the playback position and duration of the current cast session's media. It converts them
 * from milliseconds to whole seconds. Without a remote media client, both getters return 0.
 */
package com.brideno.scheduleAndTrack;

import com.brideno.refactor.exoPlayer.ChromeCastHandler;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** Position and length of the video playing on the cast receiver; 0 without a session. */
class ChromeCastTrackingProgressVideo implements BaseTrackingProgressVideo {

    @Override
    public long getCurrentTimeVideo() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        // Integer division drops the fraction: 90500 ms becomes 90 s.
        return client != null ? client.getApproximateStreamPosition() / 1000 : 0;
    }

    @Override
    public long getTotalTimeVideo() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        return client != null ? client.getStreamDuration() / 1000 : 0;
    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    @Override
    public void dispose() {
    }
}
