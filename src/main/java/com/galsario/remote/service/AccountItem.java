package com.galsario.remote.service;

/**
 * The chat history that ClientService keeps for its sessions, as the chat screens bind to it
 * (ACTION_BIND_CHAT_HISTORY): one listener hears incoming and sent chat.
 */
public interface AccountItem {

    interface ChatHistoryListener {
        void onChatMessage(long sessionId, String data);

        void onChatSent(long sessionId, String data);
    }

    void registerListener(ChatHistoryListener listener);

    void unregisterListener(ChatHistoryListener listener);

    void sendChat(long sessionId, String message);
}
