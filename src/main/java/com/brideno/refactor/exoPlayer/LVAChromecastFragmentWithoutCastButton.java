/*
 * onCreateView() shows the video's thumbnail. Unless the cast session already reports this video,
 * it starts a GetUrlVideoHandler lookup whose onPlayVideo() loads the URL on the receiver at the
 * start time given in the arguments. The fragment registers with BroadcastChromecastAction, whose
 * connection and player-state events drive the status text and a progress tracker. onDestroyView()
 * unregisters, disposes the lookup and pauses tracking. The IPlayVideoFragment calls act on the
 * remote media client held by ChromeCastHandler.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** Plays the arguments' video on the cast receiver and shows its state over the thumbnail. */
public class LVAChromecastFragmentWithoutCastButton extends LVAFragment implements IPlayVideoFragment,
        GetUrlVideoHandler.CallbackData, BroadcastChromecastAction.CallBackAction {
    /**
     * Only used to report a finished video.
     */
    private ICallbackPlayer callbackPlayer;
    private GetUrlVideoHandler getUrlVideoHandler;
    /**
     * Null when the arguments name no known video; every use checks for that.
     */
    private ProgressTrackingHandler progressTrackingHandler;
    private TextView status;

    public static LVAChromecastFragmentWithoutCastButton newInstanceWithoutCastButton(Bundle bundle) {
        LVAChromecastFragmentWithoutCastButton fragment = new LVAChromecastFragmentWithoutCastButton();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chromecast_player, container, false);
        status = view.findViewById(R.id.cast_status);
        String videoId = getArguments() == null ? null : getArguments().getString(SetUpBundleHandler.EXTRA_VIDEO_ID);
        Video video = videoId == null ? null : LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            Glide.with(view).load(video.getThumbnailURI("medium")).into((ImageView) view.findViewById(R.id.cast_thumbnail));
            InfoChromecast casting = ChromeCastHandler.getInstance().getInfoChromecast();
            // Comparing with the video being cast keeps a reopened screen from reloading, and so
            // restarting, a video the receiver already has.
            if (casting == null || !videoId.equals(casting.getVideoId())) {
                getUrlVideoHandler = new GetUrlVideoHandler();
                getUrlVideoHandler.setCallbackData(this);
                getUrlVideoHandler.resetBundle(getArguments());
            }
            // Tracking is set up even when no reload happens, so the progress of a running cast is
            // still recorded.
            progressTrackingHandler = ProgressTrackingHandler.getChromeCastTrackingProgressHandler();
            progressTrackingHandler.setVideoId(videoId);
        }
        BroadcastChromecastAction.getInstance().register(this);
        showStatus();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering and disposing first keep late broadcasts and URL results from acting on a
        // destroyed view.
        BroadcastChromecastAction.getInstance().unregister(this);
        if (getUrlVideoHandler != null) {
            getUrlVideoHandler.dispose();
        }
        if (progressTrackingHandler != null) {
            progressTrackingHandler.onPause();
        }
        super.onDestroyView();
    }

    @Override
    public void onPlayVideo(String urlVideo, InfoChromecast infoChromecast) {
        long time = 0;
        // A missing or non-numeric start time leaves 0, since Long.parseLong() also throws
        // NumberFormatException on null; "90500" starts at 90.5 s.
        try {
            time = Long.parseLong(getArguments().getString(SetUpBundleHandler.EXTRA_VIDEO_IN_TIME));
        } catch (NumberFormatException ignored) {
        }
        Video video = LVATabUtilities.vidAppVideos.get(infoChromecast.getVideoId());
        ChromeCastHandler.getInstance().loadVideo(urlVideo, video, time, infoChromecast);
    }

    @Override
    public void onFailPlayVideo() {
        if (status != null) {
            status.setText(LVATabUtilities.getLocalizedString(R.string.something_wrong));
        }
    }

    private void showStatus() {
        if (status != null) {
            status.setText(LVATabUtilities.getLocalizedString(R.string.casting_to_device));
        }
    }

    @Override
    public void playTo(String ms) {
        try {
            ChromeCastHandler.getInstance().seekToChromeCast(Long.parseLong(ms));
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public long getVideoInTime() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        // Without a client, the last position ChromeCastHandler recorded is returned.
        return client != null ? client.getApproximateStreamPosition() : ChromeCastHandler.getInstance().getLastPosition();
    }

    @Override
    public void setCallbackPlayer(ICallbackPlayer callbackPlayer) {
        this.callbackPlayer = callbackPlayer;
    }

    @Override
    public void handlePause() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        // Only a client that is playing is asked to pause.
        if (client != null && client.isPlaying()) {
            client.pause();
        }
    }

    @Override
    public void onConnectedChromecast() {
        showStatus();
    }

    @Override
    public void onDisconnectedChromecast() {
        // A lost connection ends tracking; nothing is reported as completed.
        if (progressTrackingHandler != null) {
            progressTrackingHandler.onStop();
        }
    }

    /** Progress is reported while the receiver plays; the end is reported as a completed video. */
    @Override
    public void onUpdatePlayerStatus(int state) {
        if (progressTrackingHandler == null) {
            return;
        }
        // PLAYING and PAUSED map onto the tracker's play and pause; states other than these and
        // IDLE are ignored.
        if (state == MediaStatus.PLAYER_STATE_PLAYING) {
            progressTrackingHandler.onPlay();
        } else if (state == MediaStatus.PLAYER_STATE_PAUSED) {
            progressTrackingHandler.onPause();
        } else if (state == MediaStatus.PLAYER_STATE_IDLE) {
            RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
            // Only an idle state with reason FINISHED counts as completion; an idle state for any
            // other reason, such as an error or a cancel, changes nothing.
            if (client != null && client.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                progressTrackingHandler.onStop();
                if (callbackPlayer != null) {
                    callbackPlayer.onCompletedPlayer();
                }
            }
        }
    }

    /**
     * Status updates need no action here.
     */
    @Override
    public void onUpdateStatus() {
    }
}
