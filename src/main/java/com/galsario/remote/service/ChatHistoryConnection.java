/*
 * Binds to ClientService as soon as it is constructed and expects the returned binder to be a
 * local object implementing AccountItem, since onServiceConnected casts it directly. Once
 * connected, it registers one inner listener that forwards received and sent chats to the
 * protected hooks that subclasses override. Until the connection arrives, sendChatMessage only
 * logs a warning and drops the text. unbind releases the binding and detaches the listener; the
 * object is not reused after that.
 */
package com.galsario.remote.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This ServiceConnection implementation provides bind/unbind access to {@link ClientService} via
 * {@link AccountItem}. Function {@link #onChatSent(long, String)} and {@link #onChatMessage(long, String)}
 * are for derived classes to intercept incoming chat message.
 */
public class ChatHistoryConnection implements ServiceConnection {
    private final Context context;
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");

    public ChatHistoryConnection(Context context) {
        this.context = context;

        final Intent bindIntent = createBindIntent(context);
        // BIND_AUTO_CREATE starts the service if it is not running, and keeps it alive while this
        // binding exists.
        context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
    }

    public static Intent createBindIntent(Context context) {
        Intent intent = new Intent(context, ClientService.class);
        intent.setAction("ACTION_BIND_CHAT_HISTORY");
        return intent;
    }

    /**
     * Empty by default; the inner listener calls it for every chat the service delivers.
     */
    protected void onChatMessage(long id, String data) {}

    protected void onChatSent(long id, String data) {}

    public final void unbind() {
        logger.trace("");
        // The framework does not call onServiceDisconnected after unbindService, so the listener
        // is detached here instead.
        context.unbindService(this);
        if (chatService != null) {
            chatService.unregisterListener(chatListener);
        }
    }


    public final void sendChatMessage(long id, String data) {
        if (chatService != null) {
            chatService.sendChat(id, data);
        } else {
            logger.warn("ChatHistoryService haven't bind yet");
        }
    }

    /**
     * Null until onServiceConnected runs and again after the connection is lost; every use checks
     * for null first.
     */
    private AccountItem chatService;

    /**
     * Held in one final field so that registerListener and unregisterListener always receive the
     * same object.
     */
    private final AccountItem.ChatHistoryListener chatListener = new AccountItem.ChatHistoryListener() {
        @Override
        public void onChatMessage(long sessionId, String data) {
            logger.trace("id:{}, message:{}", sessionId, data);
            ChatHistoryConnection.this.onChatMessage(sessionId, data);
        }

        @Override
        public void onChatSent(long sessionId, String data) {
            logger.trace("");
            ChatHistoryConnection.this.onChatSent(sessionId, data);
        }
    };

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only works when the service returns its binder in the same process; a remote
        // proxy would throw ClassCastException.
        chatService = (AccountItem) service;
        chatService.registerListener(chatListener);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Runs when the connection is lost, for example when the service process dies, and the
        // framework may reconnect later.
        if (chatService != null) {
            chatService.unregisterListener(chatListener);
            chatService = null;
        }
    }
}
