/*
 * Supplies a MediaCodec by exact component name, the platform's software H.264 encoder, rather
 * than letting the platform pick by MIME type; an IOException propagates if it can't be created.
 */
package com.galsario.media.video;

import android.media.MediaCodec;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;

public class OmxH264EncoderFactory implements CodecProvider {

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public MediaCodec createCodec() throws IOException {
        return MediaCodec.createByCodecName("OMX.google.h264.encoder");
    }
}
