/*
 * Works through one collection's missing items one at a time. execute fills two queues: videos not
 * yet downloaded, and resources whose file is absent. next then starts the head of the video
 * queue, and after that the head of the resource queue. Only one item runs at a time, held in
 * current, and the task moves on only when onCompletedVideo, onCompletedResource or
 * onDownloadCanceled names that item's download id. pause and cancel stop the running item through
 * stopCurrent; once both queues are empty the task marks itself complete and reports the
 * collection to CollectionDownloader.
 */
package com.brideno.refactor.download.collection;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.FileFetcher;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads one collection's own videos, then its resources, one item at a time (its child
 * collections are queued on their own). The videos go through VideoDownloader, which reports back
 * through CollectionDownloader; when all are in place it reports the collection done.
 */
public class CollectionDownloadTask {
    /**
     * Set by execute; null until then.
     */
    private Tab tab;
    private final LinkedList<Video> videos = new LinkedList<>();
    private final LinkedList<Resource> resources = new LinkedList<>();
    /**
     * The item now downloading, or null when none is; next starts nothing while it is set, so two
     * items never run at once.
     */
    private IParamDownload current;
    /**
     * The cancel flag FileFetcher returned for the last resource fetch; setting it to true stops
     * that fetch.
     */
    private AtomicBoolean resourceCancel;
    private boolean paused;
    /**
     * Once true, next starts nothing and never reports again; it is set when both queues run empty
     * or by cancel.
     */
    private boolean complete;

    /** The file a collection's resource downloads to: files/downloads/resources/<id>.<type>. */
    public static File getResourceFile(Resource resource) {
        File dir = new File(new File(LVATabUtilities.context.getFilesDir(), "downloads"), "resources");
        // For id "42" and type "mp3" the file is resources/42.mp3; an empty or null type gives
        // resources/42 with no extension.
        return new File(dir, resource.getResourceId() + (TextUtils.isEmpty(resource.getType()) ? "" : "." + resource.getType()));
    }

    public void execute(Tab tab) {
        this.tab = tab;
        for (Video video : CollectionDownloadHelper.getVideos(tab)) {
            // Videos already downloaded are skipped, so a partly downloaded collection only
            // fetches the rest.
            if (VideoHelper.getStatusDownload(video) != com.brideno.refactor.download.data.DownloadStatus.DOWNLOADED) {
                videos.add(video);
            }
        }
        if (tab.getResources() != null) {
            for (Resource resource : tab.getResources()) {
                // A resource is queued only when it has a URL and its file is not yet there; the
                // file's existence is what marks it as done.
                if (!TextUtils.isEmpty(resource.getUrl()) && !getResourceFile(resource).exists()) {
                    resources.add(resource);
                }
            }
        }
        next();
    }

    private void next() {
        // Nothing starts while paused, after completion, or while an item is already running.
        if (paused || complete || current != null) {
            return;
        }
        if (!videos.isEmpty()) {
            // The head stays in the queue while it runs and is removed only on completion, so a
            // pause leaves it there to restart on resume.
            current = videos.peek();
            VideoDownloader.getInstance().downloadForCollection(videos.peek());
        } else if (!resources.isEmpty()) {
            Resource resource = resources.peek();
            current = resource;
            resourceCancel = FileFetcher.fetch(resource.getFullUrl(), getResourceFile(resource), new FileFetcher.Callback() {
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onDone(File file) {
                    DownloadSharePreferences.getInstance().addResource(resource.getDownloadId(), "downloaded");
                    // The report goes to CollectionDownloader; this task advances only when
                    // onCompletedResource is later called with this resource's id.
                    CollectionDownloader.getInstance().onResourceDownloaded(resource, 3);
                }

                @Override
                public void onFailed(Exception e) {
                    CollectionDownloader.getInstance().onResourceDownloaded(resource, 2);
                }
            });
        } else {
            // Reached with both queues empty, including a collection with nothing missing, where
            // execute ends here at once.
            complete = true;
            CollectionDownloader.getInstance().onCollectionDownloaded(tab, 3);
        }
    }

    private boolean isCurrent(String id) {
        // Matching by download id makes late reports for an item that is no longer current, such
        // as one stopped by pause, do nothing.
        return current != null && current.getDownloadId().equals(id);
    }

    public void onCompletedVideo(String videoId) {
        if (isCurrent(videoId)) {
            videos.poll();
            current = null;
            next();
        }
    }

    public void onCompletedResource(String resourceId) {
        if (isCurrent(resourceId)) {
            resources.poll();
            current = null;
            Utilities.reloadDownloadFragment();
            next();
        }
    }

    /** A video of the collection was cancelled on its own: the collection goes on without it. */
    public void onDownloadCanceled(IParamDownload download) {
        // Removed from the queue whether or not it is running, so a cancelled video that is still
        // queued is never started.
        videos.removeIf(video -> video.getVideoId().equals(download.getDownloadId()));
        if (isCurrent(download.getDownloadId())) {
            current = null;
            next();
        }
    }

    private void stopCurrent() {
        if (current instanceof Video) {
            VideoDownloader.getInstance().stopForCollection((Video) current);
        } else if (resourceCancel != null) {
            resourceCancel.set(true);
        }
        // Cleared so that resume's call to next starts the queue head again.
        current = null;
    }

    public boolean isPause() {
        return paused;
    }

    /** Stops the running item; it starts again on resume. */
    public void pause() {
        paused = true;
        stopCurrent();
    }

    public void resume() {
        paused = false;
        next();
    }

    /** Stops for good; the task then counts as complete so the next collection may start. */
    public void cancel() {
        // Set before stopping, so no call to next can start another item.
        complete = true;
        stopCurrent();
        videos.clear();
        resources.clear();
    }

    public void clearData() {
        cancel();
    }

    public boolean checkCompleteDownload() {
        return complete;
    }

    public Tab getTab() {
        return tab;
    }
}
