/*
 * Handles the audio notification's button intents by acting on the shared AudioPlayerImpl
 * singleton. Actions are told apart by comparing the intent action to
 * MiniAudioPlayerNotification's constants, and any other action does nothing.
 */
package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brideno.audio.AudioPlayerImpl;

/**
 * The audio notification's actions: play/pause, close (stops the player and removes the
 * notification) and open the app.
 */
public class ControllingAudioNotifinBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AudioPlayerImpl player = AudioPlayerImpl.getInstance();
        String action = intent.getAction();
        if (MiniAudioPlayerNotification.ACTION_CONTROLLER.equals(action)) {
            // One action toggles playback: the current playing state decides between pause and
            // resume.
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
        } else if (MiniAudioPlayerNotification.ACTION_CLOSE.equals(action)) {
            player.stop();
            MiniAudioPlayerNotification.getInstance().remove();
        } else if (MiniAudioPlayerNotification.ACTION_GO_TO_APP.equals(action)) {
            // Uses the app's own launch intent, which is null when the package has no launcher
            // activity; nothing opens in that case.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // NEW_TASK is needed to start an activity from a receiver's non-activity context,
                // and REORDER_TO_FRONT brings an existing instance forward instead of stacking a
                // new one.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(launch);
            }
        }
    }
}
