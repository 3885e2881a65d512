/*
 * Keeps LiveData for a message center screen filled from a MessageQueue. Each public request hands
 * its work to ThreadUtils.execute. The private worker then reads or changes the queue and posts
 * the outcome with postValue, so observers receive it on the main thread. The constructor
 * registers the model as an observer of the queue, and release removes it again. When the queue
 * reports a change code, update reloads the data that the page kind chosen at construction
 * displays.
 */
package com.galsario.remote.messagecenter;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.BaseViewModel;
import com.galsario.remote.Resource;
import com.galsario.remote.service.MessageQueue;
import com.galsario.remote.service.message.Message2;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageListViewModel
        extends BaseViewModel
        implements Observer {
    private final Logger logger = LoggerFactory.getLogger("ST-MC");
    private MessageQueue repository;

    /**
     * Page kinds chosen at construction. update reloads only for PAGE_LIST and PAGE_WITH_COUNT, so
     * a PAGE_DETAIL model gets no automatic refresh.
     */
    public static final int PAGE_LIST = 1;
    public static final int PAGE_DETAIL = 2;
    public static final int PAGE_WITH_COUNT = 3;

    private int page;

    /**
     * messages holds the pending list for the list page. messagesWithCount pairs the queue size
     * with getAll. message holds the single message looked up by hash.
     */
    final public MutableLiveData<Resource<List<Message2>>> messages = new MutableLiveData<>();
    final public MutableLiveData<Resource<Pair<Integer, List<Message2>>>> messagesWithCount = new MutableLiveData<>();
    final public MutableLiveData<Resource<Message2>> message = new MutableLiveData<>();


    /**
     * The cast throws ClassCastException unless the queue implementation extends
     * java.util.Observable, as MessageRepositoryImpl does.
     */
    MessageListViewModel(final MessageQueue repository, int page) {
        this.repository = repository;
        ((Observable) this.repository).addObserver(this);
        this.page = page;
    }

    public void requestMessages() {
        logger.trace("");
        ThreadUtils.execute(this::loadMessages);
    }

    public void requestMessage(final int messageHash) {
        ThreadUtils.execute(() -> loadMessage(messageHash));
    }

    public void requestMessagesWithCount() {
        logger.trace("");
        ThreadUtils.execute(this::loadMessagesWithCount);
    }

    /**
     * Call this when the model is done. java.util.Observable keeps a strong reference to each
     * registered observer, so until this runs the queue keeps the model reachable and keeps
     * triggering its reloads.
     */
    public void release() {
        logger.trace("this:{}", this);
        ((Observable) repository).deleteObserver(this);
    }

    public void hideMessage(final Message2 message) {
        ThreadUtils.execute(() -> markAsHidden(message));
    }

    /**
     * Runs synchronously on whichever thread changed the queue, usually a ThreadUtils worker. arg
     * must be a non-null Integer or the unboxing cast throws. In MessageRepositoryImpl, replaceAll
     * sends 0, remove sends 1, and addAll, add, clear and release send 2.
     */
    @Override
    public void update(Observable o, Object arg) {
        // arg is the change event code notified by the repository
        int type = (int) arg;
        switch (page) {
            case PAGE_LIST: {

                // The list page reloads on codes 0 and 1 and ignores 2 and any other code.
                switch (type) {
                    case 0:
                    case 1: {
                        requestMessages();
                    }
                    break;
                }
            }
            break;
            case PAGE_WITH_COUNT: {
                // The count page reloads on all three codes 0, 1 and 2; any other code is ignored.
                switch (type) {
                    case 0:
                    case 1:
                    case 2: {
                        requestMessagesWithCount();
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Sets the hidden flag and passes the message to the queue's remove. In MessageRepositoryImpl
     * that inserts the message as a row for the user and notifies code 1, so both the list and
     * count pages reload.
     */
    private void markAsHidden(final Message2 message) {
        message.setHidden(true);
        repository.remove(message);
    }

    /**
     * Same path as markAsHidden, with the read flag set instead.
     */
    private void markAsRead(final Message2 message) {
        message.setRead(true);
        repository.remove(message);
    }

    /**
     * Same path as markAsHidden, with the pinned flag set instead.
     */
    private void markAsStarred(final Message2 message) {
        message.setPinned(true);
        repository.remove(message);
    }

    /**
     * In MessageRepositoryImpl, clear deletes every row of the user and notifies code 2, so only a
     * PAGE_WITH_COUNT model reloads from it.
     */
    private void clearAllMessages() {
        repository.clear();
    }

    private synchronized void deleteAllMessages() {
        repository.release();
        // The list page ignores the delete event (code 2), and a reload requested with the delete
        // may run before it on the pool, so the list is read again once the delete is done; reads
        // and the delete take turns, so a read from before the delete is never posted after it.
        loadMessages();
    }

    /**
     * Passes the message to the queue's add. In MessageRepositoryImpl that deletes the stored row
     * keyed by the message hash and notifies code 2.
     */
    private void deleteMessage(final Message2 message) {
        repository.add(message);
    }

    /**
     * Posts getPending as a success. postValue keeps only the latest value if several posts land
     * before the main thread runs, so quick successive reloads collapse into one delivery.
     */
    private synchronized void loadMessages() {
        List<Message2> all = repository.getPending();
        messages.postValue(Resource.success(all));
    }

    /**
     * The size and getAll reads are posted together as a Pair, count first and list second. In
     * MessageRepositoryImpl the count comes from the unread query and the list from a different
     * query, so the number need not equal the list length.
     */
    private void loadMessagesWithCount() {
        int count = repository.size();
        List<Message2> all = repository.getAll();
        messagesWithCount.postValue(Resource.success(new Pair<>(count, all)));
    }

    /**
     * Posts a success even when no message has that hash. With MessageLocalStore the lookup then
     * returns null, so observers get a success holding null.
     */
    private void loadMessage(final int messageHash) {
        Message2 value = repository.get(messageHash);
        message.postValue(Resource.success(value));
    }


    /**
     * These methods only schedule the work and return at once. Completion shows up through the
     * queue's change notification and the reload it triggers.
     */
    public void readMessage(final Message2 message) {
        ThreadUtils.execute(() -> markAsRead(message));
    }

    public void starMessage(final Message2 message) {
        ThreadUtils.execute(() -> markAsStarred(message));
    }

    public void clearAllAsync() {
        ThreadUtils.execute(this::clearAllMessages);
    }

    public void requestDeleteAll() {
        ThreadUtils.execute(this::deleteAllMessages);
    }

    public void requestDelete(final Message2 message) {
        ThreadUtils.execute(() -> deleteMessage(message));
    }

}
