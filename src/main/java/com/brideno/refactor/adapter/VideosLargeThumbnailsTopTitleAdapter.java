/*
 * Reuses the no-button large-thumbnail adapter unchanged, apart from the template name and
 * titleMode, which returns TITLE_TOP instead of the inherited mode.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

/** Large thumbnails with the title above the picture. */
public class VideosLargeThumbnailsTopTitleAdapter extends VideosLargeThumbnailsNoButtonAdapter {

    public VideosLargeThumbnailsTopTitleAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    protected int titleMode() {
        return TITLE_TOP;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnails Top Title)";
    }
}
