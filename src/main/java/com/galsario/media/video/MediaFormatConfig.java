/*
 * Builds a video MediaFormat for an encoder fed through a Surface, from the MIME, size, frame
 * rate, bit rate and key frame interval fixed at construction. process ignores the format passed
 * in, which may be null, and builds a new format on every call.
 */
package com.galsario.media.video;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaFormatConfig extends VideoFormatProcessor {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    final String mime;
    final int width;
    final int height;
    final int frameRate;
    final int bitRate;
    final int keyFrameInterval;

    public MediaFormatConfig(String mime, int width, int height, int frameRate, int bitRate, int keyFrameInterval) {
        LOG.trace("mime=<{}> width={} height={} frameRate={} bitRate={} keyFrameInterval={}",
                mime, width, height, frameRate, bitRate, keyFrameInterval);
        this.mime = mime;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.keyFrameInterval = keyFrameInterval;
    }

    @Override
    public MediaFormat process(@Nullable MediaFormat format) {
        MediaFormat fmt = MediaFormat.createVideoFormat(mime, width, height);
        fmt.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        fmt.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // KEY_I_FRAME_INTERVAL is measured in seconds, so a value of 1 asks for one key frame per
        // second.
        fmt.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
        // COLOR_FormatSurface declares that input frames come through a Surface rather than
        // through byte buffers.
        fmt.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        LOG.trace("fmt=<{}>", fmt);
        return fmt;
    }
}
