/*
 * Drives the purchase flow through the app's static entry points and checks which full-screen
 * fragment ends up on top of the navigator stack and what text it shows. Each test first starts
 * the app and waits for the billing products through startWithProducts. It then triggers a screen
 * and calls waitForScreen, which advances the main looper until a fragment of the expected class
 * is current. The first test goes from the option screen to the purchase screen. The second shows
 * the option entry point opening a login screen until an app property with purchase text is set.
 */
package com.brideno.purchase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.core.purchase_screen.OnBroadScreenWithoutBrowseButton;
import com.brideno.core.purchase_screen.OptionPurchaseFragment;
import com.brideno.core.purchase_screen.PurchaseHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;

/** The purchase screens a locked item or a sign-in request opens. */
public class PurchaseScreenTest extends PurchaseTestBase {

    @Test
    public void lockedVideoOpensThePurchaseScreenListingTheProductsAndStaysLocked() {
        startWithProducts();
        // Asking to show the purchase screen for video v2 opens the option screen first; the final
        // assertion checks that opening screens grants nothing.
        Utilities.showPurchaseScreen(new ItemToPurchase("video", "v2"));
        OnBroadScreenWithoutBrowseButton options = waitForScreen(OnBroadScreenWithoutBrowseButton.class);
        assertTrue(shownTexts(options.getView()).contains("Full Body Workout"));

        options.getView().findViewById(R.id.btn_subscribe).performClick();
        FullScreenPurchaseScreen purchase = waitForScreen(FullScreenPurchaseScreen.class);
        // waitFor is used here instead of a plain assert because the product rows appear after the
        // fragment itself; startsWith allows more lines after the trial text.
        waitFor(() -> shownTexts(purchase.getView()).stream().anyMatch(t -> t.startsWith("Premium - $9.99\n7-day free trial")));
        assertFalse(shownTexts(purchase.getView()).stream().anyMatch(t -> t.startsWith("Strength Series")));
        assertFalse(LVATabUtilities.vidAppVideos.get("v2").isPurchased());
    }

    @Test
    public void optionScreenOnlyWhenTheAppSellsAndHasPurchaseTexts() {
        startWithProducts();
        PurchaseHandler.openOptionPurchaseFragment();
        waitForScreen(FullScreenLoginFragment.class);
        // Popping the login screen keeps it from being the current fragment, so the next
        // waitForScreen cannot return it by mistake.
        FullScreenNavigator.back();

        // This property is the only change between the two calls, so it alone makes the option
        // screen open instead of the login screen.
        LVATabUtilities.appProperties.put("CustomPurchaseScreen1_SubscriptionOnly_Text1", "Train with us");
        PurchaseHandler.openOptionPurchaseFragment();
        OptionPurchaseFragment options = waitForScreen(OptionPurchaseFragment.class);
        assertTrue(shownTexts(options.getView()).contains("Train with us"));
    }
}
