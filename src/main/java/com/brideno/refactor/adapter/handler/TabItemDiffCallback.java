/*
 * Lets DiffUtil compare an old and a new TabItem list position by position, so a RecyclerView
 * updates only rows that moved, appeared, vanished or changed. DiffUtil pairs rows with
 * areItemsTheSame first, then calls areContentsTheSame on each pair to decide whether it must be
 * rebound.
 */
package com.brideno.refactor.adapter.handler;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.brideno.core.TabItem;

import java.util.List;

/** Same row: same type, child and tab; same content: also the same title and duration. */
public class TabItemDiffCallback extends DiffUtil.Callback {
    private final List<TabItem> oldList;
    private final List<TabItem> newList;

    public TabItemDiffCallback(List<TabItem> oldList, List<TabItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        TabItem a = oldList.get(oldPosition), b = newList.get(newPosition);
        // TextUtils.equals treats two nulls as equal, so items without a child id still pair up
        // when their type and tab match.
        return TextUtils.equals(a.getType(), b.getType()) && TextUtils.equals(a.getChildId(), b.getChildId())
                && TextUtils.equals(a.getTabId(), b.getTabId());
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        TabItem a = oldList.get(oldPosition), b = newList.get(newPosition);
        // Only the title and duration are compared, so a change to any other field does not count
        // as a content change and the row is not rebound.
        return TextUtils.equals(a.getTitle(), b.getTitle()) && a.getDurationSeconds() == b.getDurationSeconds();
    }
}
