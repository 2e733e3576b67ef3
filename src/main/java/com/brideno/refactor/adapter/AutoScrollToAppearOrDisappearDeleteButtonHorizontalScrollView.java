package com.brideno.refactor.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A row that swipes sideways to show the delete area at its end. When the finger lifts, it snaps
 * fully open if pulled past half the hidden width, else shut.
 */
public class AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView extends HorizontalScrollView {
    private int widthHidingView;

    public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context) {
        super(context);
    }

    public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWidthHidingView(int widthHidingView) {
        this.widthHidingView = widthHidingView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            smoothScrollTo(getScrollX() > widthHidingView / 2 ? widthHidingView : 0, 0);
        }
        return handled;
    }
}
