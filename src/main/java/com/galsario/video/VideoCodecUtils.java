package com.galsario.video;

import java.io.IOException;

/**
 * Checks for H.265/HEVC decoder support.
 */
public final class VideoCodecUtils {

    /**
     * @return {@code true} if the platform gives an H.265/HEVC decoder by type, {@code false}
     * otherwise.
     */
    public static boolean isHevcHwSupported() {
        boolean support = false;

        // The probe creates a real decoder and releases it at once. IOException or
        // IllegalArgumentException means no HEVC decoder, so the result is false.
        try {
            final CodecFactory.CodecInfo codecInfo = new CodecFactory.TypeCodecFactory().createForMimeType(CodecFactory.MimeTypes.HEVC_MIME);
            if (codecInfo == null || codecInfo.codec == null) {
                support = false;
            } else {
                support = true;
                codecInfo.codec.release();
            }
        } catch (IOException | IllegalArgumentException e) {
            // no decoder for HEVC
        }

        return support;
    }
}
