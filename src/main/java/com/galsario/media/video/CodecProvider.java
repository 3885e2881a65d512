/*
 * Declares a MediaCodec factory method, plus a software/hardware type enum.
 */
package com.galsario.media.video;

import android.media.MediaCodec;

import java.io.IOException;

public interface CodecProvider {
    enum CodecType {
        SW,
        HW,
    }

    MediaCodec createCodec() throws IOException;
}
