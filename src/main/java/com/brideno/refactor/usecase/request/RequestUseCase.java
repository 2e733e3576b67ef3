package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

/**
 * A request to the app's server whose result (type T) goes to the observer given to execute; P is
 * what the request needs (a URL for the GET bases).
 */
public abstract class RequestUseCase<T, P> {
    protected DisposableObserver<T> responseCallback;

    /**
     * The app's Volley queue, made on first use. Built by hand: Volley.newRequestQueue also reaches
     * for the Apache HTTP client, which Android no longer ships.
     */
    public static RequestQueue requestQueue() {
        if (LVATabUtilities.volleyRequestQueue == null) {
            RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(LVATabUtilities.context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
            LVATabUtilities.volleyRequestQueue = queue;
        }
        return LVATabUtilities.volleyRequestQueue;
    }

    public void execute(DisposableObserver<T> observer, P params) {
        requestQueue();
        responseCallback = observer;
        buildUseCaseObservable(params);
    }

    public abstract void buildUseCaseObservable(P params);

    /** Stops the result from reaching the observer. */
    public void dispose() {
        if (responseCallback != null && !responseCallback.isDisposed()) {
            responseCallback.dispose();
        }
        responseCallback = null;
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }

    /** The cache entry holding the last good response. */
    protected String getNameCacheKey() {
        return getTag();
    }

    /** Where the last good response waits while a new one is fetched. */
    protected String getNameCacheKeyTemp() {
        return getNameCacheKey() + "_temp";
    }

    /** The request's headers; null keeps Volley's. */
    protected Map<String, String> getHeaders() {
        return getDefaultHeaders();
    }

    /** The API key, and the customer's token while signed in; a new map the caller may add to. */
    public static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-api-key", IntegrationVidApp.apiKey);
        String token = SharedPreferences.getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }
}
