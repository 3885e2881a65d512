package com.galsario.remote.discovery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.jni.StreamError;

/**
 * What a probe of a computer can end with when it fails.
 */
public class DiscoveryResult {

    /**
     * The native side reports these as ordinals, so their order must not change.
     */
    public enum ProbeErrorCode {
        ERROR_NONE,
        ERROR_AUTH,
        ERROR_SOCKET,
        ERROR_SOCKET_PROXY_AUTH_FAILED
    }

    public static class ProbeError {
        @NonNull
        private final ProbeErrorCode errorCode;
        @Nullable
        private final StreamError streamError;

        public ProbeError(@NonNull ProbeErrorCode errorCode, @Nullable StreamError streamError) {
            this.errorCode = errorCode;
            this.streamError = streamError;
        }

        @NonNull
        public ProbeErrorCode getErrorCode() {
            return errorCode;
        }

        @Nullable
        public StreamError getStreamError() {
            return streamError;
        }

        /**
         * The code, with the socket and TLS errors when the stream reported them.
         */
        public String getMessage() {
            return (streamError == null) ? errorCode.name() : errorCode.name() + " " + streamError;
        }
    }
}
