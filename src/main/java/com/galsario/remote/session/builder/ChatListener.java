package com.galsario.remote.session.builder;

/**
 * Hears chat text that arrives in a session.
 */
public interface ChatListener {
    void onChatReceived(long sessionId, String message);
}
