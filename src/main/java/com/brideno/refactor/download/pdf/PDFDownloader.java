package com.brideno.refactor.download.pdf;

import com.brideno.core.Video;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A PDF video's download as its detail screen sees it. The file itself is downloaded like any
 * video's (VideoHelper, VideoDownloader); a screen showing a running PDF download registers its
 * button here by video id, and unregisters it when it goes.
 */
public class PDFDownloader {
    private static PDFDownloader instance;

    private final Map<String, DownloadProgressBar> callbacks = new HashMap<>();

    public static PDFDownloader getInstance() {
        if (instance == null) {
            instance = new PDFDownloader();
        }
        return instance;
    }

    private PDFDownloader() {
    }

    public boolean hasDownloaded(Video video) {
        return getDownloadStatus(video) == DownloadStatus.DOWNLOADED;
    }

    public DownloadStatus getDownloadStatus(Video video) {
        return VideoHelper.getStatusDownload(video);
    }

    public void setDownloadCallback(String id, DownloadProgressBar bar) {
        callbacks.put(id, bar);
        VideoDownloader.getInstance().setDownloadCallback(bar);
    }

    public void removeCallback(String id) {
        if (callbacks.remove(id) != null) {
            VideoDownloader.getInstance().setDownloadCallback(null);
        }
    }
}
