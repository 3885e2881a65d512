/*
 * Implements MessageQueue for one user on top of MessageLocalStore. As a java.util.Observable it
 * notifies observers after every change with an Integer code: 0 after replaceAll, 1 after remove,
 * and 2 after addAll, clear, add and release. Reads pass straight through to the store. Observers
 * run synchronously on the thread that made the change.
 */
package com.galsario.remote.messagecenter;

import com.galsario.remote.service.MessageQueue;
import com.galsario.remote.service.message.Message2;

import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageRepositoryImpl extends Observable implements MessageQueue {
    private final Logger logger = LoggerFactory.getLogger("ST-MC");
    public final MessageLocalStore repository;
    public final String userId;

    public MessageRepositoryImpl(final String userId,
                                 final MessageLocalStore repository) {
        this.userId = userId;
        this.repository = repository;
    }

    @Override
    public void addAll(final List<Message2> messages) {
        repository.saveMessages(userId, messages);
        // setChanged must come first, because without it notifyObservers does nothing; each
        // mutating method repeats this pair.
        setChanged();
        notifyObservers(2);
    }

    @Override
    public void clear() {
        repository.deleteAllMessages(userId);
        setChanged();
        notifyObservers(2);
    }

    @Override
    public void add(final Message2 message) {
        // Deletes the stored row keyed by the message hash; the delete is not scoped to the user
        // id.
        repository.deleteMessageByKey(message.getHash());
        setChanged();
        notifyObservers(2);
    }

    @Override
    public void remove(final Message2 message) {
        // Stores the message as a row for this user.
        repository.insertMessage(userId, message);
        setChanged();
        notifyObservers(1);
    }

    @Override
    public int size() {
        // Returns the store's unread count for the user.
        return repository.countMessages(userId);
    }

    @Override
    public Message2 get(final int messageKey) {
        return repository.getMessage(userId, messageKey);
    }

    @Override
    public void replaceAll(List<Message2> messages) {
        repository.insertMessages(userId, messages);
        setChanged();
        notifyObservers(0);
    }

    @Override
    public List<Message2> getAll() {
        // getAll reads the store's inactive list and getPending its active list, each evaluated at
        // the current time.
        return repository.getInactiveMessages(userId);
    }

    @Override
    public List<Message2> getPending() {
        return repository.getActiveMessages(userId);
    }

    @Override
    public void release() {
        // Deletes the user's expired rows, then notifies code 2.
        repository.deleteExpiredMessages(userId);
        setChanged();
        notifyObservers(2);
    }
}
