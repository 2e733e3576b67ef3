package com.brideno.refactor.download.video;

import android.text.TextUtils;
import android.widget.Toast;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

public class VideoHelper {

    /** The downloaded file of a video: files/downloads/<videoId>.mp4. */
    static java.io.File getFile(Video video) {
        return new java.io.File(new java.io.File(LVATabUtilities.context.getFilesDir(), "downloads"), video.getVideoId() + ".mp4");
    }

    /** The path of the downloaded file, or "" when the video is not on the device. */
    public static String getUrlDownloadVideo(Video video) {
        java.io.File file = getFile(video);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    public static DownloadStatus getStatusDownload(Video video) {
        if (video == null) {
            return DownloadStatus.UNKNOWN;
        }
        if (getFile(video).exists()) {
            return DownloadStatus.DOWNLOADED;
        }
        if (VideoDownloader.getInstance().isDownloading(video)
                || "waiting".equals(DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId()))) {
            return DownloadStatus.DOWNLOADING;
        }
        return DownloadStatus.PENDING;
    }

    /**
     * The URL to download in the chosen quality: the files with a resolution, highest first, the
     * quality setting indexing them (0 = highest, past the end = lowest); else a plain file (not a
     * stream, not a subtitle); an
     * audio item downloads its MP3. Null when the video has no downloadable file.
     */
    static String getDownloadUrl(Video video) {
        if (video.isAudio()) {
            return Config.getUrlMp3(video.getOriginalFilename());
        }
        if (video.getFiles() == null) {
            return null;
        }
        List<File> sized = new ArrayList<>();
        String plain = null;
        for (File file : video.getFiles().values()) {
            if (TextUtils.isEmpty(file.getUrl())) {
                continue;
            }
            if (file.getResolution() > 0) {
                sized.add(file);
            } else if (!"HLS".equals(file.getType()) && !"MPD".equals(file.getType()) && TextUtils.isEmpty(file.getLanguageCode())) {
                plain = file.getDownloadFileUrl();
            }
        }
        if (sized.isEmpty()) {
            return plain;
        }
        sized.sort((a, b) -> b.getResolution() - a.getResolution());
        int quality = Math.max(0, SharedPreferences.getDefaultQuality(LVATabUtilities.context));
        return sized.get(Math.min(quality, sized.size() - 1)).getDownloadFileUrl();
    }

    public static boolean isLiveVideo(Video video) {
        return video != null && !TextUtils.isEmpty(video.getDateTimeLiveStream());
    }

    /** True when the app property MaximumDownloads (a count, unset = no limit) is reached by the videos on the device and under way. */
    static boolean reachedMaximumDownloads(Video video) {
        int maximum;
        try {
            maximum = Integer.parseInt(LVATabUtilities.getAppProperty("MaximumDownloads", "0"));
        } catch (NumberFormatException e) {
            return false;
        }
        return maximum > 0 && !VideoDownloader.getInstance().isDownloading(video)
                && Utilities.getDownloadedVideos().length + VideoDownloader.getInstance().getQueueSize() >= maximum;
    }

    /** Starts the download when online (VideoDownloader holds it while Wi-Fi-only waits for Wi-Fi). */
    public static void download(Video video, DownloadProgressBar progressBar) {
        if (!LVATabUtilities.isConnected()) {
            Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(
                    LVATabUtilities.context.getString(R.string.check_connection_and_try_again)), Toast.LENGTH_SHORT).show();
            return;
        }
        if (reachedMaximumDownloads(video)) {
            Utilities.showMaximumDownloadMessage();
            return;
        }
        VideoDownloader.getInstance().download(video);
        if (progressBar != null) {
            progressBar.updateDownloading();
            VideoDownloader.getInstance().setDownloadCallback(progressBar);
        }
    }

    public static void cancel(Video video) {
        VideoDownloader.getInstance().cancel(video);
    }

    public static void delete(Video video) {
        VideoDownloader.getInstance().deleteDownloadFile(video);
    }

    /** Shows the detail screen's button in the video's state and lets it download, cancel and delete. */
    public static void setupDownloadButton(DownloadStatus status, DownloadProgressBar progressBar, Video video, DownloadProgressBar.DeleteVideo deleteVideo) {
        if (progressBar == null || video == null) {
            return;
        }
        progressBar.setSourceData(video);
        progressBar.setDeleteVideo(deleteVideo);
        if (status == DownloadStatus.DOWNLOADED) {
            progressBar.updateCompleted();
        } else if (status == DownloadStatus.DOWNLOADING) {
            progressBar.updateDownloading();
        } else {
            progressBar.updatePending();
        }
        VideoDownloader.getInstance().setDownloadCallback(progressBar);
    }
}
