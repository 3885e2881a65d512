/*
 * Turns service and session events into updates on a NotificationStoreImpl that it owns.
 * onServiceCreated builds a SessionNotifier and attaches it to the store, and onEventC detaches it
 * again. Between those two calls, session callbacks map one-to-one onto store updates keyed by
 * session id, and several callbacks are accepted and ignored.
 */
package com.galsario.remote.service;

import android.app.Service;

import androidx.annotation.NonNull;

import com.galsario.remote.session.builder.BaseSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceEventHandler implements ServiceEventListener, SessionEventListener {
    private final Logger LOG = LoggerFactory.getLogger("ST-Main");
    /**
     * The SessionNotifier attached to the store. It is null before onServiceCreated and after
     * onEventC.
     */
    private NotificationChangeListener cloudService;
    private final NotificationStoreImpl sessionManager = new NotificationStoreImpl();

    @Override
    public void onEventC() {
        cloudService = null;
        sessionManager.setNotifier(null);
    }

    @Override
    public void onEventD(long id) {
        sessionManager.onEntryRemoved(id);
    }

    @Override
    public void onEventH(long id) {
        sessionManager.onEntriesCleared(id);
    }

    @Override
    public void onClosed(long id) {
        sessionManager.onCallingReset(id);
    }

    @Override
    public void onEventK(long id) {

    }

    @Override
    public void onEventA(long id) {

    }

    @Override
    public void onEventE(long id) {

    }

    @Override
    public void onQuitRequested(boolean quit) {

    }

    @Override
    public void onEventN() {

    }

    @Override
    public void onStatusChanged(ClientService.ServerStatus status) {

    }

    @Override
    public void onNameChanged(long id, String name, String uuid) {
        sessionManager.onCallStarted(id, name, uuid);
    }

    @Override
    public void onMuteChanged(long id, boolean mute) {
        sessionManager.onMicMuteChanged(id, mute);
    }

    @Override
    public void onStopped(long id) {
        sessionManager.onCallEnded(id);
    }

    @Override
    public void onPaused(long id, boolean paused) {
        // The paused flag is stored as the session's audio-mute state.
        sessionManager.onAudioMuteChanged(id, paused);
    }

    @Override
    public void onServiceCreated(@NonNull Service service) {
        LOG.trace("");
        // The notifier receives both the application context and the service itself. onEventC
        // releases it and sets the store's notifier to null.
        cloudService = new SessionNotifier(service.getApplicationContext(), service);
        sessionManager.setNotifier(cloudService);
    }

    @Override
    public void onSessionChanged(BaseSession session) {
        // Reads the session id, the server's display name, the mode and the device id. A session
        // whose server is null throws NullPointerException here.
        sessionManager.onEntryAdded(session.sessionId, session.server.getDisplayName(), session.mode, session.deviceId);
    }

    @Override
    public void onEventB(long id) {
        sessionManager.onEntryResumed(id);
    }
}
