/*
 * Shows all of a tab's items as a single row that holds a horizontally paging carousel with a dot
 * indicator. setDataSource drops section header items, and getItemCount reports one row whenever
 * anything remains. That row's holder hands the whole filtered list to a
 * CarouselTitleBelowItemAdapter inside a snapping horizontal RecyclerView. A scroll listener moves
 * the indicator to the fully visible page once scrolling stops.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.indicator.InstaDotView;

import java.util.ArrayList;
import java.util.List;

public class CarouselTitleBelowAdapter extends BaseTabItemCollectionOrVideoAdapter {



    public CarouselTitleBelowAdapter(LayoutInflater inflater, Tab tab, @LayoutRes int layout, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, layout, setUpTabItem);
    }

    /**
     * The type comparison ignores case, so "SectionHeader" and "sectionheader" are both dropped. A
     * null or empty argument leaves dataSource empty, and an existing list object is cleared and
     * reused rather than replaced.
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
        // Kept so the inherited customNotifyDataSetChanged can show or hide this list.
        this.recyclerView = recyclerView;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_child_kajabi_carousel, parent, false);
        return new FeatureViewPagerHolder(view);
    }

    @Override
    public int getItemCount() {
        // The whole carousel is one row: 1 for any number of items, and 0 when there are none.
        return dataSource == null || dataSource.isEmpty() ? 0 : 1;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnail Carousel - Title Below)";
    }

    @Override
    public boolean isBindViewHolderFollowListItem() {
        return true;
    }

    public class FeatureViewPagerHolder extends BaseHolder<TabItem> {
        private InstaDotView magicIndicator;
        private final CarouselTitleBelowItemAdapter adapter;
        private final LinearLayoutManager layoutManager;

        public FeatureViewPagerHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.list);
            magicIndicator = itemView.findViewById(R.id.view_dots);
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

            // The inner adapter shares the outer adapter's tab and setUpTabItem handler.
            adapter = new CarouselTitleBelowItemAdapter(inflater, tab, 0, setUpTabItem);
            recyclerView.setAdapter(adapter);
            // PagerSnapHelper settles the horizontal list on one item per fling, so it pages like
            // a ViewPager.
            SnapHelper snapHelper = new PagerSnapHelper();
            layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            snapHelper.attachToRecyclerView(recyclerView);
            // listener is declared further down, but field initializers run before the constructor
            // body, so it is already set here.
            recyclerView.addOnScrollListener(listener);
        }

        @Override
        public void bind(TabItem item, final int position) {
            super.bind(item, position);
            // The single row ignores its own item and binds the full dataSource, which is how one
            // row shows every carousel page.
            if (dataSource != null) {
                bind(dataSource, position);
            }
        }

        @Override
        public void bind(List<TabItem> items, int position) {
            super.bind(items, position);
            if ((tab != null) && (items.size() > 0)) {
                adapter.setDataSource(items);
                // Dots appear only with two or more pages; a single item hides them.
                if (items.size() > 1) {
                    if (magicIndicator != null) {
                        magicIndicator.setVisibility(View.VISIBLE);
                    }
                    initMagicIndicator(items);
                } else {
                    if (magicIndicator != null) {
                        magicIndicator.setVisibility(View.GONE);
                    }
                }
            }
        }

        private void initMagicIndicator(List<TabItem> newItems) {
            if (magicIndicator == null) {
                return;
            }
            magicIndicator.setActiveColor(GetPropertiesApp.getPrimaryItemHEX());
            magicIndicator.setInactiveColor(GetPropertiesApp.getSecondaryItemHEX());
            magicIndicator.setNoOfPages(newItems.size(), 6);
            // Resets the highlighted dot to the first page on every bind.
            magicIndicator.onPageChange(0);
        }

        private final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The dot updates only when scrolling stops and the indicator is showing.
                // findLastCompletelyVisibleItemPosition returns -1 when no page is fully visible,
                // which the range check skips. After a swipe to the third page it returns 2, so
                // the third dot is highlighted.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) &&
                        (magicIndicator != null) && (magicIndicator.getVisibility() == View.VISIBLE)
                        && (layoutManager != null) && (adapter != null)) {
                    int currentPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if ((currentPosition >= 0) && (currentPosition < adapter.getItemCount())) {
                        magicIndicator.onPageChange(currentPosition);
                    }
                }
            }
        };
    }
}
