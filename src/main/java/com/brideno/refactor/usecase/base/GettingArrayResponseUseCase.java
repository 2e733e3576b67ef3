/*
 * Fetches a JSON array with a Volley GET and hands the parsed result to responseCallback. When the
 * request fails or the device is offline, it falls back to the Volley cache. Before sending, the
 * entry under getNameCacheKey is moved to getNameCacheKeyTemp. A successful response is stored
 * again under getNameCacheKey through parseNetworkResponse and getCacheKey, while an error moves
 * the saved entry back and serves it. Subclasses supply the timeout, optional headers and
 * parseData; parsing runs on an io thread and results reach the callback on the Android main
 * thread.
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
import com.android.volley.toolbox.JsonArrayRequest;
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

import org.json.JSONArray;

/**
 * T is the parsed value given to responseCallback; the String type argument matches the URL
 * parameter of buildUseCaseObservable.
 */
public abstract class GettingArrayResponseUseCase<T> extends RequestUseCase<T, String> {

    @Override
    public void buildUseCaseObservable(String requestURL) {
        // Connectivity picks the path. Online sends a request with a cache fallback on error;
        // offline reads the cached copy directly.
        if (LVATabUtilities.isConnected()) {
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, requestURL, null, response -> {
                Log.e("BRIDENO", "Response - " + requestURL);

                // Protected hook, so a subclass can replace what happens with a fresh array; by
                // default handleJSON parses it off the calling thread.
                handleResponseOnBackgroundForOnline(response);
            }, error -> {
                // MÁ CONEXÃO COM A API DE DADOS
                IssueLoggingReport.addLoggingError("TAG", getTag());
                IssueLoggingReport.logReportIssue(error);

                Log.d("BRIDENO", "Error - " + requestURL);

                // The temp key holds whatever was under the main key when this request was queued.
                // It is empty if nothing was cached then.
                Cache.Entry previousEntry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());

                if (previousEntry != null) {
                    // The entry is restored under the main key before reading, so handleCacheData
                    // and later offline calls find it where they look.
                    LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKey(), previousEntry);

                    LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKeyTemp());
                    handleCacheData(getNameCacheKey());
                } else {
                    // Reached only when no earlier copy exists, so the callback gets the
                    // VolleyError itself.
                    handleErrorOnBackgroundForOnline(error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // A null map from the subclass falls back to Volley's default headers.
                    Map<String, String> headers = GettingArrayResponseUseCase.this.getHeaders();
                    if (headers != null) {
                        return headers;
                    }
                    return super.getHeaders();
                }

                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Starts from the server's cache headers when there are any, then
                        // overrides the data and both lifetimes below.
                        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                        if (cacheEntry == null) {
                            cacheEntry = new Cache.Entry();
                        }

                        long timeNow = System.currentTimeMillis();

                        cacheEntry.data = response.data;
                        // softTtl is now plus 120000 ms (2 minutes) and ttl is now plus
                        // 94608000000 ms (1095 days). The L suffixes keep that product in long; as
                        // an int it would overflow past 2147483647.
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
                        Log.d("BRIDENO", "parseNetworkResponse: start");
                        headerValue = response.headers.get("Content-Encoding");

                        // Only an exact lowercase "gzip" value triggers manual decompression.
                        // Anything else is decoded with the charset taken from the headers, or
                        // UTF-8 when they name none.
                        if (headerValue != null && headerValue.equals("gzip")) {
                            try {
                                ByteArrayInputStream inputStream = new ByteArrayInputStream(response.data);
                                GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
                                InputStreamReader inputStreamReader = new InputStreamReader(gzipInputStream);
                                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                                String output;

                                // readLine drops line breaks and the lines are joined with nothing
                                // between them, which JSON parsing tolerates because JSON strings
                                // cannot hold raw newlines.
                                while ((output = bufferedReader.readLine()) != null) {
                                    parsed += output;
                                }

                                inputStreamReader.close();
                                bufferedReader.close();
                                gzipInputStream.close();

                                // The cache entry keeps the compressed response.data, which is why
                                // getCacheData retries with gzip when plain decoding fails.
                                return Response.success(new JSONArray(parsed), cacheEntry);
                            } catch (IOException e) {
                                // A corrupt gzip body returns a ParseError without logging. Volley
                                // then calls the error listener above, which tries the saved copy.
                                return Response.error(new ParseError());
                            }
                        } else {
                            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                            return Response.success(new JSONArray(parsed), cacheEntry);
                        }
                    } catch (Throwable e) {
                        // Any other failure, such as a JSONException from malformed text, is
                        // logged and becomes a ParseError. That also ends in the error listener's
                        // cache fallback.
                        IssueLoggingReport.addLoggingError("Tag", GettingArrayResponseUseCase.this.getTag());
                        IssueLoggingReport.logReportIssue(e);
                        return Response.error(new ParseError(e));
                    }
                }

                // A fixed key replaces Volley's URL-based default, so the stored response lands
                // where the swap and the cache readers look.
                public String getCacheKey() {
                    return getNameCacheKey();
                }
            };

            // Moving the entry to the temp key means Volley finds nothing under the request's key
            // and goes to the network instead of answering from cache. The old copy survives for
            // the error path.
            Cache.Entry cache = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKey());

            if (cache != null) {
                LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), cache);
                LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());
            }

            // One retry with backoff multiplier 1.0. For example, a 10000 ms timeout allows a
            // second attempt of 20000 ms, since Volley adds timeout times multiplier to the
            // current timeout.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeOutRequest(), 1, 1.0f));

            LVATabUtilities.volleyRequestQueue.add(jsonArrayRequest);
        } else {
            // NÃO HÁ SINAL
            Log.d("BRIDENO", "No internet connection, getting cached result");

            // The offline path reads the main key untouched, because the swap above happens only
            // when a request is sent.
            handleCacheData(getNameCacheKey());
        }
    }

    /**
     * Initial timeout in milliseconds handed to DefaultRetryPolicy.
     */
    protected abstract int getTimeOutRequest();

    // NOT CAN BE NULL
    protected abstract T parseData(JSONArray response);

    /**
     * Does nothing when no callback is set. Otherwise getCacheData runs on an io thread and its
     * outcome is delivered on the main thread.
     */
    private void handleCacheData(String nameCacheKey) {
        if (responseCallback == null) {
            return;
        }
        // Under RxJava 2, a null returned from fromCallable is emitted to onError as a
        // NullPointerException. So a missing or unreadable entry reaches the callback as an error.
        Observable.fromCallable(() -> {
            return getCacheData(nameCacheKey);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {

                // Rechecked on the main thread, since the field is read again after the background
                // work.
                if (responseCallback == null) {
                    return;
                }

                if (t == null) {
                    responseCallback.onError(new NullPointerException("try/catch"));
                } else {
                    responseCallback.onNext(t);
                }
                // Calling onComplete by hand disposes the observer right after its single item.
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
     * Returns null for a missing entry, an unreadable body, or any exception from parseData;
     * handleCacheData turns each such null into an error.
     */
    private T getCacheData(String cacheKey) {
        try {
            Cache.Entry cacheEntry = LVATabUtilities.volleyRequestQueue.getCache().get(cacheKey);

            if (cacheEntry != null) {
                JSONArray cachedJson = null;
                try {
                    // Cached bytes are the raw network body, so plain UTF-8 JSON is tried first
                    // and gzip only if that throws. Bytes that are neither cause an IOException in
                    // GZIPInputStream, which is ignored and leaves cachedJson null.
                    cachedJson = new JSONArray(new String(cacheEntry.data, StandardCharsets.UTF_8));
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

                        // A JSONException here is not an IOException, so it reaches the outer
                        // catch, which logs it and returns null.
                        cachedJson = new JSONArray(parsed);

                    } catch (IOException ex) {
                        // IGNORE
                    }
                }

                Log.e("BRIDENO", "Cached Response - " + cacheKey);

                if (cachedJson == null) {
                    return null;
                }

                return parseData(cachedJson);
            } else {
                return null;
            }
        } catch (Exception e) {
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);

            return null;
        }
    }

    protected void handleResponseOnBackgroundForOnline(JSONArray response) {
        handleJSON(response);
    }

    /**
     * Protected hook for a failed request when no earlier cached copy exists.
     */
    protected void handleErrorOnBackgroundForOnline(VolleyError error) {
        handleError(error);
    }

    /**
     * Notifies the callback when one is set, and logs the error either way.
     */
    private void handleError(VolleyError error) {

        if (responseCallback != null) {
            responseCallback.onError(error);
        }

        IssueLoggingReport.addLoggingError("TAG", getTag());
        IssueLoggingReport.logReportIssue(error);
    }

    /**
     * Same scheduling as handleCacheData: parseData runs on an io thread, and a value, an
     * exception or a null result reaches the callback on the main thread.
     */
    private void handleJSON(JSONArray response) {
        if (responseCallback == null) {
            return;
        }

        Observable.fromCallable(() -> {
            return parseData(response);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {

                if (responseCallback == null) {
                    return;
                }

                if (t == null) {
                    responseCallback.onError(new NullPointerException("try/catch"));
                } else {
                    responseCallback.onNext(t);
                }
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
}
