/*
 * The large-thumbnail-with-button template in NO_TITLE mode: each card's title text is hidden, and
 * the rest of the card is set up as the parent does it.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

public class VideoLargeThumbnailsWithButtonNoTitleAdapter extends VideosLargeThumbnailsWithButtonAdapter {

    public VideoLargeThumbnailsWithButtonNoTitleAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    protected int titleMode() {
        return NO_TITLE;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnails With Button), No Title";
    }
}
