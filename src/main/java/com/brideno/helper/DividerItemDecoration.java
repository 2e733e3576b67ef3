/*
 * Sets RecyclerView item spacing: some holder types get fixed offsets and return early, while the
 * rest get side gaps by column and a top gap by adapter position. When a section header is seen,
 * its view type is recorded, and later items use it to count their position from the start of
 * their section.
 */
package com.brideno.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;
import com.brideno.refactor.viewHolder.SectionHeaderHolder;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;

    private final int top;
    private final int bottom;

    private final int right;
    private final int footer;
    private final int header;
    private final int column;
    private int sectionHeaderViewType;
    private boolean haveSectionHeader = false;

    public DividerItemDecoration(int top, int bottom, int left, int right, int column) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.column = column;
        // The first-item and last-item gaps are derived from the given ones; for example, top 16
        // and bottom 20 give a header of 24 and a footer of 32.
        this.header = this.top + 8;
        this.footer = this.bottom + 12;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Grid layouts are excluded, so only the last item of a non-grid list gets the larger
        // footer gap below it.
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1 && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.bottom = this.footer;
        }


        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

        if (holder instanceof SectionHeaderHolder) {
            outRect.top = LVATabUtilities.dpToPx(28);
            // This flag never resets, so once a header is seen, later items count their positions
            // from the nearest header above them.
            this.haveSectionHeader = true;
            this.sectionHeaderViewType = holder.getItemViewType();
            return;
        } else if (holder instanceof CollectionOrVideoAdapter.FeatureViewPagerHolder) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            return;
        }else if(holder instanceof CollectionOrVideoAdapter.HorizontalVerticalScrollViewHolder){
            outRect.top = header;
            outRect.left = 0;
            outRect.right = 0;
            return;
        }


        // Walks back to the nearest item of the recorded header type. For example, a header at 3
        // turns item 7 into position 3. With no header above, the search ends at -1 and the
        // position stays unchanged.
        if (this.haveSectionHeader && position != RecyclerView.NO_POSITION) {
            int sectionHeader = position - 1;
            while (sectionHeader >= 0 && parent.getAdapter().getItemViewType(sectionHeader) != this.sectionHeaderViewType) {
                sectionHeader--;
            }
            position = position - (sectionHeader + 1);
        }

        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // With column 0, every item gets only a left gap, and the right gap goes only to the item
        // whose position equals the last index of the state's item count.
        if (column == 0) {
            outRect.left = left;
            if (position == state.getItemCount() - 1) {
                outRect.right = right;
            }

        } else {
            int row = position / column;
            if (column == 1) {
                outRect.right = right;
                outRect.left = left;
            } else if (position == ((row + 1) * column) - 1) {
                outRect.right = right;
                outRect.left = left / 2;
            } else if (position % column == 0) {
                outRect.left = left;
                outRect.right = right / 2;
            } else {
                outRect.left = left / 2;
                outRect.right = right / 2;
            }
            // This check uses the raw adapter position, not the section-relative one, so here only
            // the first adapter item gets the header gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = this.header;
            } else {
                RecyclerView.Adapter adapter = parent.getAdapter();

                if (adapter instanceof BaseAdapter) {
                    if (((BaseAdapter) adapter).isModularHeader()) {
                        outRect.top = this.header;
                    } else {
                        outRect.top = top;
                    }
                } else {
                    outRect.top = top;
                }

            }
        }
    }
}
