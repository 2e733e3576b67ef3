package com.brideno.refactor.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One horizontally scrolling row of cards (section headers left out). A tap goes through
 * FexiableSetupTabItemHandler.handleClickItemFromHorizontalView, which keeps the row's tab lock.
 */
public abstract class BaseChildScrollVideoItemAdapter extends VideoCardAdapter {

    public BaseChildScrollVideoItemAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    /** About 1.4 cards per screen width, so the next card peeks in. */
    @Override
    protected int cardWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 5 / 7;
    }

    @Override
    public void setDataSource(List<TabItem> items) {
        List<TabItem> cards = new ArrayList<>();
        if (items != null) {
            for (TabItem item : items) {
                if (!item.isSectionHeader()) {
                    cards.add(item);
                }
            }
        }
        super.setDataSource(cards);
    }
}
