/*
 * Posts a prepared completion body to the tracking events endpoint under the current app and
 * customer ids. The caller's callback gets Retrofit's answer unchanged, and no call is kept.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;

import retrofit2.Callback;

/** Stores a "watched" event for the signed-in customer. */
public class MarkVideoAsCompleteRequest {
    /**
     * Fixed at construction, so each execute sends the same event again.
     */
    private final MarkVideoAsCompleteBody body;

    public MarkVideoAsCompleteRequest(MarkVideoAsCompleteBody body) {
        this.body = body;
    }

    public void execute(Callback<MarkVideoAsCompleteResponse> callback) {
        TrackingApi.create().markComplete(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), body).enqueue(callback);
    }
}
