/*
 * Lists downloaded videos in a RecyclerView, and rows whose tab id is "divider" become plain
 * divider rows. updateData diffs each new list against the current dataSource and dispatches
 * granular change notifications. getItemViewType picks the divider type or the inherited one,
 * onCreateViewHolder inflates the matching holder, and TabItemViewHolder binds the thumbnail,
 * labels and lock state. A tap on delete opens a confirmation dialog before calling
 * deleteResource, and a tap on more calls moreResource at once; subclasses supply both actions.
 */
package com.brideno.refactor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.handler.TabItemDiffCallback;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDownloadedVideoAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder> {
    /**
     * View type code that getItemViewType returns for divider rows and that onCreateViewHolder
     * checks to inflate a DividerItemViewHolder.
     */
    private static final int DIVIDER_TYPE = 10001;
    /**
     * Set in the constructor and read as each row holder is built, to show or hide that row's more
     * icon.
     */
    private boolean isShowMoreButton;

    public BaseDownloadedVideoAdapter(LayoutInflater inflater, Tab tab, @LayoutRes int layout, boolean isShowMoreButton) {
        super(inflater, tab, layout);
        this.isShowMoreButton = isShowMoreButton;
    }

    /**
     * The diff is calculated while dataSource still holds the old items. Only then is the same
     * list object cleared and refilled, and the calculated inserts, removes, moves and changes
     * sent to this adapter. A null argument counts as an empty list, so every existing row is
     * removed. A null dataSource starts empty, so every new item is reported as an insert.
     */
    public void updateData(List<TabItem> newItems) {
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        }
        if (newItems == null) {
            newItems = new ArrayList<>();
        }

        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new TabItemDiffCallback(dataSource, newItems));

        dataSource.clear();
        dataSource.addAll(newItems);

        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DIVIDER_TYPE) {
            return new DividerItemViewHolder(inflater.inflate(R.layout.item_divider, parent, false));
        }
        // Regular rows use the layout passed to the constructor, not the value returned by
        // getLayout.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_downloaded_video;
    }


    @Override
    public int getItemViewType(int position) {
        // A row whose tab id equals "divider" becomes a divider. If getTabId returns null, equals
        // throws inside the try and the exception is swallowed, so that row falls back to the
        // inherited view type, as a null entry does.
        if ((dataSource != null) && (dataSource.get(position) != null)) {
            try {
                if (dataSource.get(position).getTabId().equals("divider")) {
                    return DIVIDER_TYPE;
                }
            } catch (Exception e) {
            }
        }
        return super.getItemViewType(position);
    }

    protected abstract void deleteResource(TabItem tabItem, int position);

    protected abstract void moreResource(TabItem tabItem, int position);


    public class TabItemViewHolder extends BaseTabItemViewHolder {
        LinearLayout content;
        RelativeLayout labelRL;
        ImageView deleteImage;
        ImageView moreImage;
        AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView horizontalScroll;


        TabItemViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(cl.json.R.id.content);
            Context context = itemView.getContext();
            // Landscape takes the larger screen dimension and portrait the smaller, then subtracts
            // the item padding from both sides. For example, a 1080 x 2340 px portrait screen with
            // padding converting to 16 px gives 1080 - 32 = 1048 px.
            if (itemView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                content.getLayoutParams().width = (Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) - LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS) * 2);
            } else {
                content.getLayoutParams().width = (Math.min(Device.getHeightDevice(context), Device.getWidthDevice(context)) - LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS) * 2);
            }
            View contentTrash = itemView.findViewById(R.id.content_trash);
            if (contentTrash != null) {
                // Subclasses hide the trash area by overriding isHideTrashIcon; layouts without
                // content_trash skip this step.
                if (isHideTrashIcon()) {
                    contentTrash.setVisibility(View.GONE);
                } else {
                    contentTrash.setVisibility(View.VISIBLE);
                }
            }
            horizontalScroll = itemView.findViewById(R.id.scroll_view);
            // Passes 50 dp, converted to pixels, as the hiding-view width.
            horizontalScroll.setWidthHidingView(LVATabUtilities.dpToPx(50));
            deleteImage = itemView.findViewById(R.id.delete_video);
            moreImage = itemView.findViewById(R.id.icMore);
            labelRL = itemView.findViewById(R.id.labelRL);
            moreImage.setVisibility(isShowMoreButton?View.VISIBLE:View.GONE);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem item, final int position) {
            super.bind(item, position);
            // Holders are recycled, so a row left scrolled sideways would show the next item in
            // the same scrolled state; it is returned to the start before binding.
            if (horizontalScroll.getScrollX() != 0) {
                horizontalScroll.scrollTo(0, 0);
            }
            setupPreviewButton(item);
            setupLabelRunningTime(item);
            String uri = item.getThumbnailURI("medium");

            // A positive radius_thumbnail crops the image to fill the view and then rounds its
            // corners, since Glide applies the transformations in the order given. A zero radius
            // loads the thumbnail untransformed. In both cases the holder itself is the load
            // listener.
            int radius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.radius_thumbnail);
            if (radius > 0) {
                Glide.with(LVATabUtilities.context)
                        .load(uri)
                        .listener(this)
                        .transform(new CenterCrop(), new RoundedCorners(radius))
                        .into(thumbnailImage);
            } else {
                Glide.with(LVATabUtilities.context)
                        .load(uri)
                        .listener(this)
                        .into(thumbnailImage);
            }
            setupSymbolLock(item);
            setupShowOrHideComingSoon(item);
            setupSubTitle(item);
            // Listeners are set on every bind, and onClick tells the two buttons apart by view id.
            deleteImage.setOnClickListener(this);
            moreImage.setOnClickListener(this);
        }

        @Override
        protected void setupTitleText(TabItem item) {
            super.setupTitleText(item);
            // Size is in scaled pixels, so 16 follows the user's font scale.
            textView.setTextSize(16);
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            FontHandler.setupFont(textView, 5);
        }

        @Override
        protected void setupLabelRunningTime(TabItem item) {
            super.setupLabelRunningTime(item);
            // A new background with 2 dp corners is built on each bind, tinted with the app's
            // running-time label color.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
            shape.setCornerRadius(LVATabUtilities.dpToPx(2));
            labelRunningTime.setTextSize(12);
            labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
            FontHandler.setupFontForRest(labelRunningTime);
            labelRunningTime.setBackground(shape);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.delete_video) {
                // getAdapterPosition returns -1 while the row is being removed or is not yet laid
                // out, so the bounds check ignores taps in that window instead of indexing out of
                // range.
                final int position = getAdapterPosition();
                if (position >= 0 && dataSource != null && position < dataSource.size()) {
                    final TabItem data = dataSource.get(position);

                    // The negative button, labelled "yes", deletes through deleteResource. The
                    // positive button, labelled "cancel", only dismisses the dialog. The item and
                    // position are the ones captured when the dialog opened.
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(
                                    R.string.would_like_to_delete_this_file)))

                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(
                                    R.string.yes)),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            deleteResource(data, position);
                                        }
                                    })
                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(
                                    R.string.cancel)),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    })
                            .show();
                }
            } else if (id == R.id.icMore) {
                // Same bounds check as delete, but the more action runs immediately with no
                // confirmation.
                final int pos = getAdapterPosition();
                if (pos >= 0 && dataSource != null && pos < dataSource.size()) {
                    final TabItem data = dataSource.get(pos);
                    moreResource(data, pos);
                }
            } else {
                super.onClick(view);
            }
        }

        // Shows the lock symbol for videos that have not been purchased.
        protected void setupSymbolLock(TabItem tabItem) {
            Video video = tabItem.getVideo();
            // A null symbolLock means the layout has no lock view. A null video hides the lock,
            // just as a purchased one does.
            if (symbolLock != null) {
                if (video != null && !video.isPurchased()) {
                    symbolLock.setVisibility(View.VISIBLE);
                } else {
                    symbolLock.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Adds no binding beyond BaseHolder and only shows the item_divider layout.
     */
    class DividerItemViewHolder extends BaseHolder {

        DividerItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Read in each TabItemViewHolder constructor. A subclass returning true hides the trash area
     * on every row it creates.
     */
    protected boolean isHideTrashIcon() {
        return false;
    }
}
