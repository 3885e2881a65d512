/*
 * Static helpers for notifications. One creates a channel from a ChannelInfo, one makes a builder
 * bound to that channel's id, and three build activity, broadcast and service PendingIntents with
 * the same flags. Two more show or remove a notification, preferring the given Service's
 * foreground calls and falling back to the NotificationManager when no service is passed. No state
 * is kept between calls.
 */
package com.galsario.remote.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationUtils {
    private static final Logger logger = LoggerFactory.getLogger("ST-Notifier");

    public static String createNotificationChannel(Context context, ChannelInfo channelInfo) {
        String channelId = null;
        // Below API 26 nothing is created and null is returned, so callers must accept a null
        // channel id on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = channelInfo.getId();
            CharSequence channelName = channelInfo.getName();
            String channelDescription = channelInfo.getDescription();
            int importance = channelInfo.getImportance();
            // enableVibration is given the lights flag (isLightsEnabled).
            boolean bShowLight = channelInfo.isLightsEnabled();
            int lockScreenVisibility = channelInfo.getLockscreenVisibility();

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableVibration(bShowLight);
            // Sets how much of a notification on this channel the lock screen shows.
            notificationChannel.setLockscreenVisibility(lockScreenVisibility);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        return channelId;
    }

    /**
     * The builder is bound to channelInfo's channel id. On API 26 and later that channel must
     * already exist, for example from createNotificationChannel, or the notification is not
     * shown.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context, ChannelInfo channelInfo) {
        // No small icon is set here, so the caller has to add one before the notification is
        // posted.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelInfo.getId());
        // isVisible decides whether the notification is ongoing, and getDescription supplies the
        // body text as well as the channel description.
        builder.setOngoing(channelInfo.isVisible());
        builder.setContentTitle(channelInfo.getSubtitle());
        builder.setContentText(channelInfo.getDescription());
        builder.setPriority(channelInfo.getPriority());
        return builder;
    }

    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, @NonNull Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        // FLAG_IMMUTABLE is added from API 23, the level that introduced it.
        return PendingIntent.getActivity(context, requestCode,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @SuppressWarnings("unused")
    public static PendingIntent createBroadcastPendingIntent(Context context, int requestCode, @NonNull Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @SuppressWarnings("unused")
    public static PendingIntent createServicePendingIntent(Context context, int requestCode, @NonNull Intent intent) {
        return PendingIntent.getService(context, requestCode,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * If startForeground throws, the error is only logged and the notification is not posted
     * through the manager instead.
     */
    public static void startForegroundNotification(Context context, Service service, int notificationId, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (service != null) {
            try {
                service.startForeground(notificationId, notification);
            } catch (Exception e) {
                logger.warn("startForeground exception:\n", e);
            }
        } else if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * With a service, stopForeground(true) removes the current foreground notification whatever
     * its id; notificationId is used only on the manager path.
     */
    public static void cancelNotification(Context context, Service service, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (service != null) {
            try {
                service.stopForeground(true);
            } catch (Exception e) {
                logger.warn("NotificationUtils cancel exception:\n", e);
            }
        } else if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

}
