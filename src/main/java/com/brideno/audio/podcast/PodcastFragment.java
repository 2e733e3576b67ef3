/*
 * Drives a full-screen podcast player screen on top of the shared AudioPlayerImpl singleton.
 * newInstance picks a subclass by download type and stores the Audio in the arguments;
 * onViewCreated reads it back, styles and wires the views, then either fills in the player
 * controls at once or starts playback and shows a spinner. A PodCastBroadcast receiver switches
 * the play/pause buttons on player broadcasts, and flag 5 completes the control setup. It is
 * registered on attach and again when play is pressed in state 0. The fragment is also the
 * Runnable posted every 900 ms to copy the player position onto the seek bar; isPausing gates that
 * loop, and onResume/onPause start and stop it along with a MediaRouter volume callback.
 */
package com.brideno.audio.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaRouter;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BroadcastAudioAction;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.exoPlayer.data.SpeedModifier;
import com.brideno.refactor.exoPlayer.view.OptionPlaybackSpeedBottomSheet;
import com.brideno.refactor.font.FontHandler;

/**
 * Base controller for a Audio
 **/
public abstract class PodcastFragment extends LVAFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Runnable, OptionPlaybackSpeedBottomSheet.OptionPlaybackSpeedBottomSheetListener {
    /**
     * Argument key under which newInstance stores the Audio and onViewCreated reads it back.
     */
    private static final String AUDIO_OBJECT = "audio_object";
    /**
     * Assigned only in onViewCreated from the arguments; it stays null when the argument is
     * missing or is not an Audio, and subclasses read it.
     */
    protected Audio audio;
    private ImageView playButton;
    private ImageView pauseButton;
    private TextView currentTime;
    private TextView totalTime;
    private SeekBar seekBar;
    /**
     * True while the 900 ms position loop is stopped. It starts false, so addListeningProgressBar
     * does nothing until removeListeningProgressBar has run once; the first tick is posted by
     * setupPreparedAudio instead.
     */
    private boolean isPausing = false;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; it runs this
     * fragment's run() for the position loop, and removeCallbacks(this) cancels pending ticks.
     */
    private final Handler handler = new Handler();
    private ProgressBar progressBar;
    /**
     * Non-null exactly while a receiver is registered, so registerBroadcast and
     * unregisterBroadcast use it to avoid double registration and double unregistering.
     */
    private PodCastBroadcast podCastBroadcast;

    /**
     * Last speed chosen in the bottom sheet; starts at _100X. The sheet is preselected from the
     * player's current speed, not from this field.
     */
    private SpeedModifier selectedSpeed = SpeedModifier._100X;
    protected OptionPlaybackSpeedBottomSheet optionPlaybackSpeedBottomSheet;

    /**
     * Returns PodcastVideoFragment when the download type is VIDEO and PodcastResourceFragment
     * otherwise; audio must be non-null.
     */
    public static PodcastFragment newInstance(Audio audio) {
        Bundle bundle = new Bundle();
        PodcastFragment fragment;
        if (audio.getDataDownloadType() == DataDownloadType.VIDEO) {
            fragment = new PodcastVideoFragment();
        } else {
            fragment = new PodcastResourceFragment();
        }
        // The "Podcast" suffix gives this screen a key distinct from the bare download id, which
        // PodcastResourceFragment restores in onDestroyView.
        audio.setKeyMap(audio.getDownloadId() + "Podcast");
        bundle.putParcelable(AUDIO_OBJECT, audio);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_podcast, container, false);
    }

    @Override
    public boolean shouldBeShowFullScreen() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The background is set before super.onViewCreated so the base class sees the themed view.
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        super.onViewCreated(view, savedInstanceState);

        // Without arguments or without an Audio inside them, no view is wired and audio stays
        // null.
        if (getArguments() != null) {
            Parcelable parcelable = getArguments().getParcelable(AUDIO_OBJECT);
            if (parcelable instanceof Audio) {
                audio = (Audio) parcelable;
                setupThumbnail(view, audio);
                setupProgressVolume(view);
                setupLowVolumeImage(view);
                setupHighVolumeImage(view);
                setupTextCurrentTime(view);
                setupTextTotalTime(view);
                setupTitleText(view, audio);
                setupSeekBar(view);
                setupDownloadProgress(view, audio);
                // The settings button and speed sheet are set up only when the speed feature is
                // on; otherwise the sheet stays null until onOptionPlaybackSpeed creates it.
                if (ConditionUsingFeature.isShowAudioSpeed()) {
                    setupSettingButton(view);
                }
                // Play and pause must be looked up before the branch below, since goToPreparing
                // and setPause/setPlay toggle them.
                setupPlayButton(view);
                setupPauseButton(view);

                ImageView btnClose = view.findViewById(R.id.ivClose);
                btnClose.setOnClickListener(this);
                btnClose.setColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));

                // findViewById may return null here, so this and every later use of progressBar is
                // null-checked.
                progressBar = view.findViewById(R.id.progress);
                if (progressBar != null) {
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
                }

                // Available audio gets its controls filled in immediately; otherwise playback of
                // this Audio is started and only the spinner shows until a broadcast with flag 5
                // (which calls setupPreparedAudio) or flag 1 hides it.
                if (AudioHelper.isAudioAvailable(audio)) {
                    setupPreparedAudio(view);
                } else {
                    AudioPlayerImpl.getInstance().play(audio);
                    goToPreparing();
                }
            }
        }
    }

    /**
     * Leaves only the spinner visible: both play and pause are hidden while the player prepares.
     */
    private void goToPreparing() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when getView() is null, as it can be when called from the receiver. The seek
     * bar max is set to the player's total time before its progress, so position and duration
     * share the player's units, and the listener is attached only after both are set.
     */
    private void setupPreparedAudio(View view) {
        if (view == null) {
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        setupRewindButton(view);
        setupForwardButton(view);
        if (currentTime != null) {
            currentTime.setText(AudioHelper.getStringTimeAudio(AudioPlayerImpl.getInstance().getPositionTimeAudio()));
        }
        if (totalTime != null) {
            totalTime.setText(AudioHelper.getStringTimeAudio(AudioPlayerImpl.getInstance().getTotalTimeAudio()));
        }
        if (seekBar != null) {
            seekBar.setMax(AudioPlayerImpl.getInstance().getTotalTimeAudio());
            seekBar.setProgress(AudioPlayerImpl.getInstance().getPositionTimeAudio());
            seekBar.setOnSeekBarChangeListener(this);
        }

        // The helper names describe the button shown: setPause shows the pause button while audio
        // is playing, setPlay shows the play button.
        if (AudioPlayerImpl.getInstance().isPlaying()) {
            setPause();
        } else {
            setPlay();
        }

        // If setPlay just set isPausing, this tick runs once, sees the flag and does not repost,
        // so the loop stays stopped.
        handler.postDelayed(this, 900);
    }

    /**
     * One tick of the position loop: while not paused it pushes the player position into the seek
     * bar and time text and reposts itself 900 ms later; once isPausing is set the chain ends at
     * the next tick.
     */
    @Override
    public void run() {
        if (!isPausing) {
            onSeekTo(AudioPlayerImpl.getInstance().getPositionTimeAudio());
            handler.postDelayed(this, 900);
        }
    }

    /**
     * Shows pause, hides play, and restarts the position loop if it was stopped.
     */
    private void setPause() {
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(View.VISIBLE);
        }
        addListeningProgressBar();
    }

    /**
     * Shows play, hides pause, and stops the position loop by setting isPausing and removing
     * pending ticks.
     */
    private void setPlay() {
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(View.GONE);
        }
        removeListeningProgressBar();
    }

    private void setupHighVolumeImage(View view) {
        ImageView highVolume = view.findViewById(R.id.high_volume);
        highVolume.setColorFilter(GetPropertiesApp.getTextNormal());
    }

    private void setupLowVolumeImage(View view) {
        ImageView lowVolume = view.findViewById(R.id.low_volume);
        lowVolume.setColorFilter(GetPropertiesApp.getTextNormal());
    }

    /**
     * Subclasses fill in the download indicator; it is called from onViewCreated with the Audio
     * just read from the arguments, before play and pause are wired.
     */
    protected abstract void setupDownloadProgress(View view, Audio audio);

    private void setupPauseButton(View view) {
        pauseButton = view.findViewById(R.id.pause);
        pauseButton.setOnClickListener(this);
        pauseButton.setColorFilter(GetPropertiesApp.getTextNormal());
    }

    private void setupPlayButton(View view) {
        playButton = view.findViewById(R.id.play);
        playButton.setOnClickListener(this);
        playButton.setColorFilter(GetPropertiesApp.getTextNormal());
    }

    private void setupForwardButton(View view) {
        ImageView forwardButton = view.findViewById(R.id.fastforward);
        forwardButton.setOnClickListener(this);
        forwardButton.setColorFilter(GetPropertiesApp.getTextNormal());
        forwardButton.setVisibility(View.VISIBLE);
    }

    private void setupRewindButton(View view) {
        ImageView rewindButton = view.findViewById(R.id.rewind);
        rewindButton.setColorFilter(GetPropertiesApp.getTextNormal());
        rewindButton.setOnClickListener(this);
        rewindButton.setVisibility(View.VISIBLE);
    }

    private void setupTitleText(View view, Audio audio) {
        TextView text = view.findViewById(cl.json.R.id.title);
        FontHandler.setupFont(text, 4);
        text.setTextColor(GetPropertiesApp.getTextNormal());
        text.setText(audio.getTitle());
    }

    private void setupTextTotalTime(View view) {
        totalTime = view.findViewById(R.id.total_time);
        FontHandler.setupFontForRest(totalTime);
        totalTime.setTextSize(12);
        totalTime.setTextColor(GetPropertiesApp.getSecondaryItemHEX());
    }

    private void setupTextCurrentTime(View view) {
        currentTime = view.findViewById(R.id.current_time);
        FontHandler.setupFontForRest(currentTime);
        currentTime.setTextSize(12);
        currentTime.setTextColor(GetPropertiesApp.getSecondaryItemHEX());
    }

    /**
     * The playback bar's id comes from another library's R class; onStopTrackingTouch compares
     * against the same id to tell it apart from the volume bar.
     */
    private void setupSeekBar(View view) {
        seekBar = view.findViewById(com.mux.stats.sdk.R.id.exo_progress);
        seekBar.setProgressTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
        seekBar.setThumbTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
    }

    private void setupThumbnail(View view, Audio audio) {
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        thumbnail.setBackground(getResources().getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
        Glide.with(LVATabUtilities.context).load(audio.getUrlImage())
                .transform(new CenterCrop(), new RoundedCorners(LVATabUtilities.dpToPx(4))).into(thumbnail);
    }

    /**
     * Copies the player's max and current volume into the volume bar on each call: on view
     * creation, on every onResume and on every route volume change. Releasing the bar is handled
     * in onStopTrackingTouch, since the fragment is its listener.
     */
    private void setupProgressVolume(View view) {
        if (view == null) {
            return;
        }
        SeekBar progressVolume = view.findViewById(R.id.progress_volume);
        progressVolume.setProgressTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
        int max = AudioPlayerImpl.getInstance().getMaxVolume();
        int progress = AudioPlayerImpl.getInstance().getVolume();
        progressVolume.setMax(max);
        progressVolume.setProgress(progress);
        progressVolume.setThumbTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
        progressVolume.setOnSeekBarChangeListener(this);
    }

    private void setupSettingButton(View view) {
        ImageView settingButton = view.findViewById(R.id.settings_button);
        settingButton.setColorFilter(GetPropertiesApp.getTextNormal());
        settingButton.setOnClickListener(this);
        settingButton.setVisibility(View.VISIBLE);

        setupAudioSpeed();
    }

    /**
     * Creates a new sheet and registers this fragment as its listener; each call replaces any
     * earlier sheet reference.
     */
    protected void setupAudioSpeed() {
        optionPlaybackSpeedBottomSheet = new OptionPlaybackSpeedBottomSheet();
        optionPlaybackSpeedBottomSheet.setListener(this);
    }

    protected void onOptionPlaybackSpeed() {
        if (optionPlaybackSpeedBottomSheet == null) {
            setupAudioSpeed();
        }
        // Preselects whatever speed the player currently uses. Showing an added DialogFragment
        // throws, so a sheet already shown is left as it is.
        if (!optionPlaybackSpeedBottomSheet.isAdded()) {
            optionPlaybackSpeedBottomSheet.setSelectedSpeed(SpeedModifier.getSpeedByValue(AudioPlayerImpl.getInstance().getSpeed()));
            optionPlaybackSpeedBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "optionPlaybackSpeed");
        }
    }

    /**
     * Stores the choice and applies it to the player only when an Audio was loaded; the modifier's
     * getValue() becomes the PlaybackParams speed passed to changeSpeed.
     */
    @Override
    public void onSpeedSelected(SpeedModifier speed) {
        selectedSpeed = speed;
        if (audio != null) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(selectedSpeed.getValue());
            AudioPlayerImpl.getInstance().changeSpeed(params);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_button:
                onOptionPlaybackSpeed();
                break;
            case R.id.play:
                // Only in player state 0 does play check connectivity: offline it shows a
                // localized toast and returns without resuming, otherwise it registers the
                // receiver again, which a flag 1 broadcast may have unregistered.
                if (AudioPlayerImpl.getInstance().getAudioState() == 0) {
                    if (!LVATabUtilities.isConnected()) {
                        String toastMessage = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.check_connection_and_try_again));
                        Toast.makeText(LVATabUtilities.context, toastMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    registerBroadcast();
                }
                AudioPlayerImpl.getInstance().resume();
                // The button switches to pause at once instead of waiting for a broadcast.
                setPause();
                break;
            case R.id.pause:
                AudioPlayerImpl.getInstance().pause();
                setPlay();
                break;
            case R.id.fastforward:
                AudioPlayerImpl.getInstance().forward();
                // Refreshes the seek bar and time text right after the jump instead of waiting up
                // to 900 ms for the next tick.
                onSeekTo(AudioPlayerImpl.getInstance().getPositionTimeAudio());
                break;
            case R.id.rewind:
                AudioPlayerImpl.getInstance().backward();
                onSeekTo(AudioPlayerImpl.getInstance().getPositionTimeAudio());
                break;
            case R.id.ivClose:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            default:
                break;
        }
    }

    /**
     * Drag updates are ignored; the player changes only when the touch is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * When the user stop touch the SeekBar
     *
     * @param seekBar SeekBar obj from GUI
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The fragment listens to both bars, so the id decides: the volume bar sets the player
        // volume to its progress, and the playback bar seeks to its progress, in the same units as
        // the max set from getTotalTimeAudio.
        if (seekBar.getId() == R.id.progress_volume) {
            AudioPlayerImpl.getInstance().setVolume(seekBar.getProgress());
        } else if (seekBar.getId() == com.mux.stats.sdk.R.id.exo_progress) {
            AudioPlayerImpl.getInstance().seekTo(seekBar.getProgress());
        }
    }

    /**
     * Moves the seek bar and the current time text to the given position
     *
     * @param position time audio to show
     */
    public void onSeekTo(int position) {
        int currentPosition = Math.round(position);
        if (seekBar != null) {
            seekBar.setProgress(currentPosition);
        }
        if (currentTime != null) {
            currentTime.setText(AudioHelper.getStringTimeAudio(position));
        }
    }

    /**
     * Registers for user-route events with unfiltered flags so a route volume change refreshes the
     * volume bar, re-reads the volume, and restarts the position loop if onPause stopped it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            MediaRouter mediaRouter = (MediaRouter) getContext().getSystemService(Context.MEDIA_ROUTER_SERVICE);
            mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_USER, mediaRouterCall, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
        }
        setupProgressVolume(getView());
        addListeningProgressBar();
    }

    /**
     * Works only when the loop is stopped: it clears isPausing, refreshes the position immediately
     * and posts the next tick. While the loop is running it adds no extra tick.
     */
    private void addListeningProgressBar() {
        if (isPausing) {
            isPausing = false;
            onSeekTo(AudioPlayerImpl.getInstance().getPositionTimeAudio());
            handler.postDelayed(this, 900);
        }
    }

    /**
     * Works only when the loop is running: setting isPausing stops a tick that is already
     * executing from reposting, and removeCallbacks drops any pending tick.
     */
    private void removeListeningProgressBar() {
        if (!isPausing) {
            isPausing = true;
            handler.removeCallbacks(this);
        }
    }

    /**
     * Mirrors onResume: removes the route callback and stops the loop, so no ticks update the
     * views while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            MediaRouter mediaRouter = (MediaRouter) getContext().getSystemService(Context.MEDIA_ROUTER_SERVICE);
            mediaRouter.removeCallback(mediaRouterCall);
        }
        removeListeningProgressBar();
    }

    /**
     * Of the route events, only a volume change does anything: it re-syncs the volume bar from the
     * player.
     */
    MediaRouter.Callback mediaRouterCall = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {

        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
        }

        @Override
        public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {

        }

        @Override
        public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {

        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {

        }

        @Override
        public void onRouteGrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group, int index) {

        }

        @Override
        public void onRouteUngrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group) {

        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            setupProgressVolume(getView());
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Registering at attach puts the receiver in place before onViewCreated can start playback.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        registerBroadcast();
    }

    /**
     * Registers a new receiver with the host activity only when none is held, so repeated calls do
     * not duplicate it.
     */
    public void registerBroadcast() {
        if (podCastBroadcast == null) {
            podCastBroadcast = new PodCastBroadcast();
            BroadcastAudioAction.register(getActivity(), podCastBroadcast);
        }
    }

    /**
     * Any exception from unregistering is swallowed and the field is cleared anyway, so a later
     * registerBroadcast always creates a fresh receiver.
     */
    public void unregisterBroadcast() {
        if (podCastBroadcast != null) {
            try {
                BroadcastAudioAction.unregister(getActivity(), podCastBroadcast);
            } catch (Exception e) {
                //ignored
            }
            podCastBroadcast = null;
        }
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, while the fragment is still attached to its activity.
        unregisterBroadcast();
        super.onDetach();
    }

    class PodCastBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which reaches the default branch and does nothing.
            int flagAudio = intent.getIntExtra("flag_audio", -1);
            switch (flagAudio) {
                // Flag 1 shows play, hides the spinner and unregisters this receiver; pressing
                // play in state 0 registers it again.
                case 1:
                    setPlay();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    unregisterBroadcast();
                    break;
                // Flag 4 shows the pause button and restarts the position loop if it was stopped.
                case 4:
                    setPause();
                    break;
                // Flag 2 shows play and moves the seek bar and time text to the total time.
                case 2:
                    setPlay();
                    onSeekTo(AudioPlayerImpl.getInstance().getTotalTimeAudio());
                    break;
                // Flag 3 only switches back to the play button, which also stops the loop.
                case 3:
                    setPlay();
                    break;
                // Flag 5 completes the control setup that onViewCreated deferred when the audio
                // was not yet available.
                case 5:
                    setupPreparedAudio(getView());
                    break;
                default:
                    break;

            }
        }
    }
}
