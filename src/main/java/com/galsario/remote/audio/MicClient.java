package com.galsario.remote.audio;

/**
 * The microphone sent to the remote computer: the sink that takes the captured audio, and the
 * status of the remote side's microphone redirection (2: can be initialised, 3: init sent,
 * 4: ready).
 */
public interface MicClient {
    interface MicStatusListener {
        void onStatusChanged(int status);
    }

    /** Status of the redirected microphone of a session, reported by the native client. */
    interface RedirectMicListener {
        void onStatusChanged(long sessionId, int status);
    }

    interface MicClientHandle extends AudioSink {
        void setStatus(int status);

        void setStatusListener(MicStatusListener listener);
    }
}
