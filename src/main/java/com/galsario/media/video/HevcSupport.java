package com.galsario.media.video;

import java.io.IOException;

/**
 * Checks for H.265/HEVC decoder support.
 */
public final class HevcSupport {

    /**
     * @return {@code true} if H.265/HEVC is supported, {@code false} otherwise.
     */
    public static boolean isHevcSupported() {
        boolean support = false;

        // The probe creates a real decoder and releases it at once. IOException or
        // IllegalArgumentException means no HEVC decoder, so the result is false.
        try {
            final CodecFactory.CodecHandle codecHandle = new CodecFactory.HardwareCodecFactory().createByMime(CodecFactory.MimeTypes.HEVC_MIME);
            if (codecHandle == null || codecHandle.codec == null) {
                support = false;
            } else {
                support = true;
                codecHandle.codec.release();
            }
        } catch (IOException | IllegalArgumentException e) {
            // no decoder for HEVC
        }

        return support;
    }
}
