/*
 * Names the locked item in the title when the app property text came out empty. The video map is
 * tried first, then the tab map, and the title stays empty if neither knows the id. The item id
 * travels in the arguments next to the inherited browse flag, which is always false here.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;

/**
 * The purchase option screen for one locked item (no browse button): when the app has no purchase text of its own
 * it names the item.
 */
public class OnBroadScreenWithoutBrowseButton extends BasePurchaseFragment {
    /**
     * Argument key for the id of the locked video or tab.
     */
    private static final String ITEM_ID = "item_id";

    public static OnBroadScreenWithoutBrowseButton newInstance(String itemId) {
        // args(false) starts the bundle, so this screen always has a close icon and no browse
        // button.
        Bundle args = args(false);
        args.putString(ITEM_ID, itemId);
        OnBroadScreenWithoutBrowseButton fragment = new OnBroadScreenWithoutBrowseButton();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run after super.onViewCreated, which fills tvTitle from the app properties;
        // only an empty result is replaced.
        if (TextUtils.isEmpty(tvTitle.getText())) {
            String itemId = getArguments().getString(ITEM_ID);
            Video video = LVATabUtilities.vidAppVideos.get(itemId);
            Tab tab = LVATabUtilities.vidAppTabs.get(itemId);
            // A video with the same id takes precedence over a tab.
            tvTitle.setText(video != null ? video.getTitle() : tab != null ? tab.getName() : "");
        }
    }
}
