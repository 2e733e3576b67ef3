package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.api.modules.response.WatchedResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The signed-in customer's calendar events of the current month, as the server last sent them. */
public class DataProvider {
    private static final DataProvider provider = new DataProvider();

    private List<WatchedResponse> events = new ArrayList<>();

    public static DataProvider getProvider() {
        return provider;
    }

    public synchronized void setWatchedEvents(List<WatchedResponse> events) {
        this.events = new ArrayList<>();
        if (events == null) {
            return;
        }
        for (WatchedResponse event : events) {
            if (event != null) {
                this.events.add(event);
            }
        }
    }

    /** The events that mark a video as watched. */
    public synchronized Set<WatchedResponse> getWatchedVideos() {
        Set<WatchedResponse> watched = new LinkedHashSet<>();
        for (WatchedResponse event : events) {
            if (event.isWatched()) {
                watched.add(event);
            }
        }
        return watched;
    }

    /** Every event: watched and scheduled. */
    public synchronized Collection<WatchedResponse> getWatchedEvents() {
        return new ArrayList<>(events);
    }

    /** Whether the video was watched, within the given tab unless tabId is empty. */
    public boolean isVideoExisted(String videoId, String tabId) {
        for (WatchedResponse event : getWatchedVideos()) {
            if (TextUtils.equals(event.getItemId(), videoId)
                    && (TextUtils.isEmpty(tabId) || TextUtils.equals(event.getItemParentId(), tabId))) {
                return true;
            }
        }
        return false;
    }
}
