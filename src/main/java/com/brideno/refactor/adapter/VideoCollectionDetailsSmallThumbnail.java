/*
 * Reuses the small-thumbnail rows but replaces the subtitle step, which bind calls for every item,
 * so that it hides the subtitle and paints the row frame in the collection item colour.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

/** Small-thumbnail rows on the collection item colour, without subtitles. */
public class VideoCollectionDetailsSmallThumbnail extends VideoSmallThumbnailsAdapter {

    public VideoCollectionDetailsSmallThumbnail(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    public String getTemplateName() {
        return "Videos (Collection Details Small Thumbnail)";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // An anonymous subclass keeps the base bind order and changes only setupSubTitle, so the
        // frame colour is applied again on each bind.
        return new SmallThumbnailHolder(inflater.inflate(layout, parent, false)) {
            @Override
            protected void setupSubTitle(TabItem tabItem) {
                labelSubTitle.setVisibility(View.GONE);
                // Skipped when the layout has no main frame.
                if (mainRL != null) {
                    mainRL.setBackgroundColor(GetPropertiesApp.getBackGroundColorItemCollection());
                }
            }
        };
    }
}
