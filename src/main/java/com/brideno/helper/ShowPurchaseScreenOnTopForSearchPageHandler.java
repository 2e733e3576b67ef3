package com.brideno.helper;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;

/**
 * A locked video tapped where no purchase screen belongs to the page (search, detail lists): the
 * full purchase screen for the video opens on top; without products for sale, sign-in or the
 * no-access message instead.
 */
public class ShowPurchaseScreenOnTopForSearchPageHandler {

    public static void purchaseButtonClicked(Video video) {
        if (video == null || LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            return;
        }
        ItemToPurchase item = new ItemToPurchase("video", video.getVideoId());
        if (Utilities.appHasProductsAvailableForSale()) {
            FullScreenPurchaseScreen.setItemToPurchase(item);
            Utilities.showPurchaseFullScreen(null, "PurchaseScreen");
        } else {
            Utilities.showPurchaseScreen(item);
        }
    }
}
