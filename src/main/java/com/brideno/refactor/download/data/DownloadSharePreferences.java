package com.brideno.refactor.download.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The download records, kept in the app's shared preferences so they survive a restart.
 * A video's status: "waiting" (queued or downloading), "collection" (downloaded by a collection),
 * "hide_from_downloaded" (kept out of the downloads list), "downloaded" (kept for a collection after
 * its row was removed from the list); no status means a video downloaded on its own, or none at all.
 * A collection's status: "waiting" or "downloaded", in the order they were queued. Root collections
 * are the ones the user asked for; resources are "downloaded" once their file is in place.
 */
public class DownloadSharePreferences {
    private static final String PREFS = "download_records";
    private static final String VIDEO = "video_", COLLECTION = "collection_", RESOURCE = "resource_";
    private static final String ROOTS = "root_collections", ORDER = "queue_order";
    private static DownloadSharePreferences instance;

    public static DownloadSharePreferences getInstance() {
        if (instance == null) {
            instance = new DownloadSharePreferences();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return LVATabUtilities.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getStatusVideo(String videoId) {
        return prefs().getString(VIDEO + videoId, null);
    }

    public void addPendingVideos(String videoId, String status) {
        prefs().edit().putString(VIDEO + videoId, status).apply();
    }

    public void removeVideo(String videoId) {
        prefs().edit().remove(VIDEO + videoId).apply();
    }

    public String getStatusCollection(String collectionId) {
        return prefs().getString(COLLECTION + collectionId, null);
    }

    public void addPendingCollections(String collectionId, String status) {
        List<String> order = getCollectionOrder();
        order.remove(collectionId);
        order.add(collectionId);
        prefs().edit().putString(COLLECTION + collectionId, status).putString(ORDER, TextUtils.join(",", order)).apply();
    }

    public void removeCollection(String collectionId) {
        List<String> order = getCollectionOrder();
        order.remove(collectionId);
        prefs().edit().remove(COLLECTION + collectionId).putString(ORDER, TextUtils.join(",", order)).apply();
    }

    /** Collection ids with a status, first queued first. */
    public List<String> getCollectionOrder() {
        String order = prefs().getString(ORDER, "");
        return TextUtils.isEmpty(order) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(order.split(",")));
    }

    public Set<String> getAllRootDownloadedCollection() {
        return new LinkedHashSet<>(prefs().getStringSet(ROOTS, new LinkedHashSet<>()));
    }

    public void addRootCollection(String collectionId) {
        Set<String> roots = getAllRootDownloadedCollection();
        roots.add(collectionId);
        prefs().edit().putStringSet(ROOTS, roots).apply();
    }

    public void removeRootCollection(String collectionId) {
        Set<String> roots = getAllRootDownloadedCollection();
        roots.remove(collectionId);
        prefs().edit().putStringSet(ROOTS, roots).apply();
    }

    public void addResource(String resourceId, String status) {
        prefs().edit().putString(RESOURCE + resourceId, status).apply();
    }

    public void removeResource(String resourceId) {
        prefs().edit().remove(RESOURCE + resourceId).apply();
    }

    public void clearDataCollection() {
        clear(COLLECTION);
        prefs().edit().remove(ORDER).apply();
    }

    public void clearDataVideo() {
        clear(VIDEO);
    }

    public void clearDataRootCollection() {
        prefs().edit().remove(ROOTS).apply();
    }

    public void clearDataResource() {
        clear(RESOURCE);
    }

    private void clear(String prefix) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
