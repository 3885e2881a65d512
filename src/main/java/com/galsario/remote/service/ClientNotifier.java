/*
 * Keeps one ongoing notification with a fixed id in step with the client's session state. The
 * package-level state methods reduce to updateNotification, which picks a builder and content
 * intent or cancels the notification. When a Service has been supplied, posting goes through
 * startForeground and removal through stopForeground; otherwise the NotificationManager is used.
 * init must run before any state call, because it creates the channels, PendingIntents and both
 * builders. Until then the builders are null and every update cancels.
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

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.galsario.remote.ChatActivity;
import com.galsario.remote.ChatActivity2;
import com.galsario.remote.FileTransferActivity;
import com.galsario.remote.MainActivity;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.SessionSingleActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientNotifier {
    /**
     * Channel used by both builders here; the chat and SMF channel ids are public so other code
     * can post on them.
     */
    private static final String CHANNEL_SESSION = "CH1";
    public static final String CHANNEL_CHAT = "CH-MSG",
        CHANNEL_SMF = "CH-SMF";
    /**
     * A single id means every update replaces the same notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");

    private Service service;
    private NotificationManager notificationManager;
    /**
     * sessionBuilder is reused, and setContentIntent changes it in place, so the last chosen
     * intent stays on it until another case replaces it.
     */
    private NotificationCompat.Builder sessionBuilder, defaultBuilder;
    private PendingIntent desktopIntent, fileTransferIntent, chatIntent, cmptIntent;

    void onSessionMinimized() {
        updateNotification(false, true, null);
    }

    void onSessionMinimizedAgain() {
        updateNotification(false, true, null);
    }

    void onAllSessionsEnded() {
        updateNotification(false, false, null);
    }

    void onSessionResumed(Integer bubbleIndicator) {
        updateNotification(true, false, bubbleIndicator);
    }

    void onNoActiveSession() {
        updateNotification(false, false, null);
    }

    /**
     * Resumed sessions take precedence over minimized ones. For example, sessionCount 2 with
     * resumedCount 0 shows the minimized notification, and 0 with 0 cancels it.
     */
    void updateSessionState(int sessionCount, int resumedCount, Integer bubbleIndicator) {
        if (resumedCount > 0)
            updateNotification(true, false, bubbleIndicator);
        else if (sessionCount > 0)
            updateNotification(false, true, bubbleIndicator);
        else
            updateNotification(false, false, bubbleIndicator);
    }


    private void updateNotification(final boolean resumed, final boolean minimized, final @Nullable Integer bubbleIndicator) {

        Notification notification = null;

        // Each caller passes at most one of resumed and minimized as true, so at most one branch
        // builds a notification.
        if (minimized && defaultBuilder != null) notification = defaultBuilder.build();
        // A null bubbleIndicator, or a value other than 0, 2, 3 or 4, leaves notification null;
        // for example onSessionResumed(1) cancels the notification.
        if (resumed && sessionBuilder != null && bubbleIndicator != null) {
            switch (bubbleIndicator) {
                case 0:
                    logger.trace("setContentIntent --> Desktop");
                    notification = sessionBuilder.setContentIntent(desktopIntent).build();
                    break;
                case 4:
                    logger.trace("setContentIntent --> Cmpt");
                    notification = sessionBuilder.setContentIntent(cmptIntent).build();
                    break;
                case 2:
                    logger.trace("setContentIntent --> Chat");
                    notification = sessionBuilder.setContentIntent(chatIntent).build();
                    break;
                case 3:
                    logger.trace("setContentIntent --> FileTransfer");
                    notification = sessionBuilder.setContentIntent(fileTransferIntent).build();
                    break;
            }
        }
        // No notification to show means the current one is removed, whether that is because no
        // session is active or because of an unmatched indicator.
        if (notification != null) showNotification(NOTIFICATION_ID, notification);
        else cancelNotification(NOTIFICATION_ID);
    }

    private void showNotification(int id, Notification notification) {
        // startForeground both posts the notification and keeps the service in the foreground; the
        // manager path only posts it.
        if (service != null)
            service.startForeground(id, notification);
        else if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }

    protected void cancelNotification(int id) {
        if (service != null) {
            try {
                // stopForeground(true) removes whichever notification is foreground, so the id is
                // only used on the manager path.
                service.stopForeground(true);
            } catch (Exception e) {
                logger.warn("ClientNotifier cancel exception:\n", e);
            }
        } else if (notificationManager != null)
            notificationManager.cancel(id);
    }

    protected void cancelAllNotifications() {
        if (service != null) {
            try {
                // With a service set, only the foreground notification is removed; cancelAll on
                // the manager is used only when there is no service.
                service.stopForeground(true);
            } catch (Exception e) {
                logger.warn("ClientNotifier cancel exception:\n", e);
            }
        }
        else if (notificationManager != null)
            notificationManager.cancelAll();
    }

    /**
     * service may be null, in which case every later show and cancel goes through the
     * NotificationManager.
     */
    public void init(Context context, Service service) {
        this.service = service;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; below that, the channel id passed to the builders has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_SESSION, context.getResources().getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getResources().getString(R.string.channel_des));
            notificationManager.createNotificationChannel(channel);
            channel = new NotificationChannel(CHANNEL_CHAT, context.getResources().getString(R.string.channel_chat), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getResources().getString(R.string.channel_des_chat));
            notificationManager.createNotificationChannel(channel);
            channel = new NotificationChannel(CHANNEL_SMF, context.getResources().getString(R.string.channel_smf), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getResources().getString(R.string.channel_des_smf));
            notificationManager.createNotificationChannel(channel);
        }

        // Used only by defaultBuilder, so a tap on the minimized notification opens MainActivity.
        PendingIntent desktopPendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class).setAction(Intent.ACTION_VIEW),
                PendingIntent.FLAG_IMMUTABLE);

        // These PendingIntents share request code 0 but target different activity classes, so the
        // system treats each one as a distinct PendingIntent.
        desktopIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, SessionSingleActivity.class).setAction(Intent.ACTION_VIEW),
                PendingIntent.FLAG_IMMUTABLE);

        PendingIntent killPendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, ClientService.class).setAction(Intent.ACTION_DELETE),
                PendingIntent.FLAG_IMMUTABLE);

        fileTransferIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, FileTransferActivity.class).setAction(Intent.ACTION_VIEW),
                PendingIntent.FLAG_IMMUTABLE);

        chatIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, ChatActivity.class).setAction(Intent.ACTION_VIEW),
                PendingIntent.FLAG_IMMUTABLE);

        cmptIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, ChatActivity2.class).setAction(Intent.ACTION_VIEW),
                PendingIntent.FLAG_IMMUTABLE);

        // Priority 1 is NotificationCompat.PRIORITY_HIGH, which applies on systems older than API
        // 26, where channels do not set importance.
        sessionBuilder = new NotificationCompat.Builder(context, CHANNEL_SESSION)
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notify_session_content))
                .setSmallIcon(R.drawable.icon_service_notifier)
                .setPriority(1);

        // Unlike sessionBuilder, this builder's content intent is fixed here and never changed.
        defaultBuilder = new NotificationCompat.Builder(context, CHANNEL_SESSION)
                .setContentIntent(desktopPendingIntent)
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notify_session_content))
                .setSmallIcon(R.drawable.icon_service_notifier)
                .setPriority(1);
    }

    /**
     * Clears the manager's notifications and drops the manager, so later manager-path calls do
     * nothing; the service field is kept, so foreground calls still work.
     */
    public void release() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager = null;
        }
    }

    /**
     * Switches show and cancel between the foreground-service path and the manager path.
     */
    public void setService(Service service) {
        this.service = service;
    }
}
