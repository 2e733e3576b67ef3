/*
 * Signs in through the full-screen login screen against the server's sample account, then checks
 * what signing in unlocks and how bad input is refused. openLogin loads the products and opens
 * purchase options, which lead to the login screen. signIn fills the email and password fields and
 * taps Continue. pageOf builds an unattached tab page with only its TabId set, so the tests can
 * ask whether that tab would demand a login.
 */
package com.brideno.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.PurchaseHandler;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;

/** Signing in through the login screen against the sample account (which owns nothing). */
public class LoginTest extends PurchaseTestBase {

    private View openLogin() {
        startWithProducts();
        PurchaseHandler.openOptionPurchaseFragment();
        return waitForScreen(FullScreenLoginFragment.class).getView();
    }

    private static void signIn(View login, String email, String password) {
        type(login, R.id.input_email, email);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.continue_button).performClick();
    }

    /**
     * The page is never shown; only its arguments matter to isShowLoginScreen.
     */
    static LVAFragment pageOf(String tabId) {
        LVAFragment page = new LVAFragment();
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        page.setArguments(args);
        return page;
    }

    @Test
    public void signingInOpensTabsLockedUntilSignInButLeavesPaidItemsLocked() {
        View login = openLogin();
        assertEquals("Continue", ((TextView) login.findViewById(R.id.continue_button)).getText().toString());
        // Before signing in, tab c2 asks for the login screen; afterwards it no longer does.
        assertTrue(pageOf("c2").isShowLoginScreen());

        signIn(login, "viewer@example.com", "watch-1234");
        // Waits until the login screen is no longer the current full-screen fragment.
        settle(() -> !(FullScreenNavigator.getCurrentFragment() instanceof FullScreenLoginFragment));
        assertTrue(CheckoutApp.loggedIn());
        assertEquals("Sign out", ((Button) activity.findViewById(R.id.sign_in_out_button)).getText().toString());
        assertFalse(pageOf("c2").isShowLoginScreen());
        // The sample account owns nothing, so signing in unlocks tabs that need it but leaves paid
        // v2 locked.
        assertFalse(LVATabUtilities.vidAppVideos.get("v2").isPurchased());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        View login = openLogin();
        signIn(login, "", "watch-1234");
        // Empty fields are caught by visible field errors, checked right after the click with no
        // wait.
        assertEquals(View.VISIBLE, login.findViewById(R.id.invalid_email).getVisibility());
        signIn(login, "viewer@example.com", "");
        assertEquals(View.VISIBLE, login.findViewById(R.id.invalid_password).getVisibility());

        signIn(login, "viewer@example.com", "wrong");
        // A wrong password needs the server's answer, so the test waits for the dialog.
        waitFor(() -> !shownDialog().isEmpty());
        assertEquals("Sign in failed / Incorrect email or password.", shownDialog());
        assertFalse(CheckoutApp.loggedIn());
    }

    @Test
    public void offlineSaysSo() {
        View login = openLogin();
        ConnectivityManager connectivity = (ConnectivityManager) LVATabUtilities.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signIn(login, "viewer@example.com", "watch-1234");
        // The check follows the click with no wait, so the offline dialog appears before any
        // request is made.
        assertTrue(shownDialog().startsWith(activity.getString(R.string.no_internet_connection)));
        assertFalse(CheckoutApp.loggedIn());
    }
}
