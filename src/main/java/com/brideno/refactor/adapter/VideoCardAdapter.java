/*
 * Builds every card template from one layout. Each subclass overrides a few hooks: title mode,
 * portrait ratio, column count, horizontal flag and card width. onAttachedToRecyclerView reads the
 * same hooks to choose a horizontal list, a grid or a vertical list. The holder applies the hooks
 * once, when it is created, by rewriting the layout's constraints. Each bind then fills in the
 * preview pill, running time, thumbnail, lock and live state. Because the holder constructor reads
 * the hooks, they must keep returning the same value for the adapter's lifetime.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

/**
 * Shared base of the thumbnail-card templates (large thumbnails, tiles, horizontal scrolls): one
 * card holder whose look is set by a few hooks.
 */
abstract class VideoCardAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * Values returned by titleMode(); TITLE_BELOW leaves the layout as inflated.
     */
    static final int TITLE_BELOW = 0, TITLE_TOP = 1, TITLE_OVER = 2, NO_TITLE = 3;

    VideoCardAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, mCategory, handler);
    }

    @Override
    public int getLayout() {
        return R.layout.item_child_video_scroll;
    }

    protected int titleMode() {
        return TITLE_BELOW;
    }

    /** Portrait (3:4) thumbnails instead of 16:9 ones. */
    protected boolean isPortrait() {
        return false;
    }

    /** Columns of a grid; 1 is a plain vertical list. */
    protected int columns(Context context) {
        return 1;
    }

    protected boolean isHorizontal() {
        return false;
    }

    /** Card width in px for horizontal lists. */
    protected int cardWidth(Context context) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Context context = recyclerView.getContext();
        // Read once at attach time; a horizontal list ignores it.
        final int columns = columns(context);
        if (isHorizontal()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else if (columns > 1) {
            GridLayoutManager grid = new GridLayoutManager(context, columns);
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Section headers take every column so they span the row. The lookup reads
                    // dataSource at each call, so it follows later data changes. For example, with
                    // 3 columns a header gets span 3 and each card gets 1; a position past the
                    // list gets 1.
                    return dataSource != null && position < dataSource.size() && dataSource.get(position).isSectionHeader() ? columns : 1;
                }
            });
            recyclerView.setLayoutManager(grid);
        } else if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new CardHolder(inflater.inflate(layout, parent, false));
    }

    class CardHolder extends BaseTabItemViewHolder {

        CardHolder(View itemView) {
            super(itemView);
            if (isHorizontal()) {
                // For example, with the 5/7 rule of BaseChildScrollVideoItemAdapter, a 1080 px
                // wide screen gives 771 px cards.
                itemView.getLayoutParams().width = cardWidth(itemView.getContext());
            }
            // These casts need the thumbnail frame and the title row to be direct children of a
            // ConstraintLayout. "H,16:9" makes height follow width, so a 771 px card gets a
            // thumbnail about 434 px tall.
            ConstraintLayout.LayoutParams thumb = (ConstraintLayout.LayoutParams) thumbnailRL.getLayoutParams();
            thumb.dimensionRatio = isPortrait() ? "H,3:4" : "H,16:9";
            View titleRow = (View) textView.getParent();
            ConstraintLayout.LayoutParams row = (ConstraintLayout.LayoutParams) titleRow.getLayoutParams();
            switch (titleMode()) {
                case TITLE_TOP:
                    // Moves the title row to the card's top and hangs the thumbnail below it; the
                    // old anchors are unset first so they don't compete.
                    row.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    row.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    thumb.topToTop = ConstraintLayout.LayoutParams.UNSET;
                    thumb.topToBottom = titleRow.getId();
                    break;
                case TITLE_OVER:
                    // Pins the row's bottom to the thumbnail's bottom so the row sits over the
                    // picture, on a translucent black strip.
                    row.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    row.bottomToBottom = thumbnailRL.getId();
                    titleRow.setBackgroundColor(0x99000000);
                    // the strip covers the bottom of the picture: the running time goes under the lock
                    FrameLayout.LayoutParams label = (FrameLayout.LayoutParams) labelRunningTime.getLayoutParams();
                    // This cast needs the running-time label to sit directly in a FrameLayout.
                    label.gravity = Gravity.TOP | Gravity.END;
                    label.topMargin = LVATabUtilities.dpToPx(34);
                    break;
                case NO_TITLE:
                    // Only the title text is hidden; the row that holds it stays in the layout.
                    textView.setVisibility(View.GONE);
                    break;
            }
            ImageView arrowButton = itemView.findViewById(R.id.arrow_button);
            if (arrowButton != null) {
                GradientDrawable oval = new GradientDrawable();
                oval.setShape(GradientDrawable.OVAL);
                oval.setColor(GetPropertiesApp.getHighlightHEX());
                arrowButton.setBackground(oval);
            }
            // The label is styled once per holder; its text is set on each bind.
            setupLabelRunningTimeWithCornerFrame();
        }

        @Override
        protected void setupTitleText(TabItem tabItem) {
            super.setupTitleText(tabItem);
            // Runs after the base has applied the app text colour, so title text over the dark
            // strip ends up white.
            if (titleMode() == TITLE_OVER) {
                textView.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void bind(TabItem tabItem, int position) {
            // The base bind sets item and title first. The lock step relies on the adapter field,
            // which the adapter sets before calling bind.
            super.bind(tabItem, position);
            setupPreviewButton(tabItem);
            setupLabelRunningTime(tabItem);
            // Portrait templates load the portrait picture; both ask for the medium size.
            String pic = isPortrait() ? tabItem.getPortraitThumbnail("medium") : tabItem.getThumbnailURI("medium");
            showImageItemSmallThumbnail(itemView.getContext(), pic, thumbnailImage, loadingIcon, thumbnailRL);
            setupSymbolLock(tabItem);
            setupShowOrHideComingSoon(tabItem);
        }

        @Override
        public void onClick(View view) {
            // In horizontal rows the tap goes to the handler's horizontal path with the adapter's
            // tab; other lists, or a missing handler or item, fall back to the base click.
            if (isHorizontal() && setUpTabItem != null && item != null) {
                setUpTabItem.handleClickItemFromHorizontalView(item, tab);
            } else {
                super.onClick(view);
            }
        }
    }
}
