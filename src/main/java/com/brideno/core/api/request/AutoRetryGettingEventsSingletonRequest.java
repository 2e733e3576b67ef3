package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.usecase.DateOnBackgroundHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the customer's events of a month ("yyyy-MM", null for the current one), one fetch at a
 * time: a new call replaces the running one. A failed fetch (no answer or a server error) is
 * retried up to MAX_RETRY times before the callback hears of it.
 */
public class AutoRetryGettingEventsSingletonRequest {
    static final int MAX_RETRY = 3;
    private Call<EventsResponse> call;

    public void execute(String month, Callback<EventsResponse> callback) {
        if (call != null) {
            call.cancel();
        }
        String monthToGet = month != null ? month : DateOnBackgroundHelper.getTodayString().substring(0, 7);
        enqueue(monthToGet, callback, 0);
    }

    private void enqueue(String month, Callback<EventsResponse> callback, int attempt) {
        call = TrackingApi.create().getEvents(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), month);
        call.enqueue(new Callback<EventsResponse>() {
            @Override
            public void onResponse(Call<EventsResponse> c, Response<EventsResponse> response) {
                if (c != call) {
                    return;
                }
                if (response.code() >= 500 && attempt < MAX_RETRY) {
                    enqueue(month, callback, attempt + 1);
                } else {
                    callback.onResponse(c, response);
                }
            }

            @Override
            public void onFailure(Call<EventsResponse> c, Throwable t) {
                if (c != call || c.isCanceled()) {
                    return;
                }
                if (attempt < MAX_RETRY) {
                    enqueue(month, callback, attempt + 1);
                } else {
                    callback.onFailure(c, t);
                }
            }
        });
    }
}
