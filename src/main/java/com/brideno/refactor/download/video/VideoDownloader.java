/*
 * Downloads queued videos one at a time through FileFetcher, in the order they were first asked
 * for. The `current` field marks the video being worked on, and startNext is the single place that
 * starts work. It is called after every enqueue, completion, failure, cancel and stop, so the
 * queue keeps draining. forCollection decides whether an outcome goes to CollectionDownloader or
 * to a toast. Non-audio videos with no download URL get one server request for their files before
 * they are failed.
 */
package com.brideno.refactor.download.video;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.FileFetcher;
import com.brideno.refactor.download.LVATopToast;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.usecase.data.BodyGettingFiles;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads videos one at a time, in the order asked. A video asked for on its own is recorded
 * "waiting" until its file is in place, so a restart finds it again; a collection's video is
 * reported to CollectionDownloader (3 done, 1 waiting for Wi-Fi, 2 failed).
 */
public class VideoDownloader {
    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static VideoDownloader instance;

    /**
     * Insertion-ordered and keyed by video id, so the first entry is always the next one to start.
     * Asking for a video again keeps its single entry in its original place.
     */
    private final Map<String, Video> queue = new LinkedHashMap<>();
    /**
     * Per queued id, whether a collection asked for it. remove takes the entry out together with
     * the queue entry.
     */
    private final Map<String, Boolean> forCollection = new LinkedHashMap<>();
    /**
     * Ids whose files were already requested from the server. Nothing here removes an id, so each
     * video gets at most one files request for the life of the instance.
     */
    private final Set<String> filesAsked = new HashSet<>();
    /**
     * The video now downloading or waiting for its files, or null when idle. startNext does
     * nothing while this is set.
     */
    private Video current;
    /**
     * The flag returned by FileFetcher.fetch; setting it to true stops that fetch. It is null
     * while only the files request is running.
     */
    private AtomicBoolean currentCancel;
    private DownloadProgressBar downloadCallback;

    public static VideoDownloader getInstance() {
        if (instance == null) {
            instance = new VideoDownloader();
        }
        return instance;
    }

    /** Queues again the videos recorded "waiting" (asked for before a restart). */
    private void restoreWaiting() {
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            // Only "waiting" records come back, and they return as single videos; "collection"
            // records are not restored here.
            if ("waiting".equals(DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId()))) {
                queue.put(video.getVideoId(), video);
                forCollection.put(video.getVideoId(), false);
            }
        }
    }

    public void setDownloadCallback(DownloadProgressBar downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public boolean isDownloading(Video video) {
        return queue.containsKey(video.getVideoId());
    }

    public int getQueueSize() {
        return queue.size();
    }

    public void download(Video video) {
        enqueue(video, false);
    }

    /** Called by a collection's task: the video is recorded as the collection's unless it has a record of its own. */
    public void downloadForCollection(Video video) {
        // A null status means the video has no record yet. An existing record, such as a single
        // "waiting" one, is kept as it is.
        if (DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId()) == null) {
            DownloadSharePreferences.getInstance().addPendingVideos(video.getVideoId(), "collection");
        }
        enqueue(video, true);
    }

    private void enqueue(Video video, boolean collection) {
        // A file that is already in place needs no download, but a collection is still told the
        // video is done so its progress moves on.
        if (video == null || VideoHelper.getFile(video).exists()) {
            if (video != null && collection) {
                CollectionDownloader.getInstance().onVideoDownloaded(video, 3);
            }
            return;
        }
        // Only the first request records "waiting". A video already recorded for a collection
        // keeps that record.
        if (!collection && DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId()) == null) {
            DownloadSharePreferences.getInstance().addPendingVideos(video.getVideoId(), "waiting");
        }
        if (!queue.containsKey(video.getVideoId())) {
            queue.put(video.getVideoId(), video);
        }
        // Once a collection has asked, the flag stays true. For example, if a collection asks and
        // then the user asks alone, the result is true || false = true.
        forCollection.put(video.getVideoId(), collection || Boolean.TRUE.equals(forCollection.get(video.getVideoId())));
        Utilities.reloadDownloadFragment();
        startNext();
    }

    /** Starts the first queued video unless one is running; without a fitting network it holds the queue. */
    public void startNext() {
        // An empty queue is refilled from the stored "waiting" records before anything is checked.
        if (queue.isEmpty()) {
            restoreWaiting();
        }
        if (current != null || queue.isEmpty()) {
            return;
        }
        Video video = queue.values().iterator().next();
        // Without a fitting network, a collection's video is dropped and reported. A single video
        // stays at the head of the queue and a pending toast is shown.
        if (!networkFits()) {
            NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
            if (Boolean.TRUE.equals(forCollection.get(video.getVideoId()))) {
                remove(video);
                CollectionDownloader.getInstance().onVideoDownloaded(video, 1);
            } else {
                LVATopToast.showPending();
            }
            return;
        }
        String url = VideoHelper.getDownloadUrl(video);
        // filesAsked.add is false on the second pass. For example, the first null URL triggers the
        // files request, and if the retry still finds a null URL the video falls through to
        // finishFailed.
        if (url == null && !video.isAudio() && filesAsked.add(video.getVideoId())) {
            fetchFilesThenStart(video);
            return;
        }
        if (url == null) {
            finishFailed(video);
            return;
        }
        // current is set before fetching, so any startNext call made meanwhile returns at once.
        current = video;
        currentCancel = FileFetcher.fetch(url, VideoHelper.getFile(video), new FileFetcher.Callback() {
            @Override
            public void onProgress(int percent) {
                if (downloadCallback != null) {
                    downloadCallback.onProgress(video.getVideoId(), percent);
                }
            }

            @Override
            public void onDone(File file) {
                // remove clears current, so the startNext call at the end can move on to the next
                // video.
                boolean collection = remove(video);
                // Only a "waiting" record is removed. Other statuses are left as they are.
                if ("waiting".equals(DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId()))) {
                    DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
                }
                if (downloadCallback != null) {
                    downloadCallback.onCompleted(video.getVideoId());
                }
                Utilities.reloadDownloadFragment();
                if (collection) {
                    CollectionDownloader.getInstance().onVideoDownloaded(video, 3);
                }
                startNext();
            }

            @Override
            public void onFailed(Exception e) {
                // If the network is gone, the video stays queued and startNext takes the
                // no-network branch. With a working network, the failure is final.
                if (!networkFits()) {
                    current = null;
                    startNext();
                } else {
                    finishFailed(video);
                }
            }
        });
    }

    /** Asks the server for the video's files (kept on the video, as the player does), then tries again. */
    private void fetchFilesThenStart(Video video) {
        // current blocks other starts during the request. A null currentCancel means remove has no
        // fetch to stop.
        current = video;
        currentCancel = null;
        String source = video.isJWPlayer() ? "JWPlayer" : "VHX";
        // JW Player videos are looked up by their JW Player id; all others by their source id.
        String sourceId = video.isJWPlayer() ? video.getJWPlayerId() : video.getSourceId();
        new GettingFilesVHXUseCase(new BodyGettingFiles(sourceId, source)).execute(new Callback<List<com.brideno.core.File>>() {
            @Override
            public void onResponse(Call<List<com.brideno.core.File>> call, Response<List<com.brideno.core.File>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (video.getFiles() == null) {
                        video.setFiles(new HashMap<>());
                    }
                    // Files are merged into the video's map by getKeySaveMap, so a file with the
                    // same key replaces the one already there.
                    for (com.brideno.core.File file : response.body()) {
                        video.getFiles().put(file.getKeySaveMap(), file);
                    }
                }
                // The retry runs whether the request succeeded or not; filesAsked stops a second
                // request.
                retry();
            }

            @Override
            public void onFailure(Call<List<com.brideno.core.File>> call, Throwable t) {
                retry();
            }

            private void retry() {
                // If the video was removed or cancelled meanwhile, current no longer matches and
                // the reply only leaves its files on the video.
                if (current == video) {
                    current = null;
                    startNext();
                }
            }
        });
    }

    private boolean networkFits() {
        // Connected, and either the Wi-Fi-only setting is off or the connection is Wi-Fi.
        return LVATabUtilities.isConnected() && (!SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context)
                || LVATabUtilities.isConnectedWifi());
    }

    private void finishFailed(Video video) {
        boolean collection = remove(video);
        if ("waiting".equals(DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId()))) {
            DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
        }
        if (downloadCallback != null) {
            downloadCallback.onCanceled(video.getVideoId());
        }
        Utilities.reloadDownloadFragment();
        // A collection gets the failed code; a single video shows the failure toast instead.
        if (collection) {
            CollectionDownloader.getInstance().onVideoDownloaded(video, 2);
        } else {
            LVATopToast.showFail();
        }
        startNext();
    }

    /** Takes the video out of the queue, stopping it if it runs; true when it was a collection's. */
    private boolean remove(Video video) {
        // Videos are matched by id, not by object.
        if (current != null && current.getVideoId().equals(video.getVideoId())) {
            if (currentCancel != null) {
                currentCancel.set(true);
            }
            current = null;
        }
        queue.remove(video.getVideoId());
        // An id with no flag gives null here, which counts as false.
        return Boolean.TRUE.equals(forCollection.remove(video.getVideoId()));
    }

    public void cancel(Video video) {
        // A video that is not queued, including one already finished, is ignored.
        if (video == null || !queue.containsKey(video.getVideoId())) {
            return;
        }
        boolean collection = remove(video);
        String status = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
        // Unlike on failure, a "collection" record is removed here as well.
        if ("waiting".equals(status) || "collection".equals(status)) {
            DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
        }
        Utilities.reloadDownloadFragment();
        if (collection) {
            CollectionDownloader.getInstance().onVideoCanceled(video);
        }
        startNext();
    }

    /** Stops a collection's video without reporting back (the collection was cancelled or paused). */
    public void stopForCollection(Video video) {
        // Only collection-flagged videos are stopped, so a video also asked for on its own keeps
        // running.
        if (video != null && Boolean.TRUE.equals(forCollection.get(video.getVideoId()))) {
            remove(video);
            startNext();
        }
    }

    public void deleteDownloadFile(Video video) {
        if (video == null) {
            return;
        }
        // Only the file and the stored record go; a queued copy of the video stays in the queue.
        VideoHelper.getFile(video).delete();
        DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
        Utilities.reloadDownloadFragment();
    }

    /**
     * Stored records are not touched, so "waiting" videos return through restoreWaiting the next
     * time startNext finds the queue empty. No callback or report is sent.
     */
    public void cancelAllCurrentDownloadVideo() {
        if (currentCancel != null) {
            currentCancel.set(true);
        }
        current = null;
        queue.clear();
        forCollection.clear();
    }
}
