/*
 * The landscape tile grid with titleMode switched to TITLE_BELOW, where VideosTileViewAdapter uses
 * TITLE_OVER. The landscape orientation and the width-based column count are inherited unchanged.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

public class VideosLandscapeTileTitleBelowViewAdapter extends VideosLandscapeTileViewAdapter {

    public VideosLandscapeTileTitleBelowViewAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    protected int titleMode() {
        return TITLE_BELOW;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Landscape Tile View - Title Below)";
    }
}
