/*
 * Turns the catalogue's JSON into the core models: tabs with their items and resources, videos
 * with chapters, files and resources, and flat string maps for properties. Missing or JSON-null
 * text becomes "" through text, so setters never receive null text, while image keys give null
 * when empty. Entries of an array that are not objects are skipped everywhere rather than failing
 * the whole parse. The request use cases call these static methods from their parseData and store
 * the results in LVATabUtilities.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.Config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the catalogue's JSON (the server's tabs, videos and app properties) into the models.
 * Image and file names are made absolute here, so every screen gets a loadable address.
 */
public final class CatalogueParser {
    private CatalogueParser() {
    }

    /** A JSON object of strings as a map. */
    public static Map<String, String> toStringMap(JSONObject object) {
        // A null object gives an empty map, never null, so callers can read keys without a null
        // check.
        Map<String, String> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // isNull is checked first so a JSON null is stored as "" and not as its text form;
            // other values go through optString, so a number 5 becomes "5" and a nested object
            // becomes its JSON text.
            map.put(key, object.isNull(key) ? "" : object.optString(key));
        }
        return map;
    }

    /**
     * Both a missing key and a JSON null give "", so the result is never null.
     */
    private static String text(JSONObject object, String key) {
        return object.isNull(key) ? "" : object.optString(key, "");
    }

    private static String image(JSONObject object, String key) {
        String name = text(object, key);
        // Empty names give null rather than a built address, so the model can tell "no image"
        // apart from an image to load.
        return TextUtils.isEmpty(name) ? null : Config.getThumbnailURI(name);
    }

    private static Set<String> stringSet(JSONArray array) {
        Set<String> set = new HashSet<>();
        // A null array gives an empty set; repeated ids collapse into one entry.
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }

    /**
     * Each resource is tagged with the owner's id and type ("collection" from parseTab, "video"
     * from parseVideo); non-object entries are skipped.
     */
    public static List<Resource> parseResources(JSONArray array, String parentId, String parentType) {
        List<Resource> resources = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            Resource resource = new Resource();
            resource.setResourceId(text(json, "ResourceId"));
            resource.setTitle(text(json, "Title"));
            resource.setType(text(json, "Type"));
            resource.setUrl(text(json, "Url"));
            resource.setParentId(parentId);
            resource.setParentType(parentType);
            resources.add(resource);
        }
        return resources;
    }

    public static Tab parseTab(JSONObject json) {
        Tab tab = new Tab();
        String tabId = text(json, "TabId");
        tab.setTabId(tabId);
        tab.setName(text(json, "Name"));
        tab.setTemplateId(text(json, "TemplateId"));
        tab.setTemplateName(text(json, "TemplateName"));
        tab.setIcon(text(json, "Icon"));
        tab.setIsMainTab(text(json, "IsMainTab"));
        tab.setPosition(text(json, "Position"));
        tab.setDescription(text(json, "Description"));
        // Read with optString and a fallback, so a tab without a Type key is treated as "tab".
        tab.setType(json.optString("Type", "tab"));
        tab.setDataSource(text(json, "DataSource"));
        tab.setSourceId(text(json, "SourceId"));
        tab.setTag(text(json, "Tag"));
        tab.setNavBarTitleText(text(json, "NavBarTitleText"));
        tab.setNavBarTitleImage(text(json, "NavBarTitleImage"));
        tab.setPreviewVideoId(text(json, "PreviewVideoId"));
        tab.setThumbnailSource(image(json, "ThumbnailSource"));
        tab.setThumbnails(image(json, "MediumThumbnail"));
        tab.setSmallThumbnail(image(json, "SmallThumbnail"));
        tab.setPortraitThumbnailSource(image(json, "PortraitThumbnailSource"));
        tab.setSquareThumbnailSource(image(json, "SquareThumbnailSource"));
        // Missing flags default to true: an entry without AccessibleInApp or Published is shown
        // and usable.
        tab.setAccessibleInApp(json.optBoolean("AccessibleInApp", true));
        tab.setPublished(json.optBoolean("Published", true));
        // A missing DripDays gives 0.
        tab.setDripDays(json.optInt("DripDays"));
        tab.setSourceProductIDs(stringSet(json.optJSONArray("SourceProductIDs")));
        tab.setProperties(toStringMap(json.optJSONObject("Properties")));
        List<Resource> resources = parseResources(json.optJSONArray("Resources"), tabId, "collection");
        // An empty list is not set, so a tab without resources keeps whatever Tab holds by
        // default.
        if (!resources.isEmpty()) {
            tab.setResources(resources);
        }

        JSONArray items = json.optJSONArray("Items");
        Map<String, TabItem> tabItems = new HashMap<>();
        boolean holdsCollections = false;
        boolean holdsVideos = false;
        // One pass fills the item map and works out whether any item is a collection or a video; a
        // single match sets the flag and later items cannot clear it.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject itemJson = items.optJSONObject(i);
            if (itemJson == null) {
                continue;
            }
            // Positions default to the 1-based array index, so the third entry gets 3 unless it
            // carries its own Position.
            TabItem item = parseTabItem(itemJson, tabId, i + 1);
            holdsCollections |= item.isCollection();
            holdsVideos |= item.isVideo();
            // Keys are the array index as text, not the item id, so skipped entries leave gaps:
            // for [object, null, object] the keys are "0" and "2" and the media count at 279 is 2.
            tabItems.put(String.valueOf(i), item);
        }
        tab.setTabItems(tabItems);
        tab.setItems(holdsCollections);
        tab.setContainVideo(holdsVideos);
        tab.setMediaCount(tabItems.size());
        return tab;
    }

    static TabItem parseTabItem(JSONObject json, String tabId, int defaultPosition) {
        // An item without a Type is taken to be a video; the child id is "" when absent.
        TabItem item = new TabItem(json.optString("Type", "video"), text(json, "ChildId"));
        item.setTabId(tabId);
        item.setPosition(json.optInt("Position", defaultPosition));
        item.setTitle(text(json, "Title"));
        item.setDurationSeconds(json.optInt("DurationSeconds"));
        item.setUrlThumbnail(text(json, "UrlThumbnail"));
        item.setSectionHeader(text(json, "SectionHeader"));
        item.setDataSource(text(json, "DataSource"));
        // TemplateId is set only when the key exists, so items without one keep TabItem's own
        // default instead of "".
        if (json.has("TemplateId")) {
            item.setTemplateId(text(json, "TemplateId"));
        }
        return item;
    }

    public static Video parseVideo(JSONObject json) {
        Video video = new Video();
        String videoId = text(json, "VideoId");
        video.setVideoId(videoId);
        video.setTitle(text(json, "Title"));
        video.setSubtitle(text(json, "Subtitle"));
        video.setDescription(text(json, "Description"));
        video.setTag(text(json, "Tag"));
        video.setTabId(text(json, "TabId"));
        video.setOriginalFilename(text(json, "OriginalFilename"));
        video.setDurationSeconds(text(json, "DurationSeconds"));
        video.setProductId(text(json, "ProductId"));
        video.setDataSource(text(json, "DataSource"));
        video.setSourceId(text(json, "SourceId"));
        video.setPublisherId(text(json, "PublisherId"));
        video.setJWPlayerId(text(json, "JWPlayerId"));
        video.setPreviewVideoId(text(json, "PreviewVideoId"));
        video.setInstructionalVideoId(text(json, "InstructionalVideoId"));
        video.setPivotsharePreviewVideoUrl(text(json, "PivotsharePreviewVideoUrl"));
        if (json.has("Type")) {
            video.setType(text(json, "Type"));
        }
        // Unlike the tab's boolean flag, a video's AccessibleInApp is read as an int, defaulting
        // to 1 when missing.
        video.setAccessibleInApp(json.optInt("AccessibleInApp", 1));
        video.setPublished(json.optBoolean("Published", true));
        video.setSourceProductIDs(stringSet(json.optJSONArray("SourceProductIDs")));
        video.setThumbnailSource(image(json, "ThumbnailSource"));
        video.setThumbnails(image(json, "MediumThumbnail"));
        video.setSmallThumbnail(image(json, "SmallThumbnail"));
        video.setPortraitThumbnailSource(image(json, "PortraitThumbnailSource"));
        video.setSquareThumbnailSource(image(json, "SquareThumbnailSource"));
        // The raw text is always kept; the Calendar is set only when the text parses with the
        // pattern, so a malformed date leaves the video with a text date but no sortable one.
        String uploaded = text(json, "DateUploaded");
        if (!uploaded.isEmpty()) {
            video.setDateUploaded(uploaded);
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(Config.parseToDate(uploaded, "yyyy-MM-dd HH:mm:ss"));
                video.setSourceDateUploaded(calendar);
            } catch (ParseException ignored) {
                // no upload date to sort by
            }
        }
        // Set only when present, so videos without a live date keep the model's default.
        if (!text(json, "LiveStreamDate").isEmpty()) {
            video.setTimestampLiveStream(text(json, "LiveStreamDate"));
        }
        video.setChapters(parseChapters(json.optJSONArray("Chapters")));
        video.setResources(parseResources(json.optJSONArray("Resources"), videoId, "video"));

        JSONArray files = json.optJSONArray("Files");
        Map<String, File> fileMap = new HashMap<>();
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject fileJson = files.optJSONObject(i);
            if (fileJson == null) {
                continue;
            }
            File file = new File();
            file.setVideoFileId(text(fileJson, "VideoFileId"));
            file.setVideoId(videoId);
            file.setType(text(fileJson, "Type"));
            // Unlike image, the URL is passed to Config.getThumbnailURI even when empty.
            file.setUrl(Config.getThumbnailURI(text(fileJson, "URL")));
            file.setSize(text(fileJson, "Size"));
            file.setLanguageCode(text(fileJson, "LanguageCode"));
            file.setLanguageDisplayName(text(fileJson, "LanguageDisplayName"));
            // Files are keyed by getKeySaveMap, so two files giving the same key leave only the
            // later one.
            fileMap.put(file.getKeySaveMap(), file);
        }
        video.setFiles(fileMap);
        return video;
    }

    /** Chapters by position ("1".."n"); none gives null, as CoreVideo expects. */
    public static Map<String, Chapter> parseChapters(JSONArray array) {
        // An array whose entries are all non-objects still gets past this check and returns an
        // empty map, not null.
        if (array == null || array.length() == 0) {
            return null;
        }
        Map<String, Chapter> chapters = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            // The key is the chapter's own Position or, when missing, its 1-based index; two
            // chapters with the same position leave only the later one.
            String position = json.optString("Position", String.valueOf(i + 1));
            chapters.put(position, new Chapter(position, text(json, "Title"), text(json, "VideoEntryTime")));
        }
        return chapters;
    }
}
