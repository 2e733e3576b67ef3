/*
 * Obtains the CastContext lazily on first use and registers a session listener and a cast-state
 * listener on it. Session events set or clear castSession and are passed to
 * BroadcastChromecastAction. A callback on the receiver's media client tracks the play position
 * and player state. Screens call onResume and onPause to resync a session that changed while they
 * were away and to attach or detach that callback.
 */
package com.brideno.refactor.exoPlayer;

import android.net.Uri;
import android.util.Log;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.exoPlayer.utilities.TrackUtilities;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the cast framework. Without a cast module or a session every member does nothing, and the
 * switch between local and cast playback runs from the session callbacks below.
 */
public class ChromeCastHandler {
    private static ChromeCastHandler instance;
    private CastContext castContext;
    /**
     * Set once cast cannot be set up, so getCastContext stops trying.
     */
    private boolean castUnavailable;
    private CastSession castSession;
    /**
     * The info passed to the last successful loadVideo; it is cleared when the session goes.
     */
    private InfoChromecast infoChromecast;
    /** The cast player's last known position, where the local player goes on once the session is gone. */
    private long lastPosition;

    /**
     * Started and resumed sessions connect; ended, suspended and failed ones disconnect.
     */
    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            onConnected(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            onConnected(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            onDisconnected();
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            onDisconnected();
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            onDisconnected();
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            onDisconnected();
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
            // The position is read while the session still answers, before onSessionEnded clears
            // castSession.
            RemoteMediaClient client = getRemoteMediaClient();
            if (client != null) {
                lastPosition = client.getApproximateStreamPosition();
            }
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }
    };

    /**
     * Every cast state change only triggers a device refresh; the state itself is not passed on.
     */
    private final CastStateListener castStateListener = state -> BroadcastChromecastAction.getInstance().sendUpdateStatus();

    private final RemoteMediaClient.Callback remoteCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            RemoteMediaClient client = getRemoteMediaClient();
            if (client != null) {
                // Each status update refreshes lastPosition, so it holds the position of the
                // latest update.
                lastPosition = client.getApproximateStreamPosition();
                BroadcastChromecastAction.getInstance().sendPlayerStatus(client.getPlayerState());
            }
        }
    };

    public static synchronized ChromeCastHandler getInstance() {
        if (instance == null) {
            instance = new ChromeCastHandler();
        }
        return instance;
    }

    /** The shared CastContext, or null without Google Play services or the cast module (tried once). */
    private CastContext getCastContext() {
        // A null app context returns null without marking cast unavailable, so a later call tries
        // again.
        if (castContext == null && !castUnavailable && LVATabUtilities.context != null) {
            if (!LVATabUtilities.checkGooglePlayAvailable()) {
                castUnavailable = true;
                return null;
            }
            try {
                castContext = CastContext.getSharedInstance(LVATabUtilities.context);
                castContext.addCastStateListener(castStateListener);
                castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
                // A session already running picks up castSession here without sending a connected
                // event.
                CastSession current = castContext.getSessionManager().getCurrentCastSession();
                if (current != null && current.isConnected()) {
                    castSession = current;
                }
            } catch (RuntimeException e) {
                Log.w("chromecast", "Cast is not available: " + e);
                // Any runtime failure during setup disables cast for the rest of the process.
                castUnavailable = true;
                castContext = null;
            }
        }
        return castContext;
    }

    void onConnected(CastSession session) {
        castSession = session;
        // The receiver callback is attached before listeners hear of the connection.
        listenToReceiver();
        BroadcastChromecastAction.getInstance().sendConnected();
    }

    void onDisconnected() {
        // Listeners are told while castSession is still set, so during the callback they can still
        // reach the remote client.
        BroadcastChromecastAction.getInstance().sendDisconnected();
        castSession = null;
        infoChromecast = null;
    }

    /** True when cast devices are around, so the cast button is worth showing. */
    public boolean signalChromeCastDevice() {
        CastContext context = getCastContext();
        return context != null && context.getCastState() != CastState.NO_DEVICES_AVAILABLE;
    }

    public boolean isConnectedChromecast() {
        // Calling getCastContext first lets a session found during setup count as connected.
        getCastContext();
        return castSession != null && castSession.isConnected();
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return isConnectedChromecast() ? castSession.getRemoteMediaClient() : null;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public InfoChromecast getInfoChromecast() {
        return infoChromecast;
    }

    public void seekToChromeCast(long ms) {
        RemoteMediaClient client = getRemoteMediaClient();
        // Seeking happens only when media is loaded on the receiver.
        if (client != null && client.hasMediaSession()) {
            client.seek(ms);
        }
    }

    /** Shows the text track of the given language on the receiver, or none for any other value. */
    public void switchSubTitle(String languageCode) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null || client.getMediaInfo() == null || client.getMediaInfo().getMediaTracks() == null) {
            return;
        }
        // An empty array turns every track off. If several text tracks share the language, the
        // last one wins.
        long[] active = new long[0];
        for (MediaTrack track : client.getMediaInfo().getMediaTracks()) {
            if (track.getType() == MediaTrack.TYPE_TEXT && languageCode != null && languageCode.equals(track.getLanguage())) {
                active = new long[]{track.getId()};
            }
        }
        client.setActiveMediaTracks(active);
    }

    /** Loads a video on the receiver, with its subtitles, from the given position in ms. */
    public boolean loadVideo(String url, Video video, long positionMs, InfoChromecast info) {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null || video == null || url == null) {
            return false;
        }
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, video.getTitle());
        String thumbnail = video.getThumbnailURI("medium");
        if (thumbnail != null && !thumbnail.isEmpty()) {
            metadata.addImage(new WebImage(Uri.parse(thumbnail)));
        }
        List<MediaTrack> tracks = new ArrayList<>();
        List<File> subtitles = video.getSubtitleFile();
        if (subtitles != null) {
            for (File file : subtitles) {
                String mimeType = TrackUtilities.getMimeTypes(file.getUrl());
                if (mimeType != null) {
                    // Track ids are numbered from 1 in the order tracks are added, so a skipped
                    // subtitle leaves no gap.
                    tracks.add(new MediaTrack.Builder(tracks.size() + 1, MediaTrack.TYPE_TEXT)
                            .setContentId(Config.getThumbnailURI(file.getUrl())).setContentType(mimeType)
                            .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                            .setName(file.getLanguageDisplayName()).setLanguage(file.getLanguageCode()).build());
                }
            }
        }
        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(url.contains(".m3u8") ? "application/x-mpegurl" : url.contains(".mpd") ? "application/dash+xml" : "video/mp4")
                .setMetadata(metadata)
                .setMediaTracks(tracks)
                .build();
        client.load(new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).setCurrentTime(positionMs).build());
        // The info is kept only after the load request is sent; an early false return leaves the
        // previous info in place.
        infoChromecast = info;
        return true;
    }

    public void onPause() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            // Without this callback, lastPosition and player state stop updating while the screen
            // is paused.
            client.unregisterCallback(remoteCallback);
        }
    }

    /** Picks up a session that started or ended while the screen was away. */
    public void onResume() {
        CastContext context = getCastContext();
        if (context == null) {
            return;
        }
        CastSession current = context.getSessionManager().getCurrentCastSession();
        boolean connected = current != null && current.isConnected();
        // A new or different connected session connects; a vanished one disconnects; the same
        // session only gets its callback attached again.
        if (connected && castSession != current) {
            onConnected(current);
        } else if (!connected && castSession != null) {
            onDisconnected();
        } else if (connected) {
            listenToReceiver();
        }
    }

    private void listenToReceiver() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null) {
            // Removing the callback first means it is attached only once, however often this runs.
            client.unregisterCallback(remoteCallback);
            client.registerCallback(remoteCallback);
        }
    }
}
