/*
 * List adapter that shows filter results as rows with a small thumbnail, inflating
 * item_video_small_thumbnail for each row and binding it through TabItemViewHolder. The holder
 * lets the base class bind first, then applies its own preview, running-time, thumbnail, lock,
 * subtitle and coming-soon setup, and finally the collection background color.
 */
package com.brideno.refactor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class FilterResultsAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {

    public FilterResultsAdapter(LayoutInflater inflater, Tab tab, int tabType) {
        super(inflater, tab, tabType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<TabItem> holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        TabItemViewHolder(@NonNull View v) {
            super(v);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem tabItem, int pos) {
            // The base bind runs first, so the settings below override whatever it applied to the
            // same views.
            super.bind(tabItem, pos);

            setupPreviewButton(tabItem);
            setupLabelRunningTime(tabItem);

            // Only the medium thumbnail is requested here; it is shown together with the row's
            // loading icon and thumbnail container.
            String thumbnailItem = tabItem.getThumbnailURI("medium");
            showImageItemSmallThumbnail(
                itemView.getContext(),
                thumbnailItem,
                thumbnailImage,
                loadingIcon,
                thumbnailRL
            );

            setupSymbolLock(tabItem);
            setupSubTitle(tabItem);
            setupShowOrHideComingSoon(tabItem);

            // mainRL can be null, so the background color is set only when it exists.
            if (mainRL != null)
                mainRL.setBackgroundColor(GetPropertiesApp.getBackGroundColorItemCollection());

        }

        @Override
        protected void setupSubTitle(TabItem tabItem) {
            // Filter results never show a subtitle, whatever the item holds.
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem tabItem) {
            super.setupLabelRunningTime(tabItem);
            // Keeps the current typeface and only adds bold on top of the base running-time
            // styling.
            labelRunningTime.setTypeface(labelRunningTime.getTypeface(), Typeface.BOLD);
        }

        @Override
        protected void setupTitleText(TabItem tabItem) {
            // The title always uses custom font 1 and the highlight color, and shows the item name
            // or title.
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(tabItem.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getHighlightHEX());
        }

        @Override
        public void event() {
            super.event();
        }
    }

    @Override
    public String getTemplateName() {
        return "";
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_small_thumbnail;
    }

    @NonNull
    @Override
    public BaseHolder<TabItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the row itself; the layout id comes from
        // the inherited layout field.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }
}
