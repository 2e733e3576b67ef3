/*
 * Shows a countdown to a scheduled live stream and tells its callback when the stream should
 * start. The arguments set by newInstance carry the start time and the stream URL. onViewCreated
 * reads the time and either signals the start at once or builds the countdown views and a
 * one-second CountDownTimer. Each tick recomputes days, hours, minutes and seconds from the wall
 * clock. Once the start is under 30 minutes away, it prepares a paused ExoPlayer on the URL. The
 * callback fires when the timer finishes or when that player reports STATE_READY. onDestroyView
 * cancels the timer, releases the player and drops the callback.
 */
package com.brideno.refactor.exoPlayer.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.fragment.BaseFragment;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ComingLiveStreamScreen extends BaseFragment implements Player.Listener {
    private CountDownTimer countDownTimer;
    private TextView liveStreamDays;
    private TextView liveStreamHours;
    private TextView liveStreamMinutes;
    private TextView liveStreamSeconds;
    private TextView liveStreamTime;
    private static final String LIVE_STREAM_DATE = "live_stream_date";
    /**
     * Start time in epoch milliseconds, read from the arguments; 0 means none was found.
     */
    private long liveStreamTimestamp = 0;
    /**
     * Last day count shown, cached by getDistanceDays so the days label is rewritten only when the
     * count changes. The initial -1 forces the first write.
     */
    private long distanceDays = -1;
    /**
     * Receives onStartLiveStream. It must be set before the view is created to catch the immediate
     * call that setupView makes when no start time is present.
     */
    private ComingLiveStreamCallback callback;

    public void setCallback(ComingLiveStreamCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null instead of a fragment when the video id is empty or the start time is not
     * positive, so callers must check the result. The URL may be empty; checkPlayableUrl then
     * skips the playback probe.
     */
    public static ComingLiveStreamScreen newInstance(String videoID, final long dateTime, String urlVideoPlayable) {
        if (TextUtils.isEmpty(videoID) || dateTime <= 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("VideoId", videoID);
        bundle.putLong(LIVE_STREAM_DATE, dateTime);
        bundle.putString(URL, urlVideoPlayable);
        ComingLiveStreamScreen screen = new ComingLiveStreamScreen();
        screen.setArguments(bundle);
        return screen;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_coming_live_stream_screen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view, savedInstanceState);
    }

    private void setupView(View view, Bundle savedInstanceState) {
        // contentView comes from BaseFragment; without it there are no views to fill.
        if (contentView == null) {
            return;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            liveStreamTimestamp = bundle.getLong(LIVE_STREAM_DATE);
        }

        contentView.setBackgroundColor(Color.parseColor("#B3000000"));
        // A missing start time (no arguments, or no stored value) is treated as a stream that has
        // already started.
        if (liveStreamTimestamp == 0) {
            if (callback != null) {
                callback.onStartLiveStream();
            }
            return;
        }
        displayUpComingState();
    }

    private void displayUpComingState() {

        TextView comingTitle = contentView.findViewById(R.id.live_stream_countdown_text);
        comingTitle.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_countdown));
        FontHandler.setupFontV2(comingTitle, 7);

        liveStreamTime = contentView.findViewById(R.id.live_stream_time);
        FontHandler.setupFontV2(liveStreamTime, 7);
        // The labels are filled once here so they show values before the timer's first tick.
        setValueLiveStreamTime(liveStreamTime);

        // Rounded 6dp background behind the scheduled-time label.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(LVATabUtilities.dpToPx(6f));
        gd.setColor(GetPropertiesApp.getTransparentLabel60());
        liveStreamTime.setBackground(gd);

        liveStreamDays = contentView.findViewById(R.id.live_stream_days);
        FontHandler.setupFont(liveStreamDays, 1);
        setValueLiveStreamDays(liveStreamDays);

        TextView daysText = contentView.findViewById(R.id.live_stream_days_text);
        daysText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_days));
        FontHandler.setupFontV2(daysText, 8);

        liveStreamHours = contentView.findViewById(R.id.live_stream_hours);
        FontHandler.setupFontV2(liveStreamHours, 2);
        setValueLiveStreamHours(liveStreamHours);

        TextView hoursText = contentView.findViewById(R.id.live_stream_hours_text);
        hoursText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_hours));
        FontHandler.setupFontV2(hoursText, 8);

        liveStreamMinutes = contentView.findViewById(R.id.live_stream_minutes);
        FontHandler.setupFontV2(liveStreamMinutes, 2);
        setValueLiveStreamMinutes(liveStreamMinutes);

        TextView minutesText = contentView.findViewById(R.id.live_stream_minutes_text);
        minutesText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_minutes));
        FontHandler.setupFontV2(minutesText, 8);

        liveStreamSeconds = contentView.findViewById(R.id.live_stream_seconds);
        FontHandler.setupFontV2(liveStreamSeconds, 2);
        setValueLiveStreamSeconds(liveStreamSeconds);

        TextView secondsText = contentView.findViewById(R.id.live_stream_seconds_text);
        secondsText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_seconds));
        FontHandler.setupFontV2(secondsText, 8);

        // The duration is the remaining time truncated to whole seconds. If the start has already
        // passed, the duration is zero or negative, and CountDownTimer.start calls onFinish right
        // away.
        countDownTimer = new CountDownTimer(getSecondTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Label updates are skipped while the fragment is not resumed; onFinish has no
                // such check.
                if (!isResumed())
                    return;
                // The labels are recomputed from the current clock rather than from
                // millisUntilFinished, so they stay correct even if ticks are skipped.
                setValueLiveStreamSeconds(liveStreamSeconds);
                setValueLiveStreamMinutes(liveStreamMinutes);
                setValueLiveStreamHours(liveStreamHours);
                setValueLiveStreamDays(liveStreamDays);
                long time = Calendar.getInstance().getTimeInMillis();
                // Starts the playback probe once the start is less than
                // TIME_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM away. The null check stops later
                // ticks from building a second player once one exists.
                if (exoPlayer == null && (liveStreamTimestamp - time < TIME_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM)) {
                    checkPlayableUrl();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onStartLiveStream();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns whole seconds until the start, truncated toward zero and negative once the start has
     * passed; every countdown label is derived from it. For example, 93,784 seconds reads as 1
     * day, 2 hours, 3 minutes and 4 seconds.
     */
    private long getSecondTime() {
        long time = System.currentTimeMillis();
        return (liveStreamTimestamp - time) / 1000;
    }

    private void setValueLiveStreamDays(TextView liveStreamDays) {
        // Keeps the previous count before getDistanceDays overwrites distanceDays.
        long preDays = distanceDays;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(liveStreamTimestamp);

        long days = getDistanceDays();
        if (preDays != days) {
            liveStreamDays.setText(String.valueOf(days));
        }
    }

    private void setValueLiveStreamSeconds(TextView liveStreamSeconds) {
        // Converting seconds to seconds changes nothing, so this is just the remainder after whole
        // minutes: 93,784 gives 4.
        long second = TimeUnit.SECONDS.convert(getSecondTime(), TimeUnit.SECONDS) % 60;
        liveStreamSeconds.setText(String.valueOf(second));
    }

    private void setValueLiveStreamMinutes(TextView liveStreamMinutes) {
        long minutes = TimeUnit.MINUTES.convert(getSecondTime(), TimeUnit.SECONDS) % 60;
        liveStreamMinutes.setText(String.valueOf(minutes));
    }

    private void setValueLiveStreamHours(TextView liveStreamHours) {
        // Modulo 24 because whole days have their own label: 93,784 seconds is 26 hours, which is
        // shown as 2.
        long hours = TimeUnit.HOURS.convert(getSecondTime(), TimeUnit.SECONDS) % 24;
        liveStreamHours.setText(String.valueOf(hours));
    }

    private long getDistanceDays() {
        // Also stores the result in distanceDays, which setValueLiveStreamDays compares against on
        // its next call.
        distanceDays = TimeUnit.DAYS.convert(getSecondTime(), TimeUnit.SECONDS);
        return distanceDays;
    }

    private void setValueLiveStreamTime(TextView liveStreamTime) {
        liveStreamTime.setText(LiveStreamTimeHelper.getLiveStreamTimeText(liveStreamTimestamp));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling stops onTick and onFinish from touching views or the callback after the view
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (exoPlayer != null) {
            // Detaching the listener first keeps the state changes from stop and release from
            // reaching this fragment.
            exoPlayer.removeListener(this);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }

        callback = null;
    }

    /**
     * Fixed retry delay in milliseconds, returned by LVALoadErrorHandlingPolicy.
     */
    private static final int DISTANCE_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM = 10000;
    /**
     * The window before the start in which each tick begins probing the stream URL.
     */
    private static final int TIME_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM = 1800000;//30 minutes
    private static final String URL = "url";
    private ExoPlayer exoPlayer;

    /**
     * Builds a paused player on the stream URL so that reaching STATE_READY can signal the stream
     * is live before the countdown ends. It does nothing without a context or a URL.
     */
    private void checkPlayableUrl() {
        Context context = getContext();
        String urlVideo = getURLVideo();
        if (context == null || TextUtils.isEmpty(urlVideo)) {
            return;
        }

        if (exoPlayer == null) {
            // Buffers at least and at most 50 s of media, and starts playback after 10 s is
            // buffered, or after 5 s following a rebuffer.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(50_000, 50_000, 10_000, 5000)
                .build();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
            exoPlayer = new ExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
        }
        Uri uri = Uri.parse(urlVideo);
        // The media source is chosen from the URL's form; for example, an .m3u8 path is inferred
        // as HLS. RTSP and unrecognised types get a progressive source.
        int type = Util.inferContentType(uri, null);

        BaseMediaSource mediaSource;
        // The data sources are built on the context from LVATabUtilities, not on the fragment's
        // own context.
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(LVATabUtilities.context);
        DefaultDataSourceFactory factory;
        factory = new DefaultDataSourceFactory(LVATabUtilities.context,
                Util.getUserAgent(LVATabUtilities.context, "Exo2"), bandwidthMeter);
        switch (type) {
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(factory), factory)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(factory), factory)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(factory)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(factory)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            default:
            case C.TYPE_RTSP: {
                mediaSource = new ProgressiveMediaSource.Factory(factory)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(uri));
                break;
            }
        }
        if (mediaSource == null || exoPlayer == null) {
            return;
        }
        exoPlayer.addListener(this);
        // The player is prepared but never started; it serves only to detect when the stream
        // becomes available.
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.prepare(mediaSource);
    }

    private LoadErrorHandlingPolicy getErrorHandlingPolicy() {
        // 180 retries at the fixed 10,000 ms delay keep a stream that is not yet live retrying for
        // about 1,800,000 ms. That is the same 30 minutes as the probe window, after which loading
        // gives up.
        return new LVALoadErrorHandlingPolicy(180);
    }

    /**
     * A retry policy whose delay ignores the error details and is always
     * DISTANCE_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM.
     */
    static class LVALoadErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {

        public LVALoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
            super(minimumLoadableRetryCount);
        }

        @Override
        public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
            return DISTANCE_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM;
        }
    }

    private String getURLVideo() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Returns an empty string when the argument is missing, which checkPlayableUrl treats
            // as no URL.
            return bundle.getString(URL, "");
        }
        return "";
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Only READY signals the start; the buffering, ended and idle states are ignored.
        if (playbackState == Player.STATE_READY) {
            if (callback != null) {
                callback.onStartLiveStream();
            }
        }
    }
}
