/*
 * Sets the repeat-previous-frame interval, given in whole seconds, on each MediaFormat passed to
 * applyFormat; a null format is returned as null.
 */
package com.galsario.media.video;

import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiresApi(Build.VERSION_CODES.KITKAT)
public class RepeatIntervalFormat extends VideoFormatProcessor {

    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    final int repeatIntervalSeconds;

    public RepeatIntervalFormat(ItemProviders.ItemProvider<MediaFormat> mediaFormatProvider, int repeatIntervalSeconds) {
        super(mediaFormatProvider);

        LOG.trace("repeatInterval=<{}>", repeatIntervalSeconds);

        this.repeatIntervalSeconds = repeatIntervalSeconds;
    }

    @Override
    public MediaFormat applyFormat(@Nullable MediaFormat mediaFormat) {
        // Seconds become microseconds for KEY_REPEAT_PREVIOUS_FRAME_AFTER, e.g. 2 gives 2,000,000.
        if (mediaFormat != null)
            mediaFormat.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, TimeUnit.SECONDS.toMicros(this.repeatIntervalSeconds));
        LOG.trace("fmt=<{}>", mediaFormat);

        return mediaFormat;
    }
}
