/*
 * Posts the passport body with the app id through CustomerApi and keeps the call so that cancel()
 * can stop it. Every HTTP answer, including 202 and error codes, reaches onResponse unchanged, so
 * the caller must check response.code() to tell issued from accepted or refused. Only transport
 * failures of a call that is not cancelled reach onFailure.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.refactor.requestApi.CustomerApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Asks the server for a passport for these credentials: 200 = issued, 202 = accepted without one, else refused. */
public class PostPassportRequest {
    private final PostPassportBody body;
    /**
     * Replaced on each execute, so cancel() reaches only the latest call.
     */
    private Call<PassportResponse> call;

    public PostPassportRequest(PostPassportBody body) {
        this.body = body;
    }

    public void execute(Callback<PassportResponse> callback) {
        call = CustomerApi.create().passport(LVATabUtilities.getAppId(), body);
        call.enqueue(new Callback<PassportResponse>() {
            @Override
            public void onResponse(Call<PassportResponse> c, Response<PassportResponse> response) {
                callback.onResponse(c, response);
            }

            @Override
            public void onFailure(Call<PassportResponse> c, Throwable t) {
                // A cancelled call gives no callback at all.
                if (!c.isCanceled()) {
                    callback.onFailure(c, t);
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
