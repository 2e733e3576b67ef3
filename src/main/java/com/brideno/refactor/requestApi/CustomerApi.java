/*
 * Declares the Retrofit endpoints that fetch the product list, sign a customer in, request a
 * passport and save a purchase, each with the app id substituted into the path. create builds an
 * instance against the configured base URL with Gson converting bodies in both directions, so
 * callers only enqueue the returned Call objects.
 */
package com.brideno.refactor.requestApi;

import android.os.Handler;
import android.os.Looper;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.Product;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.refactor.usecase.data.SavePurchaseBody;
import com.brideno.refactor.usecase.data.SavePurchaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The app server's customer, product and purchase endpoints (base URL + appId). */
public interface CustomerApi {

    @GET("{appId}/products")
    Call<List<Product>> products(@Path("appId") String appId);

    @POST("{appId}/customers/login")
    Call<LoginResponse> login(@Path("appId") String appId, @Body Map<String, String> body);

    @POST("{appId}/passport")
    Call<PassportResponse> passport(@Path("appId") String appId, @Body PostPassportBody body);

    @POST("{appId}/purchases")
    Call<SavePurchaseResponse> savePurchase(@Path("appId") String appId, @Body SavePurchaseBody body);

    /** Callbacks come back on the main thread. */
    static CustomerApi create() {
        // Retrofit hands each callback Runnable to this executor, and posting it through a Handler
        // bound to the main looper is what puts onResponse and onFailure on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL that does not end in a slash, and the relative paths such as
        // "{appId}/products" are resolved against it.
        return new Retrofit.Builder().baseUrl(IntegrationVidApp.apiBaseURL).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(CustomerApi.class);
    }
}
