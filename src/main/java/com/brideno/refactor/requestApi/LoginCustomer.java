/*
 * Signs in through a chain of up to two network calls and reports the outcome to one caller
 * callback. When the passport feature is on, the stored email and password go to the passport
 * request first; a 200 with a body or a 202 then leads on to the customer login, and any other
 * code ends in failure. The requests of the current chain are kept in fields so that dispose can
 * cancel them, and each new sign-in disposes the previous chain first.
 */
package com.brideno.refactor.requestApi;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.core.api.request.PostPassportRequest;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the stored credentials in: first the passport when the app asks for one, then the login. onResponse means
 * signed in (customer id, email, name and access token stored); anything else reaches onFailure.
 */
public class LoginCustomer {
    /**
     * The current chain's requests, kept so dispose can cancel them.
     */
    private PostPassportRequest passportRequest;
    private LoginRequest loginRequest;

    public void checkPassportAndCallLogin(final Callback<LoginResponse> callback) {
        // Cancels any sign-in this object still has running before a new one starts.
        dispose();
        // Without the passport feature the login is sent directly.
        if (!ConditionUsingFeature.authenticatePassportRequest()) {
            loginRequest = customerLogin(callback);
            return;
        }
        PostPassportBody body = new PostPassportBody();
        body.app_id = LVATabUtilities.getAppId();
        body.data_source = LVATabUtilities.getDataSource();
        body.username = Utilities.getCustomerEmail();
        body.password = SharedPreferences.getPassword(LVATabUtilities.context);
        passportRequest = new PostPassportRequest(body);
        passportRequest.execute(new Callback<PassportResponse>() {
            @Override
            public void onResponse(Call<PassportResponse> call, Response<PassportResponse> response) {
                // A 200 carries the passport's expiry and id, which are stored before the login is
                // sent.
                if (response.code() == 200 && response.body() != null) {
                    SharedPreferences.setPassportExpires(response.body().getExpires());
                    SharedPreferences.setPassportId(response.body().getPassportId());
                    loginRequest = customerLogin(callback);
                } else if (response.code() == 202) {
                    SharedPreferences.setPassportStatus(response.code());
                    loginRequest = customerLogin(callback);
                } else {
                    // The call argument is null because the failing call was the passport one, not
                    // a login call; the error carries the localized wrong-password message.
                    callback.onFailure(null, LoginRequest.failure(new Throwable(LVATabUtilities.getLocalizedString(R.string.kajabi_login_incorrect_pwd))));
                }
            }

            @Override
            public void onFailure(Call<PassportResponse> call, Throwable t) {
                // A network failure of the passport step reaches the caller the same way, wrapped
                // by LoginRequest.failure.
                callback.onFailure(null, LoginRequest.failure(t));
            }
        });
    }

    /**
     * Can be called when nothing is running; both fields end up null either way.
     */
    public void dispose() {
        if (passportRequest != null) {
            passportRequest.cancel();
        }
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        passportRequest = null;
        loginRequest = null;
    }

    /**
     * Static so it can run without a LoginCustomer; the returned request is what dispose cancels.
     */
    public static LoginRequest customerLogin(final Callback<LoginResponse> callback) {
        LoginRequest request = new LoginRequest();
        request.execute(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The customer details are saved before the main screen's buttons refresh and
                // videos unlock, so those steps run after the new sign-in state exists, and the
                // caller is told of success last.
                LoginResponse customer = response.body();
                Utilities.saveExternalCustomerID(customer.getCustomerId());
                Utilities.saveCustomerEmail(customer.getEmail());
                SharedPreferences.saveUserName(LVATabUtilities.context, customer.getName());
                SharedPreferences.saveAccessToken(customer.getAccessToken());
                // Skipped when no main activity is set.
                if (LVATabUtilities.mainActivity != null) {
                    LVATabUtilities.mainActivity.setupSignInAndSignOutButton();
                    LVATabUtilities.mainActivity.showSubscriptionBtn();
                }
                Utilities.sendActionUnlockVideos();
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
        return request;
    }
}
