package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.indicator.InstaDotView;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the whole item list inside a single row that holds a ViewPager with a dot indicator.
 */
public class CarouselAdapter extends BaseTabItemCollectionOrVideoAdapter {



    public CarouselAdapter(LayoutInflater inflater, Tab tab, @LayoutRes int layout, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, layout, setUpTabItem);
    }

    /**
     * Rebuilds the list in place and drops items whose type is "sectionheader", ignoring case. A
     * null or empty argument leaves the list empty.
     */
    @Override
    public void setDataSource(final List<TabItem> newItems) {
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        } else {
            dataSource.clear();
        }
        if (newItems != null && newItems.size() > 0) {
            for (TabItem item : newItems) {
                if (!item.getType().toLowerCase().equals("sectionheader") ) {
                    dataSource.add(item);
                }
            }
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the view so customNotifyDataSetChanged can show or hide it.
        this.recyclerView = recyclerView;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_child_feature_media, parent, false);
        return new FeatureViewPagerHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row, the carousel itself, when there is anything to show.
        return dataSource == null || dataSource.isEmpty() ? 0 : 1;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnail Carousel)";
    }

    @Override
    public boolean isBindViewHolderFollowListItem() {
        return true;
    }

    public class FeatureViewPagerHolder extends BaseHolder<TabItem> {
        private ViewPager viewPager;
        private InstaDotView magicIndicator;
        private PageAdapter viewPagerAdapter = null;


        public FeatureViewPagerHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.vp_image);
            magicIndicator = itemView.findViewById(R.id.view_dots);
            // The pager height is 16:9 of the screen width minus the padding on both sides. With a
            // 1080 px width and 48 px padding: (1080 - 96) * 9 / 16 = 553, rounded down by integer
            // division.
            viewPager.getLayoutParams().height = ((Device.getWidthDevice(LVATabUtilities.context) - LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)*2) * 9) / 16;
        }

        @Override
        public void bind(TabItem item, final int position) {
            super.bind(item, position);
            // The single item passed in is ignored. The row binds the whole dataSource.
            if (dataSource != null) {
                bind(dataSource, position);
            }
        }

        @Override
        public void bind(List<TabItem> items, int position) {
            super.bind(items, position);
            // An empty list leaves the previous pager adapter and indicator untouched.
            if ((tab != null) && (items.size() > 0)) {
                // A new page adapter is created on every bind.
                viewPagerAdapter = new PageAdapter(tab, items, setUpTabItem);
                viewPager.setAdapter(viewPagerAdapter);
                // The indicator is set up and shown only when there is more than one page. With
                // exactly one page it is hidden.
                if (items.size() > 1) {
                    initMagicIndicator(items);
                    viewPager.clearOnPageChangeListeners();
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        /**
                         * This method will be invoked when the current page is scrolled, either as part
                         * of a programmatically initiated smooth scroll or a user initiated touch scroll.
                         *
                         * @param position             Position index of the first page currently being displayed.
                         *                             Page position+1 will be visible if positionOffset is nonzero.
                         * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
                         * @param positionOffsetPixels Value in pixels indicating the offset from position.
                         */
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // The position here is the leftmost visible page, so the dot moves as
                            // soon as that page changes during a drag.
                            if (magicIndicator != null) {
                                magicIndicator.onPageChange(position);
                            }
                        }

                        /**
                         * This method will be invoked when a new page becomes selected. Animation is not
                         * necessarily complete.
                         *
                         * @param position Position index of the new selected page.
                         */
                        @Override
                        public void onPageSelected(int position) {

                        }

                        /**
                         * Called when the scroll state changes. Useful for discovering when the user
                         * begins dragging, when the pager is automatically settling to the current page,
                         * or when it is fully stopped/idle.
                         *
                         * @param state The new scroll state.
                         * @see ViewPager#SCROLL_STATE_IDLE
                         * @see ViewPager#SCROLL_STATE_DRAGGING
                         * @see ViewPager#SCROLL_STATE_SETTLING
                         */
                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    magicIndicator.setVisibility(View.VISIBLE);
                } else {
                    magicIndicator.setVisibility(View.GONE);
                }
                // Jumps to the first page without animation, matching the indicator reset to page
                // 0.
                viewPager.setCurrentItem(0, false);
            }
        }

        private void initMagicIndicator(List<TabItem> newItems) {
            magicIndicator.setActiveColor(GetPropertiesApp.getPrimaryItemHEX());
            magicIndicator.setInactiveColor(GetPropertiesApp.getSecondaryItemHEX());
            magicIndicator.setNoOfPages(newItems.size(), 6);
            magicIndicator.onPageChange(0);
        }

    }

}
