/*
 * Checks that signing out undoes what signing in opened. The test starts from a locked row on the
 * home list, stores credentials and logs in through LoginCustomer. It then marks the premium
 * product purchased and refreshes. Finally it taps the drawer button and checks the customer id,
 * the purchase state, the c2 page's login flag, the row lock and the button label. lockOf reads
 * lock visibility from the rows the RecyclerView has laid out, so each lock check waits for the
 * list to redraw.
 */
package com.brideno.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.comments.CommentsTest;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.requestApi.LoginCustomer;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Signing out (the drawer's button) forgets the customer and locks again what signing in opened. */
public class SignOutTest extends PurchaseTestBase {

    /** The lock of the row with this title, the rows laid out as the screen shows them. */
    private static int lockOf(RecyclerView rows, String title) {
        // The result of CommentsTest.names is not used; the loop reads only children attached to
        // the RecyclerView, so a row scrolled out of view is not found.
        CommentsTest.names(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shownTexts(rows.getChildAt(i)).contains(title)) {
                return rows.getChildAt(i).findViewById(R.id.symbolLock).getVisibility();
            }
        }
        // A missing row fails the test with the title as the message instead of returning a
        // visibility.
        throw new AssertionError(title);
    }

    @Test
    public void signingOutLocksAgain() {
        startWithProducts();
        RecyclerView home = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, lockOf(home, "Full Body Workout"));
        Utilities.saveCustomerEmail("viewer@example.com");
        SharedPreferences.storePassword(LVATabUtilities.context, "watch-1234");
        // The callback is empty; the test waits on CheckoutApp.loggedIn rather than on the
        // response.
        new LoginCustomer().checkPassportAndCallLogin(new Callback<LoginResponse>() {
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            public void onFailure(Call<LoginResponse> call, Throwable t) {
            }
        });
        waitFor(CheckoutApp::loggedIn);
        product("premium.monthly.t1").setPurchasedExternal(true);   // as if the server said so (test only)
        // The refresh is what makes the marked product count for isItemPurchased and for the row
        // lock.
        Utilities.updatePurchasedValuesAndRefresh();
        assertTrue(Utilities.isItemPurchased("video", "v2"));
        waitFor(() -> lockOf(home, "Full Body Workout") == View.GONE);
        assertFalse(LoginTest.pageOf("c2").isShowLoginScreen());

        Button signInOut = activity.findViewById(R.id.sign_in_out_button);
        // The checks after the click do not wait, so logout, the cleared customer id and the
        // purchase state must all be in place when performClick returns; only the row lock is
        // awaited, because the list redraws later.
        signInOut.performClick();
        assertFalse(CheckoutApp.loggedIn());
        assertEquals("", Utilities.getExternalCustomerID());
        assertFalse(Utilities.isItemPurchased("video", "v2"));
        assertTrue(LoginTest.pageOf("c2").isShowLoginScreen());
        waitFor(() -> lockOf(home, "Full Body Workout") == View.VISIBLE);
        assertEquals("Sign in", signInOut.getText().toString());
    }
}
