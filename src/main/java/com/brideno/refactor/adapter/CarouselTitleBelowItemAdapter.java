/*
 * Supplies the rows of the large-thumbnail carousel with the title shown below the image. Each row
 * inflates the carousel item layout into a ViewHolder, and bind fills that holder from a TabItem.
 * Each bind runs the base binding, then sets the running-time label, the tab id, the optional lock
 * icon and the rounded thumbnail, then the coming-soon and preview state. It hides the
 * running-time label last for PDF and web-view items.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.font.FontHandler;

public class CarouselTitleBelowItemAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public CarouselTitleBelowItemAdapter(LayoutInflater inflater, Tab tab, int mCategory) {
        super(inflater, tab, mCategory);
    }

    public CarouselTitleBelowItemAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_child_kajabi_carousel_view_pager;
    }

    @Override
    public String getTemplateName() {
        // Same text as the factory's case key for this template, though the factory builds
        // CarouselTitleBelowAdapter for that name.
        return "Videos (Large Thumbnail Carousel - Title Below)";
    }

    class ViewHolder extends BaseTabItemViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            // Font and label frame are applied once per holder at creation, because holders are
            // reused across binds and these do not depend on the item.
            FontHandler.setupFont(textView, 5);
            setupLabelRunningTimeWithCornerFrame();
        }

        @Override
        public void bind(TabItem tabItem, int position) {
            super.bind(tabItem,position);
            setupLabelRunningTime(tabItem);
            // Overwrites the item's tab id with this adapter's tab id on every bind.
            tabItem.setTabId(tab.getTabId());
            // The null check lets holders bind when no setup helper is present, in which case the
            // lock icon is left as earlier steps set it.
            if(setUpTabItem!=null) setUpTabItem.setupLockIcon(tabItem,symbolLock);
            showImageItem(tabItem.getThumbnailURI("medium"));
            setupShowOrHideComingSoon(tabItem);
            setupPreviewButton(tabItem);

            // This runs after setupLabelRunningTime so hiding wins for PDF and web-view items;
            // placed earlier, the label could be made visible again.
            if(tabItem.isPdfFile() || tabItem.isWebViewCollection())
                labelRunningTime.setVisibility(View.GONE);
        }

        private void showImageItem(String pic) {
            // Corner radius comes from a dimension resource in pixels and is truncated to int for
            // RoundedCorners.
            float roundPixelSize = itemView.getContext().getResources().getDimension(com.brideno.core.R.dimen.corner_image_thumbnail_horizontal);
            // CenterCrop is listed before RoundedCorners so the corners are cut on the cropped
            // bitmap; the holder itself receives the load-result callbacks.
            Glide.with(itemView.getContext()).load(pic).transform(new CenterCrop(), new RoundedCorners((int) roundPixelSize)).listener(this).into(thumbnailImage);
        }

    }
}
