package com.galsario.remote.video;

/**
 * Chooses a VideoPolicy at runtime.
 */
public interface VideoPolicySupplier {
    /**
     * Build the VideoPolicy at runtime
     */
    VideoPolicy build();
}
