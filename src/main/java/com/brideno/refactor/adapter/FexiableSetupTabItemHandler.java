/*
 * Decides how a tab item looks and what a tap on it does, treating each item as either a video or
 * a tab/collection by its type string. For videos, the lock icon and the tap depend on whether the
 * video is purchased. For tabs and collections, they depend on whether the child tab in
 * LVATabUtilities.vidAppTabs is locked until sign-in, on the login state and on the purchase
 * state. A tap ends in the details screen, a collection screen, a purchase screen or the login
 * screen. In the handleClickItem paths, every purchase, login or details screen is opened only
 * after isClickableValid passes, so these share one two-second throttle kept in mLastClickTime;
 * opening a collection is not throttled.
 */
package com.brideno.refactor.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.Feature;
import com.brideno.core.IItemPurchase;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.purchase_screen.PurchaseHandler;
import com.brideno.helper.CheckoutApp;

public abstract class FexiableSetupTabItemHandler extends AutoUpdateErrorNullVideoTab{
    /**
     * Time of the last accepted click; the first click is always accepted.
     */
    private long mLastClickTime;

    /**
     * Minimum gap in milliseconds between two accepted clicks, compared with a strict less-than in
     * isClickableValid.
     */
    private static final long CLICK_TIME_INTERVAL = 2000;

    /**
     * The type match ignores case but must cover the whole string, so "Collection" counts as a tab
     * while any other type, even one that only contains "tab", is treated as a video.
     */
    public void setupLockIcon(TabItem tabItem, View imgView) {
        Log.e("BRIDENO" , "setUpTabItem");
        if(!tabItem.getType().toLowerCase().matches("tab|collection")) {
            // item là video
            setupLockIconVideo(tabItem, imgView);
        } else {
            setupLockIconTab(tabItem, imgView);
        }
    }

    private void setupLockIconVideo(TabItem tabItem, View imgView) {
        Log.e("BRIDENO" , "addListenter");
        Video video = tabItem.getVideo();
        // With no video attached the lock is hidden, just as for a purchased video; a null imgView
        // is skipped.
        if(video == null || video.isPurchased()) {
            if(imgView != null)
                imgView.setVisibility(View.GONE);
        }
        else {
            if(imgView != null)
                imgView.setVisibility(View.VISIBLE);
        }
    }

    private void setupLockIconTab(@NonNull TabItem tabItem, View imgView) {
        // The lock only applies when the child tab this item points to is known, has properties
        // and is locked until sign-in; otherwise the icon stays hidden whatever the purchase
        // state.
        Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        if (tab != null && tab.getProperties() != null && tab.isLockedUntilSignInTab()) {
            if (tabItem.isPurchased()) {
                if (imgView != null)
                    imgView.setVisibility(View.GONE);
            } else {
                if (imgView != null)
                    imgView.setVisibility(View.VISIBLE);
            }
        } else {
            if (imgView != null)
                imgView.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for taps: a null item is ignored, videos take the video path with the given tab,
     * and tabs or collections take the tab path with no title.
     */
    public void handleClickItem(TabItem tabItem, Tab tab) {
        if (tabItem == null) {
            Log.e("BRIDENO" , "setUpTabItem tabItem is null");
            return;
        }
        Log.e("BRIDENO" , "setUpTabItem");
        if(!tabItem.getType().toLowerCase().matches("tab|collection")) {
            // item là video
            handleClickItemIsVideo(tabItem, tab);
        } else {
            handleClickItemIsTab(tabItem, null);
        }
    }

    public void handleClickItemFromHorizontalView(TabItem tabItem, Tab tab) {
        // Gate for items in a horizontal row: when the row's tab is locked, the user is signed out
        // and the item is not purchased, checkOpenCollection shows the purchase or login screen
        // instead and the tap goes no further.
        if(tab == null || !tab.isLockedUntilSignInTab() || CheckoutApp.loggedIn() || checkOpenCollection(tabItem)) {
            handleClickItem(tabItem, tab);
        }
    }

    /**
     * Unlike handleClickItem, this skips the type check and always opens the item as a collection,
     * passing the title on.
     */
    public void handleClickViewAll(TabItem tabItem, String title) {
        handleClickItemIsTab(tabItem, title);
    }

    @Override
    public void onPivotShareCarouselItemClick(Feature feature, ViewGroup imgViewCarouselItem, Tab tab) {
        if (feature == null || imgViewCarouselItem == null) {
            return;
        }
        // Only media features get a listener here; for any other feature type the view's listeners
        // are left unchanged.
        if (feature.getFeatureType().equals("media")) {
            // Only the video id is known here; the click opens it once the video is in the video map
            final Video videoBeingDisplayed = new Video();
            videoBeingDisplayed.setVideoId(String.valueOf(feature.getVideoId()));
            imgViewCarouselItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tab given to this method is captured by the listener and passed to the
                    // details screen unchanged.
                    Video video = LVATabUtilities.vidAppVideos.get(videoBeingDisplayed.getVideoId());
                    if (video != null) {
                        Utilities.showDetailsScreen(video, tab);
                    }
                }
            });

        }
    }

    private void handleClickItemIsVideo(TabItem tabItem, Tab tab) {
        Log.e("BRIDENO" , "addListenter");
        Video video = tabItem.getVideo();
        if(video == null) {
            // build a minimal video from the tab item
            video = new Video();
            video.setTabId(tabItem.getTabId());
            video.setVideoId(tabItem.getItemId());
            video.setTitle(tabItem.getTitle());
            video.setThumbnails(tabItem.getUrlThumbnail());
            video.setDurationSeconds(String.valueOf(tabItem.getDurationSeconds()));
        }
        // Purchased videos open details directly; unpurchased ones are routed by whether their
        // details screen is locked.
        if(video == null || video.isPurchased()) {
            getGoToAnotherViewClickWithPurchasedHandler(tabItem, video);
        } else {
            getGoToAnotherViewClickWithNotPurchasedHandler(tabItem, video);
        }
    }

    private void getGoToAnotherViewClickWithPurchasedHandler(@NonNull TabItem tabItem, Video video) {
        if(isClickableValid()) {
            Log.e("BRIDENO", "on Click collections or tab");
            // The tab for the details screen is looked up by the item's own tab id, not taken from
            // the caller.
            Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabItem.getTabId()));
        }
    }

    private void getGoToAnotherViewClickWithNotPurchasedHandler(@NonNull TabItem tabItem, Video video) {
        // An unpurchased video opens the purchase options instead of details when the app-wide
        // lock-details property is set or when the item belongs to the search tab.
        if(isLockedVideoScreenUtilAccessed(tabItem)) {
            if(isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                PurchaseHandler.openOptionPurchaseFragment();
            }
        } else {
            if(isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabItem.getTabId()));
            }
        }
    }

    private boolean isLockedVideoScreenUtilAccessed(TabItem tabItem) {
        return Video.isLockVideoDetailScreenProperty() || isSearchScreen(tabItem);
    }

    private boolean isSearchScreen(TabItem tabItem) {
        return tabItem.getTabId().equals(LVATabUtilities.searchTabId);
    }

    /**
     * Example: a click at 10000 ms is accepted and stored, one at 11500 ms is rejected (1500 <
     * 2000) without moving the stored time, and one at 12000 ms is accepted again.
     */
    private boolean isClickableValid() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;
        } else {
            mLastClickTime = currentTime;
            return true;
        }
    }

    private void handleClickItemIsTab(TabItem tabItem, String title) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        // Opens straight away when the child tab is unknown, is not sign-in locked, or the user is
        // logged in; otherwise only a purchased item opens.
        if(tab == null || !tab.isLockedUntilSignInTab() || CheckoutApp.loggedIn()) {
            setUpTabItemClickHandlerToOpenCollection(tabItem, title); // open a tab
        } else {
            if(checkOpenCollection(tabItem)) {
               setUpTabItemClickHandlerToOpenCollection(tabItem, title); // open a collection
            }
        }
    }

    /**
     * Returns true only for a purchased item; otherwise it shows the collection purchase screen if
     * the item can be bought, or the login screen if not, both throttled, and returns false so the
     * caller does not open it.
     */
    private boolean checkOpenCollection(IItemPurchase itemPurchase) {
        if (itemPurchase.isPurchased()) {
            return true;
        } else {
            if (itemPurchase.isPurchasable()) {
                if (isClickableValid()) {
                    Utilities.showPurchaseScreen(new ItemToPurchase(
                        "collection",
                        itemPurchase.getItemId()
                    ));
                }
            } else {
                if (isClickableValid()) {
                    Utilities.showLoginScreenForCollection();
                }
            }
        }
        return false;
    }

    /**
     * The collection is opened by the item's child id, not its own item id.
     */
    private void setUpTabItemClickHandlerToOpenCollection(TabItem tabItem, String title) {
        if (tabItem != null)
            Utilities.openCollectionDetials(tabItem.getChildId(), title);
    }
}
