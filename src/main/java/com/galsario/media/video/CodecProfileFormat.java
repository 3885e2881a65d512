/*
 * Sets a fixed codec profile and level on each MediaFormat passed to applyFormat, returning that
 * same instance; a null format is returned as null.
 */
package com.galsario.media.video;

import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiresApi(Build.VERSION_CODES.M)
public class CodecProfileFormat extends VideoFormatProcessor {

    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    /**
     * Written unchanged under KEY_PROFILE and KEY_LEVEL; the constructor does not validate either
     * value against any codec.
     */
    final int codecProfile;
    final int codecLevel;

    public CodecProfileFormat(ItemProviders.ItemProvider<MediaFormat> mediaFormatProvider, int codecProfile, int codecLevel) {
        super(mediaFormatProvider);

        LOG.trace("codecProfile=<{}> codecLevel=<{}>", codecProfile, codecLevel);

        this.codecProfile = codecProfile;
        this.codecLevel = codecLevel;
    }

    @Override
    public MediaFormat applyFormat(@Nullable MediaFormat mediaFormat) {
        if (mediaFormat != null) {
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, this.codecProfile);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, this.codecLevel);
        }
        LOG.trace("fmt=<{}>", mediaFormat);

        return mediaFormat;
    }
}
