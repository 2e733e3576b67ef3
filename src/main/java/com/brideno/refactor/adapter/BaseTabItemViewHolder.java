/*
 * Binds one TabItem to a list row and holds the display helpers that subclasses call from their
 * own bind, in whatever order their template needs. Views are looked up once in the constructor.
 * Views a layout may lack (lock, preview pill, main frame, live views) are null-checked where they
 * are used. The title, running-time and subtitle views are used directly, so any layout that goes
 * through those helpers must contain them. Clicks and lock decisions go through the adapter's
 * handler, reached through the adapter field the adapter sets before each bind. Thumbnails load
 * through Glide with this holder as the listener, so the spinner hides on success or failure.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DrawableHelper;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.font.FontHandler;

/**
 * Row of a tab item list: thumbnail, title, running time / item count, lock, "Preview" pill and
 * live label. A tap goes to the adapter's FexiableSetupTabItemHandler.
 */
public abstract class BaseTabItemViewHolder extends BaseHolder<TabItem> implements View.OnClickListener, RequestListener<Drawable> {
    /** Set by the adapter on every bind. */
    BaseCollectionOrVideoAdapter<?, ?> adapter;
    /**
     * The item from the latest bind, read by onClick; it is null until the first bind, so a tap
     * before then does nothing.
     */
    protected TabItem item;

    protected ImageView thumbnailImage;
    protected TextView textView;
    protected TextView labelRunningTime;
    protected TextView labelSubTitle;
    protected ImageView symbolLock;
    protected ProgressBar loadingIcon;
    protected View thumbnailRL;
    /**
     * Absent from some layouts, so users check it for null first.
     */
    @Nullable
    protected View mainRL;
    protected TextView previewText;

    /**
     * Views are found once because a holder is reused for many items; an id missing from the
     * inflated layout leaves its field null.
     */
    public BaseTabItemViewHolder(View itemView) {
        super(itemView);
        thumbnailImage = itemView.findViewById(R.id.thumbnail);
        textView = itemView.findViewById(R.id.title);
        labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
        labelSubTitle = itemView.findViewById(R.id.subTitle);
        symbolLock = itemView.findViewById(R.id.symbolLock);
        loadingIcon = itemView.findViewById(R.id.loading_icon);
        thumbnailRL = itemView.findViewById(R.id.thumbnailLayout);
        mainRL = itemView.findViewById(R.id.mainRL);
        previewText = itemView.findViewById(R.id.previewText);
        // Registers the click listener after the views are found; a subclass overriding event()
        // runs before its own constructor body.
        event();
    }

    public View getImageView() {
        return thumbnailImage;
    }

    public void event() {
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(TabItem tabItem, int position) {
        // The item is stored before the title is set, so onClick and the helpers a subclass calls
        // after super.bind see the current item.
        super.bind(tabItem, position);
        item = tabItem;
        setupTitleText(tabItem);
    }

    @Override
    public void onClick(View view) {
        // Any of the three can be null: the adapter before the first bind, the handler when the
        // adapter has none, and the item before bind. In each of these cases the tap is ignored.
        // Otherwise the adapter's tab is passed along with the item.
        if (adapter != null && adapter.setUpTabItem != null && item != null) {
            adapter.setUpTabItem.handleClickItem(item, adapter.tab);
        }
    }

    protected void setupTitleText(TabItem tabItem) {
        textView.setText(tabItem.getItemNameOrTitle());
        textView.setTextColor(GetPropertiesApp.getColorText());
    }

    protected void setupSubTitle(TabItem tabItem) {
        Video video = tabItem.getVideo();
        String subTitle = video != null ? video.getSubtitle() : null;
        // A null or empty subtitle, as for an item without a video, hides the label; setText(null)
        // still clears text left over from a recycled row.
        labelSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        labelSubTitle.setText(subTitle);
        labelSubTitle.setTextColor(GetPropertiesApp.getTextNormal());
    }

    /** Boxed label: the running-time colours on a 2dp rounded background. */
    public void setupLabelRunningTime() {
        styleLabel(LVATabUtilities.dpToPx(2));
    }

    /** Plain label under the title, in the secondary item colour. */
    public void setupNewDesignLabelRunningTime() {
        FontHandler.setupFont(labelRunningTime, 7);
        // Removes any boxed background a previous style left on the same view.
        labelRunningTime.setBackground(null);
        labelRunningTime.setTextColor(GetPropertiesApp.getSecondaryItemHEX());
    }

    /** Boxed label with the thumbnail's corner radius. */
    public void setupLabelRunningTimeWithCornerFrame() {
        styleLabel(itemView.getResources().getDimensionPixelSize(R.dimen.corner_image_thumbnail_horizontal));
    }

    /**
     * Shared by both boxed styles, which differ only in corner radius.
     */
    private void styleLabel(int radius) {
        FontHandler.setupFont(labelRunningTime, 7);
        labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
        labelRunningTime.setBackground(DrawableHelper.getRectangleDrawable(radius, GetPropertiesApp.getBackgroundColorLabelRunningTime()));
    }

    /**
     * Running time for a video, "PDF" for a PDF, the item count for a collection; hidden when the
     * app hides the stamps for that kind of item or there is nothing to show.
     */
    protected void setupLabelRunningTime(TabItem tabItem) {
        String text = null;
        // The hide flag is chosen by kind: a collection uses the collection flag, and every other
        // item uses the video flag, PDFs included.
        boolean hidden = tabItem.isCollection() ? GetPropertiesApp.isHideItemStampsForCollection() : GetPropertiesApp.isHideItemStampsForVideo();
        if (!hidden) {
            if (tabItem.isCollection()) {
                text = tabItem.getRunningTimeOrNumberOfItemsInSubTabs().toLowerCase();
            } else if (tabItem.isPdfType()) {
                text = LVATabUtilities.getLocalizedString(itemView.getResources().getString(R.string.pdf));
            } else {
                Video video = tabItem.getVideo();
                // Prefers the embedded video's time text and falls back to the item's own.
                text = video != null ? video.getVideoEntryTimeText() : tabItem.getVideoEntryTimeText();
                // A zero running time counts as nothing to show, so "00:00" hides the label like
                // null does.
                if ("00:00".equals(text)) {
                    text = null;
                }
            }
        }
        // Text and visibility are both set on every bind because holders are recycled; a row that
        // showed "12:30" must not keep it for the next item.
        labelRunningTime.setText(text);
        labelRunningTime.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The "Preview" pill, for items the app offers as free previews. */
    protected void setupPreviewButton(TabItem tabItem) {
        if (previewText == null) {
            return;
        }
        // Matched by child id against the shared preview list; a null list means no item shows the
        // pill.
        if (LVATabUtilities.previewItems != null && LVATabUtilities.previewItems.contains(tabItem.getChildId())) {
            previewText.setVisibility(View.VISIBLE);
            previewText.setText(LVATabUtilities.getLocalizedString(itemView.getResources().getString(R.string.preview)));
            // The AND keeps the highlight's RGB and masks its alpha byte, so an opaque highlight
            // (alpha 0xFF) is drawn at alpha 0xCC.
            previewText.setBackground(DrawableHelper.getRectangleDrawable(LVATabUtilities.dpToPx(10), GetPropertiesApp.getHighlightHEX() & 0xCCFFFFFF));
            previewText.setTextColor(Color.WHITE);
        } else {
            previewText.setVisibility(View.GONE);
        }
    }

    /** Lock as the handler decides; without one, an unpaid video shows the lock. */
    protected void setupSymbolLock(TabItem tabItem) {
        if (symbolLock == null) {
            return;
        }
        // When a handler is present it decides; otherwise only a video that is not purchased shows
        // the lock, and a non-video item stays unlocked.
        if (adapter != null && adapter.setUpTabItem != null) {
            adapter.setUpTabItem.setupLockIcon(tabItem, symbolLock);
        } else {
            Video video = tabItem.getVideo();
            symbolLock.setVisibility(video != null && !video.isPurchased() ? View.VISIBLE : View.GONE);
        }
    }

    /** An upcoming live stream shows "LIVE: <time>", a running one the live badge. */
    protected void setupShowOrHideComingSoon(TabItem tabItem) {
        TextView liveTime = itemView.findViewById(R.id.live_time_text);
        View liveButton = itemView.findViewById(R.id.live_button);
        if (liveTime == null || liveButton == null) {
            return;
        }
        // Both views are reset first because the recycled row may have shown a live state for an
        // earlier item.
        liveTime.setVisibility(View.GONE);
        liveButton.setVisibility(View.GONE);
        Video video = tabItem.isVideo() ? tabItem.getVideo() : null;
        if (video == null || !VideoHelper.isLiveVideo(video)) {
            return;
        }
        // An upcoming stream shows its start text, and shows nothing if that text is null; any
        // other live video is treated as running and gets the badge.
        if (LiveStreamTimeHelper.isComingLiveVideo(video.getTimestampLiveStream())) {
            String time = LiveStreamTimeHelper.getLiveStreamTimeText(video.getTimestampLiveStream());
            if (time != null) {
                liveTime.setText("LIVE: " + time);
                liveTime.setVisibility(View.VISIBLE);
            }
        } else {
            liveButton.setVisibility(View.VISIBLE);
        }
    }

    protected void showImageItem(Context context, String url, ImageView imageView) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.radius_thumbnail);
        // Crops before rounding, so the corners are cut on the final cropped image; this holder is
        // the listener that hides the spinner.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).listener(this).into(imageView);
    }

    protected void showImageItemSmallThumbnail(Context context, String url, ImageView imageView, ProgressBar progressBar, View frame) {
        if (progressBar != null) {
            // The callers here pass loadingIcon, which the listener hides again when the load
            // ends.
            progressBar.setVisibility(View.VISIBLE);
        }
        if (frame != null) {
            frame.setBackgroundResource(R.drawable.bg_thumbnail_horizontal_scroll);
        }
        showImageItem(context, url, imageView);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its normal failure handling on the target.
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the drawable on the ImageView itself.
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
        return false;
    }
}
