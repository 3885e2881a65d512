/*
 * Tracks a set of session flags and tells a listener whenever the derived ready state flips. Each
 * setter stores a changed value, recomputes readiness with computeState and passes the result to
 * publish, which calls the listener only when the result differs from the last one published;
 * setting a value equal to the current one does nothing. Readiness needs enabled and level 1, plus
 * an open session unless overridden. The transmit and receive flags do not feed it and are read
 * only through isTransmitReady and isReceiveReady.
 */
package com.galsario.remote.session;

import com.galsario.remote.utils.ObjectUtils;

/**
 *  tracks whether the session is ready to use.
 *
 */
public class ReadinessState {
    /**
     * May be null, and publish then only records the new state.
     */
    private final Listener listener;

    private boolean enabled;
    /**
     * Only the value 1 counts as ready, so any other level, such as 0 or 2, makes computeState
     * return false.
     */
    private int level = 0;

    private boolean transmitAudio;
    private boolean receiveAudio;
    private boolean transmitVideo;
    private boolean receiveVideo;
    private boolean sessionOpen;

    private boolean overridden;

    /**
     * Last published state; it starts false, so the first notification can only be a change to
     * true.
     */
    private boolean lastState;

    /**
     * Null until recordValue is first called, which is how recordValue recognises its first call.
     */
    private Boolean lastValue;

    /**
     * Computes the session state using the current fields
     */
    private boolean computeState() {
        final boolean canPlay;

        // ready when enabled at level 1; unless overridden, the session must also be open
        canPlay = enabled && level == 1;

        if (overridden) {
            return canPlay;
        } else {
            return canPlay && sessionOpen;
        }
    }

    public ReadinessState(Listener listener) {
        this.listener = listener;
    }

    private ReadinessState publish(boolean current) {
        // Example: enabling while level is 0 leaves the state false, so nothing fires.
        if (lastState != current) {
            lastState = current;
            if (listener != null) {
                listener.onStateChanged(lastState);
            }
        }
        return this;
    }

    public ReadinessState setLevel(int level) {
        // Example: with enabled true and the session open, setLevel(1) fires onStateChanged(true),
        // and a later setLevel(2) fires onStateChanged(false).
        if (this.level != level) {
            this.level = level;
            boolean current = computeState();
            publish(current);
        }
        return this;
    }

    public ReadinessState setTransmitVideo(boolean transmitVideo) {
        if (this.transmitVideo != transmitVideo) {
            this.transmitVideo = transmitVideo;
            boolean current = computeState();
            publish(current);
        }
        return this;
    }

    public boolean isTransmitReady() {
        // An override makes both directions ready, whatever the session and media flags are.
        if (overridden) {
            return true;
        }

        if (sessionOpen && transmitAudio && transmitVideo) {
            return true;
        }
        return false;
    }

    public ReadinessState setEnabled(boolean enabled) {
        if (this.enabled != enabled){
            this.enabled = enabled;
            boolean current = computeState();
            publish(current);
        }
        return this;
    }

    public boolean isReceiveReady() {
        if (overridden) {
            return true;
        }

        if (sessionOpen && receiveAudio && receiveVideo) {
            return true;
        }
        return false;
    }

    public ReadinessState setOverridden(boolean overridden) {
        if (this.overridden != overridden) {
            this.overridden = overridden;
            // Lifting the override turns a true state false if the session is closed.
            boolean current = computeState();
            publish(current);
        }
        return this;
    }

    public ReadinessState setTransmitAudio(boolean transmitAudio) {
        if (this.transmitAudio != transmitAudio) {
            this.transmitAudio = transmitAudio;
            // transmitAudio is not used by computeState, so this recompute never changes the
            // published state; the same holds for the other media setters.
            boolean current = computeState();
            publish(current);
        }
        return this;
    }

    public ReadinessState setReceiveAudio(boolean receiveAudio) {
        if (this.receiveAudio != receiveAudio){
            this.receiveAudio = receiveAudio;
            boolean current = computeState();
            publish(current);
        }
        return this;
    }

    /**
     * Returns true while nothing has been recorded yet, and stores current only when
     * ObjectUtils.isEqual says it differs from the last value.
     */
    public boolean recordValue(boolean current) {
        boolean isFirst = lastValue == null;
        if (!ObjectUtils.isEqual(current, lastValue)) {
            lastValue = current;
        }

        return isFirst;
    }

    public ReadinessState setSessionOpen(boolean sessionOpen) {
        if (this.sessionOpen != sessionOpen) {
            this.sessionOpen = sessionOpen;
            boolean current = computeState();
            publish(current);
        }
        return this;
    }

    public ReadinessState setReceiveVideo(boolean receiveVideo) {
        if (this.receiveVideo != receiveVideo){
            this.receiveVideo = receiveVideo;
            boolean current = computeState();
            publish(current);
        }
        return this;
    }


    /**
     * Called only on transitions of the computed state, on the thread that called the setter.
     */
    public interface Listener {
        void onStateChanged(boolean state);
    }
}
