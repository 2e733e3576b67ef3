/*
 * A Retrofit interface for the tracking endpoints under an app and customer path. create() builds
 * a new proxy on the Retrofit instance that PlayerApi supplies, so the base URL and converters
 * come from there; the request classes call it on every execute.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.refactor.usecase.request.PlayerApi;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The customer's progress and calendar events on the server. */
public interface TrackingApi {
    /**
     * Progress goes as a free-form map, and the answer is left unparsed as Object.
     */
    @POST("{appId}/customers/{customerId}/progress")
    Call<Object> postProgress(@Path("appId") String appId, @Path("customerId") String customerId, @Body Map<String, Object> params);

    /**
     * The same path takes a POST to store an event and, in getEvents, a GET to list a month of
     * them.
     */
    @POST("{appId}/customers/{customerId}/events")
    Call<MarkVideoAsCompleteResponse> markComplete(@Path("appId") String appId, @Path("customerId") String customerId, @Body MarkVideoAsCompleteBody body);

    /** Events of the month "yyyy-MM". */
    @GET("{appId}/customers/{customerId}/events")
    Call<EventsResponse> getEvents(@Path("appId") String appId, @Path("customerId") String customerId, @Query("month") String month);

    /**
     * Each call builds a new proxy; none is cached here.
     */
    static TrackingApi create() {
        return PlayerApi.retrofit().create(TrackingApi.class);
    }
}
