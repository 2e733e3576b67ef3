/*
 * Converts catalogue objects into React Native bridge maps and arrays. Videos and collections are
 * looked up by id in LVATabUtilities' shared maps. getVideo and getTab extend the basic maps with
 * extra fields, resources and, for a collection, its items in list order with their positions. An
 * id-based lookup that finds nothing returns null. Inside getTab such an item falls back to a bare
 * {ItemType, ItemId} entry, so the item list keeps its length. parseRNData builds the same bare
 * entries for whole maps of tab items.
 */
package com.brideno.react.nativeModule;

import android.text.TextUtils;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;
import java.util.Map;

/** The catalogue's videos, collections and resources as the objects the React Native screens read. */
public class NativeComponentHelper {

    /**
     * Parses through double, so "12.7" gives 12 (truncated, not rounded) and "1e3" gives 1000;
     * null, empty or unparsable text gives 0.
     */
    private static int toInt(String number) {
        try {
            return TextUtils.isEmpty(number) ? 0 : (int) Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Null for an unknown id. */
    public static WritableMap getBasicDataVideo(String videoId) {
        // A null id returns null without querying the map.
        Video video = videoId == null ? null : LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {
            return null;
        }
        WritableMap map = new WritableNativeMap();
        map.putString("ItemType", "video");
        map.putString("VideoId", video.getVideoId());
        map.putString("Title", video.getTitle());
        map.putString("SourceId", video.getSourceId());
        map.putString("DataSource", video.getDataSource());
        map.putString("Type", video.getType());
        map.putString("ThumbnailURL", video.getThumbnailURI("medium"));
        // The duration arrives as text, and toInt turns a missing or malformed value into 0
        // seconds instead of failing the whole map.
        map.putInt("DurationSeconds", toInt(video.getDurationSeconds()));
        return map;
    }

    /** Null for an unknown id. */
    public static WritableMap getVideo(String videoId) {
        WritableMap map = getBasicDataVideo(videoId);
        if (map == null) {
            return null;
        }
        // The video is non-null here, since getBasicDataVideo returned a map only after finding
        // this id in the same map.
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        map.putString("Subtitle", video.getSubtitle());
        map.putString("Description", video.getDescription());
        map.putString("Tag", video.getTag());
        map.putString("ProductId", video.getProductId());
        map.putBoolean("IsPurchased", video.isPurchased());
        // Each resource is tagged with this video as its parent, with ParentType "video".
        map.putArray("Resources", getResources(video.getResources(), video.getVideoId(), "video"));
        return map;
    }

    /** A video built from the item's own fields, for when the catalogue has not loaded. */
    public static WritableMap getVideo(TabItem tabItem) {
        // Fills only the basic fields, without SourceId, straight from the tab item with no
        // catalogue lookup, so this overload never returns null; the duration is already an int.
        WritableMap map = new WritableNativeMap();
        map.putString("ItemType", "video");
        map.putString("VideoId", tabItem.getChildId());
        map.putString("Title", tabItem.getTitle());
        map.putString("DataSource", tabItem.getDataSource());
        map.putString("Type", tabItem.getType());
        map.putString("ThumbnailURL", tabItem.getUrlThumbnail());
        map.putInt("DurationSeconds", tabItem.getDurationSeconds());
        return map;
    }

    /** Null for a null tab. */
    public static WritableMap getBasicDataTab(Tab tab, boolean isDetailed) {
        // isDetailed has no effect in this method; only a null tab is handled specially.
        if (tab == null) {
            return null;
        }
        WritableMap map = new WritableNativeMap();
        map.putString("ItemType", "collection");
        map.putString("TabId", tab.getTabId());
        map.putString("Title", tab.getTitle());
        map.putString("TemplateId", tab.getTemplateId());
        map.putString("Type", tab.getType());
        map.putString("ThumbnailURL", tab.getThumbnailURI("medium"));
        map.putString("Description", tab.getDescription());
        // ItemsCount counts every list entry, videos and sub-collections alike.
        map.putInt("ItemsCount", tab.getItemList().size());
        return map;
    }

    /**
     * The collection with its items in order ({ItemType, ItemId, Position}, or each item's own
     * object when detailed) and resources. Null for a null tab.
     */
    public static WritableMap getTab(Tab tab, boolean isDetailed) {
        // The base map comes first, and items and resources are added on top of it.
        WritableMap map = getBasicDataTab(tab, isDetailed);
        if (map == null) {
            return null;
        }
        WritableArray items = new WritableNativeArray();
        for (TabItem item : tab.getItemList()) {
            WritableMap itemMap = null;
            // Detailed mode nests each item's own object. A video gets its full getVideo map, and
            // a sub-collection gets only its basic map with no items of its own, so nesting stops
            // at one level.
            if (isDetailed) {
                itemMap = item.isCollection() ? getBasicDataTab(item.getTab(), false) : getVideo(item.getChildId());
            }
            // When not detailed, or when a detailed lookup found nothing (unknown video id, null
            // sub-tab), a bare reference is used instead, such as {ItemType "video", ItemId "v7",
            // Position 3}.
            if (itemMap == null) {
                itemMap = new WritableNativeMap();
                itemMap.putString("ItemType", item.isCollection() ? "collection" : "video");
                itemMap.putString("ItemId", item.getChildId());
            }
            // Position goes into whichever map was chosen, so nested objects also carry their
            // place in this list.
            itemMap.putInt("Position", item.getPosition());
            items.pushMap(itemMap);
        }
        map.putArray("Items", items);
        map.putArray("Resources", getResources(tab.getResources(), tab.getTabId(), "collection"));
        return map;
    }

    /** The item's own object: a video's or a collection's. */
    public static WritableMap getItem(IItem item) {
        if (item instanceof Video) {
            return getVideo(((Video) item).getVideoId());
        }
        // Anything that is neither a Video nor a Tab, including null, gives null; a Tab comes back
        // non-detailed, with bare item references.
        return item instanceof Tab ? getTab((Tab) item, false) : null;
    }

    private static WritableMap getResource(Resource resource, String parentId, String parentType) {
        WritableMap map = new WritableNativeMap();
        map.putString("ResourceId", resource.getResourceId());
        map.putString("Title", resource.getTitle());
        map.putString("Type", resource.getType());
        map.putString("Url", resource.getFullUrl());
        map.putString("ParentId", parentId);
        map.putString("ParentType", parentType);
        return map;
    }

    /**
     * A null list gives an empty array, so the Resources key is always present.
     */
    private static WritableArray getResources(List<Resource> resources, String parentId, String parentType) {
        WritableArray array = new WritableNativeArray();
        if (resources != null) {
            for (Resource resource : resources) {
                array.pushMap(getResource(resource, parentId, parentType));
            }
        }
        return array;
    }

    public static WritableMap getResource(GettingAllAudioDownloadItemUseCase.AudioTabItem item) {
        // An audio item without a resource gives null; otherwise the item's child id and type
        // serve as the parent fields.
        return item.getResource() == null ? null : getResource(item.getResource(), item.getChildId(), item.getType());
    }

    /** {tabId: [{ItemType, ItemId, Position}]}. */
    public static WritableMap parseRNData(Map<String, List<TabItem>> tabItemMap) {
        WritableMap map = new WritableNativeMap();
        // Null input gives an empty map, not null.
        if (tabItemMap == null) {
            return map;
        }
        for (Map.Entry<String, List<TabItem>> entry : tabItemMap.entrySet()) {
            WritableArray items = new WritableNativeArray();
            for (TabItem item : entry.getValue()) {
                WritableMap itemMap = new WritableNativeMap();
                itemMap.putString("ItemType", item.isCollection() ? "collection" : "video");
                itemMap.putString("ItemId", item.getChildId());
                itemMap.putInt("Position", item.getPosition());
                items.pushMap(itemMap);
            }
            // Each tab id becomes a key holding its items in list order.
            map.putArray(entry.getKey(), items);
        }
        return map;
    }
}
