/*
 * Each progress callback carries a video id and changes the display only when that id equals
 * getSourceId(), so one bar can receive every download's events. onClick looks the video up by the
 * same id in LVATabUtilities.vidAppVideos and branches on which child view was tapped. After a
 * confirmed delete, the optional DeleteVideo listener is told.
 */
package com.brideno.core.details_video.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brideno.audio.DownloadMp3Layout;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.refactor.download.video.VideoHelper;

/**
 * The detail screen's download button for a video: download icon, progress ring (tap cancels) and
 * delete icon (asks first). It follows VideoDownloader's progress for its own video.
 */
public class DownloadProgressBar extends DownloadMp3Layout {

    public interface DeleteVideo {
        void deletedVideo(Video video);
    }

    private DeleteVideo deleteVideo;

    public DownloadProgressBar(Context context) {
        super(context);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDeleteVideo(DeleteVideo deleteVideo) {
        this.deleteVideo = deleteVideo;
    }

    private Video getVideo() {
        // Returns null when the source id has no entry, which onClick treats as nothing to do.
        return LVATabUtilities.vidAppVideos.get(getSourceId());
    }

    public void onProgress(String videoId, int percent) {
        if (videoId.equals(getSourceId())) {
            // Each progress event sets the downloading state before the percent, so the first
            // event received is enough to switch the bar over.
            updateDownloading();
            updatePercentProgressBar(percent);
        }
    }

    public void onCompleted(String videoId) {
        if (videoId.equals(getSourceId())) {
            updateCompleted();
        }
    }

    public void onCanceled(String videoId) {
        if (videoId.equals(getSourceId())) {
            updatePending();
        }
    }

    @Override
    public void onClick(View view) {
        Video video = getVideo();
        if (video == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.custom_download_progress) {
            // The bar returns to pending at once instead of waiting for a cancel event.
            VideoHelper.cancel(video);
            updatePending();
        } else if (id == R.id.img_download_icon) {
            VideoHelper.download(video, this);
        } else if (id == R.id.img_delete_icon) {
            new AlertDialog.Builder(getContext())
                    .setTitle(LVATabUtilities.getLocalizedString(getContext().getString(R.string.would_like_to_delete_this_file)))
                    .setPositiveButton(LVATabUtilities.getLocalizedString(getContext().getString(R.string.yes)), (dialog, which) -> {
                        // Runs only on the Yes button; Cancel has no listener and just closes the
                        // dialog. The listener is null-checked because setDeleteVideo may never
                        // have been called.
                        VideoHelper.delete(video);
                        updatePending();
                        if (deleteVideo != null) {
                            deleteVideo.deletedVideo(video);
                        }
                    })
                    .setNegativeButton(LVATabUtilities.getLocalizedString(getContext().getString(R.string.cancel)), null)
                    .show();
        }
    }
}
