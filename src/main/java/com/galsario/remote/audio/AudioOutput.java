/*
 * Receives encoded audio from an AudioClient, decodes it and fans the decoded frames out to
 * registered sinks. open makes this object the client's output, and onFormat builds a decoder
 * whose output is this object. onBuffer feeds buffers to that decoder, and the decoder's onFormat2
 * and onFrame callbacks are forwarded to every live sink. Work runs on the executor from
 * getExecutor when there is one, otherwise on the calling thread.
 */
package com.galsario.remote.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.galsario.media.AbstractPlayer;
import com.galsario.media.AudioDecoder;
import com.galsario.media.BaseAudioEncoder;
import com.galsario.media.FrameInfo;
import com.galsario.media.MediaSink;
import com.galsario.remote.utils.ByteBufferUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioOutput extends AudioClientSink {
    private final Logger log = LoggerFactory.getLogger("ST-Audio");
    /**
     * CopyOnWriteArrayList lets the forwarding loops iterate over a snapshot while sinks change on
     * another thread. Cleared weak references stay in the list and are skipped.
     */
    private final List<WeakReference<MediaSink>> sinks;
    private AudioFormat format;
    private AudioDecoder decoder;
    private MediaSink.SinkFactory<AudioDecoder> decoderFactory = new AudioDecoderFactory();
    private boolean opened;

    public AudioOutput(AudioClient client, @Nullable AudioSink2 sink2) {
        super(client, sink2);
        decoderFactory = new AudioDecoderFactory();
        sinks = new CopyOnWriteArrayList<>();
    }

    @Override
    public void removeSink(@NonNull MediaSink sink) {
        WeakReference<MediaSink> removed = null;
        for (WeakReference<MediaSink> ref : sinks) {
            if (ref.get() == sink) {
                removed = ref;
                break;
            }
        }
        if (null != removed) {
            sinks.remove(removed);
        }
    }

    @Override
    public void addSink(@NonNull MediaSink sink) {
        for (WeakReference<MediaSink> ref : sinks) {
            if (ref.get() == sink) return;
        }
        // A sink already present by identity was returned above. A sink added after the format is
        // known would miss the earlier onFormat2 broadcast, so it is configured from the stored
        // format and opened here. Without a format, it is only registered and is configured on the
        // next broadcast.
        if (null != format) {
            sink.onFormat2(format.sampleRate, format.sampleBits, format.frameSize, format.channels);
            if (sink instanceof BaseAudioEncoder) {
                ((BaseAudioEncoder) sink).open();
            } else if (sink instanceof AbstractPlayer) {
                ((AbstractPlayer) sink).open();
            }
        }
        sinks.add(new WeakReference<>(sink));
    }

    @Override
    public void close() {
        // The opened flag makes close a no-op when not open. Clearing format means the next
        // onFormat after reopening builds a fresh decoder, even for an identical format.
        if (opened) {
            getClient().close();
            opened = false;
            if (null != decoder) {
                decoder.close();
                decoder = null;
            }
            format = null;
        }
    }

    @Override
    public void onBuffer(@NonNull AudioBufferInfo bufferInfo, ByteBuffer buffer) {
        final ExecutorService executor = getExecutor();
        ByteBuffer copy = null;
        // When work is deferred to the executor, the data is copied to a direct buffer so the task
        // does not read the caller's buffer after onBuffer returns; the inline path passes the
        // buffer through.
        if (executor != null) {
            copy = ByteBufferUtils.copyToDirect(buffer);
        } else {
            copy = buffer;
        }
        final ByteBuffer keepData = copy;
        final Runnable runnable = ()->{
            // The decoder is read once so the null check and the call use the same instance even
            // if onFormat replaces it meanwhile. Decoding is skipped while no sinks are
            // registered, but super.onBuffer still sees every buffer.
            AudioDecoder temp = decoder;
            super.onBuffer(bufferInfo, keepData);
            if (sinks.size() > 0 && null != temp) {
                if (null != keepData) {
                    FrameInfo mbi = AudioConverter.toMediaBufferInfo(bufferInfo);
                    temp.onFrame(mbi, keepData);
                }
            }
        };
        if (executor != null) {
            executor.submit(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer buffer) {
        for (WeakReference<MediaSink> ref : sinks) {
            MediaSink sink = ref.get();
            if (sink != null) {
                sink.onFrame(frameInfo, buffer);
            }
        }
    }

    @Override
    public void onFormat2(int i, int i1, int i2, int i3) {
        for (WeakReference<MediaSink> ref : sinks) {
            MediaSink sink = ref.get();
            if (null != sink) {
                sink.onFormat2(i, i1, i2, i3);
                if (sink instanceof BaseAudioEncoder) {
                    ((BaseAudioEncoder) sink).open();
                } else if (sink instanceof AbstractPlayer) {
                    ((AbstractPlayer) sink).open();
                }
            }
        }
    }

    @Override
    public void onFormat(@NonNull AudioFormat format) {
        Runnable runnable = () -> {
            super.onFormat(format);
            // A format equal to the current one keeps the existing decoder. An invalid one is
            // ignored, leaving the old decoder and format in place.
            if (!format.equals(this.format)) {
                if (format.isValid()) {
                    if (null != decoder) {
                        decoder.close();
                        decoder = null;
                    }
                    this.format = format;
                    if (null != decoderFactory) {
                        MediaSink.Codec codec = AudioConverter.toCodecType(format.codec);
                        // AudioDecoderFactory receives the sample size, so a 32-bit OPUS stream
                        // gets its other decoder; other factories see only the codec. An unmapped
                        // codec id arrives as null.
                        if (decoderFactory instanceof AudioDecoderFactory) {
                            decoder = ((AudioDecoderFactory) decoderFactory).createDecoder(codec, this, this.format.sampleBits);
                        } else {
                            decoder = decoderFactory.create(codec, this);
                        }
                        if (null != decoder) {
                            decoder.onFormat2(this.format.sampleRate, this.format.sampleBits, this.format.frameSize, this.format.channels);
                            decoder.open();
                        }
                    }
                }
            }
        };
        final ExecutorService executor = getExecutor();
        if (executor != null) {
            executor.submit(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void open() {
        // setOutput comes before client.open so callbacks from the opened client reach this
        // object. The opened flag makes repeated calls a no-op.
        if (!opened) {
            final AudioClient client = getClient();
            client.setOutput(this);
            client.open();
            opened = true;
        }
    }

    @VisibleForTesting
    public void setDecoderFactory(MediaSink.SinkFactory<AudioDecoder> factory) {
        decoderFactory = factory;
    }
}
