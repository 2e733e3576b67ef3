/*
 * Shows each item as a row with a small thumbnail next to its text. One holder runs the shared
 * helpers of BaseTabItemViewHolder in a fixed order on every bind, ending with the subtitle and
 * the live state. The running-time label gets its boxed style once per holder; only its text
 * changes from item to item.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;

/** Rows with a small thumbnail beside the title, subtitle and running time. */
public class VideoSmallThumbnailsAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public VideoSmallThumbnailsAdapter(LayoutInflater inflater, Tab tab, int mCategory) {
        super(inflater, tab, mCategory);
    }

    public VideoSmallThumbnailsAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_small_thumbnail;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Small Thumbnails)";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new SmallThumbnailHolder(inflater.inflate(layout, parent, false));
    }

    class SmallThumbnailHolder extends BaseTabItemViewHolder {

        SmallThumbnailHolder(View itemView) {
            super(itemView);
            // Boxed style set once at creation; setupLabelRunningTime(tabItem) sets the text on
            // each bind.
            setupLabelRunningTime();
        }

        @Override
        public void bind(TabItem tabItem, int position) {
            super.bind(tabItem, position);
            setupPreviewButton(tabItem);
            setupLabelRunningTime(tabItem);
            showImageItemSmallThumbnail(itemView.getContext(), tabItem.getThumbnailURI("small"), thumbnailImage, loadingIcon, thumbnailRL);
            setupSymbolLock(tabItem);
            // A hook that subclasses replace, as the collection-details adapter does to hide the
            // subtitle.
            setupSubTitle(tabItem);
            setupShowOrHideComingSoon(tabItem);
        }
    }
}
