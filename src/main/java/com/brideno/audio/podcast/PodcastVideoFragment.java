/*
 * Shows the download state of the video behind an Audio. It looks the Video up by download id in
 * LVATabUtilities.vidAppVideos, sets the bar to completed, pending or downloading, and makes the
 * bar the VideoDownloader singleton's callback. onDestroyView clears that callback before the base
 * teardown.
 */
package com.brideno.audio.podcast;

import android.text.TextUtils;
import android.view.View;

import com.brideno.audio.Audio;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;

public class PodcastVideoFragment extends PodcastFragment implements DownloadProgressBar.DeleteVideo {

    @Override
    protected void setupDownloadProgress(View view, Audio audio) {
        DownloadProgressBar downloadProgressBar = view.findViewById(R.id.download_progress_video);
        // The bar is shown first and hidden again below when no Video matches the download id.
        downloadProgressBar.setVisibility(View.VISIBLE);
        setupStatusDownloadProgressBar(downloadProgressBar);
    }

    private void setupStatusDownloadProgressBar(DownloadProgressBar downloadProgressBar) {
        if (downloadProgressBar == null) {
            return;
        }
        // audio is non-null here because onViewCreated calls this only after reading it from the
        // arguments.
        Video video = LVATabUtilities.vidAppVideos.get(audio.getDownloadId());
        if (video != null) {
            downloadProgressBar.setDeleteVideo(this);
            downloadProgressBar.setSourceData(audio);
            // Downloaded shows completed. Otherwise the bar is set to pending and moved to
            // downloading only when the stored status equals "waiting"; a null or empty status
            // stays pending.
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
                downloadProgressBar.updateCompleted();
            } else {
                downloadProgressBar.updatePending();
                String status = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("waiting")) {
                        downloadProgressBar.updateDownloading();
                    }
                }
            }
            VideoDownloader.getInstance().setDownloadCallback(downloadProgressBar);
        } else {
            downloadProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void deletedVideo(Video video) {

    }


    @Override
    public void onDestroyView() {
        // Clearing the callback stops the downloader from updating this fragment's bar after its
        // view is gone.
        VideoDownloader.getInstance().setDownloadCallback(null);
        super.onDestroyView();
    }
}
