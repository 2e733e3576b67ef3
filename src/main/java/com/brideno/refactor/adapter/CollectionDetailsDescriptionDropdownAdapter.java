/*
 * Lists a collection's non-video items in the workout overview row layout, reusing the
 * small-thumbnail adapter's data handling. setDataSource filters out videos before handing the
 * list to the parent. Each holder bind loads the small thumbnail with its loading icon, then sets
 * the lock, coming-soon and running-time state. The subtitle is always hidden and the title is
 * drawn bold in the app text color. onClick is overridden with an empty body, so clicks routed to
 * it have no effect.
 */
package com.brideno.refactor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailsDescriptionDropdownAdapter extends VideoSmallThumbnailsAdapter {

    public CollectionDetailsDescriptionDropdownAdapter(LayoutInflater inflater, Tab tab, int mCategory) {
        super(inflater, tab, mCategory);
    }

    @Override
    public void setDataSource(List<TabItem> items) {
        // A list is always passed to the parent, empty when items is null; e.g. [video, pdf,
        // video] becomes [pdf]. Each item's type must be non-null, since equals is called on it.
        List<TabItem> finalItems = new ArrayList<>();
        if (items != null) {
            // Remove all video item
            for (TabItem item : items) if(!item.getType().equals("video")) finalItems.add(item);
        }
        super.setDataSource(finalItems);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_overview_workout;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        TabItemViewHolder(View itemView) {
            super(itemView);
            // Uses the no-argument running-time setup at creation, and the per-item variant below
            // at bind.
            setupLabelRunningTime();
        }

        public View getImageView() {
            return thumbnailImage;
        }

        public void bind(TabItem tabItem, int position) {
            super.bind(tabItem,position);
            setupLabelRunningTime(tabItem);

            String pic = tabItem.getThumbnailURI("medium");
            showImageItemSmallThumbnail(itemView.getContext(), pic, thumbnailImage, loadingIcon, thumbnailRL);

            setupSymbolLock(tabItem);
            setupShowOrHideComingSoon(tabItem);
            setupSubTitle(tabItem);
        }

        @Override
        protected void setupSubTitle(TabItem tabItem) {
            // Hidden for every item, whatever subtitle data it carries.
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem tabItem) {
            super.setupLabelRunningTime(tabItem);
            // The font is applied after the parent's setup, so it overrides whatever font that
            // setup chose.
            FontHandler.setupFontForRest(labelRunningTime);
        }

        @Override
        protected void setupTitleText(TabItem tabItem) {
            FontHandler.setupFontForRest(textView);
            textView.setText(tabItem.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getColorText());
            // Keeps the current typeface family and only adds the bold style.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        public void onClick(View v) {
        }
    }
}
