package com.galsario.fulong;

/**
 * Names the web service uses for kinds of clients.
 */
public final class FulongTypes {
    private FulongTypes() {
    }

    /**
     * The kind of client, as the user agent's source names it: the viewer (SRC), the streamer
     * (SRS) and the management console (SMX).
     */
    public enum ServiceType {
        SRC,
        SRS,
        SMX
    }
}
