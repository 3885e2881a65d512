package com.galsario.remote.adapters.RecyclerViewAdapters;

import androidx.annotation.NonNull;

import com.galsario.remote.database.EventRecord;

/**
 * This is the Struct class which stores an Remote Session's unread message count and the latest message.
 */
public class ChatSessionSummary {

    /**
     * Unread count of one remote session together with its newest message, which is never null.
     */
    public int unreadCount;
    public @NonNull EventRecord newestMessage;

    public ChatSessionSummary(int unReadCount, @NonNull EventRecord newestMsg) {
        unreadCount = unReadCount;
        newestMessage = newestMsg;
    }
}
