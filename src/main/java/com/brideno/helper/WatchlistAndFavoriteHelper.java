package com.brideno.helper;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;

import java.util.List;

/** Matches the server's watchlist and favourite entries with the catalogue's items. */
public class WatchlistAndFavoriteHelper {

    /** The video or collection an entry points to, or null when the catalogue does not hold it. */
    public static IItem getItem(BrowseResponse response) {
        if ("video".equals(response.itemType)) {
            return LVATabUtilities.vidAppVideos.get(response.itemId);
        }
        return LVATabUtilities.vidAppTabs.get(response.itemId);
    }

    public static String getItemType(IItem item) {
        return item instanceof Video ? "video" : "collection";
    }

    /** Whether the list holds an entry for this item. */
    public static boolean contains(List<BrowseResponse> entries, IItem item) {
        if (entries == null) {
            return false;
        }
        String type = getItemType(item);
        for (BrowseResponse entry : entries) {
            if (type.equals(entry.itemType) && item.getItemId().equals(entry.itemId)) {
                return true;
            }
        }
        return false;
    }
}
