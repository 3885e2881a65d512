/*
 * Collects chat text in both directions and passes it to two optional listeners: a remote
 * ChatHistoryListener and a local MessageListener. Incoming text from onChatReceived becomes a
 * sequenced, timestamped ChatMessage and is posted to a Handler on the constructor's Looper, so
 * dispatchMessage always runs on that looper thread. Outgoing text from sendChat runs on the
 * caller's thread: it is written to the MessageSink that the SessionProvider returns, and then the
 * listeners are told directly. Both paths draw numbers from one shared counter. setSessionProvider
 * must be called before sendChat, because findSession dereferences the provider without a check.
 */
package com.galsario.remote.service;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.galsario.remote.session.builder.ChatListener;
import com.galsario.remote.session.builder.MessageSink;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatHistoryBinder extends Binder implements AccountItem, ChatListener, Handler.Callback {
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");

    private static final int MESSAGE_SEND = 0;

    public interface SessionProvider {
        MessageSink getSession(long sessionId);
    }

    public interface MessageListener {
        void onMessage(long sessionId, String data, int orientation);
    }

    /**
     * One counter serves incoming and outgoing messages, so their sequence numbers interleave;
     * after Integer.MAX_VALUE it wraps to negative values by int overflow.
     */
    private int messageSeq = 0;

    private ChatHistoryListener remoteListener;
    private final Handler handler;

    private SessionProvider sessionProvider;
    private MessageListener messageListener;

    public ChatHistoryBinder(Looper looper) {
        // Passing this as the Callback sends every posted message to handleMessage, on whichever
        // thread owns the given Looper.
        handler = new Handler(looper, this);
    }

    private void dispatchMessage(ChatMessage message) {
        if (remoteListener != null)
            remoteListener.onChatMessage(message.sessionId, message.content);

        if (messageListener != null)
            messageListener.onMessage(message.sessionId, message.content, 0);
    }

    private MessageSink findSession(long sessionId) {
        return sessionProvider.getSession(sessionId);
    }

    /**
     * Synchronized because onChatReceived and sendChat may run on different threads and both
     * increment the counter.
     */
    private synchronized int nextSequence() {
        return messageSeq++;
    }

    @Override
    public void unregisterListener(ChatHistoryListener listener) {
        logger.trace("");
        // Clears the listener only if it is the same instance, so a late unregister from an older
        // client cannot drop a newer registration.
        if (remoteListener == listener) {
            remoteListener = null;
        }
    }

    @Override
    public void registerListener(ChatHistoryListener listener) {
        logger.trace("");
        remoteListener = listener;
    }

    @Override
    public void onChatReceived(long sessionId, String message) {
        logger.trace("content:{}", message);

        ChatMessage chatMessage = new ChatMessage.Builder()
                .setSessionId(sessionId)
                .setSequence(nextSequence())
                .setContent(message)
                .setTimestamp(SystemClock.elapsedRealtime())
                .build();
        // Posting hands delivery to the looper thread instead of running listeners on the thread
        // that received the chat.
        handler.obtainMessage(MESSAGE_SEND, chatMessage)
                .sendToTarget();
    }

    @Override
    public void sendChat(long sessionId, String message) {
        logger.trace("");
        ChatMessage chatMessage = new ChatMessage.Builder()
                .setSessionId(sessionId)
                .setSequence(nextSequence())
                .setContent(message)
                .setTimestamp(SystemClock.elapsedRealtime())
                .setOutgoing(true)
                .build();

        MessageSink session = findSession(sessionId);
        // With no session for the id, nothing is sent, but both listeners are still notified
        // below.
        if (session != null) {
            session.send(message);
        }

        if (remoteListener != null) {
            remoteListener.onChatSent(sessionId, message);
        }

        if (messageListener != null)
            messageListener.onMessage(chatMessage.sessionId, chatMessage.content, 1);
    }

    public void setSessionProvider(SessionProvider sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MESSAGE_SEND:
                dispatchMessage((ChatMessage) msg.obj);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler like this one.
        return false;
    }
}
