/*
 * A horizontal video row for collection details that keeps every behaviour of
 * VideosHorizontalScrollAdapter, including its optional adaptive card width, and changes only the
 * template name it reports.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

public class VideosCollectionDetailsHorizontalScrollAdapter extends VideosHorizontalScrollAdapter {

    public VideosCollectionDetailsHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    public String getTemplateName() {
        return "Videos (Collection Details Horizontal Scroll)";
    }
}
