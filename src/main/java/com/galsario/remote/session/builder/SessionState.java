/*
 * Mutable record of one session's status flags and ids, plus a few values fixed at construction
 * through SessionStateBuilder. The package-private setters store a value and return true only when
 * it differs from the current one, so the caller can notify listeners only on real changes.
 * applyTo replays the whole state to a SessionStateListener in a fixed order. Nothing here is
 * synchronized, so callers must handle any access across threads.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.io.Serializable;
import java.util.BitSet;

public class SessionState implements Serializable {
    private boolean paused;
    private boolean secure;
    private boolean relayed;
    private boolean closing;
    private int quality;
    /**
     * Boxed so that null can mean no session id yet. It is compared with ObjectUtils.isEqual
     * rather than ==, because == would compare Long references.
     */
    private Long sessionId;
    private boolean recording;
    private boolean reconnecting;
    private int autoLogin;
    private boolean privileged;
    private long serverId;

    /**
     * These final values and sharedFlags are set once in the constructor and have no setters.
     */
    public final boolean enabled;
    private final boolean viewOnly;
    private final boolean readOnly;


    /**
     * The builder's BitSet reference is stored as given, so later changes to that BitSet show
     * through here and in onFlags.
     */
    public final @Nullable BitSet sharedFlags;

    /**
     * Example: setPaused(true) on an unpaused state stores true and returns true, and calling it
     * again returns false and changes nothing. The other boolean and int setters follow the same
     * rule.
     */
    boolean setPaused(boolean paused) {
        if (this.paused == paused) {
            return false;
        } else {
            this.paused = paused;
            return true;
        }
    }

    public int getQuality() {
        return quality;
    }

    boolean setQuality(int quality) {
        if (this.quality == quality) {
            return false;
        } else {
            this.quality = quality;
            return true;
        }
    }

    /**
     * A null listener is ignored. onReset is sent only while closing, and onFlags only when
     * sharedFlags is non-null. Every other callback is sent each time, even for defaults such as a
     * null session id or a quality of 0.
     */
    public void applyTo(SessionStateListener sessionStateCallback) {
        if (sessionStateCallback == null) {
            return;
        }
        sessionStateCallback.onSessionId(sessionId);
        sessionStateCallback.onPaused(paused);
        sessionStateCallback.onRelayed(relayed);
        sessionStateCallback.onRecording(recording);
        sessionStateCallback.onReconnecting(reconnecting);
        if (closing) {
            sessionStateCallback.onReset();
        }
        sessionStateCallback.onQuality(quality);
        sessionStateCallback.onSecure(secure);
        if (sharedFlags!=null) {
            sessionStateCallback.onFlags(sharedFlags);
        }
    }

    boolean setClosing(boolean closing) {
        if (this.closing == closing) {
            return false;
        } else {
            this.closing = closing;
            return true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isRelayed() {
        return relayed;
    }

    public boolean isViewOnly() {
        return viewOnly;
    }

    public boolean isClosing() {
        return closing;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public int getAutoLogin() {
        return autoLogin;
    }

    boolean setAutoLogin(int autoLogin) {
        if (this.autoLogin == autoLogin) {
            return false;
        } else {
            this.autoLogin = autoLogin;
            return true;
        }
    }

    public boolean isPrivileged() {
        return privileged;
    }

    boolean setPrivileged(boolean privileged) {
        if (this.privileged == privileged) {
            return false;
        } else {
            this.privileged = privileged;
            return true;
        }
    }

    public Long getSessionId() {
        return sessionId;
    }

    /**
     * The id of this session's log record on the cloud (the event a session note is saved to),
     * as the service reports it through onSessionLog; 0 until then.
     */
    public long getServerId() {
        return serverId;
    }

    /**
     * Unlike the other setters, this one is public, has no change check and returns nothing.
     */
    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    boolean setSessionId(Long sessionId) {
        if (ObjectUtils.isEqual(this.sessionId, sessionId)) {
            return false;
        } else {
            this.sessionId = sessionId;
            return true;
        }
    }

    boolean setSecure(boolean secure) {
        if (this.secure == secure) {
            return false;
        } else {
            this.secure = secure;
            return true;
        }
    }

    boolean setRelayed(boolean relayed) {
        if (this.relayed == relayed) {
            return false;
        } else {
            this.relayed = relayed;
            return true;
        }
    }

    boolean setRecording(boolean recording) {
        if (this.recording == recording) {
            return false;
        } else {
            this.recording = recording;
            return true;
        }
    }

    boolean setReconnecting(boolean reconnecting) {
        if (this.reconnecting == reconnecting) {
            return false;
        } else {
            this.reconnecting = reconnecting;
            return true;
        }
    }


    private SessionState(SessionStateBuilder builder) {
        readOnly = builder.recording;
        viewOnly = builder.viewOnly;
        sharedFlags = builder.sharedFlags;
        enabled = builder.enabled;
    }

    /**
     * The fields default to false and null, so an unconfigured builder yields a state that is not
     * enabled, not view-only and has no shared flags.
     */
    public static class SessionStateBuilder {
        private boolean recording;
        private boolean viewOnly;
        private BitSet sharedFlags;
        private boolean enabled;


        public SessionState build() {
            return new SessionState(this);
        }

        public SessionStateBuilder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SessionStateBuilder sharedFlags(BitSet bitSet) {
            this.sharedFlags = bitSet;
            return this;
        }

        public SessionStateBuilder viewOnly(boolean viewOnly) {
            this.viewOnly = viewOnly;
            return this;
        }

        public SessionStateBuilder recording(boolean recording) {
            this.recording = recording;
            return this;
        }
    }


    /**
     * Receives the state as applyTo replays it. onFlags is only called with a non-null set.
     */
    public interface SessionStateListener {
        void onPaused(boolean paused);

        void onReset();

        void onRecording(boolean recording);

        void onRelayed(boolean relayed);

        void onQuality(int quality);

        void onSessionId(Long sessionId);

        void onReconnecting(boolean reconnecting);

        void onFlags(@NonNull BitSet flags);

        void onSecure(boolean secure);
    }
}
