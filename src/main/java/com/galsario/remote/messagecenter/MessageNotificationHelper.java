/*
 * Posts and cancels message notifications on one channel created at construction. Every
 * notification uses id 1 and is told apart by a tag, the message hash as a string. A shared
 * InboxStyle collects one line per shown message and a counter numbers them, so each new
 * notification carries every line and the running count since the last clear. postedTags records
 * the tags so clearNotifications can cancel them all and reset the style and counter.
 */
package com.galsario.remote.messagecenter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

import com.galsario.remote.AppComponent;
import com.galsario.remote.MessageCenterActivity;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.NotificationUtils;
import com.galsario.remote.service.SmfChannelInfo;
import com.galsario.remote.service.message.Message2;

import java.util.HashSet;
import java.util.Set;

public class MessageNotificationHelper {
    private final Context context;
    private NotificationManagerCompat notificationManager;
    /**
     * Created lazily by showNotification and dropped by clearNotifications; every notification
     * posted in between shares it.
     */
    private NotificationCompat.InboxStyle builder;

    private final String channelId;
    private final int notificationId = 1;
    /**
     * Number of notifications shown since the last clear; it goes into the title.
     */
    private int notificationCount = 0;
    /**
     * Tags of the notifications posted since the last clearNotifications call.
     */
    private final Set<String> postedTags = new HashSet<>();

    public MessageNotificationHelper(final Context context, final SmfChannelInfo channelInfo) {
        this.context = context;

        this.channelId = NotificationUtils.createNotificationChannel(context, channelInfo);

        notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * Cancels only that message's tagged notification. The tag set, counter and inbox lines stay
     * as they are until clearNotifications.
     */
    public void cancelNotification(@NonNull final Message2 msg) {
        notificationManager.cancel(String.valueOf(msg.getHash()), notificationId);
    }

    /**
     * Builds a URI with scheme data, a fixed authority, and query parameters notification=true and
     * message set to the message hash. The activity opened from the notification receives it as
     * its intent data.
     */
    public Uri buildMessageUri(final Message2 message) {
        return new Uri.Builder()
                .scheme("data")
                .authority("message.example")
                .appendQueryParameter("notification", "true")
                .appendQueryParameter("message", String.valueOf(message.getHash()))
                .build();
    }

    /**
     * The application context must be an AppComponent, otherwise the cast throws. The value
     * returned is the login client's session key.
     */
    public String getCurrentAccountId() {
        return ((AppComponent) context.getApplicationContext()).getLoginClient().getSessionKey();
    }

    public void showNotification(final Message2 message) {
        final Bundle args = new Bundle();
        final Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(args);
        // Intent equality includes the data URI, so intents for different message hashes are not
        // treated as equal even though all use request code 0.
        intent.setData(buildMessageUri(message));
        final PendingIntent activityPendingIntent = NotificationUtils.createActivityPendingIntent(context, 0, intent);
        if (builder == null) {
            builder = new NotificationCompat.InboxStyle();
            builder.setSummaryText(context.getText(R.string.menu_inbox));
        }
        // Pre-increment, so the first notification after a clear shows 1, the next 2, and so on.
        String title = context.getString(R.string.messgae_notification_title, ++notificationCount);
        builder.setBigContentTitle(title);
        // The style is shared, so this line is appended after those of earlier notifications.
        builder.addLine(message.getText());

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon_service_notifier)
                .setStyle(builder)
                .setAutoCancel(true)
                .setContentIntent(activityPendingIntent)
                .setPriority(0);

        // Recorded before posting so clearNotifications can cancel it. The set ignores a repeated
        // hash, and posting the same hash again replaces that tagged notification.
        postedTags.add(String.valueOf(message.getHash()));
        notificationManager.notify(String.valueOf(message.getHash()), notificationId, notificationBuilder.build());
    }

    public void clearNotifications() {
        if (builder != null) {
            builder = null;
        }
        notificationCount = 0;
        // This cancels only an untagged notification with id 1. Tagged ones are reached only
        // through the postedTags loop, since a cancel call without a tag does not match them.
        notificationManager.cancel(notificationId);
        for (final String tag : postedTags) {
            notificationManager.cancel(tag, notificationId);
        }
        postedTags.clear();
    }
}
