package com.brideno.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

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

    @Test
    public void signingOutLocksAgain() {
        startWithProducts();
        Utilities.saveCustomerEmail("viewer@example.com");
        SharedPreferences.storePassword(LVATabUtilities.context, "watch-1234");
        new LoginCustomer().checkPassportAndCallLogin(new Callback<LoginResponse>() {
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            public void onFailure(Call<LoginResponse> call, Throwable t) {
            }
        });
        waitFor(CheckoutApp::loggedIn);
        product("premium.monthly.t1").setPurchasedExternal(true);   // as if the server said so (test only)
        Utilities.updatePurchasedValuesAndRefresh();
        assertTrue(Utilities.isItemPurchased("video", "v2"));
        assertFalse(LoginTest.pageOf("c2").isShowLoginScreen());

        Button signInOut = activity.findViewById(R.id.sign_in_out_button);
        signInOut.performClick();
        assertFalse(CheckoutApp.loggedIn());
        assertEquals("", Utilities.getExternalCustomerID());
        assertFalse(Utilities.isItemPurchased("video", "v2"));
        assertTrue(LoginTest.pageOf("c2").isShowLoginScreen());
        assertEquals("Sign in", signInOut.getText().toString());
    }
}
