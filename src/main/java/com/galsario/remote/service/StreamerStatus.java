/*
 * Immutable snapshot of the streaming server's state, error code, frame size and message, filled
 * in through a mutable Builder and read through its predicates. The no-argument constructor and a
 * fresh Builder both give an UNDEFINED state with error code 0. isStopped reports that as stopped.
 */
package com.galsario.remote.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamerStatus {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Streamer");
    public final ClientService.ServerStatus state;
    public final int width;
    public final int height;
    public final int errorCode;
    public final String message;

    public boolean hasError() {
        // Any non-zero code, negative ones included, counts as an error.
        return errorCode != 0;
    }

    public boolean isStarted() {
        return state == ClientService.ServerStatus.STATUS_SERVER_STARTED;
    }

    public boolean isStopped() {
        // UNDEFINED counts as stopped, while STARTING and STOPPING count as neither started nor
        // stopped.
        return state == ClientService.ServerStatus.STATUS_SERVER_STOP
                || state == ClientService.ServerStatus.STATUS_SERVER_UNDEFINED
                || state == ClientService.ServerStatus.STATUS_SERVER_QUIT;
    }

    private StreamerStatus(Builder builder) {
        this.state = builder.state;
        this.errorCode = builder.errorCode;
        this.width = builder.width;
        this.height = builder.height;
        this.message = builder.message;
    }

    public StreamerStatus() {
        this.state = ClientService.ServerStatus.STATUS_SERVER_UNDEFINED;
        this.message = null;
        this.errorCode = 0;
        this.width = 0;
        this.height = 0;
    }

    public static class Builder {
        private String message;
        private int errorCode = 0;
        private ClientService.ServerStatus state = ClientService.ServerStatus.STATUS_SERVER_UNDEFINED;
        private int width;
        private int height;

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Sets the error code together with the dimensions, so setSize(0, 1920, 1080) also clears
         * any earlier error.
         */
        public void setSize(int errCode, int width, int height) {
            this.errorCode = errCode;
            this.width = width;
            this.height = height;
        }

        public void setState(ClientService.ServerStatus state) {
            // A state is stored and traced only when it differs, so calling setStarted twice logs
            // once.
            if (this.state != state) {
                this.state = state;
                LOG.trace("service state:{}", this.state);
            }
        }

        public void setQuit() {
            setState(ClientService.ServerStatus.STATUS_SERVER_QUIT);
        }

        public void setStarted() {
            setState(ClientService.ServerStatus.STATUS_SERVER_STARTED);
        }

        public void setStarting() {
            setState(ClientService.ServerStatus.STATUS_SERVER_STARTING);
        }

        public void setStop() {
            setState(ClientService.ServerStatus.STATUS_SERVER_STOP);
        }

        public void setStopping() {
            setState(ClientService.ServerStatus.STATUS_SERVER_STOPPING);
        }

        /**
         * Each call takes the builder's current values into a new snapshot. The builder can keep
         * changing and build again without affecting earlier snapshots.
         */
        public StreamerStatus build() {
            return new StreamerStatus(this);
        }
    }
}
