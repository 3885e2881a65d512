/*
 * Supplies a MediaCodec encoder chosen by the platform for the H.264/AVC MIME type; creation
 * failures surface as IOException.
 */
package com.galsario.media.video;

import android.media.MediaCodec;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;

public class AvcEncoderFactory implements CodecProvider {

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public MediaCodec createCodec() throws IOException {
        return MediaCodec.createEncoderByType("video/avc");
    }
}
