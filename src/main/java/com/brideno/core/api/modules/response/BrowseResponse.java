package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/** One entry of the customer's watchlist or favourites: the record id and the item it points to. */
public class BrowseResponse {
    @SerializedName("Id")
    public long id;
    @SerializedName("ItemId")
    public String itemId;
    @SerializedName("ItemType")
    public String itemType;
    @SerializedName("SourceItemId")
    public String sourceItemId;
    @SerializedName("VideoId")
    public String videoId;
    @SerializedName("SourceVideoId")
    public String sourceVideoId;
}
