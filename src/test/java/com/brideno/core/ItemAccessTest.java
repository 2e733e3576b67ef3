/*
 * Checks who may open what: free and paid videos, collections tied to a product, collections that
 * list only purchased items, and tabs locked until sign-in. Paid-item checks wait until the
 * BillingHandler singleton has loaded its products, because the purchase state of paid items
 * depends on them. Purchases are simulated by setting flags directly on the loaded Product
 * objects.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brideno.AppTestBase;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.billing.BillingHandler;

import org.junit.Test;

/** Who may open what: free items, paid items, purchased-only collections, sign-in locks. */
public class ItemAccessTest extends AppTestBase {


    @Test
    public void freeItemsAreOpenAndPaidOnesLockedUntilTheirProductIsPurchased() {
        startApp();
        // Paid items can only be judged once products are loaded, so the check waits here first.
        waitFor(() -> BillingHandler.getInstance().hasProducts());
        assertTrue(LVATabUtilities.vidAppVideos.get("v1").isPurchased());   // "free"
        assertTrue(LVATabUtilities.vidAppVideos.get("v8").isPurchased());   // "0"
        assertFalse(LVATabUtilities.vidAppVideos.get("v2").isPurchased());
        // A collection item is checked through a new TabItem, so its purchase state comes from the
        // catalogue and products, not from the object itself.
        assertFalse(new TabItem("collection", "c2").isPurchased());

        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            // Only the product with source id SP-PREMIUM is marked bought and all others are
            // cleared, so v2 and c2 opening afterwards shows both depend on that one product.
            product.setPurchased(product.getSourceProductId().equals("SP-PREMIUM"));
        }
        assertTrue(LVATabUtilities.vidAppVideos.get("v2").isPurchased());
        assertTrue(new TabItem("collection", "c2").isPurchased());
    }

    @Test
    public void purchasedOnlyCollectionListsOnlyWhatIsOpen() {
        startApp();
        Tab beginner = LVATabUtilities.vidAppTabs.get("c1");
        // The properties map is live, so adding the flag changes what getItemList returns without
        // reloading.
        beginner.getProperties().put("OnlyDisplayPurchasedContent", "1");
        assertEquals(2, beginner.getItemList().size());   // v4 is paid
        beginner.getProperties().remove("OnlyDisplayPurchasedContent");
        assertEquals(3, beginner.getItemList().size());
    }

    @Test
    public void lockedTabShowsSignInUntilSignedIn() {
        startApp();
        LVAFragment page = new LVAFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("TabId", "c2");
        page.setArguments(args);
        assertTrue(page.isShowLoginScreen());
        // The same fragment instance answers differently once a token is saved, so
        // isShowLoginScreen reads the stored token on each call.
        SharedPreferences.saveAccessToken("token-1001");
        assertFalse(page.isShowLoginScreen());
    }
}
