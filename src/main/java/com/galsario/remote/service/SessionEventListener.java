/*
 * Callbacks keyed by session id for closing, stopping, pausing, muting and renaming, with renaming
 * also carrying a pnSessionId.
 */
package com.galsario.remote.service;

public interface SessionEventListener {
    void onClosed(long sessionId);

    void onNameChanged(long sessionId, String name, String pnSessionId);
    void onPaused(long sessionId, boolean paused);
    void onStopped(long sessionId);
    void onMuteChanged(long sessionId, boolean mute);
}
