package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.Tab;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

/**
 * Base of the tab item lists: keeps the tab, the click handler and the list it is attached to.
 * The layout argument callers pass is a category; an adapter that names its own layout through
 * getLayout() uses that one.
 */
public abstract class BaseCollectionOrVideoAdapter<T, H extends BaseHolder> extends BaseAdapter<T, H> {
    protected Tab tab;
    protected int layout;
    protected FexiableSetupTabItemHandler setUpTabItem;
    protected RecyclerView recyclerView;

    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, @LayoutRes int layout) {
        this(inflater, tab, layout, null);
    }

    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, @LayoutRes int layout, FexiableSetupTabItemHandler handler) {
        super(inflater);
        this.tab = tab;
        this.setUpTabItem = handler;
        int own = getLayout();
        this.layout = own != 0 ? own : layout;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * True for adapters whose single row shows the whole list (the carousels).
     */
    public boolean isBindViewHolderFollowListItem() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        if (holder instanceof BaseTabItemViewHolder) {
            ((BaseTabItemViewHolder) holder).adapter = this;
        }
        if (isBindViewHolderFollowListItem()) {
            holder.bind(dataSource, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    public void customNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public abstract String getTemplateName();
}
