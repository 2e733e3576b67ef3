package com.brideno.refactor.exoPlayer.actionButton;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brideno.core.R;

/**
 * Double-tap seeking on a player view: a second tap within DOUBLE_TAP_MS in the left zone goes back
 * 10 s, in the right zone forward 10 s; each further quick tap adds another 10 s. The middle third
 * never seeks.
 */
public class DoubleActionHandler {
    static final long DOUBLE_TAP_MS = 400;
    static final long STEP_MS = 10000;
    private final View playerView;
    private int centerX;
    private long lastTapTime = -DOUBLE_TAP_MS;
    private int lastZone;

    public DoubleActionHandler(View playerView) {
        this.playerView = playerView;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    /** The position to seek to for this touch, or -1 when it is not a seek. */
    public long getValueTimeAction(MotionEvent event, long currentMs, long durationMs, boolean controllerShowing) {
        int center = centerX > 0 ? centerX : playerView.getWidth() / 2;
        float x = event.getX();
        int zone = x < center * 2 / 3f ? -1 : x > center * 4 / 3f ? 1 : 0;
        long now = SystemClock.uptimeMillis();
        boolean doubleTap = zone != 0 && zone == lastZone && now - lastTapTime <= DOUBLE_TAP_MS;
        lastZone = zone;
        lastTapTime = now;
        if (!doubleTap || durationMs < 0) {
            return -1;
        }
        if (zone < 0) {
            actionRewindText();
            return Math.max(currentMs - STEP_MS, 0);
        }
        actionForwardText();
        return Math.min(currentMs + STEP_MS, durationMs);
    }

    public void actionForwardText() {
        flash(playerView.findViewById(R.id.fastforward));
    }

    public void actionRewindText() {
        flash(playerView.findViewById(R.id.rewind));
    }

    private void flash(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(0f).setStartDelay(300).setDuration(400)
                .withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
    }
}
