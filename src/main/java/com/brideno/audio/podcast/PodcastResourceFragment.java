/*
 * Shows the download indicator for non-video Audio and links it to the shared Mp3Downloader
 * singleton. When the view is destroyed, it unlinks the layout, resets the key map from the
 * "Podcast"-suffixed key to the bare download id, and refreshes the previous layout's status.
 */
package com.brideno.audio.podcast;

import android.view.View;

import com.brideno.audio.Audio;
import com.brideno.audio.DownloadMp3Layout;
import com.brideno.core.R;
import com.brideno.refactor.download.mp3.Mp3Downloader;

public class PodcastResourceFragment extends PodcastFragment {

    @Override
    protected void setupDownloadProgress(View view, Audio audio) {
        DownloadMp3Layout downloadMp3Layout = view.findViewById(R.id.download_progress);
        // Returns quietly when the layout has no download_progress view.
        if (downloadMp3Layout == null) {
            return;
        }

        if (audio == null) {
            downloadMp3Layout.setVisibility(View.GONE);
        } else {
            downloadMp3Layout.setSourceData(audio);
            downloadMp3Layout.setVisibility(View.VISIBLE);

            Mp3Downloader.getInstance().setLayout(downloadMp3Layout, audio);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (audio != null) {
            Mp3Downloader.getInstance().removeDownloadMp3Layout(audio);
            audio.setKeyMap(audio.getDownloadId());
            Mp3Downloader.getInstance().updateStatusPreviousDownloadMp3Layout(audio);
        }
    }
}
