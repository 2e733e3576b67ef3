package com.brideno.refactor.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.ViewGroup;

import com.brideno.core.Feature;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;

/**
 * A list whose videos were not loaded yet asks to be told once they are: the next
 * "error_null_video_action" or "tab_video_data_completed" broadcast calls updateAdapter() once.
 */
public abstract class AutoUpdateErrorNullVideoTab {
    private BroadcastReceiver videoLoadedReceiver;

    public abstract void updateAdapter();

    public void onErrorNullVideo() {
        final Context context = LVATabUtilities.context;
        if (context == null || videoLoadedReceiver != null) {
            return;
        }
        videoLoadedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                context.unregisterReceiver(this);
                videoLoadedReceiver = null;
                updateAdapter();
            }
        };
        IntentFilter filter = new IntentFilter("error_null_video_action");
        filter.addAction("tab_video_data_completed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(videoLoadedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(videoLoadedReceiver, filter, LVAConstants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Pivotshare carousels are wired by FexiableSetupTabItemHandler; nothing to do by default.
     */
    public void onPivotShareCarouselItemClick(Feature feature, ViewGroup imgViewCarouselItem, Tab tab) {
    }
}
