/*
 * Selects the title-over mode, so every card gets its title on a dark strip over the bottom of the
 * thumbnail, in white, with the running time moved under the lock.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

/** Large thumbnails with the title on a see-through strip over the picture. */
public class VideoLargeThumbnailTransparentLabelAdapter extends VideosLargeThumbnailsNoButtonAdapter {

    public VideoLargeThumbnailTransparentLabelAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    protected int titleMode() {
        // Read in each card holder's constructor, not at bind time.
        return TITLE_OVER;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnails Transparent Label)";
    }
}
