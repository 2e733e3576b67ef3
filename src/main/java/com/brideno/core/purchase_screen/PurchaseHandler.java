/*
 * Chooses which sign-in or purchase screen to open full screen. When the app sells subscriptions
 * or buy-to-own items and has at least one of the custom purchase texts set, the purchase options
 * screen opens; otherwise a login screen opens. In each case feature flags pick the React Native
 * screen or the native fragment.
 */
package com.brideno.core.purchase_screen;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.react.RNPurchaseOptionScreen;
import com.brideno.react.RNSignInFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class PurchaseHandler {

    public static void openOptionPurchaseFragment() {
        if (isDisplayOptionPurchaseScreen()) {
            // The React Native purchase screen needs both flags, so with only the content-screen
            // flag the native fragment opens.
            if (ConditionUsingFeature.isRNMigrationContentScreens()
                && ConditionUsingFeature.isEnablePurchaseLoginFromRN()) {
                FullScreenNavigator.open(RNPurchaseOptionScreen.newInstance(false), "newInstanceNotBoardCast");
            } else {
                FullScreenNavigator.open(OptionPurchaseFragment.newInstance(), "newInstanceNotBoardCast");
            }
        } else {
            if (ConditionUsingFeature.isRNMigrationContentScreens()) {
                FullScreenNavigator.open(RNSignInFragment.newInstance(), "Login");
            } else {
                FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "Login");
            }
        }
    }

    /**
     * Both conditions must hold: a purchase type is offered, and either of the two text properties
     * is non-empty.
     */
    private static boolean isDisplayOptionPurchaseScreen() {
        return (Utilities.appOffersSubscriptionPurchases() || Utilities.appOffersBuyToOwnPurchases())
                && (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text1"))
                || !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text2")));
    }

}
