/*
 * Frame layout that, in portrait, turns vertical drags starting inside the video frame into scroll
 * callbacks. dispatchTouchEvent records the start y on ACTION_DOWN, then reports each move and its
 * delta to the ScrollingListener and consumes it. When the finger lifts, it calls onUp. canMovable
 * and preY carry the drag state between events, and in landscape all events pass straight to the
 * children.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class CustomeFrameLayout extends FrameLayout {
    private ScrollingListener listener;
    public static final String TAG = "scrolling";
    private View videoFrame;
    private float preY;
    private boolean canMovable;

    public CustomeFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CustomeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children are normally not added yet when the constructor runs, so this can return null;
     * dispatchTouchEvent retries the lookup.
     */
    private void init() {
        videoFrame = findViewById(R.id.video_fragment);
    }

    public void addListener(ScrollingListener listener) {
        this.listener = listener;
    }

    public void removeLitener() {
        this.listener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (videoFrame == null) {
            videoFrame = findViewById(R.id.video_fragment);
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return super.dispatchTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (videoFrame != null) {
                    int height = videoFrame.getHeight();
                    // A drag starts only if y, in this layout's coordinates, is more than 10 px
                    // from the top and more than 40 dp above the video frame's height. With a 600
                    // px frame and 40 dp converting to 120 px, y must lie between 10 and 480.
                    if(ev.getY()>10 && ev.getY()<(height-LVATabUtilities.dpToPx(40))){
                        Log.d(TAG, "dispatchTouchEvent: down"+ev.getY());
                        Log.d(TAG, "dispatchTouchEvent: down");
                        Log.d(TAG, "dispatchTouchEvent: down");
                        canMovable = true;
                        preY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (videoFrame != null && canMovable && listener!=null) {
                    Log.d(TAG, "dispatchTouchEvent: move");
                    // Delta is the change since the previous event: from 200 to 215 it is 15.
                    // Returning true consumes the move, so children do not receive it while a drag
                    // is active.
                    listener.onScrollToY(ev.getY(), (ev.getY()-preY));
                    preY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The drag ends, and the listener is notified, only if a drag had started; the up
                // event is still dispatched to the children.
                if(canMovable){
                    if(listener!=null){
                        listener.onUp();
                    }
                    canMovable = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag without calling onUp.
                canMovable = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        listener = null;
        super.onDetachedFromWindow();
    }

    public interface ScrollingListener{
        void onScrollToY(float y, float delta);
        void onUp();
    }
}
