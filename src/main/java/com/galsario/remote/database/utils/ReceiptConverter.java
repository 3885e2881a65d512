/*
 * Converts ChatMessage rows to EventRecord beans and back, returning null for null input. Reading
 * passes six fields through the EventRecord builder. Writing sets userId and uuid through the
 * constructor, then assigns type, status, time and content.
 */
package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.EventRecord;
import com.galsario.remote.database.room.ChatMessage;

public class ReceiptConverter implements EntityConverter<EventRecord, ChatMessage> {

    @Override
    public EventRecord toBean(@Nullable ChatMessage room) {
        if (room == null) {
            return null;
        }

        return new EventRecord.Builder()
                .setUserId(room.userId)
                .setUuid(room.uuid)
                .setType(room.type)
                .setStatus(room.status)
                .setTime(room.time)
                .setContent(room.content)
                .build();
    }

    @Override
    public ChatMessage toEntity(@Nullable EventRecord bean) {
        if (bean == null) {
            return null;
        }

        // Writing always passes 0 as the first constructor argument, and toBean never reads that
        // value, so it does not survive a round trip.
        ChatMessage record = new ChatMessage(0, bean.userId, bean.uuid);
        record.type = bean.type;
        record.status = bean.status;
        record.time = bean.time;
        record.content = bean.content;
        return record;
    }
}
