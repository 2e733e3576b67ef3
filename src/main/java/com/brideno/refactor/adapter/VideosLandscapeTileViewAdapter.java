/*
 * The tile grid of VideosTileViewAdapter with isPortrait() returning false. The title-over mode
 * and the column count, which grows with screen width, are inherited as they are.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

public class VideosLandscapeTileViewAdapter extends VideosTileViewAdapter {

    public VideosLandscapeTileViewAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    protected boolean isPortrait() {
        return false;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Landscape Tile View)";
    }
}
