/*
 * A horizontally scrolling video row. Its card width comes from the base adapter unless
 * setAdaptive(true) has been called; after that, the width is derived from the current screen
 * width.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.brideno.core.Tab;

public class VideosHorizontalScrollAdapter extends BaseChildScrollVideoItemAdapter {
    /**
     * False by default, so cardWidth defers to the base adapter until setAdaptive(true) is called.
     */
    private boolean adaptive;

    public VideosHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    /** Adaptive cards share the screen width evenly, as many as fit at about 180dp each. */
    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    @Override
    protected int cardWidth(Context context) {
        if (!adaptive) {
            return super.cardWidth(context);
        }
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        // Divides the pixel width by the number of whole 180dp slots, never fewer than two. For
        // example, a 400dp screen gives 400/180 = 2 cards per width, and a 1080dp screen gives 6.
        // A 300dp screen gives 1, which is raised to 2, so each card takes half the screen.
        return context.getResources().getDisplayMetrics().widthPixels / Math.max(2, widthDp / 180);
    }

    @Override
    public String getTemplateName() {
        return "Videos (Horizontal Scroll)";
    }
}
