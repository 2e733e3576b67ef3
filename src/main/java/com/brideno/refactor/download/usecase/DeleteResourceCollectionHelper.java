package com.brideno.refactor.download.usecase;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.collection.CollectionDownloadTask;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.video.VideoDownloader;

import java.util.Collection;

public class DeleteResourceCollectionHelper {

    /**
     * Removes a collection's download record and its resource files, and the files and records of
     * its own videos that are among the deletable ones (kept when downloaded on their own or still downloading on their own).
     */
    public static void removeCollectionDownload(Tab tab, Collection<String> deletableVideoIds) {
        DownloadSharePreferences prefs = DownloadSharePreferences.getInstance();
        prefs.removeCollection(tab.getTabId());
        if (tab.getResources() != null) {
            for (Resource resource : tab.getResources()) {
                CollectionDownloadTask.getResourceFile(resource).delete();
                prefs.removeResource(resource.getDownloadId());
            }
        }
        if (!tab.hasChildren()) {
            return;
        }
        for (TabItem item : tab.getItemList()) {
            Video video = item.isCollection() ? null : LVATabUtilities.vidAppVideos.get(item.getChildId());
            if (video == null || !deletableVideoIds.contains(video.getVideoId())) {
                continue;
            }
            String status = prefs.getStatusVideo(video.getVideoId());
            if ("collection".equals(status) || "downloaded".equals(status)) {
                VideoDownloader.getInstance().stopForCollection(video);
                VideoDownloader.getInstance().deleteDownloadFile(video);
            }
        }
    }
}
