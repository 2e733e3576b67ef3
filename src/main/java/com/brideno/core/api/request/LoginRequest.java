/*
 * Builds the sign-in body from stored credentials, posts it through CustomerApi, and wraps the
 * callback so the caller's onResponse only ever sees a usable body. Every failure goes through
 * failure(), which is public so other code can build the same localized sign-in error. The call is
 * kept so that cancel() can stop it, and a cancelled call is dropped without a callback.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.requestApi.CustomerApi;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the stored email (or user name) and password in. Only a 2xx answer with a body reaches onResponse; any other
 * answer reaches onFailure with the title as message and the server's reason as the cause's message.
 */
public class LoginRequest {
    private Call<LoginResponse> call;

    public void execute(final Callback<LoginResponse> callback) {
        // The keys must match the server's JSON names exactly, since a plain map has no
        // SerializedName.
        Map<String, String> body = new HashMap<>();
        body.put("Email", Utilities.getCustomerEmail());
        body.put("Password", SharedPreferences.getPassword(LVATabUtilities.context));
        body.put("DataSource", LVATabUtilities.getDataSource());
        call = CustomerApi.create().login(LVATabUtilities.getAppId(), body);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> c, Response<LoginResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onResponse(c, response);
                } else {
                    // A 2xx with a null body also lands here, with no error body, so its reason
                    // becomes "HTTP 200".
                    callback.onFailure(c, failure(new Throwable(reason(response))));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> c, Throwable t) {
                // A cancel() by the caller is silent rather than shown as a failed sign-in.
                if (!c.isCanceled()) {
                    callback.onFailure(c, failure(t));
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public static Throwable failure(Throwable cause) {
        return new Throwable(LVATabUtilities.getLocalizedString(R.string.sign_in_failed), cause);
    }

    private static String reason(Response<?> response) {
        try {
            // Any exception falls back to the status: no error body, text that isn't JSON, or no
            // "error" key; e.g. {"error":"bad password"} gives "bad password", plain text on a 401
            // gives "HTTP 401".
            return new JSONObject(response.errorBody().string()).getString("error");
        } catch (Exception e) {
            return "HTTP " + response.code();
        }
    }
}
