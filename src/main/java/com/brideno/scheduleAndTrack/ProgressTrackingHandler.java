/*
 * Reports the current video's viewing progress to a server through ProgressTrackingUseCase. One
 * shared instance is reached through two static getters, which pause any running timer and switch
 * the progress source between the cast adapter and the ExoPlayer adapter. onPlay posts progress at
 * once and starts a repeating 30-second CountDownFinishTimer that posts again each time it
 * finishes. onPause keeps the remaining time, and onStop drops the timer, posts a last report and
 * disposes the source.
 */
package com.brideno.scheduleAndTrack;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlayer;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.DateOnBackgroundHelper;
import com.brideno.usecase.ProgressTrackingUseCase;
import com.brideno.utilities.IssueLoggingReport;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class ProgressTrackingHandler<T extends BaseTrackingProgressVideo> {
    /**
     * Delay between progress posts, in milliseconds.
     */
    protected static final int DEFAULT_TIMER = 30 * 1000;
    /**
     * Created eagerly; the timer, source and video id held here carry over when a getter switches
     * sources.
     */
    private static ProgressTrackingHandler progressTrackingHandler = new ProgressTrackingHandler();

    private ChromeCastTrackingProgressVideo chromeCastTrackingProgressVideo = new ChromeCastTrackingProgressVideo();
    private ExoPlayerTrackingProgressVideo exoPlayerTrackingProgressVideo = new ExoPlayerTrackingProgressVideo();
    protected CountDownFinishTimer countDownTimer;
    private T trackingProgressVideo;
    private ProgressTrackingUseCase progressTrackingUseCase;
    private retrofit2.Callback<Object> callback;
    /**
     * Placeholder that getVideoId replaces with the stored id on its first read.
     */
    private String videoId = "FIRST";

    private ProgressTrackingHandler() {
    }


    public void setVideoId(String videoId) {
        // Rejecting null keeps the equals call in getVideoId from failing.
        this.videoId = Objects.requireNonNull(videoId, "videoId must not be null");
    }

    public static ProgressTrackingHandler getChromeCastTrackingProgressHandler() {
        // The paused timer keeps its remaining time, and the next onPlay resumes it against the
        // new source.
        progressTrackingHandler.onPause();
        // Only the ExoPlayer adapter is disposed here, which clears its player reference.
        if (progressTrackingHandler.trackingProgressVideo instanceof ExoPlayerTrackingProgressVideo) {
            progressTrackingHandler.trackingProgressVideo.dispose();
        }
        progressTrackingHandler.trackingProgressVideo = progressTrackingHandler.chromeCastTrackingProgressVideo;
        return progressTrackingHandler;
    }

    public static ProgressTrackingHandler getExoPlayerTrackingProgressHandler(ExoPlayer exoPlayer) {
        progressTrackingHandler.onPause();
        // The same adapter instance is reused; only its player is replaced.
        progressTrackingHandler.exoPlayerTrackingProgressVideo.setExoPlayer(exoPlayer);
        progressTrackingHandler.trackingProgressVideo = progressTrackingHandler.exoPlayerTrackingProgressVideo;
        return progressTrackingHandler;
    }

    private void startCountDownTimer() {
        // The timer is built paused, so the isPause check below starts it on the first call.
        if (countDownTimer == null) {
            postProgressTracking(false);
            countDownTimer = new CountDownFinishTimer(DEFAULT_TIMER) {
                @Override
                public void onFinish() {
                    postProgressTracking(false);
                    // The handler clears the paused remainder before onFinish, so this play waits
                    // the full 30 seconds again.
                    countDownTimer.play();
                }
            };
        }

        // If the countdown timer is paused, start it again
        if (countDownTimer.isPause()) countDownTimer.play();
    }

    private void postProgressTracking(boolean isComplete) {
        // Each guard skips the post silently when offline, when the id is empty, or when the video
        // is not in vidAppVideos.
        if (!LVATabUtilities.isConnected()) return;
        if (TextUtils.isEmpty(getVideoId())) return;
        if (LVATabUtilities.vidAppVideos.get(getVideoId()) == null) return;
        // One of the static getters must have set a source before the first post.
        long totalTimeSeconds = trackingProgressVideo.getTotalTimeVideo();

        long currentSeconds;
        int percentComplete;

        if (isComplete) {
            try {
                // An unparseable duration falls back to 0, which becomes 1 below.
                currentSeconds = Long.parseLong(LVATabUtilities.vidAppVideos.get(videoId).getDurationSeconds());
            } catch (NumberFormatException e) {
                currentSeconds = 0;
            }
            percentComplete = 100;
        } else {
            currentSeconds = trackingProgressVideo.getCurrentTimeVideo();
            // For example, 45 of 180 seconds gives 45 / 180.0 = 0.25, then 25 percent.
            percentComplete = (int) ((currentSeconds / (float) totalTimeSeconds) * 100);
        }

        // Zero values are replaced with 1
        if(currentSeconds == 0) currentSeconds = 1;
        if(percentComplete == 0) percentComplete = 1;

        Log.d("tracking", "videoId: " + getVideoId());
        Log.d("tracking", "Current date: " + DateOnBackgroundHelper.getCurrentDateTime());
        Log.d("tracking", "totalTimeSeconds: " + totalTimeSeconds);
        Log.d("tracking", "currentSeconds: " + currentSeconds);
        Log.d("tracking", "percentComplete: " + percentComplete);
        Log.d("tracking", "sourceId: " + LVATabUtilities.vidAppVideos.get(getVideoId()).getSourceId());

        // The use case is built once; later posts only replace its parameters.
        if (progressTrackingUseCase == null)
            progressTrackingUseCase = new ProgressTrackingUseCase(ProgressTrackingUseCase.getDefaultParams(getVideoId(), currentSeconds, percentComplete));
        else
            progressTrackingUseCase.setParams(ProgressTrackingUseCase.getDefaultParams(getVideoId(), currentSeconds, percentComplete));


        // A single callback serves every post; responses are only logged, and failures are also
        // passed to IssueLoggingReport.
        if (callback == null) callback = new retrofit2.Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("tracking", "onResponse: " + response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("tracking", "onFailure: " + t);
                IssueLoggingReport.addLoggingError(call);
                IssueLoggingReport.logReportIssue(t);
            }
        };

        progressTrackingUseCase.execute(callback);
    }

    public String getVideoId() {
        // The stored id is read only while the placeholder is still set.
        if (videoId.equals("FIRST"))
            videoId = SharedPreferences.getIdVideo();

        return videoId;
    }

    public void onPlay() {
        // Calling this while the timer runs does nothing, because it is not paused.
        startCountDownTimer();
    }

    public void onPause() {
        // The timer is null before the first onPlay and after onStop.
        if (countDownTimer != null){
            countDownTimer.pause();
        }
    }

    public void onStop() {
        // The early return means a second onStop without a new onPlay neither posts nor disposes
        // again.
        if (countDownTimer == null)
            return;

        stopCountdownTimer();
        // This runs after the final post, because that post still reads the source.
        trackingProgressVideo.dispose();
    }

    private void stopCountdownTimer() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            // Clearing the timer means the next onPlay builds a new one and posts immediately.
            countDownTimer = null;
            postProgressTracking(false);
        }
    }
}
