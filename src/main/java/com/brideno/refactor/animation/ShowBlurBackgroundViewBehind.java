package com.brideno.refactor.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.brideno.core.LVAFragment;

/**
 * A screen shown over the app: its root shows a blurred, dimmed picture of what was on screen
 * behind it (unless a subclass turns that off before onCreate), and its main view fades in.
 */
public abstract class ShowBlurBackgroundViewBehind extends LVAFragment {
    private static final int BLUR_SCALE = 8;
    private static final int DIM_COLOR = 0x99000000;
    protected boolean isShowBlurBackGroundViewBehind = true;

    protected abstract View getMainView();

    protected abstract View getRootView();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = getRootView();
        if (isShowBlurBackGroundViewBehind && root != null && getActivity() != null) {
            Bitmap behind = blurredSnapshot(getActivity().getWindow().getDecorView());
            if (behind != null) {
                root.setBackground(new BitmapDrawable(getResources(), behind));
            }
        }
        View main = getMainView();
        if (main != null) {
            main.setAlpha(0f);
            main.animate().alpha(1f).setDuration(300L).start();
        }
    }

    /** The screen drawn small and scaled back up (a cheap blur), then dimmed. */
    private static Bitmap blurredSnapshot(View screen) {
        int width = screen.getWidth() / BLUR_SCALE;
        int height = screen.getHeight() / BLUR_SCALE;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / BLUR_SCALE, 1f / BLUR_SCALE);
        screen.draw(canvas);
        canvas.drawColor(DIM_COLOR);
        return Bitmap.createScaledBitmap(small, screen.getWidth(), screen.getHeight(), true);
    }
}
