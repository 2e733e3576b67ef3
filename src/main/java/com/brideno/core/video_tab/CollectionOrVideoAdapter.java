/*
 * Extends the small-thumbnail list with two extra row kinds, chosen per item in getItemViewType. A
 * Pivotshare carousel item gets type 1: a ViewPager of its child tab's items with a dot indicator.
 * A Pivotshare feature collection gets type 2: a horizontal RecyclerView of the child tab's items.
 * Any other item falls through to the parent's type and holder. Each extra holder keeps the shared
 * item handler and builds a new inner adapter when it binds; the scroll row skips this when the
 * item has no child tab.
 */
package com.brideno.core.video_tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.ChildScrollVideoItemAdapter;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.adapter.PageAdapter;
import com.brideno.refactor.adapter.VideoSmallThumbnailsAdapter;
import com.brideno.refactor.customView.indicator.InstaDotView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list for templates the factory does not name: small-thumbnail rows; a Pivotshare carousel
 * item shows its collection as a swiped pager, a Pivotshare feature collection as a horizontal row.
 */
public class CollectionOrVideoAdapter extends VideoSmallThumbnailsAdapter {
    /**
     * Type numbers for the two extra rows. They must not collide with a view type the parent
     * adapter returns, or onCreateViewHolderInsideChild would build one of these holders for a
     * parent row.
     */
    private static final int FEATURE_TYPE = 1;
    private static final int SCROLL_TYPE = 2;

    public CollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    public String getTemplateName() {
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        // The carousel check runs first, so an item that is both a carousel and a feature
        // collection gets the pager row.
        TabItem item = dataSource.get(position);
        if (item.isPivotShareCarousel()) {
            return FEATURE_TYPE;
        }
        if (item.isPivotShareFeatureCollection()) {
            return SCROLL_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // Types that are neither 1 nor 2 go to the parent. The horizontal row reuses the
        // item_child_kajabi_carousel layout.
        if (viewType == FEATURE_TYPE) {
            return new FeatureViewPagerHolder(inflater.inflate(R.layout.item_child_feature_media, parent, false), setUpTabItem);
        }
        if (viewType == SCROLL_TYPE) {
            return new HorizontalVerticalScrollViewHolder(inflater.inflate(R.layout.item_child_kajabi_carousel, parent, false), setUpTabItem);
        }
        return super.onCreateViewHolderInsideChild(parent, viewType);
    }

    /**
     * A carousel row: a pager of the child tab's items, with a dot indicator that follows the
     * selected page.
     */
    public static class FeatureViewPagerHolder extends BaseHolder<TabItem> {
        private final ViewPager viewPager;
        private final InstaDotView dots;
        private final FexiableSetupTabItemHandler handler;

        FeatureViewPagerHolder(View itemView, FexiableSetupTabItemHandler handler) {
            super(itemView);
            this.handler = handler;
            viewPager = itemView.findViewById(R.id.vp_image);
            dots = itemView.findViewById(R.id.view_dots);
            // Registered once in the constructor rather than in bind, so rebinding a recycled
            // holder does not stack listeners. Each page change moves the dots.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    dots.onPageChange(position);
                }
            });
        }

        @Override
        public void bind(TabItem item, int position) {
            super.bind(item, position);
            Tab child = item.getTab();
            // A carousel item without a child tab gets an empty list, so the pager still gets an
            // adapter and the dots count zero pages.
            List<TabItem> items = child != null ? child.getItemList() : new ArrayList<TabItem>();
            viewPager.setAdapter(new PageAdapter(child, items, handler));
            dots.setActiveColor(GetPropertiesApp.getPrimaryItemHEX());
            dots.setInactiveColor(GetPropertiesApp.getSecondaryItemHEX());
            // Sizes the dot row to the page count, with 6 passed as the second argument. The dots
            // are then reset to page 0 so they match the new adapter, which starts on its first
            // page.
            dots.setNoOfPages(items.size(), 6);
            dots.onPageChange(0);
            // Dots show only when there are two or more pages: 1 item hides them, 3 items show
            // them.
            dots.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A feature-collection row: the child tab's items laid out in one horizontal list.
     */
    public static class HorizontalVerticalScrollViewHolder extends BaseHolder<TabItem> {
        private final RecyclerView list;
        private final FexiableSetupTabItemHandler handler;

        HorizontalVerticalScrollViewHolder(View itemView, FexiableSetupTabItemHandler handler) {
            super(itemView);
            this.handler = handler;
            list = itemView.findViewById(R.id.list);
            // The layout manager is set once per holder. The layout's view_dots, if present, is
            // hidden because this row has no pager for it to track.
            list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            View dots = itemView.findViewById(R.id.view_dots);
            if (dots != null) {
                dots.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(TabItem item, int position) {
            super.bind(item, position);
            Tab child = item.getTab();
            // A recycled holder whose new item has no child tab loses its adapter, so the previous
            // row's items don't stay on screen.
            if (child == null) {
                list.setAdapter(null);
                return;
            }
            // Category 0 and the shared handler are passed in, and the items are then set from the
            // child tab's list.
            ChildScrollVideoItemAdapter adapter = new ChildScrollVideoItemAdapter(LayoutInflater.from(itemView.getContext()), child, 0, handler);
            adapter.setDataSource(child.getItemList());
            list.setAdapter(adapter);
        }
    }
}
