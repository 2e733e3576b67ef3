/*
 * Lists every downloaded mp3 resource of the catalogue's videos and collections as AudioTabItems,
 * videos first, then collections. execute runs getItems when the observer subscribes and passes
 * the list to it. dispose ends any such subscription still held.
 */
package com.brideno.refactor.download.usecase;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.mp3.Mp3Downloader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/** The downloaded audio resources of the catalogue's videos and collections. */
public class GettingAllAudioDownloadItemUseCase {

    /** A downloaded audio resource, listed under its parent video or collection. */
    public static class AudioTabItem extends TabItem {
        private final Resource resource;

        AudioTabItem(String parentType, String parentId, Resource resource) {
            super(parentType, parentId);
            setTabId("");
            this.resource = resource;
        }

        public Resource getResource() {
            return resource;
        }
    }

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void execute(DisposableObserver<List<TabItem>> observer, Void params) {
        // No scheduler is set, so getItems runs on the thread that calls execute, at subscription.
        disposables.add(Observable.fromCallable(GettingAllAudioDownloadItemUseCase::getItems).subscribeWith(observer));
    }

    public void dispose() {
        // clear disposes the held subscriptions but leaves the container usable for a later
        // execute.
        disposables.clear();
    }

    private static List<TabItem> getItems() {
        List<TabItem> items = new ArrayList<>();
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            add(items, "video", video, video.getResources());
        }
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            add(items, "collection", tab, tab.getResources());
        }
        return items;
    }

    private static void add(List<TabItem> items, String parentType, IItem parent, List<Resource> resources) {
        // Videos and collections without resources add nothing.
        if (resources == null) {
            return;
        }
        for (Resource resource : resources) {
            // Only a type of exactly "mp3" counts, and DOWNLOADED here means its file exists in
            // Mp3Downloader's audio folder; a running or missing download is left out.
            if ("mp3".equals(resource.getType()) && Mp3Downloader.getInstance().getDownloadStatus(resource) == DownloadStatus.DOWNLOADED) {
                items.add(new AudioTabItem(parentType, parent.getItemId(), resource));
            }
        }
    }
}
