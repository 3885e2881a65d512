/*
 * Maps an integer type code to a supplier that builds a microphone capture pipeline whose captured
 * frames go to a native client through a stored handle. Both suppliers wrap an AudioRecorderClient
 * around an anonymous MediaSink. The PCM supplier forwards each frame with sendVoice. The redirect
 * supplier forwards with sendRedirectMic and also wraps the recorder in a RedirectMicClient, which
 * controls when it opens. The handle and JNILib2 instance are captured at construction and passed
 * unchanged to every supplier. The static customAgcEnabled flag is read by AudioRecorderClient
 * when it opens.
 */
package com.galsario.remote.audio;

import androidx.annotation.NonNull;

import com.galsario.media.FrameInfo;
import com.galsario.media.MediaSink;
import com.galsario.remote.JNILib2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class AudioClientFactory {
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_REDIRECT = 2;
    public static final int TYPE_PCM = 3;

    /**
     * Read in AudioRecorderClient.open: when true and the platform AGC is unavailable, captured
     * audio passes through a GainNormalizer before encoding.
     */
    public static boolean customAgcEnabled = true;
    private final long nativeHandle;
    private final JNILib2 jniClient;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FactoryScope {

    }

    public AudioClientFactory(long nativeHandle, @NonNull JNILib2 jniClient) {
        this.nativeHandle = nativeHandle;
        this.jniClient = jniClient;
    }

    /**
     * TYPE_PCM and TYPE_DEFAULT both yield a PcmClientFactory. Any other value, including 0,
     * throws IllegalArgumentException. Each call returns a new supplier.
     */
    public AudioSink.SinkSupplier<AudioSink> createClient(@FactoryScope int type) {
        switch (type) {
            case TYPE_REDIRECT:
                return new RedirectClientFactory(jniClient, nativeHandle);
            case TYPE_PCM:
            case TYPE_DEFAULT:
                return new PcmClientFactory(jniClient, nativeHandle);
        }
        throw new IllegalArgumentException("Unsupported type:" + type);
    }


    public static class PcmClientFactory implements AudioSink.SinkSupplier<AudioSink> {
        private final JNILib2 jniClient;
        private final long nativeHandle;

        public PcmClientFactory(JNILib2 jniClient, long nativeHandle) {
            this.jniClient = jniClient;
            this.nativeHandle = nativeHandle;
        }

        @Override
        public AudioSink create() {
            MediaSink captureSink = new MediaSink() {
                // Format notices are ignored; only frames reach the native side.
                @Override
                public void onFormat2(int sampleRate, int sampleBits, int frameSize, int numChannels) {

                }

                @Override
                public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer frameBuffer) {
                    // Passes the buffer together with frameInfo.size; the frame's offset is not
                    // forwarded.
                    jniClient.sendVoice(nativeHandle, frameBuffer, frameInfo.size);
                }
            };

            return new AudioRecorderClient(captureSink);
        }
    }

    public static class RedirectClientFactory implements AudioSink.SinkSupplier<AudioSink> {
        private final JNILib2 jniClient;
        private final long nativeHandle;

        public RedirectClientFactory(JNILib2 jniClient, long nativeHandle) {
            this.jniClient = jniClient;
            this.nativeHandle = nativeHandle;
        }

        @Override
        public AudioSink create() {
            MediaSink captureSink = new MediaSink() {

                @Override
                public void onFormat2(int sampleRate, int sampleBits, int frameSize, int numChannels) {
                }

                @Override
                public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer frameBuffer) {
                    jniClient.sendRedirectMic(nativeHandle, frameBuffer,frameInfo.size);
                }
            };
            // Captured frames go to sendRedirectMic, and the RedirectMicClient wrapper decides
            // when this recorder actually opens.
            AudioSink recorderClient = new AudioRecorderClient(captureSink);
            return new RedirectMicClient(nativeHandle,jniClient,recorderClient);
        }
    }
}
