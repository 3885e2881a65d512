/*
 * Posts one grouped chat notification per server, keyed by the server's uuid, and lets callers
 * cancel them. A uuid's first message reserves a notification id and a MessagingStyle, and later
 * messages append to that style, so reposting under the same id shows the growing conversation.
 * The pending map is the only record of live ids, and a cancelled server starts over with a fresh
 * style and a new id.
 */
package chat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;

import com.galsario.remote.MainActivity;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.service.ChannelInfo;
import com.galsario.remote.service.NotificationUtils;
import com.galsario.remote.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

public class ChatNotification implements ChatNotifier {
    /**
     * Used as both the key and the value of an intent extra that marks launches coming from these
     * notifications.
     */
    public final static String INTENT_TYPE_EXTRA = "INTENT_TYPE_CHAT_MSG_NOTIFIER";

    private final Context context;
    private final String channelId;
    private final NotificationManagerCompat notificationManager;
    /**
     * Maps a server uuid to its notification id and its accumulated MessagingStyle; an entry lives
     * from the first message until it is cancelled.
     */
    public final HashMap<String, Pair<Integer, NotificationCompat.MessagingStyle>> pendingNotifications;
    /**
     * Static, so ids are unique across instances in the process; it starts at 1 and only grows, so
     * a cancelled id is never handed out again.
     */
    private static int nextNotificationId = 1;
    private final Person me;

    public ChatNotification(Context context, ChannelInfo channelInfo) {

        this.context = context;
        this.channelId = NotificationUtils.createNotificationChannel(context, channelInfo);
        notificationManager = NotificationManagerCompat.from(context);
        pendingNotifications = new HashMap<>();

        me = new Person.Builder()
                .setName("Me")
                .build();
    }

    /**
     * Prefers a non-empty safe user name over the server name, e.g. an empty user name and a
     * server named "Office-PC" gives "Office-PC".
     */
    private String getServerTitle(ServerBean2 bean) {
        if (!StringUtils.isEmpty(bean.getUserNameSafe())) {
            return bean.getUserNameSafe();
        }
        return bean.getName();
    }

    @Override
    public void notify(@NonNull ServerBean2 bean, String message) {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putSerializable("server", bean);
        bundle.putString(INTENT_TYPE_EXTRA, INTENT_TYPE_EXTRA);
        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifyIntent.putExtras(bundle);

        Pair<Integer, NotificationCompat.MessagingStyle> pendingStyle = pendingNotifications.get(bean.getUuid());
        if (pendingStyle == null) {
            NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(me)
                    .setConversationTitle(bean.getName());
            pendingStyle = new Pair<>(nextNotificationId, style);
            pendingNotifications.put(bean.getUuid(), pendingStyle);
            nextNotificationId++;
        }
        // The per-server notification id is also handed to the pending intent helper, so each
        // server's tap target is built with its own number.
        PendingIntent notifyPendingIntent = NotificationUtils.createActivityPendingIntent(context, pendingStyle.first, notifyIntent);

        Person sender = new Person.Builder()
                .setName(getServerTitle(bean))
                .build();

        // Appending to the stored style keeps earlier messages visible in the reposted
        // notification.
        pendingStyle.second.addMessage(
                message,
                System.currentTimeMillis(),
                sender);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon_service_notifier)
                .setContentTitle(context.getString(R.string.chat))
                .setAutoCancel(true)
                .setContentIntent(notifyPendingIntent)
                .setStyle(pendingStyle.second);

        // Posting under the same id replaces the earlier notification for this server instead of
        // adding another.
        notificationManager.notify(pendingStyle.first, builder.build());
    }

    /**
     * Cancels all tracked notifications when allServer is true; otherwise only the one whose uuid
     * equals uuidList, stopping after it, and an unknown uuid does nothing.
     */
    public void cancelNotifications(boolean allServer, String uuidList) {

        Iterator<String> iterator = pendingNotifications.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (allServer) {
                Pair<Integer, NotificationCompat.MessagingStyle> pendingStyle = pendingNotifications.get(key);
                if (pendingStyle != null) {
                    notificationManager.cancel(pendingStyle.first);
                    // Removing through the iterator avoids a ConcurrentModificationException from
                    // the HashMap during the loop.
                    iterator.remove();
                }
            } else if (key.equals(uuidList)) {
                Pair<Integer, NotificationCompat.MessagingStyle> pendingStyle = pendingNotifications.get(key);
                if (pendingStyle != null) {
                    notificationManager.cancel(pendingStyle.first);
                    iterator.remove();
                }
                break;
            }
        }
    }
}
