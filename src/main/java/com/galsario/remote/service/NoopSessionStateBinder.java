/*
 * Implements ClientService.SessionStateListener with an empty body for every event: errors, status
 * and time changes, indices, security, start, ready and privilege flags, messages, commands,
 * removal and log ids. None of them log, store or forward anything. asBinder returns a Binder made
 * once per instance.
 */
package com.galsario.remote.service;

import android.os.Binder;
import android.os.IBinder;

import com.galsario.remote.bean.DataCommandJson;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.session.builder.BaseSession;

public class NoopSessionStateBinder implements ClientService.SessionStateListener {
    /**
     * Created with the instance, so repeated asBinder calls return the same object.
     */
    private final Binder binder = new Binder();

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * Error codes are dropped without logging, as are all the other events below.
     */
    @Override
    public void onErrorCode(BaseSession session, int err) {

    }

    @Override
    public void onSessionStatusChanged(long timestamp, BaseSession.SessionStatus status, BaseSession session) {

    }

    @Override
    public void onStatusChanged(long connId, int status) {

    }

    @Override
    public void onTimeUpdated(long connId, long time) {

    }

    @Override
    public void onSessionClosed(BaseSession session) {

    }

    @Override
    public void onIndicesChanged(long connId, int[] indices, boolean[] isChangeds) {

    }

    @Override
    public void onSecureChanged(BaseSession session, boolean secured) {

    }

    @Override
    public void onStartedChanged(final BaseSession session, boolean isStarted) {

    }

    @Override
    public void onReadyChanged(final BaseSession session, boolean ready) {

    }

    @Override
    public void onPrivilegeChanged(final BaseSession session, boolean bLock) {

    }

    @Override
    public void onMessageReceived(BaseSession session, SessionMessage.CmptMessage message) {

    }

    @Override
    public void onCommandReceived(BaseSession session, DataCommandJson msg) {

    }

    @Override
    public void onSessionRemoved(long connId) {

    }

    @Override
    public void onSessionLog(long sessionId, long otlSessionId) {

    }
}
