/*
 * Finds the icon group and the thumbnail layout in the full-screen preview when one is given, else
 * in the container, and records where the group first sat: its parent, index and layout params.
 * The two move methods reparent the group between that home and the thumbnail.
 * updateStatusIconGroupOnTheThumbnal() changes visibility only while the group is on the
 * thumbnail, so the player's show and hide calls have no effect while it sits under the tabs.
 */
package com.brideno.refactor.exoPlayer;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brideno.core.R;
import com.brideno.core.details_video.views.DownloadProgressBar;

/**
 * The details screen's action icons (ln_group_icon): under the tabs in portrait, moved onto the
 * thumbnail in landscape, where they show and hide with the player's controls.
 */
public class IconGroupHandler {
    private final ViewGroup iconGroup;
    private final ViewGroup thumbnailLayout;
    /**
     * These home fields stay null when the group had no ViewGroup parent at construction, and
     * moving back to the tabs is then a no-op.
     */
    private ViewGroup homeParent;
    private int homeIndex;
    private ViewGroup.LayoutParams homeParams;

    public IconGroupHandler(LayoutInflater inflater, ViewGroup container, ViewGroup fullScreenPreview, String videoId) {
        ViewGroup root = fullScreenPreview != null ? fullScreenPreview : container;
        iconGroup = root == null ? null : root.findViewById(R.id.ln_group_icon);
        thumbnailLayout = root == null ? null : root.findViewById(R.id.thumbnailLayout);
        if (iconGroup != null && iconGroup.getParent() instanceof ViewGroup) {
            homeParent = (ViewGroup) iconGroup.getParent();
            homeIndex = homeParent.indexOfChild(iconGroup);
            homeParams = iconGroup.getLayoutParams();
        }
    }

    /** Gives each shown icon, the download button included, an equal share of the group's width. */
    public void setupWidthIconGroupThumbnail(Resources resources, DownloadProgressBar ivDownload) {
        if (!(iconGroup instanceof LinearLayout)) {
            return;
        }
        int iconSize = resources.getDimensionPixelSize(R.dimen.icon_group_item_height);
        for (int i = 0; i < iconGroup.getChildCount(); i++) {
            View child = iconGroup.getChildAt(i);
            // Width 0 with weight 1 splits the row evenly among the shown children, so four shown
            // icons get a quarter each; children that are gone keep their params.
            if (child.getVisibility() != View.GONE) {
                child.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        if (ivDownload != null && ivDownload.getLayoutParams() != null) {
            ivDownload.getLayoutParams().height = iconSize;
            ivDownload.requestLayout();
        }
    }

    public void moveIconGroupViewToThumbnail(int visibility) {
        if (iconGroup == null || thumbnailLayout == null) {
            return;
        }
        // A view can have only one parent, so the group is detached before it is added, and it is
        // not added again when it is already here.
        if (iconGroup.getParent() != thumbnailLayout) {
            detach();
            thumbnailLayout.addView(iconGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        iconGroup.setVisibility(visibility);
    }

    public void moveIconGroupViewToTabLayout() {
        if (iconGroup == null || homeParent == null) {
            return;
        }
        if (iconGroup.getParent() != homeParent) {
            detach();
            // The index is clamped in case the home parent has fewer children now: with a home
            // index of 3 and two children left, the group goes last, at 2.
            homeParent.addView(iconGroup, Math.min(homeIndex, homeParent.getChildCount()), homeParams);
        }
        iconGroup.setVisibility(View.VISIBLE);
    }

    /** Only while the group sits on the thumbnail. */
    public void updateStatusIconGroupOnTheThumbnal(int visibility) {
        if (iconGroup != null && thumbnailLayout != null && iconGroup.getParent() == thumbnailLayout) {
            iconGroup.setVisibility(visibility);
        }
    }

    private void detach() {
        if (iconGroup.getParent() instanceof ViewGroup) {
            ((ViewGroup) iconGroup.getParent()).removeView(iconGroup);
        }
    }
}
