/*
 * Gson maps the server's "Responses" array into favourite entries; it stays null if absent.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The signed-in customer's favourites. */
public class FavouritesResponse {
    @SerializedName("Responses")
    public List<BrowseResponse> responses;
}
