package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks a live stream's URL whether it still serves. A failure (no URL, no answer) is reported
 * through onFailure, which callers treat as "playable".
 */
public class CheckServerReachableRequest {
    private Call<Object> call;
    private Callback<Object> callback;

    public void execute(Callback<Object> callback, String url) {
        this.callback = callback;
        if (TextUtils.isEmpty(url) || HttpUrl.parse(url) == null) {
            callback.onFailure(null, new IllegalArgumentException("No stream URL: " + url));
            return;
        }
        call = PlayerApi.create().get(url);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (CheckServerReachableRequest.this.callback != null) {
                    CheckServerReachableRequest.this.callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (CheckServerReachableRequest.this.callback != null) {
                    CheckServerReachableRequest.this.callback.onFailure(call, t);
                }
            }
        });
    }

    /** Ended: the stream is gone (an error status) or its playlist is closed (#EXT-X-ENDLIST). */
    public boolean didEndLiveStream(Response<Object> response) {
        if (response == null) {
            return false;
        }
        if (!response.isSuccessful()) {
            return true;
        }
        Object body = response.body();
        return body != null && body.toString().contains("#EXT-X-ENDLIST");
    }

    public void dispose() {
        callback = null;
        if (call != null) {
            call.cancel();
        }
    }
}
