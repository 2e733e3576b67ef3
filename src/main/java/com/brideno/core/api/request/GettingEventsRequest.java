/*
 * Keeps at most one events call: each execute cancels the previous call before enqueuing a new one
 * for the current month.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.usecase.DateOnBackgroundHelper;

import retrofit2.Call;
import retrofit2.Callback;

/** The signed-in customer's watched and scheduled events of the current month. */
public class GettingEventsRequest {
    private Call<EventsResponse> call;

    public void execute(Callback<EventsResponse> callback) {
        if (call != null) {
            call.cancel();
        }
        // The first seven characters of today's string are the "yyyy-MM" month that the month
        // query expects.
        call = TrackingApi.create().getEvents(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), DateOnBackgroundHelper.getTodayString().substring(0, 7));
        call.enqueue(callback);
    }
}
