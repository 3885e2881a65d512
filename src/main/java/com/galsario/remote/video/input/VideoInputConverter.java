/*
 * Converts decoder buffer metadata and stream formats into the recorder's types, turning Surface
 * rotation constants into degrees; either method returns null for a null input.
 */
package com.galsario.remote.video.input;

import android.view.Surface;

import com.galsario.recorder.VideoBufferInfo2;
import com.galsario.recorder.VideoFormat2;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;

import java.nio.ByteBuffer;

public class VideoInputConverter {

    public static VideoBufferInfo2 toRecorderBufferInfo(VideoBufferInfo buffInfo) {
        return buffInfo == null ? null :
                new VideoBufferInfo2(buffInfo.flags, buffInfo.offset, buffInfo.size, buffInfo.pts);
    }

    /**
     * The sps, pps and vps buffers go to the builder as given; only the rotation needs
     * translating.
     */
    public static VideoFormat2 toRecorderVideoFrame(VideoFormat frame,  ByteBuffer sps,  ByteBuffer pps,  ByteBuffer vps) {
        if (frame == null) {
            return null;
        }
        int r;
        // Surface constants are indices, not degrees: ROTATION_90 becomes 90 and ROTATION_270
        // becomes 270, while ROTATION_0 and any unrecognised value become 0.
        switch (frame.rotation) {
            case Surface.ROTATION_90:
                r = 90;
                break;

            case Surface.ROTATION_180:
                r = 180;
                break;

            case Surface.ROTATION_270:
                r = 270;
                break;

            case Surface.ROTATION_0:
            default:
                r = 0;
                break;
        }
        return new VideoFormat2.Builder()
                .setWidth(frame.width)
                .setHeight(frame.height)
                .setCodec(frame.codec)
                .setSps(sps)
                .setPps(pps)
                .setVps(vps)
                .setRotation(r)
                .build();
    }

}
