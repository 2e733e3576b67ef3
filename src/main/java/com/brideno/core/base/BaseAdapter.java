package com.brideno.core.base;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list; each row's holder binds its item. */
public abstract class BaseAdapter<T, H extends BaseHolder> extends RecyclerView.Adapter<H> {
    protected LayoutInflater inflater;
    protected List<T> dataSource = new ArrayList<>();

    public BaseAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setDataSource(List<T> dataSource) {
        this.dataSource = dataSource == null ? new ArrayList<>() : dataSource;
        notifyDataSetChanged();
    }

    /** The row layout; 0 when the adapter picks its layouts itself. */
    public int getLayout() {
        return 0;
    }

    public String getTemplateName() {
        return "";
    }

    /** True for the header row adapter of a modular tab, which gets no divider. */
    public boolean isModularHeader() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull H holder, int position) {
        holder.bind(dataSource.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }
}
