/*
 * Base for tab-item adapters that reserves one view type for section header rows and leaves every
 * other row type to subclasses through onCreateViewHolderInsideChild. For the today tab it also
 * reports an empty video list at construction, and it reloads the data and the list's visibility
 * when notified.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.viewHolder.SectionHeaderHolder;

public abstract class BaseTabItemCollectionOrVideoAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {
    private static final int SECTION_HEADER_TYPE = 10001;

    public BaseTabItemCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, @LayoutRes int layout) {
        super(inflater, tab, layout);
        // On the today tab with no videos loaded, the handler is told through onErrorNullVideo;
        // without a handler nothing is reported.
        if ((tab.isTodayTab()) && (LVATabUtilities.vidAppVideos.size() == 0)) {
            if (setUpTabItem != null) {
                setUpTabItem.onErrorNullVideo();
            }
        }
    }

    public BaseTabItemCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, @LayoutRes int layout, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, layout, handler);
        if ((tab.isTodayTab()) && (LVATabUtilities.vidAppVideos.size() == 0)) {
            if (setUpTabItem != null) {
                setUpTabItem.onErrorNullVideo();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The today tab's list is forced visible on attach, and customNotifyDataSetChanged may
        // hide it again.
        if (tab.isTodayTab()) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // dataSource must be non-null here, and header rows take the reserved type.
        if (dataSource.get(position).isSectionHeader()) {
            return SECTION_HEADER_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Final, so subclasses cannot bypass the header case. Headers get a SectionHeaderHolder with a
     * fixed template name and the shared handler.
     */
    @Override
    public final BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_TYPE) {
            return new SectionHeaderHolder<>(inflater.inflate(R.layout.item_section_header, parent, false), "Videos (Large Thumbnails No Button)", setUpTabItem);
        }
        return onCreateViewHolderInsideChild(parent, viewType);
    }

    public abstract BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType);

    @Override
    public void customNotifyDataSetChanged() {
        // The today tab refills from the tab's item list first and hides the list when it is
        // empty, so the notification below reflects the new data. recyclerView must already be set
        // here.
        if (tab.isTodayTab()) {
            setDataSource(tab.getItemList());

            if (dataSource.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
        super.customNotifyDataSetChanged();
    }



}
