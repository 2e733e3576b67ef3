/*
 * Keeps one shared BillingHandler that loads the server's product list, connects a Google Play
 * BillingClient, and merges Play's product details and owned purchases into those same Product
 * objects. The server reply and a successful billing setup both call queryGooglePlay, and it
 * proceeds only once both are ready, whichever finishes second. Purchases started by
 * launchPurchaseFlow come back through onPurchasesUpdated. Success and failure each settle the
 * single React Native promise held in NativeComponent.promiseBilling. Billing callbacks are
 * reposted to the main thread before they touch products.
 */
package com.brideno.refactor.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.requestApi.CustomerApi;
import com.facebook.react.bridge.Promise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's products (from the server's catalogue, keyed by Google Play sku) and the Google Play Billing client.
 * Google Play alone can mark a product bought here; where it can't be reached every product stays unpaid.
 */
public class BillingHandler implements PurchasesUpdatedListener, BillingClientStateListener {

    private static BillingHandler instance;

    /**
     * Keyed by sku in the order the server sent them. Play details and purchase flags are written
     * into these same Product objects, so holders of getVidAppProducts see later updates.
     */
    private final Map<String, Product> vidAppProducts = new LinkedHashMap<>();
    /**
     * Billing callbacks are reposted through this handler so product updates, refreshes and
     * dialogs run on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The context the current BillingClient and catalogue belong to. Server replies captured with
     * a different context are ignored by comparing against it.
     */
    private Context startedWith;
    /**
     * Set when a load starts and cleared only on failure. It stays true after a success, so later
     * getInstance calls in the same context do not reload.
     */
    private boolean loading;
    private BillingClient billingClient;
    /**
     * Only stored and returned here; null until setOpt_in is called.
     */
    private Boolean opt_in;

    /**
     * Synchronized, so concurrent first calls create one instance. start runs on every call, and
     * its own checks decide whether anything is reloaded.
     */
    public static synchronized BillingHandler getInstance() {
        if (instance == null) {
            instance = new BillingHandler();
        }
        instance.start();
        return instance;
    }

    /** Loads the catalogue's products once per app context and connects to Google Play. */
    private void start() {
        Context context = LVATabUtilities.context;
        // Nothing loads without the app context and API base URL. A load that is running, or
        // already succeeded, for this same context is not repeated.
        if (context == null || TextUtils.isEmpty(IntegrationVidApp.apiBaseURL) || (loading && context == startedWith)) {
            return;
        }
        // A new context gets an empty catalogue and a new BillingClient; the old client's
        // connection is ended before it is replaced.
        if (context != startedWith) {
            vidAppProducts.clear();
            if (billingClient != null) {
                billingClient.endConnection();
            }
            startedWith = context;
            billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
            billingClient.startConnection(this);
        }
        loading = true;
        // Reached for a new context and also to retry after a failed load in the same context.
        CustomerApi.create().products(LVATabUtilities.getAppId()).enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A reply that arrives after a context switch is dropped, so it cannot overwrite
                // the newer context's catalogue.
                if (context != startedWith) {
                    return;
                }
                // An error status or a missing body clears loading so the next getInstance call
                // retries. The products already in the map are kept.
                if (!response.isSuccessful() || response.body() == null) {
                    loading = false;
                    return;
                }
                vidAppProducts.clear();
                for (Product product : response.body()) {
                    // Duplicate skus in the reply keep the last product.
                    vidAppProducts.put(product.getSku(), product);
                }
                // If the client is not ready yet this returns early, and onBillingSetupFinished
                // runs the query once setup succeeds.
                queryGooglePlay();
                // These run straight after the catalogue is replaced, before Play has reported any
                // purchase for the new products. Purchases found later trigger their own refresh.
                Utilities.resetStaticVariable();
                Utilities.sendActionUnlockVideos();
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // A failure from a previous context is ignored as well, so it cannot clear loading
                // for the current one.
                if (context != startedWith) {
                    return;
                }
                Log.e("BRIDENO", "Products could not be loaded - " + t.getMessage());
                // Clearing loading lets the next getInstance call request the catalogue again.
                loading = false;
            }
        });
    }

    /**
     * The live map itself; entries gain ProductDetails and purchase flags as Play replies arrive.
     */
    public Map<String, Product> getVidAppProducts() {
        return vidAppProducts;
    }

    public boolean hasProducts() {
        return !vidAppProducts.isEmpty();
    }

    public Boolean getOpt_in() {
        return opt_in;
    }

    public void setOpt_in(Boolean opt_in) {
        this.opt_in = opt_in;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        Log.d("BRIDENO", "Billing setup - " + result.getResponseCode() + " " + result.getDebugMessage());
        // Setup can finish before or after the catalogue arrives; querying here covers the case
        // where the catalogue came first.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryGooglePlay();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("BRIDENO", "Billing service disconnected");
    }

    /** Google Play's details (prices, offers) and the purchases it already holds for this user. */
    private void queryGooglePlay() {
        // Play is asked only about the server's skus, so an empty catalogue has nothing to query.
        if (billingClient == null || !billingClient.isReady() || vidAppProducts.isEmpty()) {
            return;
        }
        // Play queries are made per product type, so subscriptions and one-time products go in two
        // rounds. For example, with sku a as a subscription and sku b as one-time, the SUBS round
        // asks for details of a and the INAPP round for b. Each round also lists the owned
        // purchases of its type.
        for (String type : new String[]{BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP}) {
            List<QueryProductDetailsParams.Product> list = new ArrayList<>();
            for (Product product : vidAppProducts.values()) {
                // Comparing the two booleans puts subscriptions in the SUBS round and every other
                // product in the INAPP round.
                if (product.isSubscription() == type.equals(BillingClient.ProductType.SUBS)) {
                    list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(product.getSku()).setProductType(type).build());
                }
            }
            // A type with no catalogue products sends no details query, but its purchases are
            // still queried below.
            if (!list.isEmpty()) {
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(list).build(),
                        (result, details) -> mainHandler.post(() -> {
                            for (ProductDetails detail : details) {
                                // Details for a sku no longer in the map, for example after a
                                // reload, are dropped.
                                Product product = vidAppProducts.get(detail.getProductId());
                                if (product != null) {
                                    product.setProductDetails(detail);
                                }
                            }
                        }));
            }
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                    (result, purchases) -> mainHandler.post(() -> {
                        // A failed query, or one with no owned purchases, changes no flag and
                        // skips the refresh.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases.isEmpty()) {
                            return;
                        }
                        // Only purchases in PURCHASED state set flags, but the refresh still runs
                        // once for this round even if every purchase was pending.
                        for (Purchase purchase : purchases) {
                            markPurchased(purchase);
                        }
                        Utilities.updatePurchasedValuesAndRefresh();
                    }));
        }
    }

    private boolean markPurchased(Purchase purchase) {
        // Pending and other states return false and mark no product as bought.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return false;
        }
        // A purchase can cover several skus. Each one found in the catalogue is flagged, and the
        // others are skipped.
        for (String sku : purchase.getProducts()) {
            Product product = vidAppProducts.get(sku);
            if (product != null) {
                product.setPurchasedGooglePlay(true);
                product.setGooglePlayPurchase(purchase);
            }
        }
        // Applies to restored and new purchases alike; the acknowledgement result is only logged.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    result -> Log.d("BRIDENO", "Acknowledged - " + result.getResponseCode()));
        }
        // True whenever the state is PURCHASED, even if none of the purchase's skus is in the
        // catalogue.
        return true;
    }

    /**
     * Needs the product's Play details, a ready client and a main activity. Without any of them,
     * the flow ends as billing unavailable and the pending promise is rejected.
     */
    public void launchPurchaseFlow(String sku) {
        Product product = vidAppProducts.get(sku);
        ProductDetails details = product == null ? null : product.getProductDetails();
        if (billingClient == null || !billingClient.isReady() || details == null || LVATabUtilities.mainActivity == null) {
            endFlow(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                    LVATabUtilities.getLocalizedString(R.string.purchase_unavailable_message));
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        // A subscription is bought with its first offer. A one-time product has no offer list, so
        // no token is set.
        if (offers != null && !offers.isEmpty()) {
            params.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingResult result = billingClient.launchBillingFlow(LVATabUtilities.mainActivity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params.build())).build());
        // Only a failed launch ends the flow here; a launch that succeeds reports back through
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            endFlow(result.getResponseCode(), result.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
        // Runs on the main thread, like the other updates to products.
        mainHandler.post(() -> {
            boolean bought = false;
            // Each purchase in the update is marked and recorded. One in PURCHASED state is enough
            // to resolve the promise with true.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (markPurchased(purchase)) {
                        Utilities.recordPurchasedProduct(purchase);
                        bought = true;
                    }
                }
            }
            if (bought) {
                Utilities.updatePurchasedValuesAndRefresh();
                Promise promise = takePromise();
                if (promise != null) {
                    promise.resolve(true);
                }
            } else {
                // Reached for cancellations and errors, and also for an OK result whose purchases
                // are all pending.
                endFlow(result.getResponseCode(), result.getDebugMessage());
            }
        });
    }

    /** A flow that ended without a purchase: says why (unless the user cancelled) and rejects the JS promise. */
    private void endFlow(int code, String message) {
        Log.e("BRIDENO", "Purchase flow ended - " + code + " " + message);
        // A cancellation is logged and rejects the promise but shows no dialog. Any other code
        // shows one, but only if there is a main activity.
        if (code != BillingClient.BillingResponseCode.USER_CANCELED && LVATabUtilities.mainActivity != null) {
            ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(R.string.purchase_unavailable), message, null);
        }
        Promise promise = takePromise();
        if (promise != null) {
            promise.reject(new Exception(message));
        }
    }

    /**
     * Reads and clears the shared promise, so each flow settles it at most once; a later call
     * finds null and does nothing.
     */
    private static Promise takePromise() {
        Promise promise = NativeComponent.promiseBilling;
        NativeComponent.promiseBilling = null;
        return promise;
    }

    /** Google Play's page for the bought subscription, or its list of subscriptions. */
    public void manageMySubscription() {
        // The first bought subscription in catalogue order picks the page. If none is bought, or
        // Play has not reported yet, the general list opens.
        for (Product product : vidAppProducts.values()) {
            if (product.isSubscription() && product.getPurchasedGooglePlay()) {
                LVATabUtilities.openBrowser("https://play.google.com/store/account/subscriptions?sku=" + product.getSku()
                        + "&package=" + LVATabUtilities.context.getPackageName());
                return;
            }
        }
        LVATabUtilities.openMySubscriptionsInGooglePlay();
    }
}
