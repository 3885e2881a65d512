/*
 * Sits between an AudioClient and any number of MediaSinks. open() makes this the client's output.
 * Each buffer goes to the parent sink through super.onBuffer and, when sinks exist, to a decoder
 * built for the current format, with this dispatcher as the decoder's sink. Decoded frames and
 * format updates return through onFrame and onFormat2 and go out to every live sink, which is held
 * by weak reference. Work runs on the executor from getExecutor() when there is one, and inline
 * otherwise. Decoder state is guarded by this object's lock. If any registered BaseAudioClient is
 * not in pull mode, the decoder is forced to 16-bit output.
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

/**
 * Audio dispatcher.
 */
public class AudioDispatcher extends AudioClientSink {
    private final Logger logger = LoggerFactory.getLogger("ST-Audio");
    private boolean opened;
    /**
     * Volatile so that tasks still queued on the executor see a close and do not rebuild the
     * decoder afterwards.
     */
    private volatile boolean closed;
    private AudioDecoder encoder;
    private AudioFormat format;
    private final int defaultSampleBits = 16;

    /**
     * Copy-on-write, so onFrame and onFormat2 can iterate without the lock while sinks are added
     * or removed. Weak references let sinks that nobody else holds be collected.
     */
    private final List<WeakReference<MediaSink>> sinks = new CopyOnWriteArrayList<>();
    private MediaSink.SinkFactory<AudioDecoder> sinkFactory = new AudioDecoderFactory();
    /**
     * Bit depth the current decoder was created with; it is compared against calculateSampleBits
     * to decide whether the decoder must be rebuilt.
     */
    private int sampleBits;

    public AudioDispatcher(@Nullable AudioClient client, @Nullable AudioSink2 output) {
        super(client, output);
    }

    /**
     * Replaces any existing decoder. An AudioDecoderFactory receives the requested bit depth,
     * while other factories ignore it. sampleBits is recorded and the decoder opened only when the
     * factory returns one.
     */
    private void createEncoder(@NonNull AudioFormat format, int sampleBits) {
        logger.trace("sampleBit:{}", sampleBits);
        MediaSink.Codec codec = AudioConverter.toCodecType(format.codec);
        if (encoder != null) {
            encoder.close();
        }
        if (this.sinkFactory instanceof AudioDecoderFactory) {
            encoder = ((AudioDecoderFactory) this.sinkFactory).createDecoder(codec, this, sampleBits);
        } else {
            encoder = this.sinkFactory.create(codec, this);
        }
        if (encoder != null) {
            this.sampleBits = sampleBits;
            encoder.onFormat2(format.sampleRate, sampleBits, format.frameSize, format.channels);
            encoder.open();
        }
    }

    private synchronized void postData(AudioBufferInfo info, ByteBuffer buffer) {
        super.onBuffer(info, buffer);
        // A null buffer, such as the one AudioClientJniImpl.onClose sends, still reaches the
        // parent sink but never the decoder. With no sinks, decoding is skipped.
        if (sinks.size() > 0 && encoder != null && buffer!=null) {
            FrameInfo frameInfo = AudioConverter.toMediaBufferInfo(info);
            encoder.onFrame(frameInfo, buffer);
        }
    }

    private synchronized void handleFormat(AudioFormat format) {
        logger.trace("post onFormat");
        super.onFormat(format);
        // The parent sees every format. The decoder is rebuilt only for a valid format that
        // differs from the current one, so repeats and invalid formats keep the existing decoder.
        if (closed) {
            return;
        }
        if(format.equals(this.format)) {
            return;
        }
        if(!format.isValid()) {
            return;
        }
        // if audio format is changed,
        // need to create a new audio decoder.
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
        this.format = format;
        int sampleBits = calculateSampleBits(format);
        createEncoder(format, sampleBits);
    }

    /**
     * After removing a sink the bit depth is worked out again. Example: with a 24-bit format and
     * the only push-mode client removed, 16 becomes 24 and the decoder is recreated.
     */
    @Override
    public synchronized void removeSink(@Nullable MediaSink sink) {
        WeakReference<MediaSink> item = null;
        for (WeakReference<MediaSink> ref : sinks) {
            if (ref.get() == sink) {
                item = ref;
                break;
            }
        }
        if (item != null) {
            sinks.remove(item);
        }

        if (this.format != null && encoder != null) {
            int sampleBits = calculateSampleBits(this.format);
            if (this.sampleBits != sampleBits) {
                createEncoder(this.format, sampleBits);
            }
        }
    }

    @Override
    public synchronized void addSink(@Nullable MediaSink sink) {
        // A sink already present, compared by identity, is ignored.
        for (WeakReference<MediaSink> ref : sinks) {
            if (ref.get() == sink) {
                return;
            }
        }

        // A sink added after a format is known gets that format at once and is opened if it is an
        // encoder or player, so it does not wait for the next format change.
        if (format != null) {
            int sampleBits = (encoder != null) ? this.sampleBits : calculateSampleBits(format);
            if (sink instanceof BaseAudioClient && !((BaseAudioClient) sink).isPullMode()) {
                // A push-mode client forces 16 bits. Example: a decoder running at 24 bits is
                // recreated at 16, and the new sink is told 16.
                if (encoder != null && sampleBits != 16) {
                    createEncoder(format, defaultSampleBits);
                    sampleBits = defaultSampleBits;
                }
            }

            sink.onFormat2(format.sampleRate, sampleBits, format.frameSize, format.channels);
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
        logger.info("+");
        // closed is set before the client closes, so formats still in the queue stop at
        // handleFormat. Clearing format under the lock makes the next format after reopening
        // rebuild the decoder.
        if (opened) {
            closed = true;
            getClient().close();
            opened = false;
            synchronized (this) {
                if (encoder != null) {
                    encoder.close();
                    encoder = null;
                }
                format = null;
            }
        }
        logger.info("-");
    }

    @Override
    public synchronized void onBuffer(@NonNull AudioBufferInfo info, ByteBuffer buffer) {
        ExecutorService executor = getExecutor();
        // With an executor the data is copied, because the task may run after the caller has
        // reused its buffer.
        ByteBuffer clone = (executor != null) ? ByteBufferUtils.copyToDirect(buffer) : buffer;
        Runnable runnable = () -> postData(info, clone);
        if (executor != null) {
            executor.submit(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer buffer) {
        for (WeakReference<MediaSink> ref : sinks) {
            MediaSink output = ref.get();
            if (output != null) {
                output.onFrame(frameInfo, buffer);
            }
        }
    }

    @Override
    public void onFormat2(int sampleRate, int sampleBits, int frameSize, int channels) {
        for (WeakReference<MediaSink> ref : sinks) {
            MediaSink output = ref.get();
            if (output != null) {
                output.onFormat2(sampleRate, sampleBits, frameSize, channels);
                if (output instanceof BaseAudioEncoder) {
                    ((BaseAudioEncoder) output).open();
                } else if (output instanceof AbstractPlayer) {
                    ((AbstractPlayer) output).open();
                }
            }
        }
    }

    /**
     * Returns 16 as soon as any live BaseAudioClient sink is not in pull mode, and the format's
     * own bit depth otherwise; with no sinks it is the format's value.
     */
    public int calculateSampleBits(@NonNull AudioFormat format) {
        int sampleBits = format.sampleBits;
        for (int i = 0; i < sinks.size(); i++) {
            MediaSink output = sinks.get(i).get();
            if (output != null && output instanceof BaseAudioClient) {
                if (((BaseAudioClient) output).isPullMode() == false) {
                    return defaultSampleBits;
                }
            }
        }

        return sampleBits;
    }

    @Override
    public synchronized void onFormat(@NonNull AudioFormat format) {
        logger.trace("");
        // Format handling goes through the same executor as buffers, so a decoder rebuild is
        // ordered with the data.
        Runnable runnable = () -> handleFormat(format);
        ExecutorService executor = getExecutor();
        if (executor != null) {
            executor.submit(runnable);
        } else {
            runnable.run();
        }

    }

    /**
     * Open the client connection to receive Audio data.<br>
     * Call to {@link #close()} after done to release resources.
     */
    @Override
    public void open() {
        logger.info("+");
        // Calling open() twice does nothing until close() resets opened. The output is set before
        // client.open(), so the first data already reaches this dispatcher.
        if (!opened) {
            AudioClient client = getClient();
            client.setOutput(this);
            closed = false;
            client.open();
            opened = true;
        }
        logger.info("-");
    }

    @VisibleForTesting
    public void setSinkFactory(MediaSink.SinkFactory<AudioDecoder> factory) {
        sinkFactory = factory;
    }

}
