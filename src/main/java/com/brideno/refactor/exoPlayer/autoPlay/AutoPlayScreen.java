/*
 * Shows the next video's title and thumbnail over a finished player with a five-second countdown,
 * and reports the user's choice through AutoPlayCallback. The countdown ending or a tap on the
 * thumbnail calls onCompletedTime with the next video's id, Cancel calls onCancelTime, and Close
 * calls onClose. The id and thumbnail URI travel in the fragment arguments set by newInstance.
 * Each of these paths first stops the countdown, and onDestroyView does the same when the view
 * goes away. The callback is optional and is set separately through setAutoPlayCallback.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;

/** Over the ended player: the next video and a countdown; at zero the next video plays. */
public class AutoPlayScreen extends Fragment {
    static final int COUNTDOWN_SECONDS = 5;
    private static final String NEXT_VIDEO_ID = "next_video_id";
    private static final String THUMBNAIL = "thumbnail";
    private AutoPlayCallback autoPlayCallback;
    private CountDownTimer countDownTimer;

    public static AutoPlayScreen newInstance(String nextVideoId, String thumbnailUri) {
        Bundle bundle = new Bundle();
        bundle.putString(NEXT_VIDEO_ID, nextVideoId);
        bundle.putString(THUMBNAIL, thumbnailUri);
        AutoPlayScreen screen = new AutoPlayScreen();
        screen.setArguments(bundle);
        return screen;
    }

    public void setAutoPlayCallback(AutoPlayCallback autoPlayCallback) {
        this.autoPlayCallback = autoPlayCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_play_screen, container, false);
        String nextVideoId = requireArguments().getString(NEXT_VIDEO_ID);
        // An id missing from the catalogue map leaves the title empty rather than failing.
        Video next = LVATabUtilities.vidAppVideos.get(nextVideoId);
        ((TextView) view.findViewById(R.id.auto_play_title)).setText(next != null ? next.getTitle() : "");
        Glide.with(view).load(requireArguments().getString(THUMBNAIL)).into((ImageView) view.findViewById(R.id.auto_play_thumbnail));
        TextView countdown = view.findViewById(R.id.auto_play_countdown);
        TextView cancel = view.findViewById(R.id.auto_play_cancel);
        cancel.setText(LVATabUtilities.getLocalizedString(R.string.cancel));
        cancel.setOnClickListener(v -> {
            stopCountdown();
            if (autoPlayCallback != null) {
                autoPlayCallback.onCancelTime();
            }
        });
        view.findViewById(R.id.auto_play_close).setOnClickListener(v -> {
            stopCountdown();
            if (autoPlayCallback != null) {
                autoPlayCallback.onClose();
            }
        });
        view.findViewById(R.id.auto_play_thumbnail).setOnClickListener(v -> playNext());
        String upNext = LVATabUtilities.getLocalizedString(R.string.up_next);
        // Ticks once a second for COUNTDOWN_SECONDS (5 s) and starts as soon as the view exists.
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 4200 ms left gives (4200 + 999) /
                // 1000 = 5, and 3000 ms gives 3, so a positive remainder never shows 0.
                countdown.setText(upNext + " " + ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                playNext();
            }
        }.start();
        return view;
    }

    /**
     * Stopping the timer before reporting keeps its onFinish from reporting again after a
     * thumbnail tap; the id is read again from the arguments.
     */
    private void playNext() {
        stopCountdown();
        if (autoPlayCallback != null) {
            autoPlayCallback.onCompletedTime(requireArguments().getString(NEXT_VIDEO_ID));
        }
    }

    /**
     * Cancelling and nulling the timer makes repeated calls harmless, since the buttons, playNext
     * and onDestroyView all call this.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The timer must stop with the view, or its ticks would write into a detached TextView and
        // onFinish would still reach the callback.
        stopCountdown();
        super.onDestroyView();
    }
}
