/*
 * Renders collection-details rows with a large thumbnail and a go-to icon instead of a button. The
 * holder finds the icon once when it is created. Each bind tints the icon with the app text color,
 * then sets the preview button, running time, medium thumbnail, lock and coming-soon state from
 * the TabItem.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class DetailsLargeThumbnailNoButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public DetailsLargeThumbnailNoButtonAdapter(LayoutInflater inflater, Tab tab, int mCategory) {
        super(inflater, tab, mCategory);
    }

    public DetailsLargeThumbnailNoButtonAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(inflater, tab, mCategory,fexiableSetupTabItemHandler);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_details_large_thumbnail_no_button;
    }

    @Override
    public String getTemplateName() {
        // The factory also builds this class for the two horizontal-scroll templates, yet it
        // always reports this name.
        return  "Videos (Collection Details Large Thumbnail No Button)";
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        private ImageView icGoTo;

        TabItemViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder; the layout must contain ic_go_to, or bind fails when it
            // tints a null view.
            icGoTo = itemView.findViewById(com.brideno.core.R.id.ic_go_to);
            // Uses the new-design running-time label variant, which the other detail adapters here
            // do not use.
            setupNewDesignLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        public void bind(TabItem tabItem, int position) {
            super.bind(tabItem, position);
            // The text color is read again on every bind, so a changed app color shows when a row
            // is rebound.
            icGoTo.setColorFilter(GetPropertiesApp.getColorText());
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
