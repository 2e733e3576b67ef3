/*
 * Calls the customer list endpoints by two routes. GET and POST go to the shared Volley queue as a
 * JsonBodyRequest, which parses the reply into the caller's response class. DELETE goes through a
 * Retrofit BrowseApi built on every call, with callbacks run on the main looper. POST takes its
 * item as an argument. DELETE uses the item given to getInstance(item). The app id and customer id
 * are read on each call.
 */
package com.brideno.watchlistAndFavorites;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brideno.core.IItem;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.usecase.request.RequestUseCase;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

/**
 * The signed-in customer's watchlist and favourites on the server:
 * {appId}/customers/{customerId}/watchlist|favourites, GET the list, POST an item, DELETE
 * .../{itemType}/{itemId}. Every answer is the customer's list after the change.
 */
public class BrowseRepository {
    /**
     * Package-visible so the handler can reuse it to turn delete replies into typed responses.
     */
    static final Gson GSON = new Gson();
    private static final String WATCHLIST = "watchlist";
    private static final String FAVOURITES = "favourites";

    /**
     * The list segment receives "watchlist" or "favourites", so one method serves both lists.
     */
    interface BrowseApi {
        @DELETE("{appId}/customers/{customerId}/{list}/{itemType}/{itemId}")
        Call<Object> delete(@Path("appId") String appId, @Path("customerId") String customerId, @Path("list") String list,
                            @Path("itemType") String itemType, @Path("itemId") String itemId, @HeaderMap Map<String, String> headers);
    }

    /**
     * The item that delete removes. It is null after getInstance().
     */
    private final IItem item;

    private BrowseRepository(IItem item) {
        this.item = item;
    }

    public static BrowseRepository getInstance() {
        return new BrowseRepository(null);
    }

    public static BrowseRepository getInstance(IItem item) {
        return new BrowseRepository(item);
    }

    private static String listUrl(String list) {
        // The base URL is joined with no separator, so it must end in "/", which Retrofit's
        // baseUrl also requires. Example: base B, app "7", customer "c9", list watchlist gives B +
        // "7/customers/c9/watchlist".
        return IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/customers/" + Utilities.getExternalCustomerID() + "/" + list;
    }

    public void getWatchList(Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, WATCHLIST, null, WatchlistResponse.class, listener, errorListener);
    }

    public void getFavourites(Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, FAVOURITES, null, FavouritesResponse.class, listener, errorListener);
    }

    public void putWatchList(IItem item, Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        // The POST body comes from this argument, not from the instance's item.
        send(Request.Method.POST, WATCHLIST, item, WatchlistResponse.class, listener, errorListener);
    }

    public void putFavourites(IItem item, Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        send(Request.Method.POST, FAVOURITES, item, FavouritesResponse.class, listener, errorListener);
    }

    public void deleteWatchList(Callback<Object> callback) {
        delete(WATCHLIST, callback);
    }

    public void deleteFavourites(Callback<Object> callback) {
        delete(FAVOURITES, callback);
    }

    private void delete(String list, Callback<Object> callback) {
        BrowseApi api = new Retrofit.Builder().baseUrl(IntegrationVidApp.apiBaseURL)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(BrowseApi.class);
        Call<Object> call = api.delete(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), list,
                WatchlistAndFavoriteHelper.getItemType(item), item.getItemId(), RequestUseCase.getDefaultHeaders());
        // An empty callback stands in when the caller passes none, so the request is still sent.
        call.enqueue(callback != null ? callback : new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> c, retrofit2.Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> c, Throwable t) {
            }
        });
    }

    private <T> void send(int method, String list, IItem body, Class<T> type, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        // A null json means the request carries no body, as for the two GETs.
        String json = null;
        if (body != null) {
            Map<String, String> map = new HashMap<>();
            map.put("ItemId", body.getItemId());
            map.put("ItemType", WatchlistAndFavoriteHelper.getItemType(body));
            map.put("SourceItemId", body.getSourceId());
            // Produces an object of three strings, ItemId, ItemType and SourceItemId, in the shape
            // {"ItemId":…,"ItemType":…,"SourceItemId":…}.
            json = GSON.toJson(map);
        }
        RequestUseCase.requestQueue().add(new JsonBodyRequest<>(method, listUrl(list), json, type, listener, errorListener));
    }

    /**
     * A Volley request with an optional JSON body. It decodes the reply with Gson into type and
     * hands it to listener on success.
     */
    private static class JsonBodyRequest<T> extends Request<T> {
        private final String body;
        private final Class<T> type;
        private final Response.Listener<T> listener;

        JsonBodyRequest(int method, String url, String body, Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.body = body;
            this.type = type;
            this.listener = listener;
            // Caching is off, so a GET right after a change asks the server instead of returning a
            // stored list.
            setShouldCache(false);
        }

        @Override
        public Map<String, String> getHeaders() {
            // Headers are fetched per request, so changes to the default headers reach later
            // calls.
            return RequestUseCase.getDefaultHeaders();
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            // Returning null leaves the request without a body.
            return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Gson reports malformed JSON with a RuntimeException. Catching it turns bad input
            // into a ParseError for errorListener instead of an uncaught exception.
            try {
                T value = GSON.fromJson(new String(response.data, StandardCharsets.UTF_8), type);
                return Response.success(value, HttpHeaderParser.parseCacheHeaders(response));
            } catch (RuntimeException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // A null listener means the caller ignores success.
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }
}
