package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * One event of the customer's calendar: a watched (completed) or a scheduled item.
 */
public class WatchedResponse {
    public static final String WATCHED = "watched";
    public static final String SCHEDULED = "scheduled";

    @SerializedName("ItemId")
    String itemId;
    @SerializedName("ItemParentId")
    String itemParentId;
    @SerializedName("ItemCourseId")
    String itemCourseId;
    @SerializedName("EventType")
    String eventType;
    @SerializedName("Datetime")
    String dateTime;

    public String getItemId() {
        return itemId;
    }

    public String getItemParentId() {
        return itemParentId;
    }

    public String getItemCourseId() {
        return itemCourseId;
    }

    public String getEventType() {
        return eventType;
    }

    /** "yyyy-MM-dd HH:mm:ss" as the app sent it. */
    public String getDateTime() {
        return dateTime;
    }

    /** The date part of getDateTime(), "yyyy-MM-dd". */
    public String getDate() {
        return dateTime == null ? null : dateTime.split(" ")[0];
    }

    public boolean isWatched() {
        return WATCHED.equals(eventType);
    }
}
