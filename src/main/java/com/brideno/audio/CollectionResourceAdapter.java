/*
 * An adapter that takes its purchase state and audio thumbnail from one Tab and separates rows
 * with a divider decoration. The tab must not be null, because isPurchased and getThumbnail read
 * it on every audio bind and on every tap.
 */
package com.brideno.audio;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.DividerItemDecoration;

public class CollectionResourceAdapter extends BaseResourceAdapter {

    private Tab tab;

    //region dividers

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Converts a 16 dp inset to pixels. Each attach adds this decoration to the RecyclerView
        // again.
        recyclerView.addItemDecoration(
                new DividerItemDecoration(
                        LVATabUtilities.dpToPx(16),
                        0, 0, 0, 1));
    }
    //endregion

    @Override
    protected boolean isPurchased() {
        return tab.isPurchased();
    }

    //region metadata

    @Override
    protected String getThumbnail() {
        return tab.getThumbnailURI("medium");
    }

    public CollectionResourceAdapter(LayoutInflater inflater,
                                     int color,
                                     OnItemClickListener listener,
                                     Tab tab) {
        super(inflater, color, listener);
        this.tab = tab;
    }

    @Override
    public String getTemplateName() {
        return "";
    }
    //endregion
}
