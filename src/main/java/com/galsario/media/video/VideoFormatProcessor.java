/*
 * Base type for this package's format steps. Each wraps an upstream MediaFormat provider and
 * overrides applyFormat to edit a format. It also holds the AVC and HEVC mime strings.
 */
package com.galsario.media.video;

import android.media.MediaFormat;

public abstract class VideoFormatProcessor extends ItemProviders.ItemProvider.TransformingProvider<MediaFormat> {

    public static final String MIME_AVC  = "video/avc";
    public static final String MIME_HEVC = "video/hevc";

    public VideoFormatProcessor() {
    }

    public VideoFormatProcessor(ItemProviders.ItemProvider<MediaFormat> mediaFormatProvider) {
        super(mediaFormatProvider);
    }
}
