/*
 * Frame and format callbacks form a chain: SinkWrapper forwards both to a delegate, and subclasses
 * do their own work and then call super to pass things on, so a null delegate simply ends the
 * chain. Codec names the supported encodings, SinkFactory creates a sink for a codec, and
 * AudioFormat2 carries the same four values that onFormat2 receives.
 */
package com.galsario.media;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * MediaSink is design to retrieve media content and describe by the playback format.
 */

public interface MediaSink {

    enum Codec {
        PCM, CELT, OPUS, AAC,
    }

    interface SinkFactory<T extends MediaSink> {
        public T create(final Codec codec, final MediaSink hub);
    }

    class SinkWrapper implements MediaSink {
        /**
         * May be null, in which case both callbacks stop here.
         */
        protected final MediaSink delegate;

        public SinkWrapper(final MediaSink delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer buffer) {
            if (delegate != null) {
                delegate.onFrame(frameInfo, buffer);
            }
        }

        @Override
        public void onFormat2(int sampleRate, int sampleBits, int frameSize, int channels) {
            if (delegate != null) {
                delegate.onFormat2(sampleRate, sampleBits, frameSize, channels);
            }
        }
    }

    class AudioFormat2 {
        public int sampleRate;
        public int sampleBits;
        public int frameSize;
        public int channels;

        public AudioFormat2(int sampleRate, int sampleBits, int frameSize, int channels) {
            this.sampleRate = sampleRate;
            this.sampleBits = sampleBits;
            this.frameSize = frameSize;
            this.channels = channels;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints the identity hash first so separate instances with equal values can be told
            // apart in logs.
            return "<" + Integer.toHexString(hashCode()) +
                    " sampleRate:" + sampleRate +
                    " sampleBits:" + sampleBits +
                    " frameSize:" + frameSize +
                    " channels:" + channels +
                    ">";
        }
    }

    /**
     * Receives the frame described by frameInfo, whose offset and size locate its bytes inside
     * buffer.
     */
    void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer buffer);

    void onFormat2(final int sampleRate, final int sampleBits, final int frameSize, final int channels);
}
