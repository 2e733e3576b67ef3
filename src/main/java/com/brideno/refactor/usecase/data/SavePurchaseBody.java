/*
 * Request body for recording a Google Play purchase. Gson writes each field under the JSON key in
 * its @SerializedName, so Java names can change but the keys must stay as the server expects. A
 * caller fills it through the setters and hands it to SavePurchaseUseCase, which posts it with the
 * app id.
 */
package com.brideno.refactor.usecase.data;

import com.google.gson.annotations.SerializedName;

/** What the server records for a Google Play purchase; it creates the customer when there is none. */
public class SavePurchaseBody {
    /**
     * Each key is written exactly as annotated, in capitalised form, and is not derived from the
     * Java field name; renaming a field leaves the JSON unchanged.
     */
    @SerializedName("AppId") private String appId;
    @SerializedName("Platform") private String platform;
    @SerializedName("PurchaseType") private String purchaseType;
    @SerializedName("OriginalTransactionId") private String originalTransactionId;
    @SerializedName("Token") private String token;
    @SerializedName("BundleId") private String bundleId;
    @SerializedName("DataSource") private String dataSource;
    @SerializedName("ProductId") private String productId;
    @SerializedName("SourceChannelId") private String sourceChannelId;
    @SerializedName("SourceProductId") private String sourceProductId;
    @SerializedName("Email") private String email;
    @SerializedName("Name") private String name;
    @SerializedName("Secret") private String secret;
    @SerializedName("PurchaseDateString") private String purchaseDateString;
    /**
     * Trial lengths and the price travel as strings, so any number formatting is the caller's job
     * before calling the setter.
     */
    @SerializedName("TrialDays") private String trialDays;
    @SerializedName("SubscriptionTrialDays") private String subscriptionTrialDays;
    @SerializedName("PriceUSD") private String priceUSD;
    @SerializedName("PurchaseCurrency") private String purchaseCurrency;
    /**
     * The only key in snake case, and the only boxed Boolean: left unset it stays null, so "not
     * asked" is kept apart from an explicit false.
     */
    @SerializedName("opt_in") private Boolean opt_in;

    /**
     * Only setters: the shown code fills the body field by field and never reads it back, and Gson
     * reads the fields directly through reflection.
     */
    public void setAppId(String appId) { this.appId = appId; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setPurchaseType(String purchaseType) { this.purchaseType = purchaseType; }
    public void setOriginalTransactionId(String originalTransactionId) { this.originalTransactionId = originalTransactionId; }
    public void setToken(String token) { this.token = token; }
    public void setBundleId(String bundleId) { this.bundleId = bundleId; }
    public void setDataSource(String dataSource) { this.dataSource = dataSource; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setSourceChannelId(String sourceChannelId) { this.sourceChannelId = sourceChannelId; }
    public void setSourceProductId(String sourceProductId) { this.sourceProductId = sourceProductId; }
    public void setEmail(String email) { this.email = email; }
    public void setName(String name) { this.name = name; }
    public void setSecret(String secret) { this.secret = secret; }
    public void setPurchaseDateString(String purchaseDateString) { this.purchaseDateString = purchaseDateString; }
    public void setTrialDays(String trialDays) { this.trialDays = trialDays; }
    public void setSubscriptionTrialDays(String subscriptionTrialDays) { this.subscriptionTrialDays = subscriptionTrialDays; }
    public void setPriceUSD(String priceUSD) { this.priceUSD = priceUSD; }
    public void setPurchaseCurrency(String purchaseCurrency) { this.purchaseCurrency = purchaseCurrency; }
    public void setOpt_in(Boolean opt_in) { this.opt_in = opt_in; }
}
