/*
 * Clears the stored customer id, email, token, password, user name and passport fields. It then
 * sets each product's purchased flag from its Google Play purchase alone, persists those flags,
 * resets shared state and relocks videos.
 */
package com.brideno.helper;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.refactor.billing.BillingHandler;

/** Forgets the signed-in customer and what the server said the customer owns, then relocks. */
public class SignOutHandler {

    public static void signOut() {
        Utilities.saveExternalCustomerID("");
        Utilities.saveCustomerEmail("");
        Utilities.saveUserUpdated(false);
        SharedPreferences.saveAccessToken("");
        SharedPreferences.storePassword(LVATabUtilities.context, "");
        SharedPreferences.saveUserName(LVATabUtilities.context, "");
        SharedPreferences.setPassportId("");
        SharedPreferences.setPassportExpires("");
        // Dropping external ownership makes purchased fall back to the Google Play flag, and this
        // loop has to run before saveIAPPurchasedValues so the updated flags are what gets saved.
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            product.setPurchasedExternal(false);
            product.setPurchased(product.getPurchasedGooglePlay());
        }
        Utilities.saveIAPPurchasedValues();
        Utilities.resetStaticVariable();
        Utilities.sendActionLockVideos();
        if (LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.setupSignInAndSignOutButton();
        }
    }
}
