/*
 * Checks purchases against products loaded from the server's catalogue by startWithProducts, with
 * the real billing library unable to reach Google Play. After loading, exactly two products are
 * known, an unlock broadcast has gone out, and nothing is purchased. A buy attempt ends by
 * rejecting the promise left for the JavaScript side and showing an error dialog. The tests also
 * check which items count as purchasable or purchased through their products, and the trial and
 * subscription answers Utilities gives. Purchase state is set directly on products where a bought
 * item is needed.
 */
package com.brideno.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.billing.BillingHandler;
import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Products from the server's catalogue, through the real billing library that can't reach Google Play here. */
public class BillingTest extends PurchaseTestBase {

    @Test
    public void productsAreKnownUnpaidAndABuyEndsUnpaidSettlingTheJsPromise() {
        startWithProducts();
        assertEquals(new HashSet<>(Arrays.asList("premium.monthly.t1", "series.strength")),
                BillingHandler.getInstance().getVidAppProducts().keySet());
        // Loading the products sends the UNLOCKVIDEOS broadcast action, which Robolectric records
        // on the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.brideno.core.UNLOCKVIDEOS".equals(intent.getAction())));
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            assertFalse(product.getPurchased());
        }

        List<Object> settled = new ArrayList<>();
        // Each settlement is stored in a list, so the test can wait for the asynchronous result
        // and then check which kind it was.
        NativeComponent.promiseBilling = new Promise() {
            public void resolve(Object value) {
                settled.add("resolved");
            }

            public void reject(Throwable throwable) {
                settled.add(throwable);
            }
        };
        BillingHandler.getInstance().launchPurchaseFlow("premium.monthly.t1");
        waitFor(() -> !settled.isEmpty());
        // A Throwable means reject was called, because billing cannot complete here.
        assertTrue(settled.get(0) instanceof Throwable);
        assertTrue(shownDialog().startsWith("Purchase unavailable"));
        // The failed buy leaves v2 locked.
        assertFalse(Utilities.isItemPurchased("video", "v2"));
    }

    @Test
    public void purchasableWhereAProductOnSaleIncludesTheItem() {
        startWithProducts();
        assertTrue(Utilities.isItemPurchasable("video", "v2"));        // names SP-PREMIUM
        assertTrue(Utilities.isItemPurchasable("collection", "t4"));   // listed in series.strength's items
        assertFalse(Utilities.isItemPurchasable("video", "v1"));       // free, sold by nothing
        product("series.strength").setPurchased(true);                 // bought (test only)
        assertTrue(Utilities.isItemPurchased("tab", "t4"));
        // Owning series.strength does not extend to v2.
        assertFalse(Utilities.isItemPurchased("video", "v2"));
    }

    @Test
    public void trialAndSubscriptionFacts() {
        startWithProducts();
        assertTrue(Utilities.isExistedFreeTrial());
        assertEquals("Start free trial", Utilities.getStartFreeTrialButtonText());
        assertTrue(Utilities.appOffersSubscriptionPurchases());
        assertTrue(Utilities.appOffersBuyToOwnPurchases());
        assertFalse(Utilities.appOnlyOffersBuyToOwnPurchases());
        // The bundle options for v2 are product ids without the price tier.
        // stripPriceTierFromProductIdIfNecessary turns "premium.monthly.t1" into
        // "premium.monthly".
        assertEquals(Arrays.asList("premium.monthly"), Utilities.itemBundleOptions("video", "v2"));
        assertEquals("premium.monthly", Utilities.stripPriceTierFromProductIdIfNecessary("premium.monthly.t1"));

        product("premium.monthly.t1").setPurchased(true);   // bought (test only), but nobody signed in
        assertFalse(Utilities.isUserSubscribed());
        SharedPreferences.saveAccessToken("token-of-a-signed-in-customer");
        // Being subscribed needs both a purchased subscription product and a stored access token;
        // the purchase alone gave false.
        assertTrue(Utilities.isUserSubscribed());
    }
}
