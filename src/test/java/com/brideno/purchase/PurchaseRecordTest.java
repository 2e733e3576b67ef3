package com.brideno.purchase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The server refuses to record a Google Play purchase whose token it can't verify: the app reports it and makes no customer. */
public class PurchaseRecordTest extends PurchaseTestBase {

    @Test
    public void aRefusedPurchaseRecordIsReportedAndNoCustomerIsMade() throws Exception {
        startWithProducts();
        Utilities.saveCustomerEmail("buyer@example.com");

        // A purchase as Google Play reports it: made up here, in test code only.
        Utilities.recordPurchasedProduct(new Purchase("{\"orderId\":\"GPA.test-1\",\"productIds\":[\"premium.monthly.t1\"],"
                + "\"purchaseToken\":\"play-token-1\",\"purchaseState\":0,\"acknowledged\":true}", "test-signature"));
        waitFor(() -> ShadowLog.getLogsForTag("BRIDENO").stream().anyMatch(log -> log.msg.startsWith("Issue:") && log.msg.contains("code=403")));
        assertTrue(Utilities.getExternalCustomerID().isEmpty());
        assertFalse(CheckoutApp.loggedIn());
    }
}
