/*
 * Models a catalogue product parsed by Gson; getters turn null fields into "", so callers can
 * compare them without null checks. The transient fields are not parsed and start out false or
 * null; they are filled through their setters after loading. The Google Play id of a subscription
 * is built from its product id and price tier, and sale state and trial length are decoded from
 * short strings. includesItem checks the product's own item list first, then the source product
 * ids of the video or tab in LVATabUtilities' shared maps.
 */
package com.brideno.core;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

/**
 * A product of the app's catalogue (from the server), with its Google Play details and purchase state.
 * Purchased = bought through Google Play or owned on the server (set by the refresh).
 */
public class Product {

    /**
     * One entry of the product's item list; type "video" matches only video lookups, and any other
     * type matches any non-video lookup.
     */
    public static class Item {
        @SerializedName("ItemType") public String itemType;
        @SerializedName("ItemId") public String itemId;
    }

    @SerializedName("ProductId") private String productId;
    @SerializedName("PriceTier") private String priceTier;
    @SerializedName("SourceProductId") private String sourceProductId;
    @SerializedName("ProductType") private String productType;
    @SerializedName("ReadyForSale") private String readyForSale;
    @SerializedName("SubscriptionTrial") private String subscriptionTrial;
    @SerializedName("PriceUSD") private String priceUSD;
    @SerializedName("DataSource") private String dataSource;
    @SerializedName("Title") private String title;
    @SerializedName("Description") private String description;
    @SerializedName("Items") private List<Item> items;

    /**
     * transient keeps Gson from reading or writing these, so each parsed product starts with all
     * three flags false.
     */
    private transient boolean purchased, purchasedGooglePlay, purchasedExternal;
    private transient Purchase googlePlayPurchase;
    private transient ProductDetails productDetails;

    private static String s(String value) {
        return value == null ? "" : value;
    }

    public String getProductId() { return s(productId); }
    public String getSourceProductId() { return s(sourceProductId); }
    public String getProductType() { return s(productType); }
    public String getReadyForSale() { return s(readyForSale); }
    public String getSubscriptionTrial() { return s(subscriptionTrial); }
    public String getPriceUSD() { return s(priceUSD); }
    public String getDataSource() { return s(dataSource); }
    /**
     * A missing or empty title falls back to the product id.
     */
    public String getTitle() { return s(title).isEmpty() ? getProductId() : title; }
    public String getDescription() { return s(description); }

    /** The Google Play product id: subscriptions carry their price tier ("monthly.t5"). */
    public String getProductIdWithPriceTierAppendedForSubscriptions() {
        // Example: product id "monthly", tier "t5" and type "Subscription" (matched ignoring case)
        // give "monthly.t5"; a one-time product or an empty tier gives "monthly".
        return isSubscription() && !s(priceTier).isEmpty() ? getProductId() + "." + priceTier : getProductId();
    }

    public String getSku() {
        return getProductIdWithPriceTierAppendedForSubscriptions();
    }

    public boolean isSubscription() {
        return getProductType().equalsIgnoreCase("subscription");
    }

    public boolean isReadyForSale() {
        // Exact, case-sensitive match: only "yes" counts, while isAvailableForSale also accepts
        // values such as "Yes" or "soon".
        return getReadyForSale().equals("yes");
    }

    /** The same rule as Utilities.itemBundleOptions: only "no", "" and "never" keep it off sale. */
    public boolean isAvailableForSale() {
        // matches needs the whole string to fit, so "no", "never" and "" are off sale while "nope"
        // or "No" are on sale.
        return !getReadyForSale().matches("no|never|");
    }

    public boolean hasTrialPeriod() {
        return getTrialDays() > 0;
    }

    /** "1w" = 7, "2w" = 14, "1m" = 30 days, anything else none. */
    public int getTrialDays() {
        // An unknown code such as "3d" gives 0, so hasTrialPeriod is false for it.
        switch (getSubscriptionTrial()) {
            case "1w": return 7;
            case "2w": return 14;
            case "1m": return 30;
            default: return 0;
        }
    }

    /** Listed in the product's items, or the item names this product among its source product ids. */
    public boolean includesItem(String type, String id) {
        if (id == null) {
            return false;
        }
        boolean isVideo = "video".equals(type);
        if (items != null) {
            for (Item item : items) {
                // Both the id and the video-or-not kind must agree: a lookup of type "tab" matches
                // an item of type "collection", since neither is "video".
                if (id.equals(item.itemId) && ("video".equals(item.itemType) == isVideo)) {
                    return true;
                }
            }
        }
        // Without a source product id the content's own list has nothing to match, so only the
        // item list can grant access.
        if (getSourceProductId().isEmpty()) {
            return false;
        }
        Set<String> ids = null;
        if (isVideo) {
            Video video = LVATabUtilities.vidAppVideos.get(id);
            if (video != null) {
                ids = video.getSourceProductIDs();
            }
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(id);
            if (tab != null) {
                ids = tab.getSourceProductIDs();
            }
        }
        // Content missing from the shared maps, or content with a null id set, gives false.
        return ids != null && ids.contains(getSourceProductId());
    }

    /** Google Play's formatted price when known, else the catalogue's USD price. */
    public String getDisplayPrice() {
        if (productDetails != null) {
            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
            if (offers != null && !offers.isEmpty()) {
                List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
                // Takes the last pricing phase of the first offer, which comes after any trial or
                // introductory phases.
                return phases.get(phases.size() - 1).getFormattedPrice();
            }
        }
        // Example: PriceUSD "4.99" gives "$4.99"; an empty price gives "" with no dollar sign.
        return getPriceUSD().isEmpty() ? "" : "$" + getPriceUSD();
    }

    public boolean getPurchased() { return purchased; }
    public void setPurchased(boolean purchased) { this.purchased = purchased; }
    public boolean getPurchasedGooglePlay() { return purchasedGooglePlay; }
    public void setPurchasedGooglePlay(boolean purchasedGooglePlay) { this.purchasedGooglePlay = purchasedGooglePlay; }
    public boolean getPurchasedExternal() { return purchasedExternal; }
    public void setPurchasedExternal(boolean purchasedExternal) { this.purchasedExternal = purchasedExternal; }
    public Purchase getGooglePlayPurchase() { return googlePlayPurchase; }
    public void setGooglePlayPurchase(Purchase purchase) { this.googlePlayPurchase = purchase; }
    public ProductDetails getProductDetails() { return productDetails; }
    public void setProductDetails(ProductDetails productDetails) { this.productDetails = productDetails; }
}
