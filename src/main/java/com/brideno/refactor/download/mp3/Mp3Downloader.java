/*
 * Fetches audio and resource files into files/audio, one file named by each download id, and keeps
 * registered layouts in step with each file. startDownload records a cancel flag in running and a
 * percent in percents under the download id. The fetch callbacks update those maps and every
 * layout whose source id matches, and finish drops both entries when the fetch ends, fails or is
 * cancelled. Status is read from the file's existence first, then from running. Layouts are stored
 * under key() but found for updates by their source id, so one download can update several
 * layouts.
 */
package com.brideno.refactor.download.mp3;

import android.widget.Toast;

import com.brideno.audio.Audio;
import com.brideno.audio.DownloadMp3Layout;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Utilities;
import com.brideno.refactor.download.FileFetcher;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads audio files (resources and audio) into the app's files, one file per download id, and
 * keeps every registered DownloadMp3Layout showing its file's state and progress. A layout is
 * registered under its key: an Audio's key map, else the download id.
 */
public class Mp3Downloader {
    private static Mp3Downloader instance;

    /**
     * Keyed by key(item); registering another layout under the same key replaces the earlier one.
     */
    private final Map<String, DownloadMp3Layout> layouts = new HashMap<>();
    /**
     * Maps a download id to the cancel flag of its running fetch; an entry here means DOWNLOADING.
     */
    private final Map<String, AtomicBoolean> running = new HashMap<>();
    /**
     * Maps a download id to its last reported percent; written together with running and removed
     * with it in finish.
     */
    private final Map<String, Integer> percents = new HashMap<>();

    public static Mp3Downloader getInstance() {
        if (instance == null) {
            instance = new Mp3Downloader();
        }
        return instance;
    }

    private Mp3Downloader() {
    }

    public File getFile(IParamDownload item) {
        return new File(new File(LVATabUtilities.context.getFilesDir(), "audio"), item.getDownloadId());
    }

    public boolean hasDownloaded(IParamDownload item) {
        return item != null && getFile(item).exists();
    }

    public DownloadStatus getDownloadStatus(IParamDownload item) {
        // An existing file wins over a running entry, so a file present on disk reads as
        // DOWNLOADED.
        if (hasDownloaded(item)) {
            return DownloadStatus.DOWNLOADED;
        }
        if (running.containsKey(item.getDownloadId())) {
            return DownloadStatus.DOWNLOADING;
        }
        return DownloadStatus.PENDING;
    }

    public void startDownload(IParamDownload item) {
        final String id = item.getDownloadId();
        String url = item instanceof Audio ? ((Audio) item).getUrl()
                : item instanceof Resource ? ((Resource) item).getFullUrl() : null;
        // Only Audio and Resource have a URL; any other item does nothing, and so does a second
        // start for a running id or an item whose file exists.
        if (url == null || running.containsKey(id) || hasDownloaded(item)) {
            return;
        }
        // Set before the fetch starts, so showStatus finds a percent for a DOWNLOADING item before
        // the first progress report.
        percents.put(id, 0);
        running.put(id, FileFetcher.fetch(url, getFile(item), new FileFetcher.Callback() {
            @Override
            public void onProgress(int percent) {
                percents.put(id, percent);
                for (DownloadMp3Layout layout : layoutsOf(id)) {
                    layout.updateDownloading();
                    layout.updatePercentProgressBar(percent);
                }
            }

            @Override
            public void onDone(File file) {
                finish(id);
                for (DownloadMp3Layout layout : layoutsOf(id)) {
                    layout.updateCompleted();
                }
                Utilities.reloadAudioFragment();
            }

            @Override
            public void onFailed(Exception e) {
                finish(id);
                for (DownloadMp3Layout layout : layoutsOf(id)) {
                    layout.updatePending();
                }
                Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(R.string.error_try_again_later), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    public void cancelDownload(IParamDownload item) {
        String id = item.getDownloadId();
        AtomicBoolean cancel = running.get(id);
        if (cancel != null) {
            synchronized (cancel) {
                cancel.set(true);
            }
            // The file is deleted only when a fetch was running, so hasDownloaded does not count a
            // partial file as done.
            getFile(item).delete();
        }
        // Runs even with no fetch running, so layouts for the id always return to pending.
        finish(id);
        for (DownloadMp3Layout layout : layoutsOf(id)) {
            layout.updatePending();
        }
    }

    public void deleteDownloaded(IParamDownload item) {
        cancelDownload(item);
        // cancelDownload deletes nothing when no fetch runs, so this line is what removes a
        // finished file.
        getFile(item).delete();
    }

    public void setLayout(DownloadMp3Layout layout, IParamDownload item) {
        layouts.put(key(item), layout);
        showStatus(layout, item);
    }

    public void removeDownloadMp3Layout(IParamDownload item) {
        layouts.remove(key(item));
    }

    /** Shows the current state on the layout registered under the item's key, if any. */
    public void updateStatusPreviousDownloadMp3Layout(IParamDownload item) {
        DownloadMp3Layout layout = layouts.get(key(item));
        if (layout != null) {
            showStatus(layout, item);
        }
    }

    private void showStatus(DownloadMp3Layout layout, IParamDownload item) {
        switch (getDownloadStatus(item)) {
            case DOWNLOADED:
                layout.updateCompleted();
                break;
            case DOWNLOADING:
                layout.updateDownloading();
                layout.updatePercentProgressBar(percents.get(item.getDownloadId()));
                break;
            default:
                layout.updatePending();
        }
    }

    private void finish(String id) {
        running.remove(id);
        percents.remove(id);
    }

    /**
     * Scans every layout and matches getSourceId against the download id, whatever key the layout
     * was stored under.
     */
    private List<DownloadMp3Layout> layoutsOf(String id) {
        List<DownloadMp3Layout> list = new ArrayList<>();
        for (DownloadMp3Layout layout : layouts.values()) {
            if (id.equals(layout.getSourceId())) {
                list.add(layout);
            }
        }
        return list;
    }

    private static String key(IParamDownload item) {
        return item instanceof Audio ? ((Audio) item).getKeyMap() : item.getDownloadId();
    }
}
