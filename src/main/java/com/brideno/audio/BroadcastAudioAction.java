/*
 * Sends and receives audio-state intents inside the app process through LocalBroadcastManager,
 * using action ACTION_AUDIO with the state in the FLAG_AUDIO extra. Receivers register and
 * unregister with an activity, while send is package-private, so only the audio package posts
 * states.
 */
package com.brideno.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brideno.core.LVATabUtilities;

/**
 * The audio player's state broadcasts, extra "flag_audio": 1 stopped, 2 completed, 3 paused,
 * 4 playing, 5 prepared.
 */
public class BroadcastAudioAction {
    public static final String ACTION_AUDIO = "com.brideno.audio.ACTION_AUDIO";
    public static final String FLAG_AUDIO = "flag_audio";

    public static void register(Activity activity, BroadcastReceiver receiver) {
        manager(activity).registerReceiver(receiver, new IntentFilter(ACTION_AUDIO));
    }

    public static void unregister(Activity activity, BroadcastReceiver receiver) {
        manager(activity).unregisterReceiver(receiver);
    }

    static void send(int flag) {
        // Called without a context, so the manager comes from LVATabUtilities.context.
        manager(null).sendBroadcast(new Intent(ACTION_AUDIO).putExtra(FLAG_AUDIO, flag));
    }

    private static LocalBroadcastManager manager(Context context) {
        // Uses the given context when present, else the app context held by LVATabUtilities.
        return LocalBroadcastManager.getInstance(context != null ? context : LVATabUtilities.context);
    }
}
