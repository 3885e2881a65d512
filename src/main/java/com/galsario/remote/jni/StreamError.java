package com.galsario.remote.jni;

/**
 * The socket and TLS errors behind a failed stream, as the native library reports them.
 */
public class StreamError {
    public int socketErr;
    public int sslErr;

    public StreamError(int socketErr, int sslErr) {
        this.socketErr = socketErr;
        this.sslErr = sslErr;
    }

    @Override
    public String toString() {
        return "StreamError{socketErr=" + socketErr + ", sslErr=" + sslErr + '}';
    }
}
