package com.galsario.remote.session;

/**
 * The redirected mic of a session as the session screen follows it.
 */
public final class MicState {

    private MicState() {
    }

    /**
     * One status of the redirected mic as the native client reports it (see
     * {@link com.galsario.remote.audio.MicClient}), posted to the session's view model.
     */
    public static final class Status {
        public final int status;

        public Status(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "MicState.Status{" + status + '}';
        }
    }
}
