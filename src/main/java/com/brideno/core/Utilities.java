/*
 * Static helpers that the app's screens call for in-app purchases, playback, navigation and stored
 * customer data. Purchase checks read the product map held by BillingHandler. Four of them cache
 * their answer in static Boolean fields until resetStaticVariable sets those back to null. A
 * Google Play purchase goes through recordPurchasedProduct, which writes shared preferences, marks
 * products purchased and sends each SKU to the backend: as a new customer through Retrofit, or
 * onto the stored customer through a Volley PUT. Unlock, download and audio refreshes go out as
 * broadcasts plus React Native events, and most helpers reach shared state through
 * LVATabUtilities' static context, activity and maps.
 */
package com.brideno.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.brideno.config.LoginConfig;
import com.brideno.core.purchase_screen.AnimationInterface;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.core.purchase_screen.OnBroadScreenWithoutBrowseButton;
import com.brideno.core.purchase_screen.OptionPurchaseFragment;
import com.brideno.core.purchase_screen.SignInBeforeWatchVideo;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CalendarFragmentInsideNestScrollView;
import com.brideno.react.RNOnboardingScreen;
import com.brideno.react.RNPurchaseOptionScreen;
import com.brideno.react.RNPurchaseScreen;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.adapter.SubNavViewPagerAdapter;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.handler.DeeplinkHandler;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
import com.brideno.refactor.updateVersion.SuggestUpdateVersionFragment;
import com.brideno.refactor.usecase.data.SavePurchaseBody;
import com.brideno.refactor.usecase.data.SavePurchaseResponse;
import com.brideno.refactor.usecase.request.RequestUseCase;
import com.brideno.refactor.usecase.request.SavePurchaseUseCase;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;
import com.brideno.utilities.ObjectPool;
import com.brideno.utilities.SendBroadcast;
import com.brideno.utilities.UISystemHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static and the class holds no instance state, so its methods are called on the
 * class itself.
 */
public class Utilities {

    public static String appInstallId;
    public static String appInstanceId;

    /**
     * These four boxed flags cache the answers of the methods with the same names below. Null
     * means not computed yet; each method fills its flag from the product map on its first call
     * and returns that value until resetStaticVariable nulls them again. If products load or
     * change sale state after a first call, the old answer stays until that reset.
     */
    private static Boolean appHasProductsAvailableForSale;
    private static Boolean appOffersBuyToOwnPurchases;
    private static Boolean appOffersSubscriptionPurchases;
    private static Boolean appOnlyOffersBuyToOwnPurchases;

    //region GOOGLE BILLING Plugin

    /**
     * Returns true if the user has access to the item: it is free, or one of its products has been purchased.
     *
     * @param itemType      - Will either be "video" or "tab"
     * @param correctItemId - Will be Id of video or tab
     */
    public static boolean isItemPurchased(String itemType, String correctItemId) {

        // Stays null when the id is not in the video or tab map, so an unknown item falls through
        // to the includesItem scan below.
        Set<String> sourceProductIds = null;
        // Any itemType other than "video" is looked up in the tab map, so a value such as
        // "collection" is treated as a tab id.
        if (itemType.equals("video")) {
            Video video = LVATabUtilities.vidAppVideos.get(correctItemId);
            if (video != null) {
                // Product id "free" or "0" (in any letter case), or a YouTube data source, grants
                // access at once without consulting billing state.
                if (video.getProductId().equalsIgnoreCase("free") || video.getProductId().equalsIgnoreCase("0") || video.getDataSource().equals("YouTube")) {
                    return true;
                } else {
                    sourceProductIds = video.getSourceProductIDs();
                }
            }
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(correctItemId);
            if (tab != null) {
                sourceProductIds = tab.getSourceProductIDs();
            }
        }

        // If this product id list contains any products that are marked as Purchased, return true
        if(sourceProductIds == null || sourceProductIds.isEmpty()) {
            Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
            for (Product product : products.values()) {
                if (product.getPurchased()) {
                    // Pivotshare subscriptions unlock the videos they include
                    if (product.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE) && itemType.equals("video")
                            && product.getProductType().equals(IntegrationPivotshare.SUBSCRIPTION)
                            && product.includesItem("video", correctItemId)) {
                        return true;
                    }
                    if (product.includesItem(itemType, correctItemId)) {
                        return true;
                    }
                }
            }
        } else {
            for (Product product: BillingHandler.getInstance().getVidAppProducts().values()) {
                if (product.getPurchased() && sourceProductIds.contains(product.getSourceProductId())) {
                    return true;
                }
            }
        }

        // No purchased product matched, which is also the result when the product map is empty.
        return false;
    }

    /**
     * Returns true as soon as one product both reports isAvailableForSale and includes the item.
     * Purchase state is not looked at, so an item the user already owns can still count as
     * purchasable. The boxed return is always a literal true or false, never null.
     */
    public static Boolean isItemPurchasable(String itemType, String correctItemId) {
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product product : products.values()) {
            if (product.isAvailableForSale() && product.includesItem(itemType, correctItemId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a purchase screen only when a connection is reported. Offline, it shows a dialog on
     * mainActivity whose single button only closes it. With both React Native flags on, the RN
     * purchase screen opens and the listener argument is not used.
     */
    public static void showPurchaseFullScreen(AnimationInterface litener, String flag) {

        if (LVATabUtilities.isConnected()) {
            if (ConditionUsingFeature.isRNMigrationContentScreens() && ConditionUsingFeature.isEnablePurchaseLoginFromRN()) {
                FullScreenNavigator.open(RNPurchaseScreen.newInstance(), flag);
            } else {
                FullScreenPurchaseScreen fragment = FullScreenPurchaseScreen.newInstance(GetPropertiesApp.getHighlightHEX(), -1,
                        GetPropertiesApp.getBackgroundHex(), GetPropertiesApp.getColorText());

                Log.d("BRIDENO", "Adding purchase fragment");

                fragment.setListener(litener);

                // When no item was set beforehand, a placeholder video with id "-1111" is put into
                // the shared video map and made the item to purchase, so the screen has an item to
                // describe. itemBundleOptions treats that same id specially and lists
                // email-capture and subscription products for it. The placeholder stays in the map
                // afterwards.
                if(FullScreenPurchaseScreen.itemToPurchase == null) {
                    Video video = new Video();
                    video.setVideoId("-1111");
                    video.setTitle("This video is part of a subscription");
                    LVATabUtilities.vidAppVideos.put("-1111", video);
                    FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
                }

                // The flag is passed as the navigator's second argument, the same string that
                // returnToAppAfterPurchaseComplete and showDetailsScreen later find fragments by.
                FullScreenNavigator.open(fragment, flag);
            }
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            alertDialog.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)));
            alertDialog.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)));
            alertDialog.setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
                    new DialogInterface.OnClickListener() {
                        // Empty handler: pressing the button only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Returns whether an onboarding screen was started. The request code matters only on the
     * native-activity path, where the result comes back to mainActivity's onActivityResult. The
     * React Native screen opens through the navigator and returns no activity result.
     */
    public static boolean showLoginScreenLaunchApp(int request_code_login_launch_app) {
        if (!ConditionUsingFeature.allowOnBoardScreen()) {
            return false;
        }
        if (DeeplinkHandler.isOpeningFromDeeplink()) {
            return false;// it's deeplinking - no show
        }

        // With content screens migrated to React Native, onboarding opens as a full-screen
        // fragment instead of a separate activity.
        if (ConditionUsingFeature.isRNMigrationContentScreens()) {
            FullScreenNavigator.open(RNOnboardingScreen.newInstance());
        } else {

            Intent intent = new Intent(LVATabUtilities.mainActivity, OnBoardingActivity.class);
            LVATabUtilities.mainActivity.startActivityForResult(intent, request_code_login_launch_app);
        }

        return true;
    }

    /**
     * Collects the ids of products that can be offered for the given item. A product first has to
     * pass the ready-for-sale filter. It is then added for one of three reasons, tried in order,
     * and each product id is added at most once. The result can be empty, for example when no
     * product is ready.
     */
    public static ArrayList<String> itemBundleOptions(String itemType, String itemID) {

        Log.e("VIDAPP", "itemBundleOptions for " + itemType + " - " + itemID);

        ArrayList<String> onlyBundle = new ArrayList<>();
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product product : products.values()) {
            Log.e("BRIDENO", "Checking if video is in product - " + product.getProductType());
            // Ready-for-sale must not be "no", "" or "never", so "yes" and any other value pass. A
            // null value would throw on equals.
            if (!product.getReadyForSale().equals("no") && !product.getReadyForSale().equals("") && !product.getReadyForSale().equals("never")) {
                // Skips ids already collected, because two map entries can carry the same product
                // id.
                if (!onlyBundle.contains(product.getProductId())) {

                    // For the data source named here, every product that passes the sale filter is
                    // listed, whatever the item.
                    if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                        onlyBundle.add(product.getProductId());
                    }else if (product.includesItem(itemType, itemID)) {
                        onlyBundle.add(product.getProductId());
                    }else if (itemID.equals("-1111") && (product.getProductType().matches("email-capture|subscription"))) {
                        onlyBundle.add(product.getProductId());
                    }
                }
            }
        }

        return onlyBundle;
    }

    /**
     * Makes the four cached purchase flags recompute on their next read. It has to run whenever
     * products or their sale states change, or the old answers stay in use.
     */
    public static void resetStaticVariable() {
        appHasProductsAvailableForSale = null;
        appOffersBuyToOwnPurchases = null;
        appOffersSubscriptionPurchases = null;
        appOnlyOffersBuyToOwnPurchases = null;
    }

    /**
     * Whether the in-app store offers any product for sale.
     */
    public static boolean appHasProductsAvailableForSale() {
        // The condition groups as (ready "yes" and subscription) or type "purchase". A "purchase"
        // product therefore counts even when it is not ready for sale. The loop does not stop
        // early, but once the flag turns true nothing sets it back to false.
        if (appHasProductsAvailableForSale == null) {
            // Set to false before the scan, so an empty product map caches false instead of
            // staying null and being rescanned each call.
            appHasProductsAvailableForSale = false;
            Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
            for (Product product : products.values()) {
                if ((product.getReadyForSale().equals("yes") && product.getProductType().equals("subscription")) || product.getProductType().equals("purchase")) {
                    appHasProductsAvailableForSale = true;
                }
            }
        }

        return appHasProductsAvailableForSale;
    }

    public static boolean appOffersBuyToOwnPurchases() {

        // True when any product is both ready for sale ("yes") and of type "purchase". The answer
        // is cached until resetStaticVariable.
        if (appOffersBuyToOwnPurchases == null) {
            appOffersBuyToOwnPurchases = false;
            Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
            for (Product product : products.values()) {
                if (product.getReadyForSale().equals("yes") && product.getProductType().equals("purchase")) {
                    appOffersBuyToOwnPurchases = true;
                }
            }
        }

        return appOffersBuyToOwnPurchases;
    }

    public static boolean appOffersSubscriptionPurchases() {
        // True when any product is both ready for sale ("yes") and of type "subscription". The
        // answer is cached until resetStaticVariable.
        if (appOffersSubscriptionPurchases == null) {
            appOffersSubscriptionPurchases = false;
            Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
            for (Product product : products.values()) {
                if (product.getReadyForSale().equals("yes") && product.getProductType().equals("subscription")) {
                    appOffersSubscriptionPurchases = true;
                }
            }
        }

        return appOffersSubscriptionPurchases;
    }

    /**
     * Not cached: each call rescans the products and uses the Product predicate methods instead of
     * comparing strings.
     */
    public static boolean isExistedFreeTrial() {
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product product : products.values()
        ) {
            if (product.isReadyForSale() && product.isSubscription() && product.hasTrialPeriod()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A signed-out user is never reported as subscribed, even when a purchased subscription is in
     * the product map. Ready-for-sale state is not checked, so a subscription no longer on sale
     * still counts.
     */
    public static boolean isUserSubscribed() {
        if (!Utilities.userIsSignedIn()) return false;
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product product : products.values()
        ) {
            if (product.isSubscription() && product.getPurchased()) {
                return true;
            }
        }
        return false;
    }

    public static boolean appOnlyOffersBuyToOwnPurchases() {
        // Starts true and turns false at the first ready product whose type is not "purchase". An
        // empty map, or one where nothing is ready "yes", therefore caches true. Example:
        // {purchase yes, subscription no} gives true; adding {email-capture yes} gives false.
        if (appOnlyOffersBuyToOwnPurchases == null) {
            appOnlyOffersBuyToOwnPurchases = true;
            Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
            for (Product product : products.values()) {
                if (product.getReadyForSale().equals("yes") && !product.getProductType().equals("purchase")) {
                    appOnlyOffersBuyToOwnPurchases = false;
                }
            }
        }

        return appOnlyOffersBuyToOwnPurchases;
    }
    //endregion

    public static void playVideo(Video video, String source) {
        // A null video is ignored. PDFs and YouTube entries are handled first by playSpecialType.
        // A downloaded video plays from its file unless a Cast session is active; in that case it
        // is streamed through playVideoOnline instead. Videos that are not downloaded are always
        // streamed.
        if (video == null) {
            return;
        }
        if (playSpecialType(video)) return;

        if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {

            Log.e("BRIDENO", "Playing downloaded video.");

            // Cast is only queried when Google Play services are available. Any exception from the
            // Cast lookup sends playback to the local file.
            if (LVATabUtilities.checkGooglePlayAvailable()) {
                try {
                    CastContext castContext = CastContext.getSharedInstance(LVATabUtilities.context);
                    CastSession session = castContext.getSessionManager().getCurrentCastSession();
                    if (session != null)
                        playVideoOnline(video, source);
                    else LVATabUtilities.playVideoFromFile(video, source);
                } catch (Exception e) {
                    LVATabUtilities.playVideoFromFile(video, source);
                }
            } else {
                LVATabUtilities.playVideoFromFile(video, source);
            }
        } else {
            playVideoOnline(video, source);
        }
    }

    /**
     * Returns true when the video was handled here, so callers must not also start normal
     * playback. The PDF check runs before the YouTube data-source check.
     */
    public static boolean playSpecialType(Video video) {
        if (video.isPdfFile()) {
            PDFViewerFragment.open(video);
            return true;
        }

        if (video.getDataSource().equals("YouTube")) {
            YouTubeFragment youTubeFragment = new YouTubeFragment();
            youTubeFragment.setVideoId(video.getSourceId());
            FullScreenNavigator.open(youTubeFragment, "YouTubeFragment");
            return true;
        }
        return false;
    }

    public static void playVideoOnline(Video video, String source) {
        Log.e("BRIDENO", "Streaming video.");
        // Starts PreviewVideoActivity on mainActivity with the source label, video id and tab id;
        // the activity finds the media from those ids.
        PreviewVideoActivity.play(LVATabUtilities.mainActivity, source, video.getVideoId(), video.getTabId());
    }

    public static void recordPurchasedProduct(Purchase purchase) {
        // A null purchase returns before any preference is written.
        if (purchase == null) {
            return;
        }

        // The preference writes are wrapped so that an exception there is reported but does not
        // stop the product marking and backend saves below.
        try {
            for(String sku: purchase.getSkus()) {
                // Each SKU is mapped through the product map to the product's own id, then
                // lowercased. An SKU that is not a map key becomes "" and is still appended to the
                // list.
                sku = stripPriceTierFromProductIdIfNecessary(sku).toLowerCase();
                // Both flags are rewritten on each pass of the loop. The timestamp is the current
                // epoch milliseconds cast to int.
                LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("AlreadyMadeAPurchase", true).apply();
                LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("DateInAppPurchasesLastUpdated", (int) (new Date().getTime())).apply();

                // PurchasesAlreadyMade is a comma-separated list, read fresh on each pass and
                // appended to, so repeats stay. Example: "" plus "gold" gives "gold", then
                // "silver" gives "gold,silver", and buying "gold" again gives "gold,silver,gold".
                String existingPurchasedProducts = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getString("PurchasesAlreadyMade", "");
                Log.d("BRIDENO", "existingPurchasedProducts BEFORE - " + existingPurchasedProducts);

                if (!existingPurchasedProducts.equals("")) {
                    existingPurchasedProducts += "," + sku;
                } else {
                    existingPurchasedProducts = sku;
                }
                Log.d("BRIDENO", "existingPurchasedProducts AFTER - " + existingPurchasedProducts);

                LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().putString("PurchasesAlreadyMade", existingPurchasedProducts).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }

        // This loop uses the raw SKU as the map key, unlike the mapped id stored above. Setting
        // both the general and the Google Play purchased flags means
        // updatePurchasedValuesAndRefresh, which ORs the sources, keeps the product purchased.
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for(String sku: purchase.getSkus()) {
            Product product = products.get(sku);
            if (product != null) {
                product.setPurchased(true);
                product.setPurchasedGooglePlay(true);
            }

            // With no stored customer id, savePurchase creates a customer; otherwise the product
            // is added to the stored customer. Either callee returns early when the SKU is not a
            // product-map key.
            if (Utilities.getExternalCustomerID().equals("")) {
                //Create a new Customer and Add the Product to it
                savePurchase(purchase, sku);
            } else {
                //Just Add the Product to the existing Customer
                addProductToExistingCustomer(purchase, sku);
            }
        }
    }

    //region Save Purchase

    public static void savePurchase(Purchase purchase, final String productId) {
        // Builds a SavePurchaseBody from the Google Play purchase, the product's catalog data and
        // the locally stored name, email and password, then posts it only when a connection is
        // reported. Offline, nothing is queued and the purchase is not sent later by this method.
        // On success the returned customer id, email and access token are stored.
        Log.e("BRIDENO", "savePurchase");
        if (purchase == null) {
            return;
        }

        // productId must be a key of the product map. An unknown id is logged and nothing is sent.
        Product product = BillingHandler.getInstance().getVidAppProducts().get(productId);
        if (product == null) {
            //Shouldn't happen, but we should log it so we can keep an eye out for it
            Log.e("BRIDENO", "Purchased product could not be found!");
            return;
        }

        String appId = LVATabUtilities.getAppId();
        String purchaseType = product.getProductType();
        String origTranId = purchase.getOrderId();
        String token = purchase.getPurchaseToken();
        String bundleId = LVATabUtilities.context.getPackageName();
        String dataSource = product.getDataSource();
        String sourceProductId = product.getSourceProductId();
        String email = getCustomerEmail();
        String name = SharedPreferences.getUserName(LVATabUtilities.context);
        String secret = SharedPreferences.getPassword(LVATabUtilities.context);
        String priceUSD = product.getPriceUSD();
        String sourceChannelId = LVATabUtilities.getSourceChannelId();

        // Trial codes map to days: "1w" to 7, "2w" to 14 and "1m" to 30. Any other code stays "0".
        // The same value fills both trial-day fields of the body.
        String subscriptionDays = "0";
        Log.e("BRIDENO", "Purchased product subscription trial - " + product.getSubscriptionTrial());
        if (product.getSubscriptionTrial().equals("1w")) {
            subscriptionDays = "7";
        } else if (product.getSubscriptionTrial().equals("2w")) {
            subscriptionDays = "14";
        } else if (product.getSubscriptionTrial().equals("1m")) {
            subscriptionDays = "30";
        }
        Log.e("BRIDENO", "Purchased product subscription days - " + subscriptionDays);

        // The purchase date is today's date in the device's default time zone, formatted as
        // year-month-day with dashes.
        String purchaseDateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        Log.e("BRIDENO", "appId - " + appId);
        Log.e("BRIDENO", "platform - " + "Android");
        Log.e("BRIDENO", "purchaseType - " + purchaseType);
        Log.e("BRIDENO", "origTranId - " + origTranId);
        Log.e("BRIDENO", "token - " + token);
        Log.e("BRIDENO", "bundleId - " + bundleId);
        Log.e("BRIDENO", "dataSource - " + dataSource);
        Log.e("BRIDENO", "productID - " + productId);
        Log.e("BRIDENO", "sourceProductId - " + sourceProductId);
        Log.e("BRIDENO", "sourceChannelId - " + sourceChannelId);
        Log.e("BRIDENO", "email - " + email);
        Log.e("BRIDENO", "name - " + name);
        // Only whether a password is stored is logged, never its value.
        Log.e("BRIDENO", "secret - " + (TextUtils.isEmpty(secret) ? "empty" : "set"));
        Log.e("BRIDENO", "purchaseDateString - " + purchaseDateString);
        Log.e("BRIDENO", "priceUSD - " + priceUSD);
        Log.e("BRIDENO", "subscriptionTrialDays - " + subscriptionDays);

        SavePurchaseBody body = new SavePurchaseBody();
        body.setAppId(appId);
        body.setPlatform("Android");
        body.setPurchaseType(purchaseType);
        body.setOriginalTransactionId(origTranId);
        body.setToken(token);
        body.setBundleId(bundleId);
        body.setDataSource(dataSource);
        body.setProductId(productId);
        body.setSourceChannelId(sourceChannelId);
        body.setSourceProductId(sourceProductId);
        body.setEmail(email);
        body.setName(name);
        // The secret field is left unset when no password is stored.
        if (!TextUtils.isEmpty(secret)) {
            body.setSecret(secret);
        }
        body.setPurchaseDateString(purchaseDateString);
        body.setTrialDays(subscriptionDays);
        body.setSubscriptionTrialDays(subscriptionDays);
        body.setPriceUSD(priceUSD);
        body.setPurchaseCurrency(priceUSD);
        // Sends the opt-in value held by BillingHandler. Both callbacks clear it to null
        // afterwards, so it is not sent again with a later purchase.
        body.setOpt_in(BillingHandler.getInstance().getOpt_in());

        if (LVATabUtilities.isConnected()) {
            new SavePurchaseUseCase(body).execute(new Callback<SavePurchaseResponse>() {
                @Override
                public void onResponse(Call<SavePurchaseResponse> call, Response<SavePurchaseResponse> response) {
                    Log.e("BRIDENO", "Successfully post a purchase - " + response.toString());
                    // Only status 200 with a parsed body counts as success. Any other response is
                    // logged as a non-fatal issue and no customer data is stored.
                    if(response.code() == 200 && response.body() != null){
                        SavePurchaseResponse savePurchaseResponse = response.body();
                        Log.e("VIDAPP", "Saving sourceCustomerId - " + savePurchaseResponse.getSourceCustomerId());
                        // The customer id is stored unless the data source named here is in use
                        // and login needs a password. In that one case the stored id is left as it
                        // was.
                        if (!LVATabUtilities.getDataSource().equals("Kajabi") || !LoginConfig.passwordRequiredForLogin()) {
                            saveExternalCustomerID(savePurchaseResponse.getSourceCustomerId());
                        }
                        // The name saved is the value read before the request, not one from the
                        // response.
                        SharedPreferences.saveUserName(LVATabUtilities.context, name);
                        Log.e("VIDAPP", "Saving userEmailAddress - " + savePurchaseResponse.getEmail());
                        saveCustomerEmail(savePurchaseResponse.getEmail());

                        if (!TextUtils.isEmpty(savePurchaseResponse.getAccessToken())) {
                            Log.e("VIDAPP", "Saving access token");
                            SharedPreferences.saveAccessToken(savePurchaseResponse.getAccessToken());
                        }

                        // Refreshes the sign-in and sign-out buttons now that a customer email and
                        // id are stored.
                        LVATabUtilities.mainActivity.setupSignInAndSignOutButton();

                        Log.e("VIDAPP", "Updating calendar (if there is one).");

                        // Broadcasts the unlock so screens re-read purchase state, then marks the
                        // user as updated, which isUserUpdated reads.
                        Utilities.sendActionUnlockVideos();
                        saveUserUpdated(true);

                        if (LVATabUtilities.mainActivity != null) {
                            LVATabUtilities.mainActivity.showSubscriptionBtn();
                        }
                    } else {
                        IssueLoggingReport.addLoggingError(call);
                        IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
                    }

                    // Cleared for every response, successful or not, and also in onFailure.
                    BillingHandler.getInstance().setOpt_in(null);
                }

                @Override
                public void onFailure(Call<SavePurchaseResponse> call, Throwable t) {
                    IssueLoggingReport.addLoggingError(call);
                    IssueLoggingReport.logReportIssue(t);

                    BillingHandler.getInstance().setOpt_in(null);
                }
            });
        }
    }


    /**
     * Adds the purchased product to the existing customer (PUT .../customers/{external id}/products).
     *
     * @param purchase
     * @param productId
     */
    public static void addProductToExistingCustomer(final Purchase purchase, final String productId) {
        // Sends the purchase fields that savePurchase uses, plus any custom URLs, as a JSON PUT on
        // the Volley queue, addressed by the stored external customer id. recordPurchasedProduct
        // calls it only when that id is non-empty. Unlike savePurchase, it sends no source channel
        // id or opt-in, and it always puts Secret in the map, even when empty. Nothing is sent
        // when offline.
        if (purchase == null) {
            return;
        }

        Product product = BillingHandler.getInstance().getVidAppProducts().get(productId);
        // An id that is not in the product map ends here without a log entry.
        if (product == null) return;

        String appId = LVATabUtilities.getAppId();
        String purchaseType = product.getProductType();
        String origTranId = purchase.getOrderId();
        String token = purchase.getPurchaseToken();
        String bundleId = LVATabUtilities.context.getPackageName();
        String dataSource = product.getDataSource();
            String sourceProductId = product.getSourceProductId();
        String email = getCustomerEmail();
        String name = SharedPreferences.getUserName(LVATabUtilities.context);
        String secret = SharedPreferences.getPassword(LVATabUtilities.context);
        String priceUSD = product.getPriceUSD();

        // Trial codes map to days: "1w" to 7, "2w" to 14 and "1m" to 30. Any other code stays "0".
        // The same value fills both trial-day fields.
        String subscriptionDays = "0";
        Log.e("BRIDENO", "Purchased product subscription trial - " + product.getSubscriptionTrial());
        if (product.getSubscriptionTrial().equals("1w")) {
            subscriptionDays = "7";
        } else if (product.getSubscriptionTrial().equals("2w")) {
            subscriptionDays = "14";
        } else if (product.getSubscriptionTrial().equals("1m")) {
            subscriptionDays = "30";
        }

        Log.e("BRIDENO", "Purchased product subscription days - " + subscriptionDays);

        String purchaseDateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        Log.e("BRIDENO", "appId - " + appId);
        Log.e("BRIDENO", "platform - " + "Android");
        Log.e("BRIDENO", "purchaseType - " + purchaseType);
        Log.e("BRIDENO", "origTranId - " + origTranId);
        Log.e("BRIDENO", "token - " + token);
        Log.e("BRIDENO", "bundleId - " + bundleId);
        Log.e("BRIDENO", "dataSource - " + dataSource);
        Log.e("BRIDENO", "productID - " + productId);
        Log.e("BRIDENO", "sourceProductId - " + sourceProductId);
        Log.e("BRIDENO", "email - " + email);
        Log.e("BRIDENO", "name - " + name);
        Log.e("BRIDENO", "secret - " + (TextUtils.isEmpty(secret) ? "empty" : "set"));
        Log.e("BRIDENO", "purchaseDateString - " + purchaseDateString);
        Log.e("BRIDENO", "priceUSD - " + priceUSD);
        Log.e("BRIDENO", "subscriptionTrialDays - " + subscriptionDays);

        // Example: base B, app id "12" and customer id "c9" give B + "12/customers/c9/products".
        // The base URL must therefore end with its own separator.
        String url = IntegrationVidApp.apiBaseURL + appId + "/customers/" + getExternalCustomerID() + "/products";

        Map<String, Object> params = new HashMap<>();
        params.put("AppId", appId);
        params.put("Platform", "Android");
        params.put("PurchaseType", purchaseType);
        params.put("OriginalTransactionId", origTranId);
        params.put("Token", token);
        params.put("BundleId", bundleId);
        params.put("DataSource", dataSource);
        params.put("ProductId", productId);
        params.put("SourceProductId", sourceProductId);
        params.put("Email", email);
        // Only the name goes through ObjectPool.valueString; the other values are put in as read.
        params.put("Name", ObjectPool.valueString(name));
        params.put("Secret", secret);
        params.put("PurchaseDateString", purchaseDateString);
        params.put("TrialDays", subscriptionDays);
        params.put("SubscriptionTrialDays", subscriptionDays);
        params.put("PriceUSD", priceUSD);
        // CustomURL is added as a nested object only when the app properties supply a map of
        // custom URLs.
        Map<String, String> arrParams = GetPropertiesApp.getAllCustomUrlForBody();
        if (arrParams != null) {
            params.put("CustomURL", arrParams);
        }

        if (LVATabUtilities.isConnected()) {
            // On success, the reply's AccessToken replaces the stored token. If the field is
            // missing, getString throws JSONException and the catch leaves the stored token as it
            // was.
            com.android.volley.Response.Listener<JSONObject> successListener = new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("BRIDENO", "Successfully put a product to a customer - " + response.toString());

                    try {
                        Log.e("BRIDENO", "Saving access token");
                        SharedPreferences.saveAccessToken(response.getString("AccessToken"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Failures are only logged. The product is not retried or queued for a later attempt.
            com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("BRIDENO", "Failed to post a purchase - " + error.toString());

                    error.printStackTrace();
                }
            };

            JsonObjectRequest updateUserRequest = new JsonObjectRequest(Request.Method.PUT, url, new JSONObject(params), successListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Starts from the shared default headers and adds JSON content type, accept
                    // and the API key. The map returned by getDefaultHeaders must be mutable for
                    // these puts to work.
                    Map<String, String> headers = RequestUseCase.getDefaultHeaders();
                    headers.put("content-type", "application/json");
                    headers.put("accept", "application/json");
                    headers.put("x-api-key", IntegrationVidApp.apiKey);

                    return headers;
                }

                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Decodes the body with the platform default charset and builds the cache
                    // entry by hand: ETag and server date come from the response headers, and ttl
                    // is a fixed offset from the current time. A body that is not a JSON object
                    // becomes a Volley error, which reaches errorListener instead of
                    // successListener.
                    try {
                        String jsonString = new String(response.data);
                        JSONObject jsonResponse = new JSONObject(jsonString);
                        Map<String, String> headers = response.headers;
                        long now = System.currentTimeMillis();
                        Cache.Entry cacheEntry = new Cache.Entry();
                        cacheEntry.data = response.data;
                        cacheEntry.etag = headers.get("ETag");
                        cacheEntry.ttl = now + 118719488L;
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
                        cacheEntry.responseHeaders = headers;
                        return com.android.volley.Response.success(jsonResponse, cacheEntry);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return com.android.volley.Response.error(new VolleyError("Error parsing network response"));
                    }
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    return super.parseNetworkError(volleyError);
                }
            };

            // Removes any cache entry stored under this exact URL string before the request is
            // queued.
            if (LVATabUtilities.volleyRequestQueue.getCache().get(url) != null) {
                LVATabUtilities.volleyRequestQueue.getCache().remove(url);
            }

            LVATabUtilities.volleyRequestQueue.add(updateUserRequest);
        }
    }

    /**
     * Writes one boolean per product under "StoredPurchasedValue" plus the product id; for
     * example, a purchased product "gold" is stored as StoredPurchasedValuegold = true. Each apply
     * is asynchronous, so the values can reach disk after this method returns.
     */
    public static void saveIAPPurchasedValues() {
        //Create a map of Strings for product ID matched to boolean values for Purchased
        //Which we can persist to prefs for later retrieval
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product p : products.values()) {
            LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().
                    putBoolean("StoredPurchasedValue" + p.getProductId(), p.getPurchased()).apply();
            Log.d("BRIDENO", "Purchased value for " + p.getProductId() + " saved as - " + p.getPurchased());
        }
    }
    //endregion

    //region Send Actions/Broadcasts to update UI
    public static void detachAndAttachCurrentFragment() {
        // Only calls TabLayoutNavigator.refreshFragment; the navigator does the actual refresh.
        Log.e("BRIDENO", "detachAndAttachCurrentFragment");
        TabLayoutNavigator.refreshFragment();
    }

    //endregion

    public static void showStartScreen() {
        // Opens the welcome purchase option screen, when its conditions hold, before the update
        // suggestion. When both apply, the update suggestion is the one opened last.
        showPurchaseOptionLauchApp();
        showSuggestedAppVersion();
    }

    private static void showSuggestedAppVersion() {
        // Compares the version numbers from GetPropertiesApp. Equal versions, or a current version
        // above the minimum, open nothing.
        if (GetPropertiesApp.getCurrentVersionApp() < GetPropertiesApp.getMinimumSuggestedAppVersion()) {
            // App not force update
            FullScreenNavigator.open(SuggestUpdateVersionFragment.newInstance());
        }
    }

    private static void showPurchaseOptionLauchApp() {
        String emailUser = Utilities.getCustomerEmail();
        // Shown only when no customer email is stored (null or ""), and only when the data source
        // named here is in use or the OnboardingScreens property is longer than two characters. A
        // property of two or fewer characters counts as no onboarding.
        if ((emailUser == null || emailUser.equals("")) &&
                (LVATabUtilities.getDataSource().equals("Pivotshare") || (LVATabUtilities.appProperties.get("OnboardingScreens") != null && LVATabUtilities.appProperties.get("OnboardingScreens").length() > 2))) {
            // A deep-link launch skips the welcome screen.
            if (!(DeeplinkHandler.isOpeningFromDeeplink())) {
                if (ConditionUsingFeature.isRNMigrationContentScreens() && ConditionUsingFeature.isEnablePurchaseLoginFromRN()) {
                    // Uses the tag "newInstanceNotBoardCast", which
                    // returnToAppAfterPurchaseComplete looks for when closing this screen after a
                    // purchase.
                    FullScreenNavigator.open(RNPurchaseOptionScreen.newInstance(true), "newInstanceNotBoardCast");
                } else {
                    FullScreenNavigator.open(OptionPurchaseFragment.newInstanceForWelcome(), "newInstanceNotBoardCast");
                }
            }
        }
    }

    //region General Utility Methods
    public static void showDetailsScreen(Video video, Tab tab){
        // Shorthand with auto-play off and no notification id.
        showDetailsScreen(video, tab, false, null);
    }

    public static void showDetailsScreen(Video video, Tab tab, String notificationId){
        // Shorthand with auto-play off and the given notification id.
        showDetailsScreen(video, tab, false, notificationId);
    }

    public static void showDetailsScreen(Video video, Tab tab, boolean isAutoPlay, String notificationId) {
        // Only one details screen is kept. An existing fragment tagged "DetailsScreen" is removed
        // and the navigator steps back before the new one opens. A null video still removes the
        // old screen but opens nothing.
        LVAFragment preFragment = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        if (preFragment != null) {
            FullScreenNavigator.removeFragment(preFragment);
            FullScreenNavigator.back();
        }

        if (video != null) {
            FullScreenNavigator.open(getVideoDetailFragment(video, tab, isAutoPlay, notificationId), "DetailsScreen");
        }
    }

    public static LVAFragment getVideoDetailFragment(Video video, Tab tab, boolean isAutoPlay, String notificationId) {
        // Adds title, thumbnail and duration to the argument bundle that newInstance created; if
        // there is no bundle, these extras are skipped. A non-null tab also writes its id into the
        // Video object itself, which changes the shared instance held in the video map.
        BaseVideoDetailScreenFragment videoDetailFragment = BaseVideoDetailScreenFragment.newInstance(video);
        Bundle bundle = videoDetailFragment.getArguments();
        if (bundle != null) {
            bundle.putString("title modular", video.getTitle());
            bundle.putString("com.brideno.EXTRA_THUMBNAIL_VIDEO_DETAIL", video.getMediumThumbnail());
            bundle.putString("com.brideno.EXTRA_DURATION_VIDEO_DETAIL", video.getDurationSeconds());
        }
        if (tab != null) {
            video.setTabId(tab.getTabId());
            videoDetailFragment.updateTabId(tab.getTabId());
        }

        videoDetailFragment.updateAutoPlay(isAutoPlay);
        // notificationId is passed on as the course id, null included.
        videoDetailFragment.updateCourseId(notificationId);
        return videoDetailFragment;
    }

    public static String stripPriceTierFromProductIdIfNecessary(String productId) {
        // Does no string parsing: the result comes only from looking the id up in the product map.
        // When the id is a key, the product's own id is returned; otherwise "" is returned, never
        // null.
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        Product product = products.get(productId);
        if (product != null) {
            return product.getProductId();
        }

        Log.e("BRIDENO", "stripPriceTierFromProductIdIfNecessary: is EMPTY");
        return "";
    }

    //endregion

    /**
     * After a completed purchase, closes the welcome purchase screen and unlocks the videos.
     */
    public static void returnToAppAfterPurchaseComplete() {
        // Closes the welcome screen with a back press if it was loaded, then removes the
        // full-screen fragment tagged "newInstanceNotBoardCast" if that is now on top. The cached
        // purchase flags are cleared before the unlock broadcast, so they are recomputed from the
        // updated products on their next read.
        if (LVATabUtilities.welcomeScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        }
        LVAFragment fragment = FullScreenNavigator.getCurrentFragment();
        if (fragment != null) {
            Log.e("BRIDENO", "Navigator current fragment - " + fragment.getTag());
            if (fragment.getTag() != null && fragment.getTag().equals("newInstanceNotBoardCast")) {
                FullScreenNavigator.removeFragment(FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast"));
            }
        }

        LVATabUtilities.hideKeyboard();

        resetStaticVariable();

        Utilities.sendActionUnlockVideos();
    }

    //region Local saved datas
    public static String getCustomerEmail() {
        // These preference helpers all use the preferences file named after the package. Missing
        // keys read as "" or false. Returns "" when no email is stored.
        return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getString("CustomerEmail", "");
    }

    public static void saveCustomerEmail(String emailAddress) {
        // commit writes synchronously, unlike the apply calls used for the purchase flags above.
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().
                putString("CustomerEmail", emailAddress).commit();
    }

    /**
     * External customer id.
     */
    public static String getExternalCustomerID() {
        // An empty result is what recordPurchasedProduct takes to mean that no backend customer
        // exists yet.
        return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getString("CustomerID", "");
    }

    public static void saveExternalCustomerID(String id) {
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().
                putString("CustomerID", id).commit();
    }

    public static String getPageInCount() {
        // Stored and returned as a string; "" when it was never saved.
        return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getString("PageInitCount", "");
    }

    public static void savePageInCount(String count) {
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().
                putString("PageInitCount", count).commit();
    }

    public static boolean isUserUpdated() {
        // Defaults to false; a successful savePurchase sets it to true.
        return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getBoolean("UserUpdated", false);
    }

    public static void saveUserUpdated(boolean updated) {
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().
                putBoolean("UserUpdated", updated).commit();
    }

    //endregion

    //region Date, Actions and Broadcast

    public static void sendActionUnlockVideos() {
        // Sends the UNLOCKVIDEOS broadcast, then refreshes the video and audio download lists
        // through broadcasts and React Native events.
        Log.e("BRIDENO", "Sending action to unlock videos!");
        Intent unlockVideosBroadcast = new Intent();
        unlockVideosBroadcast.setAction("com.brideno.core.UNLOCKVIDEOS");
        LVATabUtilities.context.sendBroadcast(unlockVideosBroadcast);

        reloadDownloadFragment();
        reloadAudioFragment();
    }

    public static void sendActionLockVideos() {

        Log.e("BRIDENO", "Sending action to lock videos!");
        Intent unlockVideosBroadcast = new Intent();
        unlockVideosBroadcast.setAction("com.brideno.core.UNLOCKVIDEOS");
        LVATabUtilities.context.sendBroadcast(unlockVideosBroadcast);

        reloadDownloadFragment();
        reloadAudioFragment();

    }

    /**
     * Returns the products whose source product id equals the argument, followed by those whose
     * own product id equals it. A product matching both ways appears twice. The list is empty when
     * nothing matches.
     */
    public static List<Product> getProductFromSourceId(String sourceId) {
        List<Product> products = new ArrayList<>();
        Map<String, Product> mapProducts = BillingHandler.getInstance().getVidAppProducts();
        for(Product product : mapProducts.values()) {
            // Check and separate set of product that have sourceId like sourceId
            if (product.getSourceProductId().equals(sourceId)) {
                products.add(product);
            }
        }
        for (Product product : mapProducts.values()) {
            if (product.getProductId().equals(sourceId)) {
                products.add(product);
            }
        }

        return products;
    }

    public static void updatePurchasedValuesAndRefresh() {
        // Recomputes each purchased flag as Google Play OR external, so a flag set any other way
        // is overwritten here. Then it broadcasts the unlock, stores the flags, refreshes the
        // watch list and favourites, and after one second shows the system UI.
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product product : products.values()) {
            product.setPurchased(product.getPurchasedGooglePlay() || product.getPurchasedExternal());
        }

        Utilities.sendActionUnlockVideos();

        //Create a map of Strings for product ID matched to boolean values for Purchased
        //Which we can persist to prefs for later retrieval
        Utilities.saveIAPPurchasedValues();
        Utilities.sendActionRefreshBrowse();

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread. The delayed runnable later runs on that same
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UISystemHelper.showSystemUI(LVATabUtilities.mainActivity);
            }
        }, 1000);
    }

    //endregion

    //region Update Purchase Status

    public static void reloadDownloadFragment(int downloadType, String videoId, String status) {
        // Broadcasts action_download with the type, item id and status extras when a context
        // exists. The React Native event is sent either way.
        if (LVATabUtilities.context != null) {
            Intent intent = new Intent("action_download");
            intent.putExtra("extra_download_type", downloadType);
            intent.putExtra("extra_download_item_id", videoId);
            intent.putExtra("extra_download_status", status);
            LVATabUtilities.context.sendBroadcast(intent);
        }

        LVARNEventEmitter.getInstance().sendVideoDownloadListChanged();
    }

    /**
     * Same broadcast without extras, so receivers get their default values for type, id and
     * status.
     */
    public static void reloadDownloadFragment() {
        if (LVATabUtilities.context != null) {
            LVATabUtilities.context.sendBroadcast(new Intent("action_download"));
        }

        LVARNEventEmitter.getInstance().sendVideoDownloadListChanged();
    }

    /**
     * Audio counterpart: broadcasts action_download_audio when a context exists, and always sends
     * the React Native audio event.
     */
    public static void reloadAudioFragment() {
        if (LVATabUtilities.context != null) {
            LVATabUtilities.context.sendBroadcast(new Intent("action_download_audio"));
        }

        LVARNEventEmitter.getInstance().sendAudioDownloadListChanged();
    }

    public static Video[] getDownloadedVideos() {
        // Scans every entry of the shared video map and keeps the videos whose download status is
        // DOWNLOADED. The inner loop skips a video whose id was already collected, so a video
        // reached through two map keys is returned once. Output order follows the map's iteration
        // order. The duplicate check makes the cost grow with the square of the number of
        // downloaded videos.
        Log.d("BRIDENO", "getDownloadedVideos");

        ArrayList<Video> downloadedVideos = new ArrayList<>();

        Iterator<Map.Entry<String, Video>> entries = LVATabUtilities.vidAppVideos.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Video> entry = entries.next();
            System.out.println(entry.getKey() + " = " + entry.getValue());

            Video video = entry.getValue();
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
                //Check for duplicates
                Boolean videoAlreadyExists = false;
                for (Video downloadedVideo : downloadedVideos) {
                    if (downloadedVideo.getVideoId().equals(video.getVideoId())) {
                        videoAlreadyExists = true;
                    }
                }

                if (videoAlreadyExists == false) {
                    downloadedVideos.add(video);
                }
            }
        }

        //Return downloadedVideos as an array
        return downloadedVideos.toArray(new Video[0]);
    }

    /**
     * The two data sources named here always count as loaded. Otherwise only the first item in the
     * tab's map iteration order is checked: a subtab or collection counts as loaded, and a video
     * item counts only if its child id is already in the video map. An unknown tab, or one with no
     * items, gives false.
     */
    public static boolean vidAppVideosAreLoaded(String tabId) {
        if (LVATabUtilities.getDataSource().equals("Pivotshare") || LVATabUtilities.getDataSource().equals("VHX")) {
            return true;
        }
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab == null || tab.getTabItems() == null || tab.getTabItems().isEmpty()) return false;

        Map<String, TabItem> tabItems = tab.getTabItems();
        if (tabItems == null) return false;
        TabItem firstItemInTab = tabItems.entrySet().iterator().next().getValue();

        if (firstItemInTab.getType().equals("tab") || firstItemInTab.getType().equals("collection")) {
            return true;
        }

        Video videoInTab = LVATabUtilities.vidAppVideos.get(firstItemInTab.getChildId());
        if (videoInTab == null) return false;

        return true;
    }

    /**
     * True only when the property is exactly the string "1". A missing property, a non-string
     * value or a null tab throws inside the try, and the catch returns false.
     */
    public static Boolean tabIsLockedUntilSignIn(Tab subNavTab) {
        try {
            if (((String) subNavTab.getProperties().get("LockedUntilSignIn")).equals("1")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Delegates to CheckoutApp.loggedIn; isUserSubscribed and showLoginScreen depend on this
     * answer.
     */
    public static Boolean userIsSignedIn() {
        return CheckoutApp.loggedIn();
    }

    //endregion

    //region Misc

    public static String getVideoDetailsScreenAboutLabel() {
        // Each details-screen label getter returns the custom app property as stored, without
        // getLocalizedString, when it is non-empty. Otherwise it returns the localized built-in
        // string, which needs mainActivity to exist.
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoAboutLabel"))) {
            return LVATabUtilities.getAppProperty("CustomVideoAboutLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.about));
        }
    }

    public static String getVideoDetailsScreenResourcesLabel() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoResourcesLabel"))) {
            return LVATabUtilities.getAppProperty("CustomVideoResourcesLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.resources));
        }
    }

    public static String getVideoDetailsScreenCommentsLabel() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoCommentsLabel"))) {
            return LVATabUtilities.getAppProperty("CustomVideoCommentsLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.comments));
        }
    }

    public static String getVideoDetailsScreenUpNextLabel() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoUpNextLabel"))) {
            return LVATabUtilities.getAppProperty("CustomVideoUpNextLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.up_next));
        }
    }

    public static String getVideoDetailsScreenChaptersLabel() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoChaptersLabel"))) {
            return LVATabUtilities.getAppProperty("CustomVideoChaptersLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.chapters_label));
        }
    }

    public static String getCollectionsScreenCollectionsLabel() {
        // Collection-screen labels follow the same rule under CustomCollection keys. About,
        // Resources, Comments and Up Next fall back to the same built-in strings as the video
        // details screen.
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionCollectionsLabel"))) {
            return LVATabUtilities.getAppProperty("CustomCollectionCollectionsLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collections_label));
        }
    }

    public static String getCollectionsScreenAboutLabel() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionAboutLabel"))) {
            return LVATabUtilities.getAppProperty("CustomCollectionAboutLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.about));
        }
    }

    public static String getCollectionsScreenVideoLabel() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionVideosLabel"))) {
            return LVATabUtilities.getAppProperty("CustomCollectionVideosLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos_label));
        }
    }

    public static String getCollectionsScreenResourceLabel() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionResourceLabel"))) {
            return LVATabUtilities.getAppProperty("CustomCollectionResourceLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.resources));
        }
    }

    public static String getCollectionsScreenCommentsLabel() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionCommentsLabel"))) {
            return LVATabUtilities.getAppProperty("CustomCollectionCommentsLabel");
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.comments));
        }
    }

    public static String getCollectionsScreenUpNextLabel() {
        if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionUpNextLabel"))) {
            return LVATabUtilities.getAppProperty(("CustomCollectionUpNextLabel"));
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.up_next));
        }
    }

    public static ListenerTermActions getListenerTermActions() {
        // Both handlers are empty, so accept and decline have no effect for whoever receives this
        // listener.
        return new ListenerTermActions() {
            @Override
            public void onClickAccept(String contents) {
            }

            @Override
            public void onClickDecline(String contents) {
            }
        };
    }

    //endregion

    /**
     * Saves every purchased product to the backend.
     */
    public static void fbfmCreateAccount() {
        // Sends every purchased product through savePurchase, which is the create-customer path,
        // even when a customer id is already stored. For each product it passes the stored Google
        // Play purchase and SKU. savePurchase returns early for a null purchase, and logs and
        // skips an SKU that is not a product-map key.
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product product: products.values()) {
            if (product.getPurchased()) {
                Log.e("BRIDENO", "Creating FBFM account for productId " + product.getProductIdWithPriceTierAppendedForSubscriptions());

                Log.e("BRIDENO", "Creating FBFM account for " + product.getProductIdWithPriceTierAppendedForSubscriptions());

                savePurchase(product.getGooglePlayPurchase(), product.getSku());
            }
        }
    }


    /**
     * Same test as appOffersSubscriptionPurchases, but not cached, and it stops at the first
     * match.
     */
    public static Boolean subscriptionBundlesOnOffer() {
        // Loop through all products, and if any of them are Subscription Bundles, return true
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product product : products.values()) {
            if (product.getReadyForSale().equals("yes") && product.getProductType().equals("subscription")) {
                return true;
            }
        }

        return false;
    }

    public static void forceUseSignUpBeforeWatchVideo() {
        // With the data source named here, the generic video login is used; it shows a no-access
        // dialog instead if the user is already signed in. Every other source gets the
        // sign-in-before-watching screen.
        if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
            showLoginScreenForVideo();
        } else {
            FullScreenNavigator.open(SignInBeforeWatchVideo.newInstanceBackToScreenWhenSuccessAPI(), "forceUseSignUpBeforeWatchVideo");
        }
    }

    public static String getVideoIdFromSourceId(String sourceId) {
        // Linear search of the video map that returns the first match in iteration order. It
        // returns "" for a null or unknown source id.
        String videoId = "";
        if (sourceId == null) {
            return videoId;
        }

        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            if (sourceId.equals(video.getSourceId())) {
                videoId = video.getVideoId();
                break;
            }
        }
        return videoId;
    }

    public static void reloadReact() {
        // Runs on the UI thread. It reloads every top-level CalendarFragment, and inside sub-nav
        // tabs the first nested calendar it finds. Once a nested calendar is reloaded the runnable
        // returns, so later tabs and the full-screen React reload below are not reached.
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getFragments is read on each pass. Null slots fail instanceof and are skipped.
                for (int i = 0; i < TabLayoutNavigator.getLengthFragments(); i++) {
                    if (TabLayoutNavigator.getFragments()[i] instanceof CalendarFragment) {
                        ((CalendarFragment)TabLayoutNavigator.getFragments()[i]).reloadReact();
                    }
                    if (TabLayoutNavigator.getFragments()[i] instanceof SubNavTab) {
                        SubNavViewPagerAdapter adapter = ((SubNavTab) TabLayoutNavigator.getFragments()[i]).getAdapter();
                        if (adapter != null) {
                            for (Fragment fragment: adapter.getItemFragment()) {
                                if (fragment instanceof CalendarFragmentInsideNestScrollView) {
                                    ((CalendarFragmentInsideNestScrollView)fragment).reloadReact();
                                    return;
                                }
                            }
                        }
                    }
                }
                // Also reload a React screen currently shown full screen
                LVAFragment fragment = FullScreenNavigator.getCurrentFragment();
                if (fragment != null && fragment.isReactFragment()) {
                    fragment.reloadReact();
                }
            }
        });

    }

    public static void updateEventForCalendar() {
        // Same traversal as reloadReact but calls updateEventForCalendar. It has no full-screen
        // step, and it also returns after the first nested calendar.
        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < TabLayoutNavigator.getLengthFragments(); i++) {
                    if (TabLayoutNavigator.getFragments()[i] instanceof CalendarFragment) {
                        ((CalendarFragment)TabLayoutNavigator.getFragments()[i]).updateEventForCalendar();
                    }

                    if (TabLayoutNavigator.getFragments()[i] instanceof SubNavTab) {
                        SubNavViewPagerAdapter adapter = ((SubNavTab) TabLayoutNavigator.getFragments()[i]).getAdapter();
                        if (adapter != null) {
                            for (Fragment fragment: adapter.getItemFragment()) {
                                if (fragment instanceof CalendarFragmentInsideNestScrollView) {
                                    ((CalendarFragmentInsideNestScrollView)fragment).updateEventForCalendar();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public static String getTabIdFromSourceId(String sourceId) {
        // Linear search of the tab map that returns the tab id of the first source-id match, or ""
        // for a null or unknown source id.
        String tabId = "";
        if (sourceId == null) {
            return tabId;
        }

        Iterator<Map.Entry<String, Tab>> iterator = LVATabUtilities.vidAppTabs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Tab> entry = iterator.next();
            if (sourceId.equals(entry.getValue().getSourceId())) {
                tabId = entry.getValue().getTabId();
                break;
            }
        }
        return tabId;
    }

    public static String getStartFreeTrialButtonText() {
        // Counts ready products whose trial code is not "0" and that report a trial period. With
        // at least one, it returns the localized custom subscribe-button property, or the
        // start-free-trial text if that property is empty; with none, it returns the get-started
        // text. Example: one ready subscription with trial "1w" and a trial period gives the
        // free-trial wording.
        int freeTrialCount = 0;
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product product : products.values()) {
            if (product.getReadyForSale().equals("yes") && !product.getSubscriptionTrial().equals("0") && product.hasTrialPeriod()) {
                ++freeTrialCount;
            }
        }

        String string = "";
        if (freeTrialCount > 0) {
            string = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_SubscribeButtonText");
            if (!TextUtils.isEmpty(string)) {
                return LVATabUtilities.getLocalizedString(string);
            } else {
                return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_free_trial));
            }
        } else {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.get_started));
        }
    }

    public static boolean isHaveFreeProduct() {
        // True when a product is ready ("yes"), of type "subscription" and has a trial period.
        // Price is not looked at.
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        for (Product product : products.values()) {
            if (product.getReadyForSale().equals("yes") && product.getProductType().equals("subscription") && product.hasTrialPeriod()){
                return true;
            }
        }

        return false;
    }

    public static void showPurchaseScreen(ItemToPurchase itemToPurchase) {
        // When any product is for sale, it stores the item and opens the purchase screen for its
        // id; this reads itemToPurchase directly, so the item must be non-null on that branch.
        // With nothing for sale, only a non-null "video" item gets the video login, and everything
        // else, null included, gets the collection login.
        if (appHasProductsAvailableForSale()) {
            FullScreenPurchaseScreen.setItemToPurchase(itemToPurchase);
            FullScreenNavigator.open(OnBroadScreenWithoutBrowseButton.newInstance(itemToPurchase.getItemId()), "PurchaseScreenWithoutFadeIn");
        } else if (itemToPurchase != null && itemToPurchase.getItemType() != null && itemToPurchase.getItemType().equals("video")) {
            showLoginScreenForVideo();
        } else {
            showLoginScreenForCollection();
        }
    }

    private static void  showLoginScreen(boolean isVideo) {
        // A signed-in user who lacks access gets a dialog saying the item can't be bought in the
        // app. A signed-out user gets the login screen, tagged "Login".
        if (Utilities.userIsSignedIn()) {
            if (isVideo) {
                ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.dont_have_access_to_this_video)),
                        LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.it_can_not_be_purchase_in_app)), null);
            } else {
                ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.you_do_not_have_access_to_this_product)),
                        LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.it_can_not_be_purchase_in_app)), null);
            }

        } else {
            FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "Login");
        }
    }

    public static void showLoginScreenForVideo() {
        Utilities.showLoginScreen(true);
    }

    public static void showLoginScreenForCollection() {
        Utilities.showLoginScreen(false);
    }

    public static void showMaximumDownloadMessage() {
        // Does nothing without a context; otherwise shows a short localized toast.
        if (LVATabUtilities.context == null) {
            return;
        }
        String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.maximum_download_message));
        Toast.makeText(LVATabUtilities.context, message, Toast.LENGTH_SHORT).show();
    }

    public static Set<String> getListProductIdIsPurchased(Map<String, Product> mapProducts) {
        // Collects the source product ids of purchased products, not their product ids. The set
        // keeps one entry when several purchased products share a source id.
        Set<String> productIds = new HashSet<>();
        for(Product product: mapProducts.values()) {
            if (product.getPurchased()) {
                productIds.add(product.getSourceProductId());
            }
        }

        return productIds;
    }

    public static void deleteAllDownload() {
        // Running collection and video downloads are cancelled and their stored records cleared
        // before any directory is deleted.
        CollectionDownloader.getInstance().cancelCurrentCollectionDownload();
        CollectionDownloader.getInstance().clearAllCollectionDownload();
        DownloadSharePreferences.getInstance().clearDataCollection();
        DownloadSharePreferences.getInstance().clearDataVideo();
        DownloadSharePreferences.getInstance().clearDataRootCollection();
        DownloadSharePreferences.getInstance().clearDataResource();
        VideoDownloader.getInstance().cancelAllCurrentDownloadVideo();

        File fileDownload = LVATabUtilities.context.getFilesDir();
        // Only the top-level "downloads" and "mp3" entries of the app's files directory are
        // deleted; other files there stay. The download and audio lists are refreshed at the end.
        if (fileDownload.exists() && fileDownload.isDirectory()) {
            // listFiles returns null on an I/O error, which this check handles. The loop calls it
            // again to get the entries.
            if (fileDownload.listFiles() != null) {

                for(File file: fileDownload.listFiles()) {

                    if(file.getName().equals("downloads") || file.getName().equals("mp3")){

                        try {
                            FileUtils.deleteDirectory(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        Utilities.reloadDownloadFragment();
        Utilities.reloadAudioFragment();
    }

    public static void requestAnotherAudioPause(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // Asks for lasting focus on the music stream with the given listener, so any app holding
        // focus is told it lost it. The same listener object must be passed to abandonAudioFocus
        // to release focus.
        AudioManager am = (AudioManager)LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        AudioManager am = (AudioManager)LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(focusChangeListener);
    }


    /**
     * Time of the last accepted click in epoch milliseconds, shared by every caller of
     * isClickableValid. It starts at 0, so the first click passes.
     */
    private static long mLastClickTime;
    /**
     * Minimum gap, in milliseconds, between two accepted clicks.
     */
    private static final long CLICK_TIME_INTERVAL = 2000;

    public static void openCollectionDetials(String tabId, String templateId) {
        // An unknown tab id returns before the click throttle is used. An accepted click asks
        // TabHandler for the fragment and opens it full screen or in the tab layout, as the
        // fragment asks, tagged with its class name plus the tab id. A null fragment is reported
        // with the tab id and template id.
        LVAFragment fragment = null;

        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab == null) return;

        if (Utilities.isClickableValid()) {
            if (tab.getTemplateId().equals("4")
                    || tab.getTemplateId().equals("5")) {
                fragment = TabHandler.getFragment(tabId, null, templateId);
            } else {
                fragment = TabHandler.getFragment(tabId, null, templateId);
            }

            if (fragment != null) {
                if (fragment.shouldBeShowFullScreen()) {
                    FullScreenNavigator.open(fragment, fragment.getClass().getName() + tabId);
                } else
                    TabLayoutNavigator.add(fragment, fragment.getClass().getName() + tabId);
            } else {
                IssueLoggingReport.logReportIssue(new NonFatalException(String.format("ItemId:%s,TemplateName:%s", tabId, templateId)));
            }
        }
    }

    public static boolean isClickableValid() {
        // Accepts a click only when at least two seconds have passed since the last accepted one;
        // a rejected click does not move the timestamp. Example: clicks at 10000, 11500 and 12100
        // ms: the second is rejected (1500 < 2000) and the third is accepted (2100 >= 2000). The
        // throttle is global, so a click on one control also blocks the others.
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - mLastClickTime) < CLICK_TIME_INTERVAL) return false;
        mLastClickTime = curClickTime;
        return true;
    }

    public static void hideSystemUI(Activity activity){
        // Hides system bars only in landscape. In portrait nothing changes, and a null activity is
        // ignored.
        if(activity != null) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                UISystemHelper.hideSystemUI(activity);
            }
        }
    }
    public static void showSystemUI(Activity activity){
        // Unlike hideSystemUI, this shows the bars whatever the orientation; only a null activity
        // is skipped.
        if(activity == null){
            return;
        }
        UISystemHelper.showSystemUI(activity);
    }

    public static Bitmap drawableToBitmap (Drawable drawable) {
        // A BitmapDrawable returns its own backing bitmap, not a copy. Any other drawable is drawn
        // onto a new ARGB_8888 bitmap at its intrinsic size. Bitmap.createBitmap throws when a
        // width or height is zero or below, which some drawables report, such as -1 for a
        // ColorDrawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Add the shadow to a Bitmap
     */
    public static Bitmap addShadow(Drawable drawable, int shadowColor, int size, float dx, float dy) {
        // Draws a drop shadow in four steps. The image is fitted, centred with its aspect kept,
        // into a box shrunk by dx and dy. An alpha mask keeps the shifted copy minus the unshifted
        // one. That mask is blurred by size and painted in shadowColor, and the fitted image is
        // drawn on top. Example: 100x100 with dx = dy = 10 fits the image into 0..90 and the
        // shadow into 10..100, in a 100x100 result.
        Bitmap bitmap = drawableToBitmap(drawable);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

        Matrix scaleToFit = new Matrix();
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, width - dx, height - dy);
        scaleToFit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        Matrix dropShadow = new Matrix(scaleToFit);
        dropShadow.postTranslate(dx, dy);

        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(bitmap, scaleToFit, paint);
        // SRC_OUT keeps the shifted pixels only where the first draw left nothing, so the shadow
        // appears only outside the image itself.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawBitmap(bitmap, dropShadow, paint);

        BlurMaskFilter filter = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
        // reset clears the transfer mode and the earlier settings before the blur and shadow
        // colour are set.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(shadowColor);
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);

        Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        // An ALPHA_8 bitmap drawn with this paint takes the paint's colour, so the blurred mask
        // comes out tinted in shadowColor.
        retCanvas.drawBitmap(mask, 0, 0, paint);
        retCanvas.drawBitmap(bitmap, scaleToFit, null);
        // Only the mask is recycled. The source bitmap is left alone because, for a
        // BitmapDrawable, it is the drawable's own bitmap.
        mask.recycle();

        return ret;
    }

    public static void sendActionRefreshBrowse() {
        // Does nothing without a context; otherwise it refreshes the watch list and favourites
        // through SendBroadcast.
        if (LVATabUtilities.context == null) return;

        SendBroadcast.refreshWatchList();
        SendBroadcast.refreshFavourite();
    }

}
