package com.brideno.refactor.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.brideno.core.Tab;

/** Grid of portrait tiles with the title over the picture. */
public class VideosTileViewAdapter extends VideoCardAdapter {

    public VideosTileViewAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    protected int columns(Context context) {
        // two on a phone, one more for every further 300dp of width
        return 2 + Math.max(0, (context.getResources().getConfiguration().screenWidthDp - 400) / 300);
    }

    @Override
    protected boolean isPortrait() {
        return true;
    }

    @Override
    protected int titleMode() {
        return TITLE_OVER;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Tile View)";
    }
}
