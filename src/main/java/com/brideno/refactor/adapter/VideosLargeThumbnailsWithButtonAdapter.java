/*
 * Reuses the no-button large-thumbnail adapter but returns item_details_thumbnail_with_button from
 * getLayout. The title mode and everything else stay as inherited.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.R;
import com.brideno.core.Tab;

/** Large thumbnails with a round arrow button beside the title. */
public class VideosLargeThumbnailsWithButtonAdapter extends VideosLargeThumbnailsNoButtonAdapter {

    public VideosLargeThumbnailsWithButtonAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    public int getLayout() {
        return R.layout.item_details_thumbnail_with_button;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnails With Button)";
    }
}
