/*
 * Builds and keeps one ongoing, low-priority media notification for the audio player, with a
 * collapsed and an expanded custom layout that both show a title, an image, a close button and a
 * play/pause button. setup must run first: it stores the context, creates both layouts, wires
 * their buttons and the notification tap to broadcasts for ControllingAudioNotifinBroadcast,
 * prepares the channel on API 26+ and builds the Notification once. show, play, pause and image
 * then change the layouts and post that Notification again under NOTIF_ID, and remove cancels it.
 * All of this state lives in the one shared instance returned by getInstance.
 */
package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.brideno.core.R;
import com.brideno.utilities.IssueLoggingReport;

public class MiniAudioPlayerNotification {

    /**
     * Created on the first getInstance call; every later call returns the same object, so all
     * callers share whatever setup stored.
     */
    private static MiniAudioPlayerNotification instance;

    public static MiniAudioPlayerNotification getInstance() {
        if (instance == null) {
            instance = new MiniAudioPlayerNotification();
        }
        return instance;
    }

    private MiniAudioPlayerNotification() {}

    /**
     * Stored by setup and read by each PendingIntent helper, so those helpers only work once setup
     * has set it.
     */
    public Context context;
    /**
     * Collapsed and expanded layouts, kept so that play, pause and image can change the icon,
     * image and title after setup.
     */
    private RemoteViews mRemoteViews;
    private RemoteViews mBigRemoteViews;
    private Notification mNotification;
    private NotificationManagerCompat mNotificationManager;
    /**
     * setup prefixes both channel ids with the package name to form the full id given to the
     * system.
     */
    private static final String CHANNEL_ID = "notification_vidapp_audio_player";
    private static final String OLD_CHANNEL_ID = "vidapp_audio_player";
    /**
     * Every post and the cancel use this one id, so each post replaces the shown notification
     * rather than adding another. It is also the request code of all three PendingIntents, which
     * stay separate because their intent actions differ.
     */
    public static final int NOTIF_ID = 1234;
    /**
     * Separate action strings for the play/pause button, the close button and a tap on the
     * notification body.
     */
    public static final String ACTION_CONTROLLER = "1";
    public static final String ACTION_CLOSE = "2";
    public static final String ACTION_GO_TO_APP = "3";


    /**
     * A null image falls back to the launcher drawable in both layouts. Calling setup again
     * replaces the layouts, channel check and Notification with new ones.
     */
    public void setup(Context context, String videoName, @Nullable Bitmap image) {
        this.context = context;
        mNotificationManager = NotificationManagerCompat.from(context);
        final String oldNotificationChannel = context.getPackageName() + OLD_CHANNEL_ID;
        final String notificationChannel = context.getPackageName() + CHANNEL_ID;

        mBigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_audio_player);
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_small_audio_player);

        if (image != null) {
            mRemoteViews.setImageViewBitmap(cl.json.R.id.image, image);
            mBigRemoteViews.setImageViewBitmap(cl.json.R.id.image, image);
        } else {
            mRemoteViews.setImageViewResource(cl.json.R.id.image, R.drawable.launcher512);
            mBigRemoteViews.setImageViewResource(cl.json.R.id.image, R.drawable.launcher512);
        }

        mRemoteViews.setTextViewText(cl.json.R.id.title, videoName);
        mBigRemoteViews.setTextViewText(cl.json.R.id.title, videoName);

        // The same close intent is also set as the delete intent below, so dismissing the
        // notification sends the same ACTION_CLOSE broadcast as the close button.
        mRemoteViews.setOnClickPendingIntent(R.id.close, getCancelPending());
        mBigRemoteViews.setOnClickPendingIntent(R.id.close, getCancelPending());
        mRemoteViews.setOnClickPendingIntent(R.id.pause, getControllerButtonPending());
        mBigRemoteViews.setOnClickPendingIntent(R.id.pause, getControllerButtonPending());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels only exist on API 26+

            if (mNotificationManager.getNotificationChannel(oldNotificationChannel) != null) {
                mNotificationManager.deleteNotificationChannel(oldNotificationChannel);
            }
            // The channel is created only when it is missing. It uses low importance and shows no
            // badge.
            if (mNotificationManager.getNotificationChannel(notificationChannel) == null) {
                NotificationChannel channel = new NotificationChannel(notificationChannel, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(context.getString(R.string.channel_description));
                channel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, notificationChannel);

        // Because the notification is ongoing and not auto-cancelled, a tap does not remove it and
        // it stays until cancel is called. The standard title, text and large icon are null
        // because the custom layouts carry them. Low priority covers devices below API 26, which
        // have no channels.
        mBuilder.setSmallIcon(R.drawable.launcher512)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle())
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentTitle(null)
                .setContentText(null)
                .setContentIntent(getClickingNotification())
                .setTicker(null)
                .setDeleteIntent(getCancelPending())
                .setCustomContentView(mRemoteViews)
                .setShowWhen(false)
                .setLargeIcon(null)
                .setSound(null)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                .setCustomBigContentView(mBigRemoteViews)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_LOW)
                .setChannelId(notificationChannel)
                .setColor(ContextCompat.getColor(context, com.facebook.R.color.com_facebook_blue));


        // This object is built once here, and every later update posts it again instead of
        // rebuilding it.
        mNotification = mBuilder.build();
    }

    /**
     * Before setup this does nothing, because notifyNotification skips a null notification.
     */
    public void show() {
        notifyNotification();
    }

    /**
     * @return a pendingIntent to Cancel notification
     */
    private PendingIntent getCancelPending() {
        Intent cancelIntent = new Intent(context, ControllingAudioNotifinBroadcast.class);
        cancelIntent.setAction(ACTION_CLOSE);
        cancelIntent.setPackage(context.getPackageName());
        // On API 23 and above the flag becomes FLAG_IMMUTABLE alone. Older devices use
        // FLAG_UPDATE_CURRENT.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, NOTIF_ID, cancelIntent, flag);
    }

    private PendingIntent getControllerButtonPending() {
        Intent controllerIntent = new Intent(context, ControllingAudioNotifinBroadcast.class);
        controllerIntent.setAction(ACTION_CONTROLLER);
        controllerIntent.setPackage(context.getPackageName());
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, NOTIF_ID, controllerIntent, flag);
    }

    private PendingIntent getClickingNotification() {
        Intent openAppIntent = new Intent(context, ControllingAudioNotifinBroadcast.class);
        openAppIntent.setAction(ACTION_GO_TO_APP);
        openAppIntent.setPackage(context.getPackageName());
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, NOTIF_ID, openAppIntent, flag);
    }


    /**
     * Shows the play icon on the toggle button in both layouts. setup must have run first, because
     * it creates these layouts.
     */
    public void pause() {
        mRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_play_media);
        mBigRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_play_media);
        notifyNotification();
    }

    public void play() {
        mRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_pause_media);
        mBigRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_pause_media);
        notifyNotification();
    }

    /**
     * Posting errors are logged and not rethrown, so a failed post does not interrupt the play,
     * pause or image call that triggered it.
     */
    private void notifyNotification() {
        if (mNotification != null) {
            try {
                mNotificationManager.notify(NOTIF_ID, mNotification);
            } catch (Exception e) {
                IssueLoggingReport.logReportIssue(e);
            }
        }
    }

    /**
     * Unlike setup, this does not replace a null image with the launcher drawable.
     */
    public void image(Bitmap image, String videoName) {
        mRemoteViews.setImageViewBitmap(cl.json.R.id.image, image);
        mBigRemoteViews.setImageViewBitmap(cl.json.R.id.image, image);

        mRemoteViews.setTextViewText(cl.json.R.id.title, videoName);
        mBigRemoteViews.setTextViewText(cl.json.R.id.title, videoName);

        notifyNotification();
    }

    /**
     * Before setup the manager is null, so this does nothing.
     */
    public void remove() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIF_ID);
        }
    }

}
