/*
 * Receives raw PCM frames pushed by an AudioSinkRegistrar, encodes them with the encoder built for
 * the PCM codec (an AacEncoder by default), and republishes the results as a push-mode
 * StreamPuller. Setting a stream listener registers this object with the registrar; close
 * unregisters it and closes the encoder. Each onFormat2 replaces the encoder and primes it with
 * three silent frames. The encoder's output goes to encoderSink, which caches the output format,
 * turns codec-config output into an AudioFormatInfo passed to onFormat3, and wraps all other
 * output as an AudioFrameInfo passed to onBuffer.
 */
package com.galsario.remote.audio;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.galsario.media.AacEncoder;
import com.galsario.media.BaseAudioEncoder;
import com.galsario.media.FrameInfo;
import com.galsario.media.MediaSink;
import com.galsario.recorder.AudioFormatInfo;
import com.galsario.recorder.AudioFrameInfo;
import com.galsario.recorder.FrameInput;
import com.galsario.recorder.StreamListener;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PcmAudioRecorder extends BaseAudioClient {
    private final Logger logger = LoggerFactory.getLogger("ST-Audio");
    /**
     * Stays -1 until the encoder reports its output format through encoderSink.
     */
    private int sampleRate = -1;
    private int sampleBits;
    private int frameSize;
    private int channelCount;

    private BaseAudioEncoder encoder;
    private MediaSink.SinkFactory<BaseAudioEncoder> encoderFactory = this::createEncoder;

    /**
     * Source of the PCM frames; this object registers with it in setListener and unregisters in
     * close.
     */
    private final AudioSinkRegistrar audioClient;

    public PcmAudioRecorder(@NonNull AudioSinkRegistrar audioClient) {
        super(FrameInput.InputMode.PUSH);
        this.audioClient = audioClient;
    }

    private final MediaSink encoderSink = new MediaSink() {
        @Override
        public void onFormat2(int sampleRate, int sampleBits, int frameSize, int numChannels) {
            logger.trace("encoder sink onFormat");
            PcmAudioRecorder.this.sampleRate = sampleRate;
            PcmAudioRecorder.this.sampleBits = sampleBits;
            PcmAudioRecorder.this.frameSize = frameSize;
            PcmAudioRecorder.this.channelCount = numChannels;
        }

        @Override
        public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer frameBuffer) {
            // Flag 2 carries codec configuration. Flags -1 and -2 produce an AudioFrameInfo whose
            // first argument is 1; every other flag produces one whose first argument is 0.
            switch (frameInfo.flags) {
                case 2:
                    // codec configuration data
                    byte[] data = new byte[frameBuffer.remaining()];
                    // Copies the config bytes so the format owns its own buffer; this also moves
                    // frameBuffer's position to its limit.
                    frameBuffer.get(data, 0, data.length);
                    logger.info("sampleRate:{}, sampleBits:{}, frameSize:{}, numChannels:{}",
                            sampleRate,
                            sampleBits,
                            frameSize,
                            channelCount);

                    AudioFormatInfo format = new AudioFormatInfo.Builder().setSampleRate(sampleRate)
                            .setSampleBits(sampleBits)
                            .setFrameSize(frameSize)
                            .setChannelCount(channelCount)
                            .setCodec(3)
                            .setBuffer(ByteBuffer.wrap(data))
                            .build();
                    PcmAudioRecorder.this.onFormat3(format);
                    break;
                case -1:
                case -2:
                    // Encoder timestamps are in microseconds and are converted to milliseconds,
                    // for example 20000 becomes 20.
                    AudioFrameInfo frame = new AudioFrameInfo(1, frameInfo.offset, frameInfo.size,
                            TimeUnit.MICROSECONDS.toMillis(frameInfo.timestamp));
                    PcmAudioRecorder.this.onBuffer(frame, frameBuffer);
                    break;
                default:
                    AudioFrameInfo frame2 = new AudioFrameInfo(0, frameInfo.offset, frameInfo.size,
                            TimeUnit.MICROSECONDS.toMillis(frameInfo.timestamp));
                    PcmAudioRecorder.this.onBuffer(frame2, frameBuffer);
                    break;
            }
        }
    };

    /**
     * Only PCM yields an encoder: an AacEncoder set inactive with volume 2. Null or any other
     * codec returns null.
     */
    private BaseAudioEncoder createEncoder(MediaSink.Codec codec, MediaSink sink) {
        if (codec == null) {
            return null;
        }
        BaseAudioEncoder result;
        switch (codec) {
            case PCM:
                AacEncoder mixEncoder = new AacEncoder(sink);
                mixEncoder.setActive(false);
                mixEncoder.setVolume(2);
                result = mixEncoder;
                break;
            default:
                logger.warn("Not supported category {}", codec);
                result = null;
        }

        return result;
    }

    @VisibleForTesting
    public void setEncoderFactory(MediaSink.SinkFactory<BaseAudioEncoder> encoderFactory) {
        this.encoderFactory = encoderFactory;
    }

    @Override
    synchronized public void close() {
        logger.trace("+");
        audioClient.removeSink(this);
        if (encoder != null) {
            encoder.close();
            encoder = null;
            logger.trace("encoder closed");
        }
        super.close();
        logger.trace("-");
    }

    @Override
    public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer frameBuffer) {
        if(encoder != null) {
            encoder.onFrame(frameInfo, frameBuffer);
        }
    }

    @Override
    public synchronized void setListener(@NonNull StreamListener<AudioFormatInfo, AudioFrameInfo> listener) {
        logger.info("+");
        super.setListener(listener);
        audioClient.addSink(this);
        logger.info("-");

    }

    @Override
    public void onFormat2(int sampleRate, int sampleBits, int frameSize, int numChannels) {
        logger.info("sampleRate:{}, sampleBits:{}, frameSize:{}, numChannels:{}",
                sampleRate,
                sampleBits,
                frameSize,
                numChannels);
        // Any previous encoder is closed and replaced, so a format change restarts encoding from
        // scratch.
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
        // Output goes to encoderSink, not to this object, which only accepts PCM input.
        encoder = this.encoderFactory.create(MediaSink.Codec.PCM, encoderSink);
        encoder.onFormat2(sampleRate, sampleBits, frameSize, numChannels);
        encoder.open();

        // feed a few silent frames to the new encoder
        if (encoder != null) {
            // size = BytePerSample * frameSize * numChannels
            int size = (frameSize * numChannels * sampleBits / 8);
            // Example: 1024 samples × 2 channels × 16 bits / 8 gives exactly 4096 bytes. Anything
            // larger is capped at 4096.
            size = Math.min(size, 4096);
            byte[] bytes = new byte[size];
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            logger.info("muteBuffer size:{}, remain:{}", size, buffer.remaining());
            // The same zero-filled buffer is passed as each of the three priming frames.
            for (int idx = 0; idx < 3; idx++) {
                FrameInfo frameInfo = new FrameInfo(0, 0, size, 0L);
                encoder.onFrame(frameInfo, buffer);
            }
        } else {
            super.onFormat3(null);
        }
    }
}
