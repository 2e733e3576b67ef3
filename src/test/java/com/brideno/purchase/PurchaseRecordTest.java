package com.brideno.purchase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;

import org.junit.Test;

/** A Google Play purchase is recorded on the server, which then says the customer owns it. */
public class PurchaseRecordTest extends PurchaseTestBase {

    @Test
    public void aRecordedPurchaseCreatesTheCustomerWhoThenOwnsTheProduct() throws Exception {
        startWithProducts();
        assertFalse(Utilities.isItemPurchased("video", "v2"));
        Utilities.saveCustomerEmail("buyer-" + System.nanoTime() + "@example.com");
        SharedPreferences.storePassword(LVATabUtilities.context, "buyer-pw");

        // A purchase as Google Play reports it: made up here, in test code only.
        Utilities.recordPurchasedProduct(new Purchase("{\"orderId\":\"GPA.test-1\",\"productIds\":[\"premium.monthly.t1\"],"
                + "\"purchaseToken\":\"play-token-1\",\"purchaseState\":0,\"acknowledged\":true}", "test-signature"));
        waitFor(() -> !Utilities.getExternalCustomerID().isEmpty());
        assertTrue(CheckoutApp.loggedIn());

        Product premium = product("premium.monthly.t1");
        premium.setPurchasedGooglePlay(false);
        premium.setPurchased(false);
        assertFalse(Utilities.isItemPurchased("video", "v2"));
        LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
        waitFor(() -> Utilities.isItemPurchased("video", "v2"));
    }
}
