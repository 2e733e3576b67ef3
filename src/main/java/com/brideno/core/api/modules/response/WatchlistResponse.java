/*
 * Gson maps the server's "Responses" array into watchlist entries; it stays null if absent.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The signed-in customer's watchlist. */
public class WatchlistResponse {
    @SerializedName("Responses")
    public List<BrowseResponse> responses;
}
