/*
 * Keeps a single notification in step with a NotificationStore. Each store callback copies the
 * active call, the current entry and the entry list into fields, then picks one of three builders:
 * voice when there is a call, session when there are entries, and idle otherwise. setState resets
 * a builder only when it becomes current and then always rebuilds it from a NotificationContext
 * that reads those fields live, so every callback reposts. The session and voice builders post a
 * foreground notification under id 1 on the channel set up in the constructor; idle cancels it.
 */
package com.galsario.remote.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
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

public class SessionNotifier implements NotificationChangeListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Notifier");
    /**
     * One id shared by all three builders, so each post replaces the previous notification and
     * idle cancels that same one.
     */
    private static final int NOTIFY_ID = 1;

    private final Context context;
    private final android.app.Service service;
    private final NotificationManager notificationManager;
    private final ChannelInfo channelInfo;
    private final String channelId;

    /**
     * The current builder; null until the first store callback.
     */
    private NotificationBuilder state;
    /**
     * Anonymous view over this notifier's fields; the getters read the fields at call time, so a
     * builder sees values assigned just before setState.
     */
    private final NotificationContext stateContext = new NotificationContext() {
        @Override
        public android.app.Service getService() {
            return service;
        }

        @Override
        public int getNotifyId() {
            return NOTIFY_ID;
        }

        @Override
        public NotificationStore.NotificationEntry[] getSessions() {
            return sessions;
        }

        @Override
        public ChannelInfo getChannelInfo() {
            return SessionNotifier.this.channelInfo;
        }

        @Override
        public NotificationStore.CallInfo getVoiceSession() {
            return voiceSession;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public NotificationStore.NotificationEntry getActiveSession() {
            return activeSession;
        }
    };
    /**
     * Each of these keeps its own NotificationCompat.Builder between builds until its onReset
     * runs.
     */
    private final NotificationBuilder idleState = new IdleNotificationBuilder();
    private final NotificationBuilder sessionState = new SessionNotificationBuilder();
    private final NotificationBuilder voiceState = new VoiceNotificationBuilder();

    /**
     * These three snapshots are replaced on every store callback; sessions may be null.
     */
    private NotificationStore.NotificationEntry activeSession;
    private NotificationStore.NotificationEntry[] sessions;
    private NotificationStore.CallInfo voiceSession;


    public SessionNotifier(Context context, android.app.Service service) {
        this.context = context;
        this.service = service;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        channelInfo = new SessionChannelInfo(context);
        // Channel setup runs once here, before any store callback can build a notification.
        channelId = NotificationUtils.createNotificationChannel(context, channelInfo);
    }

    /**
     * Picks the screen a tap on the session notification opens, by entry type: 0
     * SessionSingleActivity, 2 ChatActivity, 3 FileTransferActivity, 4 ChatActivity2. A null entry
     * or any other type, such as 1, falls back to MainActivity; every choice uses request code 0.
     */
    private static PendingIntent createActiveIntent(Context context, @Nullable NotificationStore.NotificationEntry activeSession) {
        if (activeSession != null) {
            switch (activeSession.type) {
                case 0:
                    return NotificationUtils.createActivityPendingIntent(context, 0, new Intent(context, SessionSingleActivity.class).setAction("android.intent.action.VIEW"));

                case 2:
                    return NotificationUtils.createActivityPendingIntent(context, 0, new Intent(context, ChatActivity.class).setAction("android.intent.action.VIEW"));

                case 3:
                    return NotificationUtils.createActivityPendingIntent(context, 0, new Intent(context, FileTransferActivity.class).setAction("android.intent.action.VIEW"));

                case 4:
                    return NotificationUtils.createActivityPendingIntent(context, 0, new Intent(context, ChatActivity2.class).setAction("android.intent.action.VIEW"));
            }
        }
        return NotificationUtils.createActivityPendingIntent(context, 0, new Intent(context, MainActivity.class).setAction("android.intent.action.VIEW"));
    }

    /**
     * Without a call, every action id opens MainActivity. With a call, 0 opens the session screen
     * and 1 to 3 build broadcasts that carry the call's id.
     */
    private static PendingIntent createActionIntent(Context context, int actionId, @Nullable NotificationStore.CallInfo voiceSession, @Nullable NotificationStore.NotificationEntry activeSession) {
        if (voiceSession == null) {
            // open main
            return NotificationUtils.createActivityPendingIntent(context, 0, new Intent(context, MainActivity.class).setAction("android.intent.action.VIEW"));
        }
        switch (actionId) {
            case 0: {
                // open session activity
                Intent intent = new Intent(context, SessionSingleActivity.class).setAction("android.intent.action.VIEW");
                return NotificationUtils.createActivityPendingIntent(context, 0, intent);
            }
            case 1: {
                // hangup
                Intent intent = new Intent("com.galsario.remote.action.HANGUP_VOICE_CALL");
                intent.putExtra("SessionId", voiceSession.id);
                // setPackage makes the broadcast explicit to this app, so only its own receivers
                // get it.
                intent.setPackage(context.getPackageName());
                return NotificationUtils.createBroadcastPendingIntent(context, 0, intent);
            }
            // The Mute extra is the negation of the current state, so each tap asks for a toggle:
            // micMuted false sends Mute true.
            case 2: {
                // mic mute
                Intent intent = new Intent("com.galsario.remote.action.MUTE_MIC")
                        .putExtra("SessionId", voiceSession.id)
                        .putExtra("Mute", !voiceSession.micMuted);
                intent.setPackage(context.getPackageName());
                return NotificationUtils.createBroadcastPendingIntent(context, 0, intent);
            }
            // Same toggle rule for sound: audioMuted true sends Mute false.
            case 3: {
                // audio mute
                Intent intent = new Intent("com.galsario.remote.action.MUTE_SOUND")
                        .putExtra("SessionId", voiceSession.id)
                        .putExtra("Mute", !voiceSession.audioMuted);
                intent.setPackage(context.getPackageName());
                return NotificationUtils.createBroadcastPendingIntent(context, 0, intent);
            }
        }
        // Reached only when there is a call and the action id is outside 0 to 3.
        return null;
    }

    /**
     * Moving to a different builder calls its onReset, which drops its cached
     * NotificationCompat.Builder; staying on the same builder keeps it. onBuild runs either way,
     * so repeated callbacks repost with fresh data. A null state clears the field and builds
     * nothing.
     */
    private void setState(NotificationBuilder state) {
        if (this.state != state) {
            this.state = state;
            LOG.trace("change to state:{}", state);
            if (state != null) {
                state.onReset();
            }
        }
        if (state != null) {
            state.onBuild(stateContext);
        }
    }

    /**
     * The call outranks the entries, and entries count only when the array is non-null and
     * non-empty; for example, no call and zero entries selects idle, which cancels the
     * notification.
     */
    @Override
    public void onCallStateChanged(@NonNull NotificationStore recorder) {
        LOG.trace("");
        voiceSession = recorder.getActiveCall();
        activeSession = recorder.getCurrentEntry();
        sessions = recorder.getEntries();
        if (voiceSession != null) {
            setState(voiceState);
        } else if (sessions != null && sessions.length > 0) {
            setState(sessionState);
        } else {
            setState(idleState);
        }
    }

    /**
     * Same steps as onCallStateChanged, so the chosen builder depends only on the store's current
     * state, not on which event fired.
     */
    @Override
    public void onEntryChanged(@NonNull NotificationStore recorder) {
        LOG.trace("");
        voiceSession = recorder.getActiveCall();
        activeSession = recorder.getCurrentEntry();
        sessions = recorder.getEntries();
        if (voiceSession != null) {
            setState(voiceState);
        } else if (sessions != null && sessions.length > 0) {
            setState(sessionState);
        } else {
            setState(idleState);
        }
    }

    /**
     * Runs only when the object is garbage collected, at no fixed time, and cancelAll removes
     * every notification this app has shown, not only NOTIFY_ID.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (notificationManager != null) notificationManager.cancelAll();
    }

    /**
     * Read-only view handed to the static builder classes so they can reach this notifier's state.
     */
    private interface NotificationContext {

        android.app.Service getService();

        int getNotifyId();

        NotificationStore.NotificationEntry[] getSessions();

        ChannelInfo getChannelInfo();

        NotificationStore.CallInfo getVoiceSession();

        Context getContext();

        NotificationStore.NotificationEntry getActiveSession();
    }

    /**
     * Base for the three states; both hooks do nothing by default, and builder caches the
     * NotificationCompat.Builder between builds.
     */
    private static abstract class NotificationBuilder {

        protected NotificationCompat.Builder builder;

        public void onBuild(@NonNull NotificationContext context) {
        }

        public void onReset() {
        }
    }

    /**
     * Removes the shared-id notification through NotificationUtils and keeps no builder.
     */
    private static class IdleNotificationBuilder extends NotificationBuilder {
        @Override
        public void onBuild(@NonNull NotificationContext context) {
            super.onBuild(context);
            NotificationUtils.cancelNotification(context.getContext(), context.getService(), context.getNotifyId());
        }
    }

    /**
     * Builds the notification for one or more open entries with no active call.
     */
    private static class SessionNotificationBuilder extends NotificationBuilder {

        @Override
        public void onBuild(@NonNull NotificationContext context) {
            super.onBuild(context);
            final Context appContext = context.getContext();
            final android.app.Service service = context.getService();
            final int notifyId = context.getNotifyId();
            final ChannelInfo channelInfo = context.getChannelInfo();

            final NotificationStore.NotificationEntry active = context.getActiveSession();
            final NotificationStore.NotificationEntry[] sessions = context.getSessions();

            // The cached builder is reused across rebuilds; onReset nulls it whenever this state
            // is entered again.
            if (builder == null) {
                builder = NotificationUtils.createNotificationBuilder(appContext, channelInfo);
            }

            final String sessionTitle;
            // sessions is non-null and non-empty here, because setState picks this state only for
            // such an array. One entry gives its name as the title; with two or more, the title is
            // the app name and the content adds a count, so 3 entries give the content string
            // followed by (3).
            if (sessions.length == 1) {
                sessionTitle = sessions[0].name;
            } else {
                sessionTitle = appContext.getString(R.string.app_name);
            }
            final String sessionContent;
            if (sessions.length > 1) {
                sessionContent = appContext.getString(R.string.notify_session_content) + "(" + sessions.length + ")";
            } else {
                sessionContent = appContext.getString(R.string.notify_session_content);
            }

            // A tap opens the screen that matches the current entry's type.
            final PendingIntent contentIntent = createActiveIntent(appContext, active);
            // A new RemoteViews is made on each build and replaces the earlier custom view on the
            // reused builder.
            final RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.notification_session);
            // Only-alert-once is off, so each repost of this state may alert again.
            builder.setSmallIcon(R.drawable.icon_service_notifier)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(remoteViews)
                    .setUsesChronometer(false)
                    .setOnlyAlertOnce(false);
            remoteViews.setTextViewText(R.id.session_name, sessionTitle);
            remoteViews.setTextViewText(R.id.session_status, sessionContent);

            final Notification notification = builder.setContentIntent(contentIntent).build();

            // Posts as the service's foreground notification under the shared id.
            NotificationUtils.startForegroundNotification(appContext, service, notifyId, notification);
        }

        /**
         * Dropping the cached builder means that entering this state starts from a new
         * NotificationCompat.Builder.
         */
        @Override
        public void onReset() {
            super.onReset();
            builder = null;
        }
    }

    /**
     * Builds the call notification, with mute, mute-sound and hang-up buttons.
     */
    private static class VoiceNotificationBuilder extends NotificationBuilder {

        @Override
        public void onBuild(@NonNull NotificationContext context) {
            super.onBuild(context);
            final Context appContext = context.getContext();
            final android.app.Service service = context.getService();
            final int notifyId = context.getNotifyId();
            final ChannelInfo channelInfo = context.getChannelInfo();

            final NotificationStore.NotificationEntry active = context.getActiveSession();
            final NotificationStore.NotificationEntry[] sessions = context.getSessions();
            // Non-null here, because setState picks this state only when the store reports an
            // active call.
            final NotificationStore.CallInfo voiceSession = context.getVoiceSession();

            if (builder == null) {
                builder = NotificationUtils.createNotificationBuilder(appContext, channelInfo);
            }
            final RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.notification_session_voice_call);
            // The chronometer runs only when calling is false, and only-alert-once keeps the
            // frequent reposts from alerting again.
            builder.setSmallIcon(R.drawable.icon_service_notifier)
                    .setOnlyAlertOnce(true)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(remoteViews)
                    .setUsesChronometer(!voiceSession.calling);

            final String sessionTitle = voiceSession.name;
            final String sessionContent;
            // The title is the call's name, and sessions may be null or hold a single entry here,
            // so it is checked before the count is added.
            if (sessions != null && sessions.length > 1) {
                sessionContent = appContext.getString(R.string.notify_session_content) + "(" + sessions.length + ")";
            } else {
                sessionContent = appContext.getString(R.string.notify_session_content);
            }
            remoteViews.setTextViewText(R.id.session_name, sessionTitle);
            remoteViews.setTextViewText(R.id.session_status, sessionContent);
            // The icons show the current mute state, while the click intents below send the
            // opposite value.
            remoteViews.setImageViewResource(R.id.mute_mic, voiceSession.micMuted ? R.drawable.ic_notify_mic_mute : R.drawable.ic_notify_mic);
            remoteViews.setImageViewResource(R.id.mute_audio, voiceSession.audioMuted ? R.drawable.ic_notify_audio_mute : R.drawable.ic_notify_audio);

            // Action ids: 2 mutes the mic, 3 mutes sound, 1 hangs up and 0 is the body tap; with a
            // call present, none of them returns null.
            final PendingIntent muteMicIntent = createActionIntent(appContext, 2, voiceSession, active);
            final PendingIntent muteAudioIntent = createActionIntent(appContext, 3, voiceSession, active);
            final PendingIntent hangupIntent = createActionIntent(appContext, 1, voiceSession, active);
            final PendingIntent contentIntent = createActionIntent(appContext, 0, voiceSession, active);

            remoteViews.setOnClickPendingIntent(R.id.mute_mic, muteMicIntent);
            remoteViews.setOnClickPendingIntent(R.id.mute_audio, muteAudioIntent);
            remoteViews.setOnClickPendingIntent(R.id.hangup_call, hangupIntent);
            final Notification notification = builder.setContentIntent(contentIntent).build();

            NotificationUtils.startForegroundNotification(appContext, service, notifyId, notification);
        }

        /**
         * Same reset as the session state: entering voice discards the old builder.
         */
        @Override
        public void onReset() {
            super.onReset();
            builder = null;
        }
    }
}
