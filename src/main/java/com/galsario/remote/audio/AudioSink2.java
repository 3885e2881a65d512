/*
 * Push interface for audio: a format notice followed by buffers. It also provides a factory for
 * sinks that wrap another sink, and a base class that forwards both calls to a replaceable
 * downstream.
 */
package com.galsario.remote.audio;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface AudioSink2 {
    interface SinkFactory<T extends AudioSink2> {
        T create(AudioSink2 sink);
    }

    void onFormat(@NonNull AudioFormat format);

    void onBuffer(@NonNull AudioBufferInfo info, ByteBuffer buffer);

    class DelegatingAudioSink implements AudioSink2 {
        protected AudioSink2 downstream;
        public DelegatingAudioSink(@Nullable AudioSink2 downstream) {
            this.downstream = downstream;
        }

        public void setDownstream(@Nullable AudioSink2 downstream) {
            this.downstream = downstream;
        }

        @CallSuper
        @Override
        public void onBuffer(@NonNull AudioBufferInfo info, ByteBuffer buffer) {
            if (downstream != null){
                downstream.onBuffer(info, buffer);
            }
        }

        @Override
        public void onFormat(@NonNull AudioFormat format) {
            if (downstream != null){
                downstream.onFormat(format);
            }
        }
    }
}
