/*
 * play() packs the video id, tab id and start time into an intent. onCreate() finishes at once for
 * an unknown video. Otherwise it chooses playback from the downloaded file or online, by the
 * video's download status, and hosts the player fragment built from those arguments.
 */
package com.brideno.refactor.exoPlayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;

/** Plays one video full screen, from its downloaded file when there is one. */
public class PreviewVideoActivity extends AppCompatActivity {
    /**
     * The start position in milliseconds, as a string, handed on as the player's start time.
     */
    private static final String EXTRA_START = "start";

    public static void play(Activity activity, String startMs, String videoId, String tabId) {
        if (activity == null || videoId == null) {
            return;
        }
        Intent intent = new Intent(activity, PreviewVideoActivity.class);
        intent.putExtra(SetUpBundleHandler.EXTRA_VIDEO_ID, videoId);
        intent.putExtra(SetUpBundleHandler.EXTRA_TAB_ID, tabId);
        intent.putExtra(EXTRA_START, startMs);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        Video video = LVATabUtilities.vidAppVideos.get(getIntent().getStringExtra(SetUpBundleHandler.EXTRA_VIDEO_ID));
        if (video == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the player, so it is added only on the first
        // creation.
        if (savedInstanceState == null) {
            String start = getIntent().getStringExtra(EXTRA_START);
            Bundle bundle = VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED
                    ? SetUpBundleHandler.playVideoFromFile(video, start)
                    : SetUpBundleHandler.playVideoOnline(video, start);
            // The caller's tab id replaces the one the bundle builder took from the video, even
            // when it is null.
            bundle.putString(SetUpBundleHandler.EXTRA_TAB_ID, getIntent().getStringExtra(SetUpBundleHandler.EXTRA_TAB_ID));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preview_video_container, LVAWatchVideoFragmentWithoutChromecastAndCastButton.newInstance(bundle), "watch_player")
                    .commit();
        }
    }
}
