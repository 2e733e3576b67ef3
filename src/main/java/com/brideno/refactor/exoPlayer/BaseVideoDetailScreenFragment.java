/*
 * Base for the video detail screens that picks the concrete screen and stores the video id, title
 * and later settings in the fragment arguments. It registers one receiver for both broadcast
 * actions for the fragment's lifetime and forwards each broadcast to onReceiveFormBroadcast in the
 * subclass.
 */
package com.brideno.refactor.exoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.brideno.V2Refactor.videoDataScreen.V2VideoVideoDataDetailScreen;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.Video;
import com.brideno.core.details_video.handler.itemDetailView.ItemDetailsViewHandler;

/**
 * Base of the video detail screens. The video is the "VideoId" argument; the screen hears when the
 * catalogue has loaded and when purchases change through onReceiveFormBroadcast.
 */
public abstract class BaseVideoDetailScreenFragment extends LVAFragment {
    public static final String ACTION_DATA_COMPLETED = "tab_video_data_completed";
    public static final String ACTION_UNLOCK_VIDEOS = "com.brideno.core.UNLOCKVIDEOS";

    /**
     * Both actions reach the same subclass method, which tells them apart by the intent.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveFormBroadcast(context, intent);
        }
    };

    /** The V2 screen when the app property ItemDetailsView asks for it, otherwise V1. */
    public static BaseVideoDetailScreenFragment newInstance(Video video) {
        // The choice is made when the fragment is created, so a screen already shown keeps its
        // version.
        BaseVideoDetailScreenFragment fragment = ItemDetailsViewHandler.isV2DetailScreen()
                ? new V2VideoVideoDataDetailScreen() : new VideoDetailWithButtonsBelowPlayer();
        Bundle args = new Bundle();
        // Only the id and title travel in the arguments; the update methods below change them
        // later.
        args.putString("VideoId", video.getVideoId());
        args.putString("com.brideno.EXTRA_TITLE_VIDEO_DETAIL", video.getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    public abstract void onReceiveFormBroadcast(Context context, Intent intent);

    /** Whether the screen locks the orientation once its enter animation ends. */
    public abstract void setFullScreen(boolean fullScreen);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(ACTION_DATA_COMPLETED);
        filter.addAction(ACTION_UNLOCK_VIDEOS);
        // From API 33 a runtime receiver must state whether it is exported; this one accepts only
        // the app's own broadcasts. Older versions limit senders by permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(receiver, filter, LVAConstants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate, so the receiver lives as long as the
        // fragment.
        requireContext().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Writes into the existing arguments; newInstance sets them, otherwise requireArguments
     * throws.
     */
    public void updateVideoId(Video video) {
        requireArguments().putString("VideoId", video.getVideoId());
    }

    public void updateTabId(String tabId) {
        requireArguments().putString("TabId", tabId);
    }

    public void updateAutoPlay(boolean autoPlay) {
        requireArguments().putBoolean("auto_start", autoPlay);
    }

    public void updateCourseId(String courseId) {
        requireArguments().putString("ItemCourseId", courseId);
    }
}
