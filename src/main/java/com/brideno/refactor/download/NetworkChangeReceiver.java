/*
 * listenReconnectWifi registers at most one receiver at a time on the application context for
 * connectivity broadcasts. Each broadcast is ignored until the device is connected, and also on
 * Wi-Fi when the Wi-Fi-only download setting is on. The first broadcast that fits unregisters the
 * receiver, clears the static field, and asks both the video and collection downloaders to
 * continue.
 */
package com.brideno.refactor.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.video.VideoDownloader;

/**
 * Listens for the network while downloads wait for it; once the network fits the Wi-Fi-only
 * setting it stops listening and resumes the held video and collection downloads.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * The registered instance, or null when none is. It keeps listenReconnectWifi from registering
     * twice.
     */
    private static NetworkChangeReceiver listening;

    public static void listenReconnectWifi(Context context) {
        if (listening != null || context == null) {
            return;
        }
        listening = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From Android 13, the receiver is registered as not exported. System broadcasts such as
        // connectivity changes still reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(listening, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(listening, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every connectivity change lands here, including a loss of network, so the check reads
        // the current state rather than the intent.
        if (!LVATabUtilities.isConnected() || (SharedPreferences.getDownloadViaWifiSetting(context)
                && !LVATabUtilities.isConnectedWifi())) {
            return;
        }
        if (listening != null) {
            try {
                // Unregistered on the application context, the same one listenReconnectWifi
                // registered on.
                context.getApplicationContext().unregisterReceiver(listening);
            } catch (IllegalArgumentException alreadyGone) {
                // registered by an earlier start of the app
            }
            listening = null;
        }
        // Resuming comes after the field is cleared, so a download that has to wait again can call
        // listenReconnectWifi and register afresh.
        VideoDownloader.getInstance().startNext();
        CollectionDownloader.getInstance().autoDownloadPendingCollection();
    }
}
