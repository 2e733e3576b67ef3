/*
 * Runs the detail page for one catalog item: thumbnail, play button and details, plus a child
 * player in the video_fragment container, which may be a local ExoPlayer, a Chromecast controller,
 * a live-stream countdown or an auto-play prompt. setupView sets the start state, configures the
 * buttons, checks live streams against the server and prefetches a stream URL for VHX or JWPlayer
 * items. A play click goes through playVideo and setupPlayerOnThumbnail to showChromecast or
 * showExoPlayer, which clear the child back stack and put in a new player. didPlay,
 * isChromecastRunning, resetFragment and fragmentExo are shared across these paths. When the main
 * activity is paused, rebuilding the player is put off to onResume. Cast broadcasts and the
 * lifecycle methods attach, swap or detach players and listeners.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.core.File;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.databinding.FragmentV2ContentVideoDetailBinding;
import com.brideno.core.databinding.FragmentV2VideoDetailBinding;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.customView.BottomSheetShowTSubtitleFragment;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.BroadcastChromecastAction;
import com.brideno.refactor.exoPlayer.ChromeCastHandler;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.GetUrlVideoHandler;
import com.brideno.refactor.exoPlayer.ICallbackPlayer;
import com.brideno.refactor.exoPlayer.IPlayVideoFragment;
import com.brideno.refactor.exoPlayer.InfoChromecast;
import com.brideno.refactor.exoPlayer.LVAChromecastFragmentWithoutCastButton;
import com.brideno.refactor.exoPlayer.LVAWatchVideoFragmentWithoutChromecastAndCastButton;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.SetUpBundleHandler;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayCallback;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.brideno.refactor.exoPlayer.data.SpeedModifier;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.live.ComingLiveStreamCallback;
import com.brideno.refactor.exoPlayer.live.ComingLiveStreamScreen;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.exoPlayer.view.OptionPlaybackSpeedBottomSheet;
import com.brideno.refactor.exoPlayer.view.OptionQualityBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.usecase.request.CheckServerReachableRequest;
import com.brideno.utilities.UISystemHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class V2VideoVideoDataDetailScreen extends BaseVideoDataDetailScreen<FragmentV2VideoDetailBinding>
        implements CustomeFrameLayout.ScrollingListener, FragmentManager.OnBackStackChangedListener, ICallbackPlayer, BaseResourceAdapter.Mp3Listener, AutoPlayCallback, ComingLiveStreamCallback, OptionQualityBottomSheet.OptionQualityBottomSheetListener , BottomSheetShowTSubtitleFragment.BottomSheetShowSubtitleListener, GetUrlVideoHandler.CallbackFetchUrl, OptionPlaybackSpeedBottomSheet.OptionPlaybackSpeedBottomSheetListener {
    public static final String TAG = "scrolling";
    /**
     * Fragment tag used when showChromecast adds the cast player to the container.
     */
    public final static String CHROMECAST_PLAYER = String.valueOf(2);
    /**
     * Bundle key under which didPlay is saved in onSaveInstanceState and read back in onCreate.
     */
    public final static String DID_PLAY = "did_play";
    /**
     * Assigned only in showExoPlayer. Quality, speed and subtitle choices act on it whenever it is
     * non-null.
     */
    LVAWatchVideoUsingExoPlayer fragmentExo;
    /**
     * Set true by showChromecast and false by showExoPlayer and resetFragment(boolean). The cast
     * connect and disconnect callbacks read it to decide whether a player swap is needed.
     */
    private boolean isChromecastRunning = false;
    /**
     * Whether the container should hold a player rather than the thumbnail. It is kept across
     * recreation through DID_PLAY.
     */
    private boolean didPlay = false;
    /**
     * Cleared by onUp when a drag dismisses the page, so onCreateAnimation suppresses the normal
     * exit animation.
     */
    private boolean canExitAnimation = true;
    /**
     * Set when a player change could not run because the main activity was paused. onResume then
     * rebuilds the player and clears the flag.
     */
    private boolean resetFragment = false;
    /**
     * Created and registered once in onAttach, and unregistered in onDetach.
     */
    private BroadcastChromecastAction.CallBackAction callBackAction;
    /**
     * Holds the live-stream reachability request while it is in flight. It is disposed and cleared
     * by its own callbacks or by onDestroyView.
     */
    private CheckServerReachableRequest checkServerReachableRequest;
    /**
     * Set only in setupForVideo, so it stays false for PDF, audio, image and post items. When
     * false, setCastButtonAction hides the cast button.
     */
    private boolean isVideoType = false;
    /**
     * Start time of setupView. onBackStackChanged ignores changes that come within 2000 ms of it.
     */
    private long timestampStart;
    protected OptionQualityBottomSheet optionQualityBottomSheet;
    protected OptionPlaybackSpeedBottomSheet optionPlaybackSpeedBottomSheet;
    /**
     * Current speed choice. It is handed to the speed sheet so the sheet shows it, and it is kept
     * even when no local player exists.
     */
    private SpeedModifier selectedSpeed = SpeedModifier._100X;
    /**
     * Non-null while a stream URL fetch is pending. Play clicks check it and wait for the fetch
     * callback instead of playing at once.
     */
    private GetUrlVideoHandler getUrlVideoHandler;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // After a drag dismiss, a bare Animation is returned for the exit. Its default
        // transformation changes nothing, so only the slide done in onUp is visible.
        if (!enter && !canExitAnimation) {
            return new Animation() {
            };
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    protected void hideLoadingView() {
        binding.progressBar.setVisibility(View.GONE);
        binding.mainLinearLayout.setVisibility(View.VISIBLE);
        binding.layoutCollectionDetails.setBackgroundColor(Color.TRANSPARENT);
        binding.closeButton2.setVisibility(View.GONE);
    }

    @Override
    protected void showLoadingView() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.mainLinearLayout.setVisibility(View.GONE);
        // While loading, the layout gets the app background colour and a tinted spinner, and a
        // second close button lets the user leave before content appears.
        binding.layoutCollectionDetails.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        binding.progressBar.setIndeterminateTintList(ColorStateList.valueOf(GetPropertiesApp.getHighlightHEX()));
        binding.closeButton2.setVisibility(View.VISIBLE);
        binding.closeButton2.setOnClickListener(this);
    }

    @Override
    protected void setupView(Video selectedVideo, Bundle arguments) {
        // The timestamp is taken before any setup, so back-stack changes caused by setup fall
        // inside the 2000 ms guard in onBackStackChanged.
        timestampStart = System.currentTimeMillis();
        super.setupView(selectedVideo, arguments);
        binding.closeButton.setOnClickListener(this);

        binding.mainLinearLayout.setVisibility(View.VISIBLE);
        binding.mainLinearLayout.setBackgroundColor(V2GetColorPropertiesApp.getColor("BackgroundHEX"));
        Glide.with(LVATabUtilities.context)
                .load(selectedVideo.getThumbnailURI("medium"))
                .centerCrop()
                .into(binding.thumbnail);
        binding.getRoot().setBackgroundColor(Color.TRANSPARENT);

        // Check auto start flag.
        if (getArguments() != null && getArguments().getBoolean("auto_start")) {
            didPlay = true;
        }

        // Without an explicit auto_start, the page still opens in playing state when this same id
        // is on the active cast session or is the MP3/WAV already playing in the audio player.
        if (!didPlay) {
            didPlay = isAutoStart(selectedVideo);
        }

        // setupPlayButton must run before the cast button is configured, because it reaches
        // setupForVideo, which sets isVideoType.
        setupPlayButton(selectedVideo);

        setupSubtitle(selectedVideo);
        setupOptionQuality();
        setupSettingButton();
        // Live items are routed through the countdown or reachability check. Other items hide the
        // live badge and go straight to the thumbnail-or-player setup.
        if (VideoHelper.isLiveVideo(selectedVideo)) {
            // check the server again
            handleLiveStreamVideo(selectedVideo, selectedVideo.getTimestampLiveStream());
        } else {
            binding.liveButton.setVisibility(View.GONE);
            setupPlayerOnThumbnail("0", selectedVideo);
        }
        // Prefetch of a stream URL. getVideoInTime-free and fire-and-forget here; the result is
        // picked up by the fetch callbacks, and most item types return early inside.
        getVHXVideoUrl(selectedVideo);
    }

    protected void setupOptionQuality() {
        // A new sheet is created on each call. onPause removes its listener and onResume sets it
        // again.
        binding.optionQuality.setOnClickListener(this);
        optionQualityBottomSheet = new OptionQualityBottomSheet();
        optionQualityBottomSheet.setListener(this);
    }

    protected void setupSubtitle(Video video) {
        binding.btnSubtitle.setOnClickListener(this);
        List<File> subtitles = video.getSubtitleFile();
        // A null list and an empty list both hide the subtitle button. Any file at all shows it.
        if (subtitles != null && subtitles.size() > 0) {
            binding.btnSubtitle.setVisibility(View.VISIBLE);
        } else {
            binding.btnSubtitle.setVisibility(View.GONE);
        }
    }

    protected void setupPlayButton(Video video) {
        binding.playButton.setColorFilter(GetPropertiesApp.getCustomPlayButtonColor());
        binding.playButton.setVisibility(View.VISIBLE);
        binding.playButton.setOnClickListener(this);

        // Check types of video.
        if (video.isPdfFile()) {
            binding.playButton.setImageResource(R.drawable.ic_book_outlines);
            binding.playButton.setBackgroundColor(Color.TRANSPARENT);
        } else if (video.isAudio()) {
            binding.playButton.setImageResource(R.drawable.ic_volume);
            binding.playButton.setBackgroundColor(Color.TRANSPARENT);
        } else if (video.isImageType() || video.isPostType()) {
            binding.playButton.setVisibility(View.GONE);
            // Show image or details screen only
        } else {
            setupForVideo(video);
        }
    }

    protected void setupSettingButton() {
        // Each call resets the speed to _100X and replaces the sheet, so a previously selected
        // speed is dropped.
        selectedSpeed = SpeedModifier._100X;
        binding.settingsButton.setOnClickListener(this);
        optionPlaybackSpeedBottomSheet = new OptionPlaybackSpeedBottomSheet();
        optionPlaybackSpeedBottomSheet.setListener(this);
    }

    /**
     * Chooses what the container shows. If nothing is playing, or the item is audio, it shows the
     * thumbnail. A PDF opens the viewer and keeps the thumbnail and play button. Anything else
     * hides the thumbnail and play button and starts the cast or local player.
     */
    public void setupPlayerOnThumbnail(String videoInTime, Video video) {
        if( video == null ) {
            return;
        }

        // Async callbacks, such as the reachability response, can arrive after the view is gone.
        // This guard keeps them from touching a layout that is no longer shown.
        if (getView() == null) {
            return;
        }

        if (!didPlay || video.isAudio()) {
            binding.thumbnail.setVisibility(View.VISIBLE);
            binding.videoFragment.setVisibility(View.GONE);
        } else {
            if (video.isPdfFile()) {
                PDFViewerFragment.open(video);
                binding.thumbnail.setVisibility(View.VISIBLE);
                binding.videoFragment.setVisibility(View.GONE);
                binding.playButton.setVisibility(View.VISIBLE);
            } else {
                binding.thumbnail.setVisibility(View.INVISIBLE);
                binding.playButton.setVisibility(View.GONE);
                binding.videoFragment.setVisibility(View.VISIBLE);

                // An existing cast connection takes priority, so playback goes to the TV instead
                // of the local player.
                if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                    showChromecast();
                } else {
                    showExoPlayer();
                }
                setupScrollingListener();
            }
        }
    }

    private void handleLiveStreamVideo(Video video, long timestampLiveStream) {
        // The live badge starts hidden. It is shown only once the stream is known not to have
        // ended, or when the check fails.
        binding.liveButton.setVisibility(View.GONE);
        // prepare View for live stream.
        if (LiveStreamTimeHelper.isComingLiveVideo(timestampLiveStream)) {
            // show count down
            showLiveStreamView(video, false);
        } else {
            // we should request to server and check this live stream has ended.
            if (LVATabUtilities.isConnected()) {
                String url = video.getStreamUrl();
                // Only one reachability request runs at a time. The response and failure handlers
                // dispose it and clear the field, which lets a later call start a new one.
                if (checkServerReachableRequest == null) {
                    checkServerReachableRequest = new CheckServerReachableRequest();
                    checkServerReachableRequest.execute(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            // If the field was already cleared (onDestroyView disposes it), the
                            // ended check is skipped and the stream is treated as still live.
                            if (checkServerReachableRequest != null && checkServerReachableRequest.didEndLiveStream(response)) {
                                showLiveStreamView(video, true);
                            } else {
                                binding.liveButton.setVisibility(View.VISIBLE);
                                setupPlayerOnThumbnail("0", video);
                            }

                            if (checkServerReachableRequest != null) {
                                checkServerReachableRequest.dispose();
                                checkServerReachableRequest = null;
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // A failed check is treated as a running stream: the badge is shown
                            // and normal setup continues.
                            binding.liveButton.setVisibility(View.VISIBLE);
                            setupPlayerOnThumbnail("0", video);
                            if (checkServerReachableRequest != null) {
                                checkServerReachableRequest.dispose();
                                checkServerReachableRequest = null;
                            }
                        }
                    }, url);
                }
            } else {
                // Offline, the page skips the check and sets up normally without showing the live
                // badge.
                setupPlayerOnThumbnail("0", video);
            }
        }
    }

    private void displayEndedState() {
        // Any player or countdown in the container is removed before the localized ended message
        // is shown. The play and live buttons are hidden so the user cannot start it.
        clearFragment();
        binding.liveStreamEndedText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_has_ended));
        FontHandler.setupFontV2(binding.liveStreamEndedText, 7);
        binding.liveStreamEndedText.setVisibility(View.VISIBLE);
        binding.playButton.setVisibility(View.GONE);
        binding.liveButton.setVisibility(View.GONE);
    }

    private void getVHXVideoUrl(Video video) {
        // Applies only when online, to non-PDF, non-audio items from VHX or JWPlayer. It is
        // skipped when the item is downloaded (the local file is played) or when a stream URL is
        // already known.
        if (LVATabUtilities.isConnected() && video != null && !video.isPdfFile() && !video.isAudio() && (video.getDataSource().equals("VHX") || video.isJWPlayer())) {
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
                return;
            }
            if (! TextUtils.isEmpty(video.getStreamUrl())) {
                return;
            }
            // An existing handler is reused after disposing its earlier request, so only one fetch
            // reports back to this page.
            if (getUrlVideoHandler != null) {
                getUrlVideoHandler.dispose();
            } else {
                getUrlVideoHandler = new GetUrlVideoHandler();
            }
            getUrlVideoHandler.setCallbackFetchUrl(this);
            getUrlVideoHandler.requestVHXVideoUrl(video.getVideoId());
        }

    }

    public void showLiveStreamView(Video video, boolean isEndedStream) {
        if (!isEndedStream) {
            // An upcoming stream gets a countdown screen added on top in the container, with the
            // thumbnail still visible. commitAllowingStateLoss lets this run from a network
            // callback after the state has been saved, where a plain commit would throw.
            ComingLiveStreamScreen comingLiveStreamScreen = ComingLiveStreamScreen.newInstance(video.getVideoId(), video.getTimestampLiveStream(), video.getStreamUrl());
            if (comingLiveStreamScreen != null) {
                comingLiveStreamScreen.setCallback(this);
                binding.thumbnail.setVisibility(View.VISIBLE);
                binding.playButton.setVisibility(View.GONE);
                binding.videoFragment.setVisibility(View.VISIBLE);
                getChildFragmentManager().beginTransaction().add(R.id.video_fragment, comingLiveStreamScreen, "ComingLiveStreamScreen").addToBackStack(null).commitAllowingStateLoss();
            }
        } else {
            displayEndedState();
        }
    }

    private boolean isAutoStart(Video video) {
        return checkCurrentIdVideoIsRunningChromecast() || checkCurrentIdVideoIsRunningAudio(video);
    }

    private boolean checkCurrentIdVideoIsRunningAudio(Video video) {
        return isMp3File(video) && AudioPlayerImpl.getInstance().isPlaying() && isCurrentAudioRunning();
    }

    /**
     * The audio must be a standalone item, with its parent id equal to its download id, and that
     * id must match this page. For example, parent "A", download "A" on page "A" gives true;
     * parent "C", download "A" gives false.
     */
    private boolean isCurrentAudioRunning() {
        Audio audio = AudioPlayerImpl.getInstance().getAudio();
        return audio != null && audio.getParentId().equals(audio.getDownloadId()) && audio.getDownloadId().equals(getVideoId());
    }

    private boolean checkCurrentIdVideoIsRunningChromecast() {
        RemoteMediaClient remoteMediaClient = ChromeCastHandler.getInstance().getRemoteMediaClient();
        InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
        // True only when a cast session exists and the info it reports is for this page's video
        // id.
        return remoteMediaClient != null && infoChromecast != null && infoChromecast.getVideoId().equals(getVideoId());
    }

    private void setupScrollingListener() {
        if (getContext() == null) {
            return;
        }

        // The drag-to-dismiss listener is attached only in portrait. In landscape the player fills
        // the screen. onPause removes the listener.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.layoutCollectionDetails.addListener(this);
        }
    }

    protected void setupForVideo(Video selectedVideo) {
        // YouTube items are not castable, so isVideoType stays false for them and the cast button
        // is hidden.
        isVideoType = !selectedVideo.getDataSource().equals("YouTube");
    }

    /**
     * Audio items open the podcast player instead. If a player is already showing, the seek goes
     * to it when it implements IPlayVideoFragment. Otherwise the start time is stored in the
     * arguments, where getVideoInTime finds it; for example, playTo("90", v) before any playback
     * stores "90" and the new player starts from it.
     */
    protected void playTo(String videoIntime, Video currentVideo) {
        if( currentVideo != null && currentVideo.isAudio() ) {
            Audio audio = AudioHelper.parse(currentVideo);
            if (audio != null) {
                FullScreenNavigator.openPodCast(audio);
            }
            return;
        }

        if (didPlay) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment != null && fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).playTo(videoIntime);
            }
        } else {
            // Add a video in time to arguments.
            if (getArguments() != null) {
                getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoIntime);
            }
            didPlay = true;
            setupPlayerOnThumbnail(videoIntime, currentVideo);
        }
    }

    @Override
    public void onSelected(String lang) {
        // The chosen language code is kept; "off" is stored as no language. Chromecast gets the
        // lang argument directly.
        TrackConstant.displaySubtitleLanguageCode = lang;
        if (fragmentExo != null) {
            // The code is compared with the localized "off" string. An empty code or "off" hides
            // the subtitles and stores "" so later checks see no language.
            if (! TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode) && !TrackConstant.displaySubtitleLanguageCode.equals(getResources().getString(R.string.off_subtitle))) {
                fragmentExo.showSubtitle();
                fragmentExo.switchSubTitle(lang);
            } else {
                fragmentExo.hideSubtitle();
                TrackConstant.displaySubtitleLanguageCode = "";
            }
        }

        // The cast session receives the raw lang value, including "off", independent of the local
        // player.
        if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
            ChromeCastHandler.getInstance().switchSubTitle(lang);
        }
    }

    protected void onOptionQualityHandle() {
        // Quality choice needs the local player's track list. A null list means no choices, so the
        // button is hidden rather than opening an empty sheet.
        if (fragmentExo != null) {
            List<TrackInfo> items = fragmentExo.getResolution();
            if (items != null) {
                if (optionQualityBottomSheet == null) {
                    setupOptionQuality();
                }
                // A sheet that is already showing is left alone, because showing an added
                // DialogFragment throws. Sheets are shown on the main activity's fragment manager.
                if (! optionQualityBottomSheet.isAdded()) {
                    optionQualityBottomSheet.setItems(items);
                    optionQualityBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "optionQuality");
                }
            }
            else {
                binding.optionQuality.setVisibility(View.GONE);
            }
        }
    }

    protected void onOptionPlaybackSpeed() {
        // Without a local player there is nothing to change the speed of, so the settings button
        // is hidden.
        if (fragmentExo != null) {
            if (optionPlaybackSpeedBottomSheet == null) {
                setupSettingButton();
            }
            // Showing an added DialogFragment throws, so a sheet already shown is left as it is.
            if (!optionPlaybackSpeedBottomSheet.isAdded()) {
                optionPlaybackSpeedBottomSheet.setSelectedSpeed(selectedSpeed);
                optionPlaybackSpeedBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "optionPlaybackSpeed");
            }
        }
        else {
            binding.settingsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores whether the page was in playing state, so a recreated page shows the player
        // instead of the thumbnail.
        if (savedInstanceState != null) {
            didPlay = savedInstanceState.getBoolean(DID_PLAY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The quality sheet only loses its listener, but a showing speed sheet is dismissed
        // outright.
        if (optionQualityBottomSheet != null) {
            optionQualityBottomSheet.removeListener();
        }
        if (optionPlaybackSpeedBottomSheet != null && optionPlaybackSpeedBottomSheet.isAdded()) {
            optionPlaybackSpeedBottomSheet.dismiss();
        }

        // Each listener or callback set in onResume is detached here, so a paused page gets no
        // back-stack, player or scroll events.
        ChromeCastHandler.getInstance().onPause();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(null);
            }
        }

        binding.layoutCollectionDetails.removeLitener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: the sheet listener, back-stack listener, player callback and scroll
        // listener are attached again.
        if (optionQualityBottomSheet != null) {
            optionQualityBottomSheet.setListener(this);
        }
        setCastButtonAction();

        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        }
        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(this);
            }
        }

        ChromeCastHandler.getInstance().onResume();
        setupScrollingListener();
        // Completes a player change that was put off while the main activity was paused.
        if (resetFragment) {
            resetFragment = false;
            if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
                if (infoChromecast != null ) {
                    // When connected, a cast info type other than 2 tears down the player and
                    // restores the play button instead of rebuilding. An unknown video makes
                    // setupPlayerOnThumbnail return early.
                    if (infoChromecast.getType() != 2) {
                        resetPlayButton();
                        return;
                    }
                }
            }

            setupPlayerOnThumbnail("0", LVATabUtilities.vidAppVideos.get(getVideoId()));
        }
    }

    public void setCastButtonAction() {
        // Non-video and YouTube items hide the cast button. Other items show it with the current
        // device-available and connected state.
        if ( !isVideoType ) {
            binding.castBtn.setVisibility(View.GONE);
        } else {
            binding.castBtn.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(), ChromeCastHandler.getInstance().isConnectedChromecast());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is created and registered only on the first attach of this instance.
        if (callBackAction == null) {
            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onConnectedChromecast() {
                    // stop content play local and then play content on ChromeCast.
                    if (!isChromecastRunning && didPlay) {
                        if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                            // stop video local and then play new video if any
                            showChromecast();
                        }

                        setCastButtonAction();
                    }
                    // The device chooser dialog is closed on connect and disconnect alike, so it
                    // does not stay open after the connection changes.
                    binding.castBtn.dismissChooserDialog();
                }

                @Override
                public void onDisconnectedChromecast() {
                    // play local
                    if (isChromecastRunning && didPlay) {
                        showExoPlayer();
                    }
                    setCastButtonAction();
                    binding.castBtn.dismissChooserDialog();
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
        outState.putBoolean(DID_PLAY, didPlay);
    }

    @Override
    public void onDetach() {
        // On leaving, the rotation lock is restored, the cast listener is dropped and the system
        // UI hidden in landscape is shown again.
        quitRotateScreen();
        BroadcastChromecastAction.getInstance().unregister(callBackAction);
        Utilities.showSystemUI(LVATabUtilities.mainActivity);
        super.onDetach();
    }

    private void quitRotateScreen() {
        UISystemHelper.preventRotateScreen(getActivity());
    }

    public Video getVideo() {
        // Looks the item up in the global map. It may return null, and each caller checks for
        // that.
        return LVATabUtilities.vidAppVideos.get(getVideoId());
    }

    private void showChromecast() {
        // The quality and speed buttons only work with the local player, so they are hidden, and
        // rotation is locked while casting.
        onDisplayOptionQuality(false);
        quitRotateScreen();

        binding.closeButton.setVisibility(View.VISIBLE);
        binding.contentTwoButtons.setVisibility(View.VISIBLE);
        isChromecastRunning = true;
        // While the main activity is paused, the change is only flagged for onResume. Otherwise
        // the cast player is built with the current position, tab id and secondary-screen type 2.
        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
            resetFragment = true;
        } else if (LVATabUtilities.mainActivity != null) {
            Video video = getVideo();
            if (video == null) {
                return;
            }
            // The position is read before clearFragment pops the current player, while that player
            // can still report it.
            Bundle bundle = SetUpBundleHandler.playVideoOnline(video,getVideoInTime());
            clearFragment();
            bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
            bundle.putInt("com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN", 2);
            LVAChromecastFragmentWithoutCastButton fragment = LVAChromecastFragmentWithoutCastButton.newInstanceWithoutCastButton(bundle);
            fragment.setCallbackPlayer(this);
            addFragment(fragment, CHROMECAST_PLAYER);
        }
    }

    /**
     * Takes the position from the current player if one is shown. Otherwise it uses the stored
     * argument, falling back to "0" when the arguments are missing or the value is empty. For
     * example, no player and no stored time gives "0".
     */
    private String getVideoInTime() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment instanceof IPlayVideoFragment) {
            return String.valueOf(((IPlayVideoFragment) fragment).getVideoInTime());
        } else {
            if (getArguments() != null) {
                String videoInTime = getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME");
                if (TextUtils.isEmpty(videoInTime)) {
                    videoInTime = String.valueOf(0);
                }
                return videoInTime;
            } else {
                return String.valueOf(0);
            }
        }
    }

    protected void playVideo(Video currentVideo, String videoInTime) {
        // Items handled by playSpecialType are left to it, and nothing else runs here.
        if (Utilities.playSpecialType(currentVideo)) {
            return;
        }

        // didPlay is set before the type check, so it is true for audio too, although audio opens
        // the podcast screen instead of the inline player.
        didPlay = true;
        if (currentVideo != null) {
            if (currentVideo.isAudio()) {
                // check mp3 file and play this file here in a new view
                Audio audio = AudioHelper.parse(currentVideo);
                if (audio != null) {
                    FullScreenNavigator.openPodCast(audio);
                }
            }
            else {
                setupPlayerOnThumbnail(videoInTime, currentVideo);
            }
        }
    }

    private boolean isMp3File(Video video) {
        // A substring match, so any filename containing ".mp3" or ".wav" counts, for example
        // "clip.mp3.zip".
        return video != null && video.getOriginalFilename() != null && (video.getOriginalFilename().contains(".mp3") || video.getOriginalFilename().contains(".wav"));
    }

    private void showExoPlayer() {
        // The local player follows the user's rotation setting, unlike the cast player, which
        // locks rotation.
        allowRotateScreen();

        isChromecastRunning = false;
        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
            resetFragment = true;
        } else if (LVATabUtilities.mainActivity != null) {
            Video video = getVideo();
            if (video == null) {
                return;
            }

            clearFragment();
            Bundle bundle;
            // A downloaded item plays from its file. Anything else streams.
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
                Log.e("BRIDENO", "Playing downloaded video.");
                bundle = SetUpBundleHandler.playVideoFromFile(video, getVideoInTime());
            } else {
                bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
            }
            bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());

            fragmentExo = LVAWatchVideoFragmentWithoutChromecastAndCastButton.newInstance(bundle);
            fragmentExo.setCallbackPlayer(this);
            addFragment(fragmentExo, "watch_player");
            // Applies the layout for the current orientation at once, so a player started in
            // landscape fills the screen.
            onConfigurationChanged(getResources().getConfiguration());

            binding.contentTwoButtons.setVisibility(View.VISIBLE);
        }
    }

    private void allowRotateScreen() {
        UISystemHelper.followRotateUserSetting(getActivity());
    }

    /**
     * Pops every back-stack entry of the child manager by id, inclusive. popBackStack only
     * schedules the pops, so the indices stay valid for the whole loop. Exceptions from a pop are
     * ignored. While the main activity is paused, nothing is popped and a rebuild is flagged
     * instead.
     */
    private void clearFragment() {
        if (LVATabUtilities.mainActivity.status != MainActivity.Status.PAUSE) {
            FragmentManager fm = getChildFragmentManager();
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                int id = fm.getBackStackEntryAt(i).getId();
                try {
                    fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                }
            }
        } else {
            resetFragment = true;
        }
    }

    private void addFragment(LVAFragment fragment, String tag) {
        // The close button and overlay buttons are shown first. replace with addToBackStack gives
        // each player an entry that clearFragment can pop later.
        onVisibilityChange(View.VISIBLE);
        if (!fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.video_fragment, fragment, tag).addToBackStack(null).commitAllowingStateLoss();
        }
    }


    /**
     * The auto_start argument is written before the page refreshes, so the rebuilt page's
     * setupView starts playing when it is true.
     */
    protected void resetFragment(boolean videoStartAutomatically) {
        isChromecastRunning = false;
        didPlay = videoStartAutomatically;
        clearFragment();
        if (getArguments() != null) {
            getArguments().putBoolean("auto_start", videoStartAutomatically);
        }

        // reset rotate screen.
        quitRotateScreen();

        FullScreenNavigator.refreshFragment(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Also called directly from showExoPlayer, so it must do nothing when the page is not
        // attached.
        if ( ! isAdded() ) {
            return;
        }

        // Portrait shows the details and a wrap-height player. Landscape hides the details, lets
        // the player fill the page and hides the system bars.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.contentDetail.scrollView.setVisibility(View.VISIBLE);
            binding.thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Utilities.showSystemUI(LVATabUtilities.mainActivity);
        } else {
            binding.contentDetail.scrollView.setVisibility(View.GONE);
            binding.thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            Utilities.hideSystemUI(LVATabUtilities.mainActivity);
        }

        setupScrollingListener();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onScrollToY(float y, float dY) {
        Log.d(TAG, "onScrollToY: " + y);
        // The panel moves only once the touch is past y 100. Its offset is clamped at 0; for
        // example, an offset of 30 with dY -50 gives max(0, -20) = 0.
        if (y > 100) {
            binding.mainLinearLayout.setTranslationY(Math.max(0f, binding.mainLinearLayout.getTranslationY() + dY));
        }
    }

    @Override
    public void onUp() {
        int screenHeight = LVATabUtilities.getScreenSize()[1];
        // Released above half the screen height, the panel snaps back. Otherwise it slides away
        // and the page closes.
        if (binding.mainLinearLayout.getTranslationY() < (screenHeight / 2) ) {
            binding.mainLinearLayout.setTranslationY(0);
        } else {
            canExitAnimation = false;
            if (isAdded() && getContext() != null) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, Math.round(Device.getHeightDevice(getContext()) * 0.5f));

                valueAnimator.addUpdateListener(animation -> {
                    // Each frame adds the animated value to the current offset, so the panel moves
                    // further than the animator's end value. For a device 2000 px high, the end is
                    // 1000 and quit fires once the value reaches 980.
                    binding.mainLinearLayout.setTranslationY(binding.mainLinearLayout.getTranslationY() + (Integer) animation.getAnimatedValue());
                    if (getContext() != null) {
                        if ((Integer) animation.getAnimatedValue() >= Math.round(Device.getHeightDevice(getContext()) * 0.5f) - 20) {
                            quit();
                        }
                    } else {
                        // If the context is gone mid-animation, the page quits at once.
                        quit();
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // Back-stack changes within 2000 ms of setup are ignored.
        if(System.currentTimeMillis() - timestampStart < 2000) {
            return;
        }

        // Listens on the activity's manager. While the local player is shown, it resumes when
        // "DetailsScreen" is the current top fragment and pauses otherwise, so opening another
        // full-screen page pauses playback.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment.getTag() != null) {
            if (fragment.getTag().equals("watch_player")) {
                Fragment currentFragment = FullScreenNavigator.getCurrentFragment();
                if (currentFragment != null && currentFragment.getTag() != null && currentFragment.getTag().equals("DetailsScreen") && getActivity() != null) {
                    fragment.onResume();
                    allowRotateScreen();
                } else {
                    fragment.onPause();
                    quitRotateScreen();
                }
            }
        }
    }

    @Override
    public void deletedVideo(Video video) {
        // Only when the local player is showing, playback restarts at its current position, so
        // showExoPlayer chooses the source again from the current download status.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
            playVideo(video, String.valueOf(((LVAWatchVideoUsingExoPlayer)fragment).getVideoInTime()));
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        binding.closeButton.setVisibility(visibility);
        binding.contentTwoButtons.setVisibility(visibility);
    }

    @Override
    public void onCompletedPlayer() {
        Video currentVideo = getVideo();
        if ( currentVideo == null ) {
            return;
        }

        // A finished live stream shows the ended state, which clears the container before any
        // auto-play prompt is added.
        if (VideoHelper.isLiveVideo(currentVideo)) {
            displayEndedState();
        }
        // The prompt is added on top of the player only when a next item exists and auto-play is
        // switched on. The item is marked complete in every case.
        Video autoPlayVideo = LVATabUtilities.vidAppVideos.get(nextVideoId);
        if (autoPlayVideo != null && SharedPreferences.getAutoPlayValue(getContext())) {
            AutoPlayScreen autoPlayScreen = AutoPlayScreen.newInstance(autoPlayVideo.getVideoId(), currentVideo.getThumbnailURI("medium"));
            autoPlayScreen.setAutoPlayCallback(this);
            getChildFragmentManager().beginTransaction().add(R.id.video_fragment, autoPlayScreen, "AutoPlay").addToBackStack(null).commitAllowingStateLoss();
        }

        //mark video as complete.
        getCenterContentBinding().ivMarkAsComplete.checkAndPutMarkAsComplete(currentVideo.getVideoId(), null);
    }

    @Override
    public void onDisplayOptionQuality(boolean isShown) {
        if (isShown) {
            binding.optionQuality.setVisibility(View.VISIBLE);
            // The speed button is shown only when the feature is enabled. Hiding always hides both
            // buttons.
            if (ConditionUsingFeature.isShowVideoSpeed())
                binding.settingsButton.setVisibility(View.VISIBLE);
        }
        else {
            binding.optionQuality.setVisibility(View.GONE);
            binding.settingsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDisplaySubtitle() {
        // Same visibility rule as setupSubtitle, but it reads the item again from the global map
        // and does nothing if the item is unknown.
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null) {
            List<File> subtitles = video.getSubtitleFile();
            if (subtitles != null && subtitles.size() > 0) {
                binding.btnSubtitle.setVisibility(View.VISIBLE);
            } else {
                binding.btnSubtitle.setVisibility(View.GONE);
            }
        }
    }

    private void quit() {
        if ( isAdded() && getActivity() != null ) {
            // Leaving goes through the activity's back handling, so any back logic, including this
            // page's, runs.
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, the first back press only rotates to portrait and is consumed. Without an
        // activity it falls through to the base handling.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        quitRotateScreen();
        clearFragment();
        // Pending network requests are cancelled so their callbacks do not run against the
        // destroyed view.
        if (checkServerReachableRequest != null) {
            checkServerReachableRequest.dispose();
            checkServerReachableRequest = null;
        }
        clearUrlVideoHandler();
        super.onDestroyView();
    }

    @Override
    public void updateStatus(boolean isPlaying) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        // When an MP3 resource starts playing, the local ExoPlayer is paused.
        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer && isPlaying) {
            ((LVAWatchVideoUsingExoPlayer) fragment).handlePause();
        }
    }

    @Override
    public void onCompletedTime(String vidID) {
        // The arguments are updated so that, if this page is rebuilt from them, it auto-starts the
        // next item. The next item's detail page is then opened.
        if (getArguments() != null) {
            getArguments().putBoolean("auto_start", true);
            getArguments().putString("VideoId", vidID);
        }
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(vidID), LVATabUtilities.vidAppTabs.get(getTabId()), true, null);
    }

    @Override
    public void onCancelTime() {
        onClose();
    }

    @Override
    public void onClose() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        // Only an auto-play prompt on top is popped, one entry, and the overlay buttons come back.
        if (fragment != null && fragment instanceof AutoPlayScreen) {
            getChildFragmentManager().popBackStack();
            onVisibilityChange(View.VISIBLE);
        }
    }

    @Override
    public void onSelected(TrackInfo item) {
        if (fragmentExo != null) {
            fragmentExo.switchQuality(item);
        }
    }

    private void resetPlayButton() {
        // The position is saved into the arguments after clearing, so a later play click resumes
        // from it. With didPlay false, setupPlayerOnThumbnail shows the thumbnail.
        clearFragment();
        didPlay = false;

        String videoInTime = getVideoInTime();
        if (getArguments() != null) {
            getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTime);
        }

        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null) {
            setupPlayButton(video);
            setupPlayerOnThumbnail(videoInTime, video);
        }
    }

    @Override
    public void onStartLiveStream() {
        // When the countdown ends, it is removed and the player setup runs for the now-live
        // stream.
        clearFragment();
        binding.playButton.setVisibility(View.VISIBLE);
        didPlay = true;
        setupPlayerOnThumbnail("0", getVideo());
    }

    @Override
    protected FragmentV2ContentVideoDetailBinding getContentBinding() {
        return binding.contentDetail;
    }

    @Override
    protected void setupGroupIcon(Video currentVideo) {
        // Adds the download button, drawn from the item's current download status.
        super.setupGroupIcon(currentVideo);
        VideoHelper.setupDownloadButton(VideoHelper.getStatusDownload(currentVideo), getCenterContentBinding().ivDownload, currentVideo, this);
    }

    @Override
    public void onTime(int videoInTime) {

    }

    @Override
    public void setFullScreen(boolean isFullScreen) {

    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first. This override then dispatches the settings,
        // quality, subtitle and play buttons.
        super.onClick(view);
        if (view.getId() == R.id.settings_button) {
            onOptionPlaybackSpeed();
        }
        else if (view.getId() == R.id.option_quality) {
            onOptionQualityHandle();
        }
        else if (view.getId() == R.id.btn_subtitle) {
            Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (video != null) {
                List<File> subtitles = video.getSubtitleFile();
                BottomSheetShowTSubtitleFragment bottomSheet = new BottomSheetShowTSubtitleFragment();
                bottomSheet.setItems(subtitles);
                bottomSheet.setListener(this);
                if (!bottomSheet.isAdded()) {
                    bottomSheet.show(getChildFragmentManager(), "Show Subtitle list");
                }
            }
        } else if (view.getId() == R.id.play_button) {
            Video mCurrentVideo = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (mCurrentVideo != null) {
                // The main button
                if ((mCurrentVideo.isPurchased() || mCurrentVideo.getProductId().equals("0")
                        || mCurrentVideo.getProductId().equals("Free"))
                        && mCurrentVideo.isPlayable()) {

                    Log.d("BRIDENO", "playButton Main Video Clicked!");

                    // User is not signed up, so don't let them play anything on pivotshare.
                    if (LVATabUtilities.getDataSource().equals("Pivotshare") && !Utilities.userIsSignedIn()) {
                        Utilities.forceUseSignUpBeforeWatchVideo();
                        return;
                    } else {
                        // While a URL fetch is pending and online, the click shows a spinner and
                        // returns, and the fetch callbacks click again. Offline, the fetch is
                        // dropped and the click goes on.
                        if (getUrlVideoHandler != null) {
                            if (LVATabUtilities.isConnected()) {
                                binding.playButton.setVisibility(View.GONE);
                                binding.loadingIcon.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                clearUrlVideoHandler();
                            }
                        }
                        // PDFs open the viewer and YouTube items open a full-screen YouTube page.
                        // Everything else plays inline from 0.
                        if (mCurrentVideo.isPdfFile()) {
                            PDFViewerFragment.open(mCurrentVideo);
                        } else if (mCurrentVideo.getDataSource().equals("YouTube")) {
                            YouTubeFragment youTubeFragment = new YouTubeFragment();
                            youTubeFragment.setVideoId(mCurrentVideo.getSourceId());
                            FullScreenNavigator.open(youTubeFragment, "YouTubeFragment");
                        }
                        else {
                            playVideo(mCurrentVideo, "0");
                        }
                    }

                }

                else {
                    // Items with a preview open the purchase screen for this item. The rest go to
                    // the search-page purchase handler.
                    if ( mCurrentVideo.hasPreviewVideo() || !mCurrentVideo.getPivotsharePreviewVideoUrl().isEmpty()) {
                        Utilities.showPurchaseScreen(new ItemToPurchase("video", mCurrentVideo.getVideoId()));
                    } else {
                        ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(mCurrentVideo);
                    }
                }
            }
        }
    }

    @Override
    public void onFetchUrlVideoSuccess(String url) {
        // The handler is cleared before the click is replayed. Otherwise the replayed click would
        // hit the pending-fetch check and show the spinner again. The click is replayed only if
        // the user had clicked while the spinner was visible.
        clearUrlVideoHandler();
        if ( isAdded() && binding.loadingIcon.getVisibility() == View.VISIBLE ) {
            binding.loadingIcon.setVisibility(View.GONE);
            binding.playButton.callOnClick();
        }
    }

    @Override
    public void onFailFetchUrlVideo() {
        // A failed fetch also replays a waiting click, so playback goes ahead without the
        // prefetched URL.
        clearUrlVideoHandler();
        if ( isAdded() && binding.loadingIcon.getVisibility() == View.VISIBLE ) {
            binding.loadingIcon.setVisibility(View.GONE);
            binding.playButton.callOnClick();
        }
    }

    private void clearUrlVideoHandler() {
        // Disposes the pending fetch and clears the field, which is what lets play clicks go
        // through without waiting.
        if (getUrlVideoHandler != null) {
            getUrlVideoHandler.dispose();
            getUrlVideoHandler = null;
        }
    }

    @Override
    public void onSpeedSelected(SpeedModifier speed) {
        // The choice is kept even without a local player, so the speed sheet shows it next time.
        selectedSpeed = speed;
        if (fragmentExo != null) {
            fragmentExo.changeSpeed(selectedSpeed.getValue());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_v2_video_detail;
    }
}
