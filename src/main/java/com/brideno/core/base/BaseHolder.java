package com.brideno.core.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A list row. Subclasses fill it in bind; a row that shows a whole list overrides the list form. */
public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void bind(T item, int position) {
    }

    public void bind(List<T> items, int position) {
    }
}
