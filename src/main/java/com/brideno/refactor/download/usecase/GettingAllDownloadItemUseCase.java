/*
 * Builds the downloads list from the persisted records. It takes root collections whose whole tree
 * is downloaded, then videos with a local file whose status does not keep them out. Each item is
 * stamped with a time in seconds, and the list is sorted newest first. execute runs this at
 * subscription and hands the list to the observer; dispose ends held subscriptions.
 */
package com.brideno.refactor.download.usecase;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * The downloads list: the downloaded root collections and the downloaded videos that are not kept
 * out of it, newest first; each item's time is when its download finished (seconds).
 */
public class GettingAllDownloadItemUseCase {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void execute(DisposableObserver<List<TabItem>> observer, Void params) {
        disposables.add(Observable.fromCallable(GettingAllDownloadItemUseCase::getItems).subscribeWith(observer));
    }

    public void dispose() {
        disposables.clear();
    }

    static List<TabItem> getItems() {
        List<TabItem> items = new ArrayList<>();
        DownloadSharePreferences prefs = DownloadSharePreferences.getInstance();
        for (String tabId : prefs.getAllRootDownloadedCollection()) {
            Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
            // A root collection with any part still missing is left out, and ids with no loaded
            // tab are skipped.
            if (tab != null && CollectionDownloadHelper.getDownloadStatusRecursive(tab) == DownloadStatus.DOWNLOADED) {
                items.add(item("collection", tabId, latest(tab)));
            }
        }
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            String status = prefs.getStatusVideo(video.getVideoId());
            String path = VideoHelper.getUrlDownloadVideo(video);
            // An empty path means no local file. Videos marked "downloaded" are kept only for a
            // collection, and "hide_from_downloaded" ones are hidden, so both stay out of the
            // list.
            if (!path.isEmpty() && !"hide_from_downloaded".equals(status) && !"downloaded".equals(status)) {
                // lastModified is in milliseconds; 1,234,567 ms becomes 1,234 s.
                items.add(item("video", video.getVideoId(), (int) (new File(path).lastModified() / 1000)));
            }
        }
        // The larger time sorts first, so the newest download leads.
        items.sort((a, b) -> b.getTime() - a.getTime());
        return items;
    }

    /**
     * A collection's time is the newest file modification among all its videos, in seconds.
     */
    private static int latest(Tab tab) {
        long time = 0;
        for (String videoId : CollectionDownloadHelper.getAllVideoIds(tab)) {
            time = Math.max(time, new File(VideoHelper.getUrlDownloadVideo(LVATabUtilities.vidAppVideos.get(videoId))).lastModified());
        }
        return (int) (time / 1000);
    }

    private static TabItem item(String type, String childId, int time) {
        TabItem item = new TabItem(type, childId);
        item.setTabId("");
        item.setTime(time);
        return item;
    }
}
