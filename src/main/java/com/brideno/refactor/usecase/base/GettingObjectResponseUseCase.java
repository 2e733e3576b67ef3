/*
 * Fetches a JSON object with a Volley GET and delivers the parsed value to responseCallback, using
 * the Volley cache when the request fails or the device is offline. Queuing a request first moves
 * the entry under getNameCacheKey to getNameCacheKeyTemp. On success Volley stores the new
 * response under getNameCacheKey via getCacheKey; on error the saved entry is put back and served.
 * Subclasses provide the timeout, optional headers and parseData; parsing happens on an io thread
 * and results reach the callback on the main thread.
 */
package com.brideno.refactor.usecase.base;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.request.RequestUseCase;
import com.brideno.utilities.IssueLoggingReport;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * T is the value produced by parseData and passed to responseCallback; the String type argument
 * matches the request URL taken by buildUseCaseObservable.
 */
public abstract class GettingObjectResponseUseCase<T> extends RequestUseCase<T, String> {
    @Override
    public void buildUseCaseObservable(String requestURL) {
        // Offline goes straight to the cached copy; online queues a request whose error path can
        // still fall back to cache.
        if (LVATabUtilities.isConnected()) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, requestURL, null, response -> {
                Log.e("BRIDENO", "Response - "+ requestURL);

                handleResponseOnBackgroundForOnline(response);
            }, error -> {
                Log.d("BRIDENO", "Error - "+ requestURL);

                IssueLoggingReport.addLoggingError("TAG", getTag());
                IssueLoggingReport.logReportIssue(error);

                // Holds the entry that was under the main key before this request was queued; it
                // is empty if nothing was cached at that time.
                Cache.Entry previousEntry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());

                if (previousEntry != null) {
                    // The entry is put back under the main key first, so handleCacheData and later
                    // offline reads find it there.
                    LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKey(), previousEntry);

                    LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKeyTemp());
                    handleCacheData(getNameCacheKey());
                }else {
                    // With no earlier copy, the VolleyError itself goes to the callback.
                    handleErrorOnBackgroundForOnline(error);
                }

            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // A null map from the subclass means Volley's default headers are sent.
                    Map<String, String> headers = GettingObjectResponseUseCase.this.getHeaders();
                    if (headers != null) {
                        return headers;
                    }
                    return super.getHeaders();
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Server cache headers seed the entry when present; data and both
                        // lifetimes are then overridden below.
                        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                        if (cacheEntry == null) {
                            cacheEntry = new Cache.Entry();
                        }

                        long timeNow = System.currentTimeMillis();

                        cacheEntry.data = response.data;
                        // For example, at time now the entry turns soft-stale after 120000 ms (2
                        // minutes) and expires after 94608000000 ms (1095 days). Long arithmetic
                        // is needed because that value exceeds the int maximum of 2147483647.
                        cacheEntry.softTtl = timeNow + 2 * 60 * 1000;
                        cacheEntry.ttl = timeNow + 1095L * 24L * 60L * 60L * 1000L;

                        String headerValue;
                        headerValue = response.headers.get("Date");

                        if (headerValue != null) {
                            cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                        }

                        headerValue = response.headers.get("Last-Modified");

                        if (headerValue != null) {
                            cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                        }

                        headerValue = response.headers.get("ETag");

                        if (headerValue != null) {
                            cacheEntry.etag = headerValue;
                        }

                        cacheEntry.responseHeaders = response.headers;

                        String parsed = "";

                        headerValue = response.headers.get("Content-Encoding");

                        // Only an exact lowercase "gzip" triggers manual decompression. Otherwise
                        // the header charset is used, or UTF-8 without one.
                        if (headerValue != null && headerValue.equals("gzip")) {
                            try {
                                ByteArrayInputStream inputStream = new ByteArrayInputStream(response.data);
                                GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
                                InputStreamReader inputStreamReader = new InputStreamReader(gzipInputStream);
                                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                                String output;

                                // Lines are concatenated without separators; JSON does not depend
                                // on those line breaks.
                                while ((output = bufferedReader.readLine()) != null) {
                                    parsed += output;
                                }

                                inputStreamReader.close();
                                bufferedReader.close();
                                gzipInputStream.close();

                                // The entry stores response.data still compressed, which
                                // getCacheData handles with its gzip fallback.
                                return Response.success(new JSONObject(parsed), cacheEntry);
                            } catch (IOException e) {
                                // An unreadable gzip stream becomes a ParseError without logging.
                                // The error listener then tries the saved entry.
                                return Response.error(new ParseError());
                            }
                        } else {
                            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                            return Response.success(new JSONObject(parsed), cacheEntry);
                        }
                    } catch (Throwable e) {
                        // Everything else, including a JSONException from malformed text, is
                        // logged and becomes a ParseError, which routes to the same cache
                        // fallback.
                        IssueLoggingReport.addLoggingError("TAG", GettingObjectResponseUseCase.this.getTag());
                        IssueLoggingReport.logReportIssue(e);
                        return Response.error(new ParseError(e));
                    }
                }

                // Overrides Volley's URL-based key so the response is cached under the key the
                // swap and getCacheData use.
                public String getCacheKey(){
                    return getNameCacheKey();
                }

            };

            // With the entry moved to the temp key, Volley finds no cached response under the
            // request's key and fetches from the network. The moved copy remains for the error
            // listener.
            Cache.Entry cache = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKey());

            if (cache!=null) {
                LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), cache);
                LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());
            }

            // One retry with backoff multiplier 1.0. For example, a 15000 ms timeout gives the
            // retry 30000 ms, since Volley grows the timeout by timeout times multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeOutRequest(), 1, 1.0f));

            LVATabUtilities.volleyRequestQueue.add(jsonObjectRequest);
        } else {
            // NÃO HÁ SINAL
            Log.d("BRIDENO", "No internet connection, getting cached result");

            // The main key was not moved on this path, so the last stored response is served
            // directly.
            handleCacheData(getNameCacheKey());
        }
    }

    /**
     * Initial timeout in milliseconds given to DefaultRetryPolicy.
     */
    protected abstract int getTimeOutRequest();

    // NOT CAN BE NULL
    protected abstract T parseData(JSONObject response);

    /**
     * Skips all work when no callback is set. getCacheData runs on an io thread, and the result
     * goes to the callback on the main thread.
     */
    private void handleCacheData(String nameCacheKey){
        if (responseCallback == null) {
            return;
        }

        // With RxJava 2, a null return here is delivered to onError as a NullPointerException. A
        // missing or unreadable entry therefore arrives as an error.
        Observable.fromCallable(()->{
            return getCacheData(nameCacheKey);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                // Checked again after the background read, since the field is read anew on the
                // main thread.
                if (responseCallback == null) {
                    return;
                }

                if (t == null) {
                    responseCallback.onError(new NullPointerException("try/catch"));
                }else {
                    responseCallback.onNext(t);
                }
                // onComplete disposes the observer, so nothing more is received after the one
                // item.
                onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if (responseCallback != null) {
                    responseCallback.onError(e);
                }
                onComplete();
            }

            @Override
            public void onComplete() {
                dispose();
            }
        });
    }

    /**
     * Gives null for a missing entry, bytes that decode neither way, or any exception, including
     * one thrown by parseData; each null ends as an error in handleCacheData.
     */
    private T getCacheData(String cacheKey) {
        try {
            Cache.Entry cacheEntry = LVATabUtilities.volleyRequestQueue.getCache().get(cacheKey);

            if (cacheEntry != null) {
                JSONObject cachedJson = null;
                try {
                    // Plain UTF-8 JSON is tried first; if it throws, the bytes are read as gzip.
                    // Non-gzip bytes make GZIPInputStream throw an IOException, which is ignored,
                    // so cachedJson stays null.
                    cachedJson = new JSONObject(new String(cacheEntry.data, StandardCharsets.UTF_8));
                } catch (Throwable e) {
                    try {
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(cacheEntry.data);
                        GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
                        InputStreamReader inputStreamReader = new InputStreamReader(gzipInputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        String output, parsed = "";

                        while ((output = bufferedReader.readLine()) != null) {
                            parsed += output;
                        }

                        inputStreamReader.close();
                        bufferedReader.close();
                        gzipInputStream.close();

                        // A JSONException here escapes the IOException catch and is logged by the
                        // outer handler, which returns null.
                        cachedJson = new JSONObject(parsed);

                    } catch (IOException ex) {
                        // IGNORE
                    }
                }

                Log.e("BRIDENO", "Cached Response - "+ cacheKey);

                if (cachedJson == null) {
                    return null;
                }

                return parseData(cachedJson);
            } else {
                return null;
            }
        }catch (Exception e){
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);

            return null;
        }
    }

    /**
     * Private here, so subclasses cannot change the online success path; it always goes through
     * handleJSON.
     */
    private void handleResponseOnBackgroundForOnline(JSONObject response){
        handleJSON(response);
    }

    private void handleErrorOnBackgroundForOnline(VolleyError error){
        handleError(error);
    }

    /**
     * Reports to the callback only when one is set, and logs in both cases.
     */
    private void handleError(VolleyError error){

        if (responseCallback!=null) {
            responseCallback.onError(error);
        }

        IssueLoggingReport.addLoggingError("TAG", getTag());
        IssueLoggingReport.logReportIssue(error);
    }

    /**
     * parseData runs on an io thread and its result reaches the callback on the main thread; a
     * thrown exception or a null result is delivered through onError.
     */
    private void handleJSON(JSONObject response){
        if (responseCallback == null) {
            return;
        }

        Observable.fromCallable(()->{
            return parseData(response);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                if (responseCallback == null) {
                    return;
                }

                if (t == null) {
                    responseCallback.onError(new NullPointerException("try/catch"));
                }else {
                    responseCallback.onNext(t);
                }
                onComplete();
            }

            @Override
            public void onError(Throwable e) {
                if (responseCallback!=null) {
                    responseCallback.onError(e);
                }
                onComplete();
            }

            @Override
            public void onComplete() {
                dispose();
            }
        });
    }
}
