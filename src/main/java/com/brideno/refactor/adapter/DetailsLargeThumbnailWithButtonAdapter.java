/*
 * Renders collection-details rows with a large thumbnail and a circular arrow button filled with
 * the app highlight color. The adapter constructor builds one oval drawable, and each holder uses
 * it as its arrow background. Each bind then sets the preview button, running time, medium
 * thumbnail, lock and coming-soon state from the TabItem.
 */
package com.brideno.refactor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class DetailsLargeThumbnailWithButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {

    /**
     * One drawable per adapter, shared by every holder's arrow button. Its color is read once at
     * construction, so a later highlight change appears only in a new adapter.
     */
    GradientDrawable shapeDrawable;

    public DetailsLargeThumbnailWithButtonAdapter(LayoutInflater inflater, Tab tab, int mCategory) {
        // Delegates with a null handler so the drawable is built on both construction paths.
        this(inflater,tab,mCategory,null);
    }

    public DetailsLargeThumbnailWithButtonAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(inflater,tab,mCategory,fexiableSetupTabItemHandler);

        shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL);
        shapeDrawable.setColor(GetPropertiesApp.getHighlightHEX());
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_details_thumbnail_with_button;
    }

    @Override
    public String getTemplateName() {
        return  "Videos (Collection Details Large Thumbnail With Button)";
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        private ImageView arrowButton;

        TabItemViewHolder(View itemView) {
            super(itemView);
            arrowButton = itemView.findViewById(com.brideno.core.R.id.arrow_button);
            // Every holder gets the same drawable instance, so a change made to it shows on all
            // arrow buttons at once.
            arrowButton.setBackground(shapeDrawable);
            // Uses the no-argument running-time setup at creation, and the per-item variant at
            // bind.
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        public void bind(TabItem tabItem, int position) {
           // The base bind runs first, so the steps below can override what it sets on shared
           // views.
           super.bind(tabItem, position);
            setupPreviewButton(tabItem);
            setupLabelRunningTime(tabItem);
            String pic = tabItem.getThumbnailURI("medium");
            showImageItem(itemView.getContext(), pic, thumbnailImage);
            setupSymbolLock(tabItem);
            setupShowOrHideComingSoon(tabItem);
        }

        @Override
        public void event() {
            super.event();

        }

    }
}
