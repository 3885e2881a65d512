/*
 * Wraps the Room DAO for message rows. Most calls are scoped to one user id, and MessageConverter
 * converts between MessageEntity rows and Message2 objects. Time-dependent queries take the
 * current epoch-millisecond time at the moment of the call, so their results can change between
 * calls without any write.
 */
package com.galsario.remote.messagecenter;

import com.galsario.remote.database.room.MessageDao;
import com.galsario.remote.database.room.MessageEntity;
import com.galsario.remote.database.utils.MessageConverter;
import com.galsario.remote.service.message.Message2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageLocalStore {
    private MessageDao dao;

    public MessageLocalStore(final MessageDao dao) {
        this.dao = dao;
    }

    /**
     * Counts the rows from the DAO's unread query for the user; a null list counts as 0.
     */
    public int countMessages(final String userId) {
        final List<MessageEntity> record = dao.findUnread(userId);
        return (record == null ? 0 : record.size());
    }

    /**
     * Deletes by key alone; the user id plays no part here.
     */
    public void deleteMessageByKey(int messageKey) {
        dao.deleteByKey(messageKey);
    }

    /**
     * For each message, asks the DAO to delete the user's rows that match its id, kind, category,
     * title, text and image URL. Nothing is written, and an empty list makes no DAO call.
     */
    public void saveMessages(final String userId, final List<Message2> messages) {
        for (Message2 message : messages) {
            dao.deleteMatching(
                    userId,
                    message.getId(),
                    message.getKind(),
                    message.getCategory(),
                    message.getTitle(),
                    message.getText(),
                    message.getImageUrl());
        }
    }

    public void deleteAllMessages(final String userId) {
        dao.deleteByUserIdOnly(userId);
    }

    /**
     * Passes the current epoch-millisecond time; the DAO query decides which rows count as expired
     * relative to it.
     */
    public void deleteExpiredMessages(final String userId) {
        dao.deleteExpired(userId, new Date().getTime());
    }

    /**
     * The DAO list is iterated directly, so it must be non-null. An empty result gives an empty
     * list, and entities are converted in the DAO's order.
     */
    public List<Message2> getActiveMessages(final String userId) {
        final List<MessageEntity> record = dao.findMessagesForDisplay(userId, new Date().getTime());
        final List<Message2> messages = new ArrayList<>();
        for (MessageEntity entity : record) {
            messages.add(MessageConverter.toMessage(entity));
        }
        return messages;
    }

    /**
     * Same conversion as getActiveMessages, but backed by the DAO's findActiveNotices query at the
     * current time.
     */
    public List<Message2> getInactiveMessages(final String userId) {
        final List<MessageEntity> record = dao.findActiveNotices(userId, new Date().getTime());
        final List<Message2> messages = new ArrayList<>();
        for (MessageEntity entity : record) {
            messages.add(MessageConverter.toMessage(entity));
        }
        return messages;
    }

    /**
     * Returns null when the user has no row with that key.
     */
    public Message2 getMessage(final String userId, int messageKey) {
        final MessageEntity record = dao.findByUserIdAndKey(userId, messageKey);
        return (record == null ? null : MessageConverter.toMessage(record));
    }

    /**
     * Stamps the user id on every converted entity and inserts them all in one DAO call. An empty
     * list passes an empty array.
     */
    public void insertMessages(final String userId, List<Message2> messages) {
        final List<MessageEntity> entities = new ArrayList<>();
        for (Message2 message : messages) {
            final MessageEntity entity = MessageConverter.toEntity(message);
            entity.userId = userId;
            entities.add(entity);
        }
        dao.insert(entities.toArray(new MessageEntity[0]));
    }

    /**
     * Single-message form of insertMessages, stamping the user id the same way.
     */
    public void insertMessage(final String userId, final Message2 message) {
        final MessageEntity entity = MessageConverter.toEntity(message);
        entity.userId = userId;
        dao.insert(new MessageEntity[]{entity});
    }
}
