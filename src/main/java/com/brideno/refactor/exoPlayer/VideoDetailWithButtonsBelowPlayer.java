/*
 * A video detail screen that plays media in place, inside a child container (video_fragment) laid
 * over the thumbnail. The container can hold a local ExoPlayer fragment, a Chromecast fragment, a
 * live-stream countdown screen or an auto-play "up next" screen. setUpDetailScreen decides whether
 * playback should start, then either checks the live stream's state or calls
 * setupPlayerOnThumbnail, and may prefetch a stream URL. The fields didPlay, isChromecastRunning
 * and resetFragment are read across the lifecycle and cast callbacks. While the main activity's
 * status is PAUSE, fragment swaps are not made; resetFragment is set instead, and onResume
 * rebuilds the player.
 */
package com.brideno.refactor.exoPlayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.core.File;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Device;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayCallback;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.brideno.refactor.exoPlayer.data.SpeedModifier;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.live.ComingLiveStreamCallback;
import com.brideno.refactor.exoPlayer.live.ComingLiveStreamScreen;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.usecase.request.CheckServerReachableRequest;
import com.brideno.utilities.UISystemHelper;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds on the inherited detail screen. It implements callbacks for drag-to-dismiss scrolling,
 * back-stack changes, player events, resource audio, the auto-play countdown, the live-stream
 * countdown and stream URL fetching.
 */
public class VideoDetailWithButtonsBelowPlayer extends VideoDetailScreen2 implements CustomeFrameLayout.ScrollingListener,
        FragmentManager.OnBackStackChangedListener, ICallbackPlayer, BaseResourceAdapter.Mp3Listener,
        AutoPlayCallback, ComingLiveStreamCallback, GetUrlVideoHandler.CallbackFetchUrl {

    public static final String TAG = "scrolling";
    public static final String MP3_PLAYER = String.valueOf(0);
    /**
     * Used as the back-stack tag when showChromecast adds the Chromecast fragment.
     */
    public static final String CHROMECAST_PLAYER = String.valueOf(2);
    public static final String FULLSCREEN_ACTION = "full_screen_action";
    public static final String ON_OFF_FULLSCREEN = "on_off_fullscreen";
    /**
     * Bundle key under which onSaveInstanceState stores didPlay and onCreate restores it.
     */
    public static final String DID_PLAY = "did_play";
    private LVACastButton ivCast;
    private View backgroundView;
    /**
     * Created once in onAttach and registered with BroadcastChromecastAction. onDetach unregisters
     * the same instance.
     */
    private BroadcastChromecastAction.CallBackAction callBackAction;
    /**
     * Set to true by showChromecast and cleared by showExoPlayer and resetFragment. The cast
     * callbacks read it so that connecting or disconnecting swaps the player only when it is not
     * already the right one.
     */
    private boolean isChromecastRunning = false;
    private ViewGroup thumbnailLayout;
    private FrameLayout frameLayout;
    /**
     * Whether the screen should show a player rather than the bare thumbnail. It is set by
     * auto_start, isAutoStart, playTo, playVideo and onStartLiveStream, cleared by
     * resetPlayButton, and overwritten by resetFragment.
     */
    private boolean didPlay = false;
    /**
     * Set to false by onUp once the dismiss slide starts. onCreateAnimation then skips the normal
     * exit transition, because the layout has already moved off screen.
     */
    private boolean canExitAnimation = true;
    /**
     * Set when a player swap is requested while the main activity is paused. onResume clears it
     * and rebuilds the player then.
     */
    private boolean resetFragment = false;

    /**
     * Container for the cast and share buttons. Its visibility follows the player controller
     * through onVisibilityChange.
     */
    private View castingAndSharingButtons;

    /**
     * Last controller visibility that the player reported. onConfigurationChanged passes it on
     * when it moves the icon group onto the thumbnail in landscape.
     */
    private int visibilityControllerPlayer = View.GONE;

    /**
     * Set to false only for the YouTube data source. setCastButtonAction then hides the cast
     * button.
     */
    private boolean isVideoType = false;

    /**
     * The ExoPlayer fragment most recently built by showExoPlayer. Quality, subtitle and speed
     * changes are sent through it.
     */
    LVAWatchVideoUsingExoPlayer fragmentExo;

    /**
     * Speed to preselect in the speed sheet. It starts at 1x and is updated by onSpeedSelected.
     */
    private SpeedModifier selectedSpeed = SpeedModifier._100X;

    /**
     * Non-null while a stream URL fetch is pending. onHandlePlay checks this to decide whether to
     * wait behind a spinner.
     */
    private GetUrlVideoHandler getUrlVideoHandler;
    /**
     * Non-null while a live-stream reachability check is in flight. handleLiveStreamVideo does not
     * start a second check while one exists.
     */
    private CheckServerReachableRequest checkServerReachableRequest;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When exiting with canExitAnimation off, an anonymous Animation with no transformation is
        // returned, so the fragment leaves without the default motion after the drag-dismiss
        // slide.
        if (!enter && !canExitAnimation) {
            return new Animation() {
            };
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Resolves the video, decides didPlay, looks up the player views, and routes live and ordinary
     * videos to their setup. It then tries to prefetch the stream URL.
     */
    @Override
    public void setUpDetailScreen(View mainView) {
        super.setUpDetailScreen(mainView);
        // The speed is reset to 1x each time the screen is set up, so a previous choice is not
        // preselected.
        selectedSpeed = SpeedModifier._100X;
        Video video = getVideo();
        // auto_start is put into the arguments by onCompletedPlayer and resetFragment, so the
        // rebuilt screen plays immediately.
        if (getArguments() != null && getArguments().getBoolean("auto_start", false)) {
            didPlay = true;
        }
        // With no video, an error dialog is shown only when the global video map is non-empty; its
        // button does nothing. The method returns before any view lookup, so frameLayout and the
        // other fields stay null.
        if (video == null) {
            if (LVATabUtilities.vidAppVideos.size() > 0) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ShowDialogMessage.showDialog(getActivity(),
                            LVATabUtilities.mainActivity.getString(R.string.error_playing_video),
                            LVATabUtilities.mainActivity.getString(R.string.your_device_doesnt_support_this_video),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                }
                            });
                }
            }
            return;
        }

        // Start at once when this same video is already casting or already playing as audio, so
        // the screen reattaches to the running playback.
        if (!didPlay) {
            didPlay = isAutoStart(video);
        }

        // These views come from fullScreenPreview, and later methods null-check them because a
        // layout may lack some of them.
        castingAndSharingButtons = fullScreenPreview.findViewById(R.id.content_two_buttons);
        backgroundView = fullScreenPreview.findViewById(R.id.background_view);
        ivCast = fullScreenPreview.findViewById(R.id.cast_btn);
        frameLayout = fullScreenPreview.findViewById(R.id.video_fragment);
        thumbnailLayout = fullScreenPreview.findViewById(R.id.thumbnailLayout);

        // Live videos go through the countdown or reachability check. Other videos hide the live
        // badge and are set up straight away.
        if (VideoHelper.isLiveVideo(video)) {
            handleLiveStreamVideo(video, video.getTimestampLiveStream());
        } else {
            View liveButton = fullScreenPreview.findViewById(R.id.live_button);
            if (liveButton != null) {
                liveButton.setVisibility(View.GONE);
            }
            setupPlayerOnThumbnail("0", video);
        }

        // Runs for both live and ordinary videos. getURLFromAPI itself skips a video that already
        // has a stream URL.
        getURLFromAPI(video);
    }

    /**
     * Chooses what the thumbnail area shows. When didPlay is true and the video is not audio there
     * are three cases: an unplayable video keeps only the thumbnail, with no play button; a PDF
     * opens the viewer and leaves the thumbnail and play button so it can be reopened; anything
     * else hides the thumbnail and starts a player. When didPlay is false or the video is audio,
     * the thumbnail shows and the container is hidden.
     */
    private void setupPlayerOnThumbnail(String time, Video video) {
        if (video == null) {
            return; 
        }
        // Needed because the live-stream check calls this from an async callback, which may arrive
        // after the fragment has been removed or its view released.
        if (!isAdded() || fullScreenPreview == null) {
            return;
        }
        if (didPlay && !video.isAudio()) {
            if (!video.isPlayable()) {
                if (thumbnail != null) {
                    thumbnail.setVisibility(View.VISIBLE);
                }
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                }
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                return;
            } else {
                if (video.isPdfFile()) {
                    PDFViewerFragment.open(video);
                    if (thumbnail != null) {
                        thumbnail.setVisibility(View.VISIBLE);
                    }
                    if (frameLayout != null) {
                        frameLayout.setVisibility(View.GONE);
                    }
                    if (playButton != null) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    if (thumbnail != null) {
                        // INVISIBLE rather than GONE, so the thumbnail keeps its layout space
                        // while the player container is shown.
                        thumbnail.setVisibility(View.INVISIBLE);
                    }
                    if (labelRunningTime != null) {
                        labelRunningTime.setVisibility(View.GONE);
                    }

                    if (playButton != null) {
                        playButton.setVisibility(View.GONE);
                    }

                    frameLayout.setVisibility(View.VISIBLE);

                    // A connected cast session gets the Chromecast fragment and the menu icon
                    // group. Otherwise playback is local.
                    if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                        if (group_icon_menu != null) {
                            group_icon_menu.setVisibility(View.VISIBLE);
                        }
                        showChromecast();
                    } else {
                        showExoPlayer();
                    }
                    // The drag-to-dismiss listener is attached only once a player is actually
                    // shown.
                    setupScrollingListener();
                }
            }
        } else {
            if (thumbnail != null) {
                thumbnail.setVisibility(View.VISIBLE);
            }
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A future start time shows the countdown. When online, an async reachability check on the
     * stream URL chooses between the ended state and playback. When offline, the video is set up
     * as playable without any check. The live badge stays hidden until a check result or failure
     * shows it.
     */
    private void handleLiveStreamVideo(Video video, long timestampLiveStream) {
        View liveButton = fullScreenPreview.findViewById(R.id.live_button);
        if (liveButton != null) {
            liveButton.setVisibility(View.GONE);
        }
        if (LiveStreamTimeHelper.isComingLiveVideo(timestampLiveStream)) {
            showLiveStreamView(video, false);
        } else if (LVATabUtilities.isConnected()) {
            String url = video.getStreamUrl();
            // Only one check runs at a time; a call made while one is pending does nothing.
            if (checkServerReachableRequest == null) {
                checkServerReachableRequest = new CheckServerReachableRequest();
                checkServerReachableRequest.execute(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Only a response that didEndLiveStream accepts leads to the ended view.
                        // Any other response, like onFailure, shows the live badge and the player.
                        // Every path disposes the request and nulls it, so a later call can check
                        // again.
                        if (checkServerReachableRequest != null && checkServerReachableRequest.didEndLiveStream(response)) {
                            showLiveStreamView(video, true);
                        } else {
                            if (liveButton != null) {
                                liveButton.setVisibility(View.VISIBLE);
                            }
                            setupPlayerOnThumbnail("0", video);
                        }
                        if (checkServerReachableRequest != null) {
                            checkServerReachableRequest.dispose();
                            checkServerReachableRequest = null;
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (liveButton != null) {
                            liveButton.setVisibility(View.VISIBLE);
                        }
                        setupPlayerOnThumbnail("0", video);
                        if (checkServerReachableRequest != null) {
                            checkServerReachableRequest.dispose();
                            checkServerReachableRequest = null;
                        }
                    }
                }, url);
            }
        } else {
            setupPlayerOnThumbnail("0", video);
        }
    }

    /**
     * Removes any player or countdown from the container, shows the localized "ended" text, and
     * hides the play and live buttons, so nothing can be started.
     */
    private void displayEndedState() {
        clearFragment();
        TextView liveStreamEndedText = fullScreenPreview.findViewById(R.id.live_stream_ended_text);
        if (liveStreamEndedText != null) {
            liveStreamEndedText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_has_ended));
            FontHandler.setupFontV2(liveStreamEndedText, 7);
            liveStreamEndedText.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        View liveButton = fullScreenPreview.findViewById(R.id.live_button);
        if (liveButton != null) {
            liveButton.setVisibility(View.GONE);
        }
    }

    /**
     * For a stream not yet started, the countdown screen is added on top of the container and
     * pushed to the back stack, with this screen as its callback; onStartLiveStream then receives
     * the start. An ended stream shows the ended state instead.
     */
    private void showLiveStreamView(Video video, boolean isEnded) {
        if (!isEnded) {
            ComingLiveStreamScreen streamScreen = ComingLiveStreamScreen.newInstance(video.getVideoId(), video.getTimestampLiveStream(), video.getStreamUrl());
            if (streamScreen != null) {
                streamScreen.setCallback(this);
                if (thumbnail != null) {
                    thumbnail.setVisibility(View.VISIBLE);
                }
                if (labelRunningTime != null) {
                    labelRunningTime.setVisibility(View.GONE);
                }
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                frameLayout.setVisibility(View.VISIBLE);
                // add rather than replace, and commitAllowingStateLoss, because this can run from
                // a network callback after the state has been saved, where a plain commit would
                // throw.
                getChildFragmentManager().beginTransaction().add(R.id.video_fragment, streamScreen, "ComingLiveStreamScreen").addToBackStack(null).commitAllowingStateLoss();
            }
        } else {
            displayEndedState();
        }
    }

    private boolean isAutoStart(Video video) {
        return checkCurrentIdVideoIsRunningChromecast() || checkCurrentIdVideoIsRunningAudio(video);
    }

    /**
     * All three must hold. The filename must contain .mp3 or .wav, the shared audio player must be
     * playing, and its current audio must belong to this video.
     */
    private boolean checkCurrentIdVideoIsRunningAudio(Video video) {
        return isMp3File(video) && AudioPlayerImpl.getInstance().isPlaying() && isCurrentAudioRunning();
    }

    /**
     * Matches only when the playing audio's parent id equals its download id and that id equals
     * this screen's video id. Audio whose parent id differs, such as a track inside a collection,
     * returns false.
     */
    private boolean isCurrentAudioRunning() {
        Audio audio = AudioPlayerImpl.getInstance().getAudio();
        if (audio != null) {
            if (audio.getParentId().equals(audio.getDownloadId())) {
                return audio.getDownloadId().equals(getVideoId());
            }
        }
        return false;
    }

    /**
     * True when a remote media client exists and the cast info names this screen's video id.
     */
    private boolean checkCurrentIdVideoIsRunningChromecast() {
        RemoteMediaClient remoteMediaClient = ChromeCastHandler.getInstance().getRemoteMediaClient();
        InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
        return remoteMediaClient != null
                && infoChromecast != null
                && infoChromecast.getVideoId().equals(getVideoId());
    }

    /**
     * Registers for drag-to-dismiss only in portrait; landscape gets no scroll listener. It is
     * called again from onResume and on each configuration change.
     */
    private void setupScrollingListener() {
        if (layoutCollectionDetails == null) {
            return;
        }
        if (getContext() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutCollectionDetails.addListener(this);
        }
    }

    /**
     * Prefetches a stream URL only when all of these hold: online, neither PDF nor audio, VHX or
     * JWPlayer source, not downloaded, and no stream URL yet. An existing handler is disposed and
     * reused rather than replaced. The result arrives in onFetchUrlVideoSuccess or
     * onFailFetchUrlVideo.
     */
    private void getURLFromAPI(Video video) {
        if (!LVATabUtilities.isConnected() || video == null || video.isPdfFile() || video.isAudio()) {
            return;
        }
        if (!(video.getDataSource().equals("VHX") || video.isJWPlayer())) {
            return;
        }
        if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
            return;
        }
        if (!TextUtils.isEmpty(video.getStreamUrl())) {
            return; 
        }
        if (getUrlVideoHandler != null) {
            getUrlVideoHandler.dispose();
        } else {
            getUrlVideoHandler = new GetUrlVideoHandler();
        }
        getUrlVideoHandler.setCallbackFetchUrl(this);
        getUrlVideoHandler.requestVHXVideoUrl(video.getVideoId());
    }

    /**
     * Only the data source matters here. YouTube turns isVideoType off, which hides the cast
     * button.
     */
    @Override
    protected void setupForVideo(Video video) {
        isVideoType = !video.getDataSource().equals("YouTube");
    }

    /**
     * Audio opens the full-screen podcast player and never touches the container. If a player is
     * already running, it seeks through IPlayVideoFragment. Otherwise the time is stored where
     * getVideoInTime reads it as the start position, and playback begins.
     */
    @Override
    protected void playTo(String time, Video video) {
        if (video != null && video.isAudio()) {
            Audio audio = AudioHelper.parse(video);
            if (audio != null) {
                FullScreenNavigator.openPodCast(audio);
            }
            return;
        }
        if (didPlay) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment != null && fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).playTo(time);
            }
        } else {
            if (getArguments() != null) {
                getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", time);
            }
            didPlay = true;
            setupPlayerOnThumbnail(time, video);
        }
    }

    /**
     * The base class handles the selection first. For the ExoPlayer, an empty
     * displaySubtitleLanguageCode hides subtitles. A code equal to the localized "off" string
     * hides them and clears the selection by calling super with an empty item. Any other code
     * shows subtitles in the chosen track. A connected cast session is switched to the same item.
     */
    @Override
    public void onSelected(String item) {
        super.onSelected(item);

        if (fragmentExo != null) {
            if (!TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode)) {
                if (TrackConstant.displaySubtitleLanguageCode.equals(getResources().getString(R.string.off_subtitle))) {
                    fragmentExo.hideSubtitle();
                    super.onSelected("");
                } else {
                    fragmentExo.showSubtitle();
                    fragmentExo.switchSubTitle(item);
                }
            } else {
                fragmentExo.hideSubtitle();
            }
        }

        if (ChromeCastHandler.getInstance().isConnectedChromecast()) 
            ChromeCastHandler.getInstance().switchSubTitle(item);
    }

    /**
     * Quality options come from the ExoPlayer's track list. When that list is null, the quality
     * button is hidden instead. The sheet is created on first use and shown only when it is not
     * already added.
     */
    @Override
    protected void onOptionQualityHandle() {
        if (fragmentExo != null) {
            List<TrackInfo> resolutionItems = fragmentExo.getResolution();
            if (resolutionItems != null) {
                if (optionQualityBottomSheet == null) {
                    setupOptionQuality();
                }
                if (!optionQualityBottomSheet.isAdded()) {
                    optionQualityBottomSheet.setItems(resolutionItems);
                    optionQualityBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "optionQuality");
                }
            } else {
                View optionQuality = fullScreenPreview.findViewById(R.id.option_quality);
                if (optionQuality != null) {
                    optionQuality.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing until showExoPlayer has created fragmentExo, for example while only casting has
     * run.
     */
    @Override
    protected void onOptionPlaybackSpeed() {
        if (fragmentExo != null) {
            if (optionPlaybackSpeedBottomSheet == null) {
                setupPlaybackSpeed();
            }
            // The last chosen speed is preselected. setUpDetailScreen resets it to 1x. Showing an
            // added DialogFragment throws, so a sheet already shown is left as it is.
            if (!optionPlaybackSpeedBottomSheet.isAdded()) {
                optionPlaybackSpeedBottomSheet.setSelectedSpeed(selectedSpeed);
                optionPlaybackSpeedBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "optionPlaybackSpeed");
            }
        }
    }

    /**
     * The choice is remembered for the next time the sheet opens, and applied at once when an
     * ExoPlayer exists. Without one, it is only stored.
     */
    @Override
    public void onSpeedSelected(SpeedModifier speed) {
        this.selectedSpeed = speed;
        if (fragmentExo != null) {
            fragmentExo.changeSpeed(speed.getValue());
        }
    }

    /**
     * Restores didPlay after recreation, so a screen that was playing rebuilds its player instead
     * of showing the bare thumbnail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            didPlay = savedInstanceState.getBoolean(DID_PLAY);
        }
    }

    /**
     * Undoes the registrations made by onResume. It also dismisses the speed sheet but only
     * detaches the quality sheet's listener, and it pauses the cast handler.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (optionQualityBottomSheet != null) optionQualityBottomSheet.removeListener();
        if (optionPlaybackSpeedBottomSheet != null && optionPlaybackSpeedBottomSheet.isAdded()) {
            optionPlaybackSpeedBottomSheet.dismiss();
        }

        ChromeCastHandler.getInstance().onPause();

        // This listener is registered on the activity's manager, not the child manager, so it
        // hears navigation between screens.
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);

        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            // Clearing the callback stops a paused player from reporting visibility or completion
            // into this screen.
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(null);
            }
        }
        if (layoutCollectionDetails != null) {
            layoutCollectionDetails.removeLitener();
        }
    }

    /**
     * Mirrors onPause by re-attaching listeners and callbacks. It then runs any player rebuild
     * that was deferred while the activity was paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (optionQualityBottomSheet != null) optionQualityBottomSheet.setListener(this);

        setCastButtonAction();

        if (getActivity() != null)
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(this);
            }
        }

        ChromeCastHandler.getInstance().onResume();

        setupScrollingListener();

        // A deferred rebuild. With a connected cast whose info type is not 2, the screen drops
        // back to the thumbnail and play button. Otherwise the player is rebuilt from the global
        // video map; a missing video there makes setupPlayerOnThumbnail return.
        if (resetFragment) {
            resetFragment = false;
            if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
                if (infoChromecast != null && infoChromecast.getType() != 2) {
                    resetPlayButton();
                    return;
                }
            }
            setupPlayerOnThumbnail("0", LVATabUtilities.vidAppVideos.get(getVideoId()));
        }
    }

    /**
     * YouTube videos hide the cast button. For others the button is found lazily, must exist (the
     * message names the layout it comes from), and is updated with whether a device is found and
     * whether a session is connected.
     */
    public void setCastButtonAction() {

        if(!isVideoType){
            if(ivCast != null){
                ivCast.setVisibility(View.GONE);
            }
            return;
        }

        if(ivCast==null ) {
            ivCast= fullScreenPreview.findViewById(R.id.cast_btn);
            Objects.requireNonNull(ivCast,"call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
        }

        ivCast.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(), ChromeCastHandler.getInstance().isConnectedChromecast());
    }

    /**
     * The cast callback is built only once, even if the fragment is attached again. Connecting
     * swaps to the Chromecast player only if something was being played and casting is not already
     * shown. Disconnecting falls back to ExoPlayer only if casting was shown. Both refresh the
     * cast button and close its chooser dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (callBackAction == null) {
            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onConnectedChromecast() {
                    if (!isChromecastRunning && didPlay) {
                        if (ChromeCastHandler.getInstance().isConnectedChromecast()) 
                            showChromecast();
                        setCastButtonAction();
                    }
                    if (ivCast != null)
                        ivCast.dismissChooserDialog();
                }

                @Override
                public void onDisconnectedChromecast() {
                    if (isChromecastRunning && didPlay) {
                        showExoPlayer();
                    }
                    setCastButtonAction();
                    if (ivCast != null)
                        ivCast.dismissChooserDialog();
                }

                @Override
                public void onUpdatePlayerStatus(int state) {

                }

                @Override
                public void onUpdateStatus() {
                    setCastButtonAction();
                }

            };
            BroadcastChromecastAction.getInstance().register(callBackAction);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onCreate. Without it, recreation would forget that playback had started.
        outState.putBoolean(DID_PLAY, didPlay);
    }

    /**
     * Unregisters the cast callback and restores the system UI, which landscape mode hides, before
     * the fragment detaches.
     */
    public void onDetach() {
        BroadcastChromecastAction.getInstance().unregister(callBackAction);
        Utilities.showSystemUI(LVATabUtilities.mainActivity);
        super.onDetach();
    }

    /**
     * Calls UISystemHelper.preventRotateScreen for the host activity. It is used while casting, on
     * reset and on teardown.
     */
    private void quitRotateScreen() {
        UISystemHelper.preventRotateScreen(getActivity());
    }

    /**
     * Hides the quality and settings buttons, locks rotation, shows the close and cast buttons,
     * and marks casting as running. If the activity is paused, only a deferred rebuild is
     * recorded. Otherwise the Chromecast fragment replaces the container content.
     */
    private void showChromecast() {
        onDisplayOptionQuality(false);
        quitRotateScreen();
        if (ivClose != null)
            ivClose.setVisibility(View.VISIBLE);
        if (castingAndSharingButtons != null) {
            castingAndSharingButtons.setVisibility(View.VISIBLE);
        }
        isChromecastRunning = true;
        if (LVATabUtilities.mainActivity != null) {
            if (LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
                resetFragment = true;
            } else {
                Video video = getVideo();
                if (video == null) {
                    return;
                }
                // The position is read before clearFragment, so the time from the current local
                // player carries over to the cast session.
                Bundle bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
                clearFragment();
                bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
                bundle.putInt("com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN", 2);
                LVAChromecastFragmentWithoutCastButton lvaChromecastFragment = LVAChromecastFragmentWithoutCastButton.newInstanceWithoutCastButton(bundle);
                lvaChromecastFragment.setCallbackPlayer(this);
                addFragment(lvaChromecastFragment, CHROMECAST_PLAYER);
            }
        }
    }

    /**
     * Prefers the live position from the fragment in the container; for example, a player at 95
     * gives "95". Otherwise the EXTRA_VIDEO_IN_TIME argument is used, and a missing or empty
     * value, or missing arguments, gives "0".
     */
    private String getVideoInTime() {
        String time = String.valueOf(0);
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment instanceof IPlayVideoFragment) {
            time = String.valueOf(((IPlayVideoFragment) fragment).getVideoInTime());
        } else {
            if (getArguments() != null) {
                time = getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME");
                if (TextUtils.isEmpty(time)) {
                    time = String.valueOf(0);
                }
            }
        }
        return time;
    }

    /**
     * Special types are handed to Utilities.playSpecialType and return before didPlay is set.
     * Otherwise didPlay is set even when the video is null. Audio opens the podcast player, and
     * anything else sets up the in-place player.
     */
    @Override
    protected void playVideo(Video video, String time) {
        if (Utilities.playSpecialType(video)) {
            return;
        }
        didPlay = true;
        if (video != null) {
            if (video.isAudio()) {
                Audio audio = AudioHelper.parse(video);
                if (audio != null) {
                    FullScreenNavigator.openPodCast(audio);
                }
            } else {
                setupPlayerOnThumbnail(time, video);
            }
        }
    }

    /**
     * A plain, case-sensitive substring test on the original filename. "talk.mp3" and "a.wav.bak"
     * match, but "TALK.MP3" does not.
     */
    private boolean isMp3File(Video video) {
        return video != null
                && video.getOriginalFilename() != null
                && (video.getOriginalFilename().contains(".mp3") || video.getOriginalFilename().contains(".wav"));
    }

    /**
     * Follows the user's rotation setting and clears the casting flag. If the activity is paused,
     * only a deferred rebuild is recorded. Otherwise the container is cleared and a new ExoPlayer
     * is built from the current position. The bundle plays from the file when the video is
     * downloaded and online otherwise.
     */
    private void showExoPlayer() {
        allowRotateScreen();
        isChromecastRunning = false;
        if (LVATabUtilities.mainActivity != null) {
            if (LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
                resetFragment = true;
            } else {
                Video video = getVideo();
                if (video == null) {
                    return;
                }

                clearFragment();

                Bundle bundle;

                if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {

                    Log.e("BRIDENO", "Playing downloaded video.");
                    bundle = SetUpBundleHandler.playVideoFromFile(video, getVideoInTime());
                } else {
                    bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
                }
                bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
                fragmentExo = LVAWatchVideoFragmentWithoutChromecastAndCastButton.newInstance(bundle);
                fragmentExo.setCallbackPlayer(this);
                // The "watch_player" tag is what onBackStackChanged looks for to pause and resume
                // this player.
                addFragment(fragmentExo, "watch_player");
                // Called directly with the current configuration, so the thumbnail size, system UI
                // and icon group match the orientation the new player starts in.
                onConfigurationChanged(getResources().getConfiguration());

                if (castingAndSharingButtons != null) {
                    castingAndSharingButtons.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void allowRotateScreen() {
        UISystemHelper.followRotateUserSetting(getActivity());
    }

    /**
     * Each entry in the child back stack is popped by id with POP_BACK_STACK_INCLUSIVE; exceptions
     * from a pop are ignored. The count is read once, and popBackStack is queued, so index i still
     * refers to the original entries during the loop. While the activity is paused nothing is
     * popped, and only resetFragment is set.
     */
    private void clearFragment() {
        if (LVATabUtilities.mainActivity.status != MainActivity.Status.PAUSE) {
            FragmentManager fragmentManager = getChildFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                int id = fragmentManager.getBackStackEntryAt(i).getId();
                try {
                    fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception ex) {

                }
            }
        } else {
            resetFragment = true;
        }
    }

    /**
     * Shows the controls, then replaces the container content and pushes the change to the back
     * stack, so clearFragment can pop it. A fragment that is already added is left alone.
     */
    private void addFragment(LVAFragment fragment, String tag) {
        onVisibilityChange(View.VISIBLE);
        if (!fragment.isAdded()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.video_fragment, fragment, tag)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Besides the didPlay and auto_start handling, clears the casting flag, empties the container
     * and locks rotation before the base class rebuilds the screen.
     */
    @Override
    protected void resetFragment(boolean startAutomatically) {
        isChromecastRunning = false;
        // didPlay and auto_start both take startAutomatically, so the rebuilt screen starts
        // playback only when asked.
        didPlay = startAutomatically;
        clearFragment();

        if (getArguments() != null) {
            getArguments().putBoolean("auto_start", startAutomatically);
        }
        quitRotateScreen();

        super.resetFragment(startAutomatically);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // thumbnailLayout stays null until setUpDetailScreen finds it, and is never found when the
        // video was missing, so early configuration changes are ignored.
        if (!isAdded() || thumbnailLayout == null) {
            return; 
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            View scrollView = fullScreenPreview.findViewById(R.id.scroll_view);
            if (scrollView != null) {
                scrollView.setVisibility(View.VISIBLE);
            }
            // In portrait the thumbnail uses full width and wraps its height, and the details
            // scroll view shows.
            thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Utilities.showSystemUI(LVATabUtilities.mainActivity);

            // In portrait the icon group goes back to the tab layout. In landscape it moves onto
            // the thumbnail with the last controller visibility, so it shows and hides together
            // with the controls.
            if (iconGroupHandler != null) {
                iconGroupHandler.moveIconGroupViewToTabLayout();
            }
        } else {
            View scrollView = fullScreenPreview.findViewById(R.id.scroll_view);
            if (scrollView != null) {
                scrollView.setVisibility(View.GONE);
            }
            // In landscape the thumbnail fills the screen, the details hide, and the system UI is
            // hidden.
            thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            Utilities.hideSystemUI(LVATabUtilities.mainActivity);
            if (iconGroupHandler != null) {
                iconGroupHandler.moveIconGroupViewToThumbnail(visibilityControllerPlayer);
            }
        }
        // Re-run because the listener is added only in portrait; a rotation back to portrait
        // attaches it again.
        setupScrollingListener();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Drags are ignored until y passes 100. After that dY moves the layout, and the result is
     * clamped at 0 so it cannot rise above its resting place. For example, translation 30 plus dY
     * -50 gives max(0, -20) = 0.
     */
    @Override
    public void onScrollToY(float y, float dY) {
        Log.d(TAG, "onScrollToY: " + y);
        if (mainLayout == null || y <= 100) {
            return;
        }

        mainLayout.setTranslationY(Math.max(0, mainLayout.getTranslationY() + dY));
    }

    /**
     * On release, a layout moved less than half the screen height snaps back to 0. Otherwise the
     * screen is dismissed. With a 2000-pixel screen, 900 snaps back and 1000 dismisses; the half
     * is integer division.
     */
    @Override
    public void onUp() {
        if (mainLayout == null) {
            return;
        }
        int screenHeight = LVATabUtilities.getScreenSize()[1];
        if (mainLayout.getTranslationY() < screenHeight / 2) {
            mainLayout.setTranslationY(0);
        } else {
            canExitAnimation = false;

            if (!isAdded() || getContext() == null) {
                return;
            }

            // Runs for 500 ms from 0 to half the device height. Each frame adds the whole animated
            // value, not a delta, so the layout speeds up as it leaves. With a 2000-pixel device
            // the target is 1000, and quit runs once the value reaches 980 or the context is gone.
            final int height = Math.round(Device.getHeightDevice(getContext()) * 0.5f);
            ValueAnimator animator = ValueAnimator.ofInt(0, height);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mainLayout != null) {
                        mainLayout.setTranslationY(mainLayout.getTranslationY() + (int) animation.getAnimatedValue());
                    }
                    if (getContext() == null) {
                        quit();
                        return;
                    }
                    if ((int) animation.getAnimatedValue() >= Math.round(Device.getHeightDevice(getContext()) * 0.5f) - 20) {
                        quit();
                    }
                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * When another screen covers this one, the ExoPlayer in the container is paused and rotation
     * locked. When the top fragment is tagged "DetailsScreen" again, the player resumes (unless
     * the shared audio player is playing) and rotation follows the user. For PDFs, while a
     * BaseVideoDetailScreenFragment is on top, the download icon is synced: marked complete, or
     * re-linked to an ongoing download.
     */
    @Override
    public void onBackStackChanged() {

        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment.getTag() != null) {
            if (fragment.getTag().equals("watch_player")) {

                Fragment topFragment = FullScreenNavigator.getCurrentFragment();
                if (topFragment != null && topFragment.getTag() != null && topFragment.getTag().equals("DetailsScreen") && getActivity() != null) {
                    if (!AudioPlayerImpl.getInstance().isPlaying()) {
                        fragment.onResume();
                    }

                    allowRotateScreen();
                } else {
                    fragment.onPause();
                    quitRotateScreen();
                }
            }
        }

        Video video = getVideo();
        if (video != null && video.isPdfFile()) {
            if (FullScreenNavigator.getCurrentFragment() instanceof BaseVideoDetailScreenFragment) {
                DownloadStatus status = PDFDownloader.getInstance().getDownloadStatus(video);
                if (status == DownloadStatus.DOWNLOADED) {
                    ivDownload.updateCompleted();
                } else if (status == DownloadStatus.DOWNLOADING) {
                    PDFDownloader.getInstance().setDownloadCallback(video.getDownloadId(), ivDownload);
                }
            }
        }
    }

    /**
     * With an ExoPlayer in the container, playback restarts from its current position.
     * showExoPlayer then picks the file or online bundle again from the current download status.
     */
    public void deletedVideo(Video video) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
            playVideo(video, String.valueOf(((LVAWatchVideoUsingExoPlayer) fragment).getVideoInTime()));
        }
    }

    /**
     * Nothing needs to run after the inherited animation ends on this screen.
     */
    @Override
    protected void setupAfterEndedAnimation(boolean isStart, int duration) {

    }

    // CALL BACKS

    @Override
    public void onTime(int videoInTime) {

    }

    /**
     * The player reports controller visibility here. It is mirrored onto the close button,
     * background, cast and share buttons, and the landscape icon group, and it is remembered for
     * orientation changes.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        visibilityControllerPlayer = visibility;
        if (ivClose != null)
            ivClose.setVisibility(visibility);
        if (backgroundView != null)
            backgroundView.setVisibility(visibility);
        displayIconGroupForVideoDetailsDesignButtonsBelowImage(visibility);
        if (castingAndSharingButtons != null) {
            castingAndSharingButtons.setVisibility(visibility);
        }
    }

    /**
     * A live video that finishes shows the ended state. Otherwise, if auto-play is on and an
     * up-next item exists, the controls are hidden and auto_start is set so the next screen plays
     * at once. The countdown for the first up-next item is then added over the finished player.
     */
    @Override
    public void onCompletedPlayer() {
        Video video = getVideo();
        if (video != null && VideoHelper.isLiveVideo(video)) {
            displayEndedState();
            return;
        }
        if (upNextVideosArray != null && upNextVideosArray.size() > 0 && video != null
                && SharedPreferences.getAutoPlayValue(getContext())) {
            onVisibilityChange(View.GONE);
            Video upNextVideo = upNextVideosArray.get(0);

            if (getArguments() != null) {
                getArguments().putBoolean("auto_start", true);
            }

            AutoPlayScreen autoPlayScreen = AutoPlayScreen.newInstance(upNextVideo.getVideoId(), video.getThumbnailURI("medium"));
            autoPlayScreen.setAutoPlayCallback(this);
            getChildFragmentManager().beginTransaction().add(R.id.video_fragment, autoPlayScreen, "AutoPlay").addToBackStack(null).commitAllowingStateLoss();

        }
    }

    /**
     * The quality button and, when the speed feature is enabled, the settings button are shown or
     * hidden together.
     */
    @Override
    public void onDisplayOptionQuality(boolean isShown) {
        if (fullScreenPreview == null) {
            return;
        }
        View optionQuality = fullScreenPreview.findViewById(R.id.option_quality);
        if (optionQuality != null) {
            if (isShown) {
                optionQuality.setVisibility(View.VISIBLE);
            } else {
                optionQuality.setVisibility(View.GONE);
            }
        }

        if (ConditionUsingFeature.isShowVideoSpeed()) {
            View settingsButton = fullScreenPreview.findViewById(R.id.settings_button);
            if (settingsButton != null) {
                if (isShown) {
                    settingsButton.setVisibility(View.VISIBLE);
                } else {
                    settingsButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The subtitle button shows only when the video has at least one subtitle file. A video
     * missing from the global map leaves the button unchanged.
     */
    @Override
    public void onDisplaySubtitle() {
        ImageView subtitleIcon = fullScreenPreview.findViewById(R.id.btn_subtitle);
        if (subtitleIcon != null) {
            Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (video != null) {
                List<File> subtitleFiles = video.getSubtitleFile();
                if (subtitleFiles != null && subtitleFiles.size() > 0) {
                    subtitleIcon.setVisibility(View.VISIBLE);
                } else {
                    subtitleIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only landscape updates the group, because in portrait onConfigurationChanged keeps it in the
     * tab layout.
     */
    protected void displayIconGroupForVideoDetailsDesignButtonsBelowImage(int visibility) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (iconGroupHandler != null) {
                iconGroupHandler.updateStatusIconGroupOnTheThumbnal(visibility);
            }
        }
    }

    /**
     * Guards against the dismiss animator firing after this fragment has left its activity.
     */
    private void quit() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        getActivity().onBackPressed();
    }

    /**
     * In landscape, back first forces user-portrait and consumes the event. Only a back press in
     * portrait reaches the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                return true;
            }
        }
        return super.onBackPressed();
    }

    /**
     * Locks rotation, empties the container, then drops the pending live check and URL fetch, so
     * their callbacks are not kept for a view being destroyed.
     */
    @Override
    public void onDestroyView() {
        quitRotateScreen();
        clearFragment();
        if (checkServerReachableRequest != null) {
            checkServerReachableRequest.dispose();
            checkServerReachableRequest = null;
        }
        clearUrlVideoHandler();
        super.onDestroyView();
    }

    @Override
    public void setupResourcesAdapter(Video video) {
        // Registers this screen as the adapter's Mp3Listener, so it receives updateStatus.
        super.setupResourcesAdapter(video);
        if (resourceAdapter != null) {
            resourceAdapter.setMp3Listener(this);
        }
    }

    /**
     * When a resource reports isPlaying true, the ExoPlayer in the container is paused, so the two
     * do not play at once. false changes nothing.
     */
    @Override
    public void updateStatus(boolean isPlaying) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
            if (isPlaying) {
                ((LVAWatchVideoUsingExoPlayer) fragment).handlePause();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_video_player_on_thumbnail;
    }

    // Auto play video screen callback.

    @Override
    public void onCompletedTime(String nextVideoId) {
        // Index 0 is the same first up-next item the countdown was built from in
        // onCompletedPlayer.
        playUpNext(0, true);
    }

    @Override
    public void onCancelTime() {
        // Cancelling the countdown is handled exactly like closing it.
        onClose();
    }

    /**
     * Pops only when the container's top fragment is the auto-play screen. That reveals the
     * finished player beneath it and shows the controls again.
     */
    @Override
    public void onClose() {
        Fragment autoPlayScreen = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (autoPlayScreen != null && autoPlayScreen instanceof AutoPlayScreen) {
            getChildFragmentManager().popBackStack();
            onVisibilityChange(View.VISIBLE);
        }
    }

    /**
     * A quality picked in the sheet goes to the ExoPlayer; without one the choice is dropped.
     */
    @Override
    public void onSelected(TrackInfo trackInfoItem) {
        if (fragmentExo != null) {
            fragmentExo.switchQuality(trackInfoItem);
        }
    }

    /**
     * After the base class handles the resource tap, a running player is paused. When casting, the
     * Chromecast fragment is also torn down back to the thumbnail.
     */
    @Override
    protected void onClickMovListener(Resource resource) {
        super.onClickMovListener(resource);
        if (didPlay) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment != null && fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).handlePause();
            }
            if (isChromecastRunning) {
                resetPlayButton();
            }
        }
    }

    /**
     * Empties the container and clears didPlay, then stores the current position so the next play
     * resumes there. popBackStack is queued, so getVideoInTime can still read the fragment. With
     * didPlay false, setupPlayerOnThumbnail shows the thumbnail and hides the container.
     */
    private void resetPlayButton() {
        clearFragment();
        didPlay = false;
        String time = getVideoInTime();

        if (getArguments() != null) {
            getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", time);
        }
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null) {
            setupPlayButton(video);
            setupPlayerOnThumbnail(time, video);
        }
    }

    /**
     * The countdown ended. The countdown is removed, the play and live buttons are shown, and the
     * player is set up. For a playable non-PDF video, setupPlayerOnThumbnail hides the play button
     * again.
     */
    @Override
    public void onStartLiveStream() {
        clearFragment();
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }

        View liveButton = fullScreenPreview.findViewById(R.id.live_button);
        if (liveButton != null) {
            liveButton.setVisibility(View.VISIBLE);
        }

        didPlay = true;
        setupPlayerOnThumbnail("0", getVideo());
    }

    /**
     * While a URL fetch is pending and the device is online, play shows the spinner, hides the
     * play button and waits; the fetch callbacks press play again later. Offline, the pending
     * fetch is dropped. Play also proceeds normally when there is no view, no pending fetch, or no
     * spinner view.
     */
    @Override
    protected void onHandlePlay(Video video) {
        View view = getView();
        if (view != null && getUrlVideoHandler != null) {
            if (LVATabUtilities.isConnected()) {
                ProgressBar progressBar = view.findViewById(R.id.loading_icon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (playButton != null) {
                        playButton.setVisibility(View.GONE);
                    }
                    return;
                }
            } else {
                clearUrlVideoHandler();
            }
        }
        super.onHandlePlay(video);
    }

    @Override
    public void onFetchUrlVideoSuccess(String streamUrl) {
        View view = getView();
        // The handler is cleared first, so the callOnClick below passes through onHandlePlay to
        // the normal play path instead of waiting again.
        clearUrlVideoHandler();
        if (view != null) {
            ProgressBar progressBar = view.findViewById(R.id.loading_icon);
            // A visible spinner means the user pressed play while waiting; only then is play
            // pressed on their behalf.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                if (playButton != null) {
                    playButton.callOnClick();
                }
            }
        }
    }

    /**
     * Same as success: the handler is cleared and a waiting play goes ahead on the normal path
     * without a fetched URL.
     */
    @Override
    public void onFailFetchUrlVideo() {
        clearUrlVideoHandler();
        View view = getView();
        if (view != null) {
            ProgressBar progressBar = view.findViewById(R.id.loading_icon);
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                if (playButton != null) {
                    playButton.callOnClick();
                }
            }
        }
    }

    private void clearUrlVideoHandler() {
        if (getUrlVideoHandler != null) {
            getUrlVideoHandler.dispose();
            // Null is the "no fetch pending" state that onHandlePlay checks.
            getUrlVideoHandler = null;
        }
    }
}
