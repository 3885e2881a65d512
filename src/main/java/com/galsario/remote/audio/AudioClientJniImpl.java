package com.galsario.remote.audio;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioClientJniImpl extends NoopAudioClient {
    private static final Logger logger = LoggerFactory.getLogger("ST-Audio");


    public AudioClientJniImpl(@Nullable AudioSink2 sink) {
        super(sink);
    }

    /**
     * On the end of jni audio data.
     */
    @Keep
    public void onClose() {
        logger.trace("");
        // The end of the data is passed on as a buffer with flags 1, zero offset, length and
        // timestamp, and null data.
        AudioBufferInfo info = new AudioBufferInfo(1, 0, 0, 0L);
        onBuffer(info, null);
    }

    /**
     * Receive the audio data from jni.
     *
     * @param data      the received data
     * @param offset    the offset on the received data
     * @param length    the length from the offset on the data
     * @param flags     the buffer flags
     * @param timestamp presentation timestamp
     */

    @Keep
    public void onData(ByteBuffer data, int offset, int length, int flags, long timestamp) {
        AudioBufferInfo info = new AudioBufferInfo(flags, offset, length, timestamp);
        onBuffer(info, data);
    }

    @Keep
    @Override
    public void onFormat(@NonNull AudioFormat format) {
        logger.trace("format:{}", format);
        super.onFormat(format);
    }

    static {
        // A native init failure is only logged, so loading this class does not fail here.
        try {
            nativeClassInitialize();
        } catch (Throwable throwable) {
            logger.warn("Failed to initialize AudioClientJniImpl:\n", throwable);
        }
    }

    private static native void nativeClassInitialize();
}
