/*
 * Pager adapter that builds one page per TabItem in the given list. Each page shows a rounded
 * thumbnail, a title, a running-time or item-count label, a preview badge, a lock icon and the
 * live-stream state. Lock icons and taps are handed to a FexiableSetupTabItemHandler, while a long
 * press opens the up-next bottom sheet for the item's child id. Each page stores its adapter
 * position as its view tag, and onClick and onLongClick read that tag back to find the item, so
 * the tags and the list order must stay in step. The inflated page view itself is the key object
 * returned from instantiateItem and matched in isViewFromObject.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

public class PageAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Holds the caller's list itself rather than a copy, so getCount and the click handlers see
     * later changes to it.
     */
    private List<TabItem> dataTabItems;
    /**
     * May be null; then lock icons are left as inflated and taps do nothing, while long presses
     * still work.
     */
    protected FexiableSetupTabItemHandler setUpTabItem;

    public PageAdapter(Tab tab, List<TabItem> itemList, FexiableSetupTabItemHandler setUpTabItem) {
        this.setUpTabItem = setUpTabItem;
        dataTabItems = itemList;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int positionInAdapter) {
        TabItem tabItem = dataTabItems.get(positionInAdapter);
        // Inflated with attachToRoot false and added to the container explicitly further down,
        // since instantiateItem must add the page itself.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.item_child_feature_view_pager,container,false);

        (viewGroup.findViewById(R.id.parent_feature_thumb)).setPadding(
            LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
            0,
            LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
            0);
        ImageView imgView = viewGroup.findViewById(R.id.img_feature);
        TextView txtFeatureTitle = viewGroup.findViewById(R.id.txt_feature_title);
        FontHandler.setupFont(txtFeatureTitle, 5);
        TextView labelRunningTime = viewGroup.findViewById(R.id.labelRunningTime);
        ImageView imgViewSymbolLock = viewGroup.findViewById(R.id.symbolLock);
        if(setUpTabItem != null) {
            setUpTabItem.setupLockIcon(tabItem, imgViewSymbolLock);
        }
        String thumbnailItem = tabItem.getThumbnailURI("medium");
        if (TextUtils.isEmpty(thumbnailItem)) {
            // fall back to the small thumbnail
            thumbnailItem = tabItem.getThumbnailURI("small");
        }
        // Config.getThumbnailURI turns the chosen thumbnail value into the URI that Glide loads.
        String configItemThumbnailUri = Config.getThumbnailURI(thumbnailItem);
        imgView.setBackground(LVATabUtilities.context.getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
        // No progress bar is passed, so pages show no loading indicator.
        showImageItem(configItemThumbnailUri,imgView,null);
        setUpLabelRunningTime(labelRunningTime, dataTabItems.get(positionInAdapter));

        TextView previewText = viewGroup.findViewById(R.id.previewText);
        setupPreviewButton(previewText, tabItem);

        setupLiveStreamData(viewGroup, tabItem);


        txtFeatureTitle.setText(tabItem.getItemNameOrTitle());
        container.addView(viewGroup);
        // The position tag is what onClick and onLongClick use to find the item again.
        viewGroup.setTag(positionInAdapter);
        viewGroup.setOnClickListener(this);
        viewGroup.setOnLongClickListener(this);
        return viewGroup;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem returned, which the pager hands back here as
        // the object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return dataTabItems.size();
    }

    /**
     * Loads the URI into the image with corners rounded to the radius_thumbnail dimension; the
     * optional loading icon is shown first and hidden on both success and failure.
     */
    public void showImageItem(String uri, ImageView imageview, ProgressBar loadingIcon){
        if(loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }

        Glide.with(LVATabUtilities.context)
            .load(uri)
            .transform(new RoundedCorners(
                LVATabUtilities.context.getResources().getDimensionPixelSize(R.dimen.radius_thumbnail)))
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if(loadingIcon != null) {
                        loadingIcon.setVisibility(View.GONE);
                    }
                    // Returning false lets Glide carry on with its normal handling of the result.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if(loadingIcon != null) {
                        loadingIcon.setVisibility(View.GONE);
                    }
                    return false;
                }
            })
            .into(imageview);
    }

    @Override
    public void onClick(@NonNull View view) {
        // A view without an Integer tag does nothing.
        if (this.setUpTabItem != null && view.getTag() != null) {
            Object positionObj = view.getTag();
            if(positionObj instanceof Integer && dataTabItems != null) {
                int positionIndex = ((Integer) positionObj).intValue();
                // The bounds check guards against a tag left over after the list has shrunk; the
                // tab handed on is looked up by the item's own tab id.
                if (positionIndex < dataTabItems.size() && positionIndex >= 0) {
                    TabItem item = dataTabItems.get(positionIndex);
                    if (item != null) {
                        this.setUpTabItem.handleClickItem(item, LVATabUtilities.vidAppTabs.get(item.getTabId()));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their own root view, so an identity check is enough.
        return view == object;
    }

    private void setUpLabelRunningTime(TextView labelRunningTime, TabItem tabItem) {
        if (labelRunningTime == null || tabItem == null) {
            return;
        }

        // Collections and videos each have their own hide flag; when it is set the label is hidden
        // and no styling is applied.
        if (tabItem.isCollection()) {
            if (GetPropertiesApp.isHideItemStampsForCollection()) {
                labelRunningTime.setVisibility(View.GONE);
                return;
            }
        } else {
            if (GetPropertiesApp.isHideItemStampsForVideo()) {
                labelRunningTime.setVisibility(View.GONE);
                return;
            }
        }

        FontHandler.setupFont(labelRunningTime, 7);
        labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
        // The background is a flat shape with 2 dp corners in the configured label color.
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
        shapeDrawable.setCornerRadius(LVATabUtilities.dpToPx(2.0F));
        labelRunningTime.setBackground(shapeDrawable);

        Video video = tabItem.getVideo();
        if (video != null) {
            // A PDF item shows the localized PDF label even when its video has an entry time,
            // because this check comes first.
            if (tabItem.isPdfType()) {
                labelRunningTime.setVisibility(View.VISIBLE);
                labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
            } else if (!TextUtils.isEmpty(video.getVideoEntryTimeText()) && !video.getVideoEntryTimeText().equals("00:00")) {
                labelRunningTime.setText(video.getVideoEntryTimeText());
                labelRunningTime.setVisibility(View.VISIBLE);
            } else {
                labelRunningTime.setVisibility(View.GONE);
            }
        } else if (tabItem.isCollection()) {
            String collectionText = "";

            // For Pivotshare data the text is mediaCount followed by a label chosen by count: 3
            // takes the plural label, while 1 and also 0 take the singular one, since only values
            // above 1 count as plural.
            if (tabItem.getDataSource().equals("Pivotshare")) {
                if (tabItem.mediaCount > 1) {
                    collectionText = tabItem.mediaCount + TextResourceProvider.getLabelCollectionVideos(true);
                } else {
                    collectionText = tabItem.mediaCount + TextResourceProvider.getLabelCollectionVideos(false);
                }
            } else {
                collectionText = tabItem.getRunningTimeOrNumberOfItemsInSubTabs();
            }

            if (!TextUtils.isEmpty(collectionText)) {
                // The text is lowercased before display, both for the count label and for the
                // running-time text.
                labelRunningTime.setText(collectionText.toLowerCase());
                labelRunningTime.setVisibility(View.VISIBLE);
            } else {
                labelRunningTime.setVisibility(View.GONE);
            }

        } else {
            // Items with no video that are not collections show no label.
            labelRunningTime.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Uses the same tag lookup as onClick, but does not need a click handler.
        Object positionObj = v.getTag();
        if(positionObj instanceof Integer && dataTabItems != null) {
            int positionIndex = ((Integer) positionObj).intValue();
            if (positionIndex < dataTabItems.size() && positionIndex >= 0) {
                TabItem item = dataTabItems.get(positionIndex);
                if (item != null) {
                    // isAdded skips showing a sheet that is already attached, and nothing is shown
                    // without a main activity.
                    BaseActionMoreBottomSheet bottomSheet = UpNextBottomSheet.instanceUpNextSheet(item.getChildId());
                    if(LVATabUtilities.mainActivity != null && !bottomSheet.isAdded()) {
                        bottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), bottomSheet.getTag());
                    }
                }
            }
        }
        // Always returns true, consuming the long press even when no sheet was shown, so no click
        // follows it.
        return true;
    }


    protected void setupPreviewButton(TextView previewButton, TabItem tabItem) {
        if(previewButton != null) {
            // The preview badge appears only when the item's child id is in
            // LVATabUtilities.previewItems.
            if(LVATabUtilities.previewItems.size() > 0 && LVATabUtilities.previewItems.contains(tabItem.getChildId())) {
                previewButton.setVisibility(View.VISIBLE);
                GradientDrawable buttonShape = new GradientDrawable();
                int backgroundColor = Color.BLACK; // default
                // The color comes from HighlightHEX, then PrimaryItemHEX, else black. The stored
                // hex has no leading '#', and the "#CC" prefix adds an alpha of 0xCC (about 80%
                // opacity), so "FF0000" becomes "#CCFF0000".
                String backgroundColorHex = LVATabUtilities.appProperties.get("HighlightHEX");
                if(TextUtils.isEmpty(backgroundColorHex)) {
                    backgroundColorHex = LVATabUtilities.appProperties.get("PrimaryItemHEX");
                }
                if(!TextUtils.isEmpty(backgroundColorHex)) {
                    try {
                        backgroundColor = Color.parseColor("#CC" + backgroundColorHex);
                    } catch (Throwable err) {
                        // keep the default color
                    }
                }
                buttonShape.setColor(backgroundColor);
                // The corner radius is 15 pixels, not dp, unlike the running-time label.
                buttonShape.setCornerRadius(15.0F);
                previewButton.setBackground(buttonShape);
                previewButton.setText(LVATabUtilities.getLocalizedString(previewButton.getResources().getString(R.string.preview)));
            } else {
                previewButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the live-stream state only for video items whose video is live; every other item gets
     * both views hidden at the end.
     */
    private void setupLiveStreamData(View itemContainer, TabItem tabItem) {
        if (itemContainer == null || tabItem == null) {
            return;
        }
        TextView tvLiveTimeText = itemContainer.findViewById(R.id.live_time_text);
        View liveButton = itemContainer.findViewById(R.id.live_button);
        // Returns early when the layout lacks either view, changing nothing.
        if (tvLiveTimeText == null || liveButton == null) {
            return;
        };

        if(tabItem.isVideo()) {
            Video video = tabItem.getVideo();
            if(video != null && VideoHelper.isLiveVideo(video)) {
                // An upcoming stream shows "LIVE: " plus its start-time text and hides the live
                // button; when that text is null, both views keep their current visibility.
                if (LiveStreamTimeHelper.isComingLiveVideo(video.getTimestampLiveStream())) {
                    String liveStreamTimeText = LiveStreamTimeHelper.getLiveStreamTimeText(video.getTimestampLiveStream());
                    if(liveStreamTimeText != null) {
                        tvLiveTimeText.setVisibility(View.VISIBLE);
                        tvLiveTimeText.setText("LIVE: " + liveStreamTimeText);

                        FontHandler.setupFontV2(tvLiveTimeText, 10);
                        liveButton.setVisibility(View.GONE);
                    }
                } else {
                    // the stream is live now
                    tvLiveTimeText.setVisibility(View.GONE);
                    liveButton.setVisibility(View.VISIBLE);
                }
                // Returning here skips the final hiding, so the state set above stays.
                return;
            }
        }

        tvLiveTimeText.setVisibility(View.GONE);
        liveButton.setVisibility(View.GONE);
    }
}
