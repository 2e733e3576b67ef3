package com.brideno.refactor.exoPlayer;

import android.os.Bundle;

import com.brideno.core.Video;
import com.brideno.refactor.download.video.VideoHelper;

/** Builds the player's arguments; GetUrlVideoHandler reads them back. */
public class SetUpBundleHandler {
    public static final String EXTRA_VIDEO_ID = "com.brideno.EXTRA_VIDEO_ID";
    public static final String EXTRA_VIDEO_IN_TIME = "com.brideno.EXTRA_VIDEO_IN_TIME";
    public static final String EXTRA_TAB_ID = "com.brideno.EXTRA_TAB_ID";
    public static final String EXTRA_TYPE_OF_SECONDAY_SCREEN = "com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN";
    /** Absolute path of the downloaded file; only set for playback from a file. */
    public static final String EXTRA_VIDEO_FILE = "com.brideno.EXTRA_VIDEO_FILE";

    /** Streams the video; its URL is resolved when the player starts. */
    public static Bundle playVideoOnline(Video video, String timeMs) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_VIDEO_ID, video.getVideoId());
        bundle.putString(EXTRA_VIDEO_IN_TIME, timeMs);
        bundle.putString(EXTRA_TAB_ID, video.getTabId());
        return bundle;
    }

    public static Bundle playVideoFromFile(Video video, String timeMs) {
        Bundle bundle = playVideoOnline(video, timeMs);
        bundle.putString(EXTRA_VIDEO_FILE, VideoHelper.getUrlDownloadVideo(video));
        return bundle;
    }
}
