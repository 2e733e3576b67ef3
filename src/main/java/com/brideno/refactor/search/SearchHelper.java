/*
 * getSearchParam turns the bridge's request map into a SearchParam with trimmed, lower-cased text
 * and per-category lists of lower-cased tags. getResult then walks the loaded videos and the
 * non-main tabs, keeps those that matches accepts, and converts them to bridge maps. Every
 * comparison lower-cases both sides with Locale.ROOT, and a null title, description or tag string
 * counts as empty.
 */
package com.brideno.refactor.search;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.react.nativeModule.NativeComponentHelper;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Filters the catalogue for the React Native search: {SearchText: "words", Filters: {category:
 * [{Tag}]}}. An item must match the text (in its title or description) and every category with a
 * chosen tag, any one tag of a category being enough (a case-insensitive part of the item's tags).
 */
public class SearchHelper {

    /** Null when the request holds neither a text nor filters, or they are of the wrong kind. */
    public static SearchParam getSearchParam(ReadableMap params) {
        if (params == null) {
            return null;
        }
        ReadableType textType = params.getType("SearchText");
        ReadableType filtersType = params.getType("Filters");
        // Each key must be null or of its expected type, and at least one must hold a value;
        // {SearchText: 5} or both keys null both give null.
        if ((textType != ReadableType.Null && textType != ReadableType.String)
                || (filtersType != ReadableType.Null && filtersType != ReadableType.Map)
                || (textType == ReadableType.Null && filtersType == ReadableType.Null)) {
            return null;
        }
        // LinkedHashMap keeps the categories in the request's order.
        Map<String, List<String>> tagsByCategory = new LinkedHashMap<>();
        if (filtersType == ReadableType.Map) {
            ReadableMap filters = params.getMap("Filters");
            ReadableMapKeySetIterator iterator = filters.keySetIterator();
            while (iterator.hasNextKey()) {
                String category = iterator.nextKey();
                ReadableArray tags = filters.getArray(category);
                List<String> chosen = new ArrayList<>();
                // A category whose value is null contributes no tags.
                for (int i = 0; tags != null && i < tags.size(); i++) {
                    String tag = tags.getMap(i).getString("Tag");
                    // Empty Tag values are dropped rather than matching everything.
                    if (!TextUtils.isEmpty(tag)) {
                        chosen.add(tag.toLowerCase(Locale.ROOT));
                    }
                }
                // A category left with no tags imposes no condition, since matches only checks the
                // categories stored here.
                if (!chosen.isEmpty()) {
                    tagsByCategory.put(category, chosen);
                }
            }
        }
        // Null when only Filters was sent; the empty text then matches every item.
        String text = params.getString("SearchText");
        return new SearchParam(text == null ? "" : text.trim().toLowerCase(Locale.ROOT), tagsByCategory);
    }

    /** [videos, collections] that match, or null while the catalogue has not loaded. */
    public static WritableArray[] getResult(SearchParam param) {
        // An empty map is treated the same as not loaded, so callers cannot tell an empty
        // catalogue from a pending one.
        if (LVATabUtilities.vidAppVideos == null || LVATabUtilities.vidAppVideos.isEmpty()) {
            return null;
        }
        WritableArray videos = new WritableNativeArray();
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            // Only videos accessible in the app that are not section headers are candidates.
            if (video.isAccessibleInApp() && !video.isSectionHeader()
                    && matches(param, video.getTitle(), video.getDescription(), video.getTag())) {
                videos.pushMap(NativeComponentHelper.getBasicDataVideo(video.getVideoId()));
            }
        }
        WritableArray collections = new WritableNativeArray();
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            // Main tabs are never returned as collections.
            if (!tab.isMainTab() && matches(param, tab.getTitle(), tab.getDescription(), tab.getTag())) {
                collections.pushMap(NativeComponentHelper.getBasicDataTab(tab, false));
            }
        }
        // Index 0 holds the videos and index 1 the collections.
        return new WritableArray[]{videos, collections};
    }

    static boolean matches(SearchParam param, String title, String description, String tags) {
        // For text "yoga", title "Morning Yoga" lower-cases to "morning yoga" and passes; an empty
        // text skips this check altogether.
        if (!param.text.isEmpty() && !lower(title).contains(param.text) && !lower(description).contains(param.text)) {
            return false;
        }
        String itemTags = lower(tags);
        // Categories combine with AND and tags within a category with OR: with {level: [beginner],
        // style: [flow, power]}, an item tagged "Beginner, Power" passes, while "Beginner" alone
        // fails on style. It is a substring test, so tag "flow" also matches an item tag
        // "overflow".
        for (List<String> chosen : param.tagsByCategory.values()) {
            boolean any = false;
            for (String tag : chosen) {
                any |= itemTags.contains(tag);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }
}
