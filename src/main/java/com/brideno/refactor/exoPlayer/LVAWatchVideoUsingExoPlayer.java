/*
 * Plays one video inside a fragment with ExoPlayer, and ties playback to app-wide tracking, audio
 * focus, casting and orientation handling. onCreateView reads the video id from the arguments and
 * looks the video up in LVATabUtilities.vidAppVideos. It then builds the player, picks a start
 * position, and asks GetUrlVideoHandler for a stream URL, which comes back through onPlayVideo or
 * onFailPlayVideo. playerListener reacts to READY (presenter, Mux stats, pausing other audio) and
 * ENDED (mark complete). The lifecycle methods share didForceToPause to decide whether playback
 * resumes. onDestroyView releases the player and may mark the video complete by how much of it was
 * watched.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.gms.cast.framework.CastStateListener;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.main.ExoPlayerHandler;
import com.brideno.refactor.exoPlayer.main.VideoPlayerPresenter;
import com.brideno.refactor.exoPlayer.main.VideoPlayerPresenterImpl;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.usecase.request.CheckServerReachableRequest;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.IssueLoggingReport;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LVAWatchVideoUsingExoPlayer extends LVAFragment implements CastStateListener, IPlayVideoFragment, AudioManager.OnAudioFocusChangeListener, View.OnClickListener, GetUrlVideoHandler.CallbackData {

    /**
     * Key in the saved-state Bundle that holds the player position in milliseconds;
     * onSaveInstanceState writes it and onCreateView reads it back.
     */
    private static final String CURRENT_TIME = "posExo";
    /**
     * Null until setUpExoplayer runs with an attached context, so most callers check it first.
     */
    protected ExoPlayer exoPlayer;
    protected DefaultTrackSelector trackSelector;

    private CheckServerReachableRequest checkServerReachableRequest;
    private ProgressTrackingHandler progressTrackingHandler;

    private VideoPlayerPresenter presenter;

    protected CastButtonPlayerView exoPlayerView;

    private ICallbackPlayer listenerVisible;

    /**
     * Start position in milliseconds handed to ExoPlayerHandler.playVideoWithExoplayer; it comes
     * from saved state or from the EXTRA_VIDEO_IN_TIME argument.
     */
    private long videoInTime = 0;
    private String idVideo = "";

    /**
     * Stays empty until onPlayVideo delivers a URL; onClick uses this to decide between
     * re-preparing the player and fetching the URL again.
     */
    private String URLPlay = "";

    private MuxStatsExoPlayer muxStatsExoPlayer;
    /**
     * Three states read by onResume: null (no pause yet) or true makes the next resume play, and
     * false leaves the player paused. onPause sets it to the continue-in-background setting, so
     * with that setting off a paused video stays paused on return. Audio focus loss and
     * handlePause set it to true, so the video resumes on return.
     */
    private Boolean didForceToPause = null;

    protected View viewToLoad;

    private CastButtonPlayerView.FullScreenListener fullScreenListener;
    private FullScreenSensorHandler fullScreenSensorHandler;
    private GetUrlVideoHandler getUrlVideoHandler;

    /**
     * The bundle is expected to carry the video id and, optionally, the start time as strings
     * under the com.brideno.EXTRA_ keys read in onCreateView.
     */
    public static LVAWatchVideoUsingExoPlayer newInstance(Bundle bundle) {
        LVAWatchVideoUsingExoPlayer fragment;
        fragment = new LVAWatchVideoUsingExoPlayer();
        fragment.setArguments(bundle);

        return fragment;
    }

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    public void hideOverLayAndController() {
        if (exoPlayerView != null) {
            exoPlayerView.hideOverlay();
            exoPlayerView.hideController();
        }
    }

    /**
     * Parses a millisecond string and seeks both the local player and the cast session. Any
     * failure (non-numeric text, player not built) is swallowed before either seek, so the
     * position stays unchanged; for example "15000" seeks to 15 s, while "1.5s" does nothing.
     */
    @Override
    public void playTo(String ms) {
        try {
            long position = Long.parseLong(ms);
            exoPlayer.seekTo(position);
            ChromeCastHandler.getInstance().seekToChromeCast(position);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 while the player has not been built, for example when the fragment had no valid
     * video id.
     */
    @Override
    public long getVideoInTime() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        }
        return 0L;
    }

    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    @Override
    public void setCallbackPlayer(ICallbackPlayer listener) {
        this.listenerVisible = listener;
    }

    /**
     * Reacts only to a permanent loss, not a transient one, and only while the player is ready and
     * set to play. Setting didForceToPause to true makes the next onResume start playback again.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady()) {
            didForceToPause = true;
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Null until the first READY state creates the presenter, so callers must handle a missing
     * list.
     */
    public List<TrackInfo> getResolution() {
        if (presenter != null) {
            return presenter.getResolutions(this);
        }
        return null;
    }

    /**
     * Does nothing before the first READY, because the renderer index comes from the presenter.
     */
    public void switchQuality(TrackInfo trackInfo) {
        if (presenter == null) {
            return;
        }
        ExoPlayerHandler.switchQuality(trackInfo, trackSelector, presenter.getRendererIndex());
    }

    /**
     * These track and speed helpers pass the player or track selector to ExoPlayerHandler
     * unchecked, so they are meant for use after setUpExoplayer.
     */
    public void switchSubTitle(String key) {
        ExoPlayerHandler.switchSubTitle(key, trackSelector);
    }

    public void hideSubtitle() {
        Log.e("trackselector", "hide sub");
        ExoPlayerHandler.hideSubtitle(trackSelector);
    }

    public void showSubtitle() {
        Log.e("trackselector", "show sub");
        ExoPlayerHandler.showSubtitle(trackSelector);
    }

    public void changeSpeed(float speed) {
        Log.e("trackselector", "change video speed");
        ExoPlayerHandler.changeSpeed(exoPlayer, speed);
    }


    @Override
    public void onClick(View view) {
        // The error text view is its own retry button. Once a URL was obtained, the player is only
        // prepared again; otherwise the whole URL lookup is repeated.
        if (view.getId() == R.id.layout_error) {
            hideLayoutError();
            if (!TextUtils.isEmpty(URLPlay)) {
                if (exoPlayer != null) {
                    exoPlayer.prepare();
                }
            } else {
                getURLToPlayVideo();
            }
        }
    }


    /**
     * Returns null before onCreateView has inflated the layout, which is why the show and hide
     * helpers check for null.
     */
    private TextView getContentError() {
        if (viewToLoad != null) {
            return viewToLoad.findViewById(R.id.layout_error);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutRes so a subclass can supply its own, as long as it has
        // the ids looked up here.
        viewToLoad = inflater.inflate(getLayoutRes(), container, false);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        try {
            // The tint is "#" plus the HighlightHEX property. If the property is missing or
            // malformed, parseColor throws and the GONE call after it is skipped as well, so the
            // bar keeps the visibility set in the layout.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")), PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLayoutError();
        setListenerLayoutError();
        Bundle arguments = getArguments();
        idVideo = arguments.getString("com.brideno.EXTRA_VIDEO_ID");
        // Without an id, or for an id not in vidAppVideos, the view is returned with no player and
        // no URL request.
        if (TextUtils.isEmpty(idVideo)) {
            return viewToLoad;
        }
        Video currentVideo = LVATabUtilities.vidAppVideos.get(idVideo);
        if (currentVideo == null) {
            return viewToLoad;
        }
        SharedPreferences.storeIdVideo(idVideo);

        // The player must exist before the progress handler binds to it below and before
        // onPlayVideo passes it to ExoPlayerHandler.
        setUpExoplayer();

        if (idVideo != null && GetPropertiesApp.sendProgressTrackingUpdates() && exoPlayer != null) {
            progressTrackingHandler = ProgressTrackingHandler.getExoPlayerTrackingProgressHandler(exoPlayer);
            progressTrackingHandler.setVideoId(idVideo);
        }
        // A saved non-zero position wins, so a rotation at 42000 ms resumes at 42000. A saved 0
        // falls back to the argument. A missing or non-numeric argument, or one beyond int range,
        // gives 0 through NumberFormatException.
        if (savedInstanceState != null && savedInstanceState.getLong(CURRENT_TIME) != 0L) {
            videoInTime = savedInstanceState.getLong(CURRENT_TIME);
        } else {
            try {
                videoInTime = Integer.parseInt(arguments.getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
            } catch (NumberFormatException e) {
                videoInTime = 0L;
            }
        }

        // The terms screen opens on top through the navigator while the URL request below still
        // starts.
        if (ConditionUsingFeature.allowUseTermsScreen()) {
            TermsScreen termsScreen = TermsScreen.newInstance(Utilities.getListenerTermActions(), getClass().getName());
            FullScreenNavigator.open(termsScreen, TermsScreen.class.getSimpleName());
        }
        getURLToPlayVideo();
        return viewToLoad;
    }

    /**
     * One GetUrlVideoHandler is reused across retries: an existing one is disposed, then
     * re-registered and reset with the current arguments. With no arguments nothing is requested.
     */
    private void getURLToPlayVideo() {
        if (getArguments() != null) {
            if (getUrlVideoHandler != null) {
                getUrlVideoHandler.dispose();
            } else {
                getUrlVideoHandler = new GetUrlVideoHandler();
            }
            getUrlVideoHandler.setCallbackData(this);
            getUrlVideoHandler.resetBundle(getArguments());
        }
    }


    @Override
    public void onPlayVideo(String urlVideo, InfoChromecast infoChromecast) {
        // The video is looked up again by id, so a video removed from vidAppVideos since
        // onCreateView leads to the failure path.
        Video currentVideo = LVATabUtilities.vidAppVideos.get(idVideo);
        if (currentVideo != null) {
            // Only videos whose data source is "VHX" make the host display the subtitle option
            // before playback starts.
            if (currentVideo.getDataSource().equals("VHX")) {
                if (listenerVisible != null) listenerVisible.onDisplaySubtitle();
            }
            // Kept so onClick can retry with prepare and the error provider can log which URL
            // failed.
            URLPlay = urlVideo;
            Log.d("BRIDENO", "onPlayVideo url: " + urlVideo);
            ExoPlayerHandler.playVideoWithExoplayer(urlVideo, trackSelector, exoPlayerView, exoPlayer, videoInTime, currentVideo);
        } else {
            displayFailPlayVideo();
        }
    }

    @Override
    public void onFailPlayVideo() {
        displayFailPlayVideo();
    }

    private void showLayoutError() {
        View contentError = getContentError();
        if (contentError != null) {
            contentError.setVisibility(View.VISIBLE);
        }
    }

    private void hideLayoutError() {
        View contentError = getContentError();
        if (contentError != null) {
            contentError.setVisibility(View.GONE);
        }
    }

    private void setListenerLayoutError() {
        // The retry text is two localized strings joined by a blank line, and its clicks go to
        // this fragment's onClick.
        TextView contentError = getContentError();
        if (contentError != null) {
            contentError.setText(LVATabUtilities.getLocalizedString(getString(R.string.something_wrong)) + "\n\n" + LVATabUtilities.getLocalizedString(getString(R.string.tap_to_retry)));
            contentError.setOnClickListener(this);
        }
    }

    private void displayFailPlayVideo() {
        Log.e("BRIDENO", "Not connected to the internet");
        // A detached fragment has no context for getString or dialogs, so the failure is only
        // logged.
        if (getContext() == null) {
            return;
        }
        try {
            // Online, the user gets a "hold tight" dialog with a try-later message; offline, a
            // title-less dialog asking to check the connection. The button handlers of both
            // dialogs do nothing.
            if (LVATabUtilities.isConnected()) {
                ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(getString(R.string.hold_tight)),
                        LVATabUtilities.getLocalizedString(getString(R.string.error_try_again_later)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else {
                ShowDialogMessage.showDialog(null,
                        LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            // The retry layout is shown after either dialog; an exception in the dialog code skips
            // this step.
            showLayoutError();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved when the player was never built, so a restore then falls back to the
        // argument start time.
        if (exoPlayer != null) {
            outState.putLong(CURRENT_TIME, exoPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupCastButtonAction();
        if (exoPlayer != null) {
            // See didForceToPause for which values make playback restart. Resetting it to false
            // means only a later pause decides the following resume.
            exoPlayer.setPlayWhenReady(didForceToPause == null || didForceToPause);
            didForceToPause = false;
        }
        // Re-attaches the visibility listener that onPause removed.
        if (exoPlayerView != null && listenerVisible != null) {
            exoPlayerView.setListenerVisible(listenerVisible);
        }
    }

    public void setupCastButtonAction() {
        if (exoPlayerView != null) {
            // The cast button is updated from ChromeCastHandler's device signal and connection
            // state on each resume.
            exoPlayerView.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(), ChromeCastHandler.getInstance().isConnectedChromecast());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            // Only a video that is actually playing is touched. With the continue-in-background
            // setting on it keeps playing; otherwise it is paused and the flag stops the next
            // resume from starting it.
            if (exoPlayer.getPlayWhenReady() && exoPlayer.isPlaying()) {
                //have feature continue to play in background
                didForceToPause = SharedPreferences.getContinueVideoInBackgroundSetting(LVATabUtilities.context);
                exoPlayer.setPlayWhenReady(didForceToPause);
            }
            exoPlayerView.setListenerVisible(null);
        }
    }

    @Override
    public void onStop() {
        // commit writes synchronously, so the reset "currentVideoTime" value is stored before the
        // fragment stops.
        PreferenceManager.getDefaultSharedPreferences(LVATabUtilities.context).edit().putInt("currentVideoTime", 0).commit();
        super.onStop();
    }


    /**
     * Order matters: tracking stops first, the ENDED state is read before stop moves the player to
     * IDLE, and the listener is removed before stop and release so those calls do not reach
     * playerListener.
     */
    @Override
    public void onDestroyView() {
        if (checkServerReachableRequest != null) {
            checkServerReachableRequest.dispose();
        }

        listenerVisible = null;
        if (progressTrackingHandler != null) {
            progressTrackingHandler.onStop();
        }
        // Read before stop(), which moves the player to IDLE.
        boolean endedBeforeStop = exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_ENDED;
        if (fullScreenSensorHandler != null) {
            fullScreenSensorHandler.onPause();
        }
        if (exoPlayer != null) {
            if (playerListener != null) {
                exoPlayer.removeListener(playerListener);
            }
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
        }
        if (AudioPlayerImpl.getInstance().getAudio() != null) {
            AudioPlayerImpl.getInstance().isPlaying();
        }
        // Auto-marks a video complete once the watched fraction exceeds
        // AUTO_MARK_COMPLETED_VIDEO_AFTER_WATCHED; for example 540000 of 600000 ms gives 0.9. An
        // unknown duration is ExoPlayer's negative TIME_UNSET, which gives a negative ratio and no
        // mark.
        if (ConditionUsingFeature.allowSendCompletedVideoRequest()) {
            if (exoPlayer != null && exoPlayer.getCurrentPosition() / (double) exoPlayer.getDuration() > LVAConstants.AUTO_MARK_COMPLETED_VIDEO_AFTER_WATCHED) {
                //auto mark complete
                if (!endedBeforeStop) {
                    Log.e("put", "mark complete");
                    Log.e("put", "idVideo - " + idVideo);
                    if (ScheduleAndTrackHandler.getInstance() != null) {
                        String tabId = null;
                        Video video = LVATabUtilities.vidAppVideos.get(idVideo);
                        if (video != null) {
                            tabId = video.getTabId();
                        }
                        ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete(idVideo, tabId, null);
                    }
                }
            }
        }
        // The Mux collector exists only if a READY state ran setupMux.
        if (muxStatsExoPlayer != null) {
            muxStatsExoPlayer.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        Log.e("BRIDENO", "LVAWatchVideo onBackPressed");
        super.onBackPressed();
        return false;
    }

    /**
     * Builds the player, binds it to the player view and installs the full-screen and player
     * listeners. Without a context nothing is built and exoPlayer stays null.
     */
    public void setUpExoplayer() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        trackSelector = new DefaultTrackSelector(context);
        // Caps automatic track selection at SD size; switchQuality can still choose tracks through
        // the track selector.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd());

        // Arguments are minBufferMs, maxBufferMs, bufferForPlaybackMs and
        // bufferForPlaybackAfterRebufferMs. The player keeps about 50 s buffered, starts with 10 s
        // buffered and resumes after a rebuffer once 5 s is loaded.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        50000,
                        50000,
                        10000,
                        5000
                ).build();

        exoPlayer = new ExoPlayer.Builder(context)
                .setRenderersFactory(new DefaultRenderersFactory(context) {

                    @Override
                    protected void buildVideoRenderers(Context context,
                                                       int extensionRendererMode,
                                                       MediaCodecSelector mediaCodecSelector,
                                                       boolean enableDecoderFallback,
                                                       Handler eventHandler,
                                                       VideoRendererEventListener eventListener,
                                                       long allowedVideoJoiningTimeMs,
                                                       ArrayList<Renderer> out) {
                        out.add(new MediaCodecVideoRenderer(context,
                                mediaCodecSelector,
                                allowedVideoJoiningTimeMs,
                                eventHandler,
                                eventListener,
                                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY) {
                            // Copied from the renderer configuration each time the renderer is
                            // enabled. It decides whether Dolby Vision decoder queries ask for
                            // tunneling decoders, and stays false before the first enable.
                            private boolean tunnelingCustom;

                            @Override
                            protected List<MediaCodecInfo> getDecoderInfos(
                                    MediaCodecSelector mediaCodecSelector, Format format, boolean requiresSecureDecoder)
                                    throws MediaCodecUtil.DecoderQueryException {
                                // Only Dolby Vision streams use the custom lookup with fallbacks;
                                // every other MIME type keeps the library's default list.
                                if (MimeTypes.VIDEO_DOLBY_VISION.equals(format.sampleMimeType)) {
                                    return getDecoderInfosCustom(
                                            mediaCodecSelector, format, requiresSecureDecoder, tunnelingCustom);
                                }
                                return super.getDecoderInfos(mediaCodecSelector, format, requiresSecureDecoder);
                            }

                            @Override
                            protected void onEnabled(boolean joining, boolean mayRenderStartOfStream) throws ExoPlaybackException {
                                super.onEnabled(joining, mayRenderStartOfStream);
                                tunnelingCustom = getConfiguration().tunneling;
                            }
                        });

                        // With extensions off, the MediaCodec renderer added above is the only
                        // video renderer.
                        if (extensionRendererMode == EXTENSION_RENDERER_MODE_OFF) {
                            return;
                        }
                        // With one renderer in the list the index starts at 1 and extensions go
                        // after it. With PREFER it becomes 0, so extensions go ahead of the
                        // MediaCodec renderer and win when they support the format.
                        int extensionRendererIndex = out.size();
                        if (extensionRendererMode == EXTENSION_RENDERER_MODE_PREFER) {
                            extensionRendererIndex--;
                        }

                        try {
                            Class<?> clazz =
                                    Class.forName("com.google.android.exoplayer2.ext.vp9.LibvpxVideoRenderer");
                            // The constructor is matched by exact parameter types (joining time,
                            // handler, listener, max dropped frames), and newInstance passes the
                            // arguments in that order.
                            Constructor<?> constructor =
                                    clazz.getConstructor(
                                            long.class,
                                            android.os.Handler.class,
                                            com.google.android.exoplayer2.video.VideoRendererEventListener.class,
                                            int.class);
                            Renderer renderer =
                                    (Renderer)
                                            constructor.newInstance(
                                                    allowedVideoJoiningTimeMs,
                                                    eventHandler,
                                                    eventListener,
                                                    MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY);
                            // Incrementing the index keeps a later AV1 renderer after VP9 in the
                            // same slot region.
                            out.add(extensionRendererIndex++, renderer);
                            com.google.android.exoplayer2.util.Log.i("DefaultRenderersFactory", "Loaded LibvpxVideoRenderer.");
                        } catch (ClassNotFoundException e) {
                            // Expected if the app was built without the extension.
                        } catch (Exception e) {
                            // The extension is present, but instantiation failed.
                            throw new RuntimeException("Error instantiating VP9 extension", e);
                        }

                        try {
                            Class<?> clazz =
                                    Class.forName("com.google.android.exoplayer2.ext.av1.Libgav1VideoRenderer");
                            Constructor<?> constructor =
                                    clazz.getConstructor(
                                            long.class,
                                            android.os.Handler.class,
                                            com.google.android.exoplayer2.video.VideoRendererEventListener.class,
                                            int.class);
                            Renderer renderer =
                                    (Renderer)
                                            constructor.newInstance(
                                                    allowedVideoJoiningTimeMs,
                                                    eventHandler,
                                                    eventListener,
                                                    MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY);
                            // Same insertion rule as for VP9, so with PREFER both extensions end
                            // up before the MediaCodec renderer in load order.
                            out.add(extensionRendererIndex++, renderer);
                            com.google.android.exoplayer2.util.Log.i("DefaultRenderersFactory", "Loaded Libgav1VideoRenderer.");
                        } catch (ClassNotFoundException e) {
                            // Expected if the app was built without the extension.
                        } catch (Exception e) {
                            // The extension is present, but instantiation failed.
                            throw new RuntimeException("Error instantiating AV1 extension", e);
                        }
                    }
                })
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
        // The view must exist in the layout with this id, since the calls that follow use it
        // without a check.
        exoPlayerView = findViewById(R.id.exoPlayerView);

        exoPlayerView.setPlayer(exoPlayer);
        Video video = LVATabUtilities.vidAppVideos.get(idVideo);
        if (video != null) {
            // Live videos cannot be scrubbed in the controller.
            if (VideoHelper.isLiveVideo(video)) {
                exoPlayerView.disableScrubbing();
            }
        }

        exoPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());

        // Full screen requests user landscape and fit screen requests user portrait. Both then
        // start the sensor handler, which releases the forced orientation once the user turns the
        // device through landscape and back.
        fullScreenListener = new CastButtonPlayerView.FullScreenListener() {
            @Override
            public void onFullScreen() {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                }

                // Created lazily and shared by both callbacks, so one OrientationEventListener
                // serves the fragment; onDestroyView disables it.
                if (fullScreenSensorHandler == null) {
                    fullScreenSensorHandler = new FullScreenSensorHandler(getContext());
                }
                fullScreenSensorHandler.onResume();
            }

            @Override
            public void onFitScreen() {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                }

                if (fullScreenSensorHandler == null) {
                    fullScreenSensorHandler = new FullScreenSensorHandler(getContext());
                }
                fullScreenSensorHandler.onResume();
            }
        };

        if (exoPlayerView != null) {
            exoPlayerView.setListener(fullScreenListener);
        }

        // playerListener is a field initializer, so it is already set by the time this method
        // runs.
        exoPlayer.addListener(playerListener);
    }

    /**
     * Returns the decoders for the format, sorted by how well they support it. For Dolby Vision it
     * appends fallback decoders for the base layer that the profile is built on. A format without
     * a sample MIME type gets an empty list.
     */
    private List<MediaCodecInfo> getDecoderInfosCustom(MediaCodecSelector mediaCodecSelector,
                                                       Format format,
                                                       boolean requiresSecureDecoder,
                                                       boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException {
        String mimeType = format.sampleMimeType;
        if (mimeType == null) {
            return Collections.emptyList();
        }

        List<MediaCodecInfo> decoderInfos =
                MediaCodecUtil.getDecoderInfosSortedByFormatSupport(mediaCodecSelector.getDecoderInfos(
                        mimeType, requiresSecureDecoder, requiresTunnelingDecoder), format);
        if (MimeTypes.VIDEO_DOLBY_VISION.equals(mimeType)) {
            // Add fallback decoders for Dolby Vision content depending on its profile.
            Pair<Integer, Integer> codecProfileAndLevel = MediaCodecUtil.getCodecProfileAndLevel(format);
            if (codecProfileAndLevel != null) {
                int profile = codecProfileAndLevel.first;
                // For the HEVC-based DvheDtr and DvheSt profiles, H.265 decoders are added when
                // the display on API 30+ reports Dolby Vision HDR. When that query was not made,
                // H.264 decoders are added instead; an empty H.265 result still counts as made, so
                // nothing is appended then.
                if (profile == CodecProfileLevel.DolbyVisionProfileDvheDtr || profile == CodecProfileLevel.DolbyVisionProfileDvheSt) {
                    List<MediaCodecInfo> decoderInfosHEVC = null;
                    // Prefer HEVC decoders when the display supports Dolby Vision HDR
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getActivity() != null) {
                            Display display = getActivity().getDisplay();
                            if (display != null && display.isHdr()) {
                                int[] supportedHdrTypes = display.getHdrCapabilities().getSupportedHdrTypes();
                                boolean supportsDolbyVision = false;
                                // Scans the display's HDR types for Dolby Vision; an HDR display
                                // without it keeps the H.264 fallback.
                                for (int hdrType : supportedHdrTypes) {
                                    if (hdrType == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) {
                                        supportsDolbyVision = true;
                                        break;
                                    }
                                }

                                if (supportsDolbyVision) {
                                    decoderInfosHEVC = mediaCodecSelector.getDecoderInfos(
                                            MimeTypes.VIDEO_H265, requiresSecureDecoder, requiresTunnelingDecoder);
                                }
                            }
                        }
                    }
                    decoderInfos.addAll(decoderInfosHEVC != null ? decoderInfosHEVC
                            : mediaCodecSelector.getDecoderInfos(
                                    MimeTypes.VIDEO_H264, requiresSecureDecoder, requiresTunnelingDecoder));

                } else if (profile == CodecProfileLevel.DolbyVisionProfileDvavSe) {
                    decoderInfos.addAll(mediaCodecSelector.getDecoderInfos(
                            MimeTypes.VIDEO_H264, requiresSecureDecoder, requiresTunnelingDecoder));
                }
            }

        }
        // Wrapped so the renderer cannot alter the returned list.
        return Collections.unmodifiableList(decoderInfos);
    }

    private Player.Listener playerListener = new Player.Listener() {
        // Runs on every change of playback state. READY recurs after buffering and seeks, so the
        // presenter is rebuilt each time, while setupMux runs only once because of its null check.
        @Override
        public void onPlaybackStateChanged(@Player.State int state) {
            if (state == Player.STATE_READY) {
                setupMux();
                presenter = VideoPlayerPresenterImpl.newInstance();
                presenter.init(LVAWatchVideoUsingExoPlayer.this);

                if (listenerVisible != null) {
                    // A negative renderer index from the presenter means no video renderer to
                    // switch quality on, so the host hides the quality option.
                    if (presenter.getRendererIndex() >= 0) {
                        listenerVisible.onDisplayOptionQuality(true);
                    } else {
                        listenerVisible.onDisplayOptionQuality(false);
                    }
                }
            }
            if (state == Player.STATE_READY) {
                // Playback pauses the app's audio player, and unless background audio is allowed,
                // other apps are asked to pause through an audio focus request; onDetach gives
                // focus back under the same setting.
                if (AudioPlayerImpl.getInstance().isPlaying()) {
                    AudioPlayerImpl.getInstance().pause();
                }
                if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
                    Utilities.requestAnotherAudioPause(LVAWatchVideoUsingExoPlayer.this);
                }
            }
            // Reaching the end marks the video complete when allowed and stops progress tracking,
            // which onIsPlayingChanged restarts on a replay.
            if (state == Player.STATE_ENDED) {
                Log.e("trackingstate", "end");
                if (ConditionUsingFeature.allowSendCompletedVideoRequest()) {
                    Log.e("put", "mark complete");
                    if (ScheduleAndTrackHandler.getInstance() != null) {
                        String tabId = null;
                        Video video = LVATabUtilities.vidAppVideos.get(idVideo);
                        if (video != null) {
                            tabId = video.getTabId();
                        }
                        ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete(idVideo, tabId, null);
                    }
                }
                if (progressTrackingHandler != null) {
                    progressTrackingHandler.onStop();
                }
            }
        }

        /**
         * Progress is reported only while the video really plays. The player is bound again on
         * each start, because the stop at ENDED lets it go and a replay must report real times.
         */
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // The tracking handler exists only if progress updates were enabled when the view was
            // created.
            if (progressTrackingHandler == null) {
                return;
            }
            if (isPlaying) {
                ProgressTrackingHandler.getExoPlayerTrackingProgressHandler(exoPlayer).setVideoId(idVideo);
                progressTrackingHandler.onPlay();
            } else {
                progressTrackingHandler.onPause();
            }
        }
    };

    @Override
    public void onCastStateChanged(int newState) {

    }

    /**
     * Builds the message the player view shows for a playback error. It also records the video id,
     * URL, subtitle language, resolution and cause in the issue log, and shows the retry layout as
     * a side effect.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<PlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(PlaybackException e) {
            String errorString = getString(R.string.playback_failed);
            // Only decoder initialization failures get a specific text; any other error keeps the
            // generic playback-failed message.
            if (e.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED) {
                Throwable cause = e.getCause();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was chosen: a query failure or a missing
                    // secure decoder explains it, and any other cause reuses the query-failure
                    // text. A non-null codecInfo means a decoder was found but could not be
                    // created.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.unable_to_query_device_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.device_not_provide_a_secure_decoder);
                        } else {
                            errorString = getString(R.string.unable_to_query_device_decoders);
                        }
                    } else {
                        errorString = getString(R.string.unable_to_instantiate_decoder);
                    }
                }
            }
            // The chosen string resource is localized only after the case has been picked.
            errorString = LVATabUtilities.getLocalizedString(errorString);
            IssueLoggingReport.addLoggingError("Subtitle", TrackConstant.displaySubtitleLanguageCode);
            IssueLoggingReport.addLoggingError("VideoId", idVideo);
            IssueLoggingReport.addLoggingError("ResolutionHeight", String.valueOf(TrackConstant.resolutionHeight));
            IssueLoggingReport.addLoggingError("ResolutionWidth", String.valueOf(TrackConstant.resolutionWidth));
            IssueLoggingReport.addLoggingError("Url", URLPlay);

            if (e.getCause() != null) {
                IssueLoggingReport.addLoggingError("Error", e.getCause().getMessage());
            }

            IssueLoggingReport.logReportIssue(e);
            showLayoutError();

            // The integer in the pair is 0 and only the localized text carries the message.
            return Pair.create(0, errorString);
        }

    }

    /**
     * Watches physical orientation after a forced full-screen or fit-screen switch. Once the
     * device has been held in landscape and then in portrait, it hands the orientation back to the
     * sensor with FULL_USER and disables itself.
     */
    private class FullScreenSensorHandler {

        /**
         * Width in degrees of each window: landscape covers 70 to 110 and 250 to 290, portrait
         * covers 340 to 360 and 0 to 20.
         */
        private static final int THRESHOLD = 20;

        private boolean isLandscape(int orientationValue) {
            return ((orientationValue >= (90 - THRESHOLD) && orientationValue <= (90 + THRESHOLD))
                    || (orientationValue >= (270 - THRESHOLD) && orientationValue <= (270 + THRESHOLD)));
        }

        private boolean isPortrait(int orientationValue) {
            // ORIENTATION_UNKNOWN (-1, device lying flat) falls in neither window, so it neither
            // sets nor clears the landscape flag.
            return ((orientationValue >= (360 - THRESHOLD) && orientationValue <= (360))
                    || (orientationValue >= (0) && orientationValue <= (0 + THRESHOLD)));
        }

        /**
         * Records that landscape has been seen since the last release. It survives disable and
         * enable, so a later onResume continues from the same state.
         */
        private AtomicBoolean isLandscape = new AtomicBoolean(false);

        private OrientationEventListener orientationEventListener;

        public FullScreenSensorHandler(Context context) {
            orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {

                    Log.d("chromecast", "onOrientationChanged: " + orientation);
                    // For example, a reading of 95 sets the flag and a later reading of 10
                    // releases the orientation; a reading of 10 with no landscape first does
                    // nothing.
                    if (isLandscape(orientation)) {
                        isLandscape.set(true);
                        Log.d("chromecast", "isLandscape: ");
                    }
                    if (isPortrait(orientation) && isLandscape.get()) {
                        if (LVATabUtilities.mainActivity != null) {
                            // Set on the main activity from LVATabUtilities rather than on this
                            // fragment's activity, and skipped when that reference is null.
                            LVATabUtilities.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                        }
                        Log.d("chromecast", "isLandscape and isPortrait");
                        this.disable();
                        isLandscape.set(false);
                    }
                }
            };
        }

        public void onPause() {
            orientationEventListener.disable();
        }

        public void onResume() {
            orientationEventListener.enable();
        }

    }

    /**
     * Subclasses can return another layout, as long as it holds the view ids this class looks up.
     */
    protected int getLayoutRes() {
        return R.layout.fragment_watch_video_using_exoplayer;
    }

    /**
     * Looks inside the inflated layout only, returning null before onCreateView has run or when
     * the lookup throws.
     */
    public <T extends View> T findViewById(int id) {
        if (viewToLoad != null) {
            try {
                return viewToLoad.findViewById(id);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

    protected boolean isSetupMux() {
        return true;
    }

    private void setupMux() {
        // Runs at most once per fragment because of the null check, and needs the video record for
        // the title and duration.
        if (ConditionUsingFeature.isSetupMux() && muxStatsExoPlayer == null) {
            Video video = LVATabUtilities.vidAppVideos.get(idVideo);
            if (video == null) {
                return;
            }
            CustomerPlayerData customerPlayerData = new CustomerPlayerData();
            customerPlayerData.setEnvironmentKey("YOUR_MUX_ENVIRONMENT_KEY");
            customerPlayerData.setViewerUserId(Utilities.getExternalCustomerID());
            customerPlayerData.setPlayerName("Sample Android");
            try {
                // The version is the AndroidTitle property plus " v" and the package versionCode,
                // so title "App" with code 12 gives "App v12"; if the package is not found, the
                // title alone is used.
                customerPlayerData.setPlayerVersion(LVATabUtilities.appProperties.get("AndroidTitle") + " v" + LVATabUtilities.context.getPackageManager().getPackageInfo(LVATabUtilities.context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                customerPlayerData.setPlayerVersion(LVATabUtilities.appProperties.get("AndroidTitle"));
            }
            Long playerInitTime = 0L;
            try {
                // The video's duration string in seconds is used as the init time, and a
                // non-numeric value leaves it at 0.
                playerInitTime = Long.parseLong(video.getDurationSeconds());

            } catch (NumberFormatException ignored) {
            }

            customerPlayerData.setPlayerInitTime(playerInitTime);
            // The sub-property is "CID-" followed by the source channel id.
            customerPlayerData.setSubPropertyId("CID-" + LVATabUtilities.getSourceChannelId());
            CustomerVideoData customerVideoData = new CustomerVideoData();
            customerVideoData.setVideoTitle(video.getTitle());
            customerVideoData.setVideoId(idVideo);

            muxStatsExoPlayer = new MuxStatsExoPlayer(LVATabUtilities.context, exoPlayer, "Android-player", customerPlayerData, customerVideoData);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Disposes the URL lookup so a late result does not reach this detached fragment.
        if (getUrlVideoHandler != null) {
            getUrlVideoHandler.dispose();
        }
        // Mirrors the audio focus request made at READY under the same background-audio setting.
        if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
            Utilities.abandonAudioFocus(this);
        }
        super.onDetach();
    }

    @Override
    public void handlePause() {
        // Pauses only while the player is ready, set to play and actually playing, and marks the
        // pause as forced so the next onResume starts playback again.
        if (exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady() && exoPlayer.isPlaying()) {
            didForceToPause = true;
            exoPlayer.setPlayWhenReady(false);
        }
    }

    private void checkEndedLiveStreamVideo() {
        if (checkServerReachableRequest == null) {
            checkServerReachableRequest = new CheckServerReachableRequest();
            checkServerReachableRequest.execute(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (checkServerReachableRequest != null) {
                        if (checkServerReachableRequest.didEndLiveStream(response)) {
                            if (listenerVisible != null) {
                                listenerVisible.onCompletedPlayer();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                }
            }, URLPlay);
        }
    }
}
