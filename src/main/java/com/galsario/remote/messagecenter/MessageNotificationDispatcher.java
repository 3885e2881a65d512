/*
 * Turns message queue callbacks into system notification changes through
 * MessageNotificationHelper. The start callback clears everything, and added messages have their
 * notifications cancelled. Removed messages get a notification posted and, when their tracking
 * flag is set, a tracking event.
 */
package com.galsario.remote.messagecenter;

import com.galsario.remote.service.MessageCallback;
import com.galsario.remote.service.message.Message2;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.tracking.MessageEntry;
import com.galsario.remote.utils.AppUtils;

import java.util.List;

public class MessageNotificationDispatcher implements MessageCallback {
    private MessageNotificationHelper notifier;

    public MessageNotificationDispatcher(MessageNotificationHelper notifier) {
        this.notifier = notifier;
    }

    /**
     * Reports the message id, the category as the action, the SHA-1 hex of the current session
     * key, and the receive time in whole seconds. For example, 1700000000123 ms becomes
     * 1700000000.
     */
    private void trackNotificationShown(final Message2 message) {
        final MessageEntry entry = new MessageEntry();
        TrackingReporter.reportEvent(entry
                .setMessageId(message.getId())
                .setMessageAction(message.getCategory())
                .setMessageProviderId(AppUtils.sha1Hex(notifier.getCurrentAccountId()))
                .setMessageReceiveTime((int) (System.currentTimeMillis() / 1000)));
    }

    @Override
    public void onStart() {
        notifier.clearNotifications();
    }

    @Override
    public void onAdded(final List<Message2> messages) {
        for (Message2 message: messages) {
            notifier.cancelNotification(message);
        }
    }

    @Override
    public void onRemoved(final List<Message2> messages) {
        for (Message2 message : messages) {
            notifier.showNotification(message);
            // Tracking is reported only after the notification is posted, and only for messages
            // whose tracking flag is set.
            if (message.isKibanaTracking()) {
                trackNotificationShown(message);
            }
        }
    }
}
