package com.brideno.refactor.download.pdf;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.refactor.download.FileFetcher;
import com.brideno.refactor.download.data.DownloadStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads a PDF video's file for offline reading and tells the detail screen's download button,
 * registered by video id, how it goes.
 */
public class PDFDownloader {
    private static PDFDownloader instance;

    private final Map<String, DownloadProgressBar> callbacks = new HashMap<>();
    private final Map<String, AtomicBoolean> running = new HashMap<>();

    public static PDFDownloader getInstance() {
        if (instance == null) {
            instance = new PDFDownloader();
        }
        return instance;
    }

    private PDFDownloader() {
    }

    public static String getUrl(Video video) {
        return LVATabUtilities.getUrlPDF(video.getOriginalFilename());
    }

    public File getFile(Video video) {
        return new File(new File(LVATabUtilities.context.getFilesDir(), "pdf"), video.getDownloadId() + ".pdf");
    }

    public boolean hasDownloaded(Video video) {
        return getFile(video).exists();
    }

    public DownloadStatus getDownloadStatus(Video video) {
        if (hasDownloaded(video)) return DownloadStatus.DOWNLOADED;
        if (running.containsKey(video.getDownloadId())) return DownloadStatus.DOWNLOADING;
        return DownloadStatus.PENDING;
    }

    public void startDownload(Video video) {
        final String id = video.getDownloadId();
        if (running.containsKey(id) || hasDownloaded(video)) return;
        DownloadProgressBar bar = callbacks.get(id);
        if (bar != null) bar.updateDownloading();
        running.put(id, FileFetcher.fetch(getUrl(video), getFile(video), new FileFetcher.Callback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onDone(File file) {
                running.remove(id);
                DownloadProgressBar bar = callbacks.get(id);
                if (bar != null) bar.updateCompleted();
            }

            @Override
            public void onFailed(Exception e) {
                running.remove(id);
                DownloadProgressBar bar = callbacks.get(id);
                if (bar != null) bar.updatePending();
            }
        }));
    }

    public void setDownloadCallback(String id, DownloadProgressBar bar) {
        callbacks.put(id, bar);
    }

    public void removeCallback(String id) {
        callbacks.remove(id);
    }
}
