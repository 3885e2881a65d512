/*
 * Encodes PCM frames to FLAC with an Android MediaCodec, active only from Android Q (API 29) on,
 * and passes encoded frames to the sink from getOutput. doOpen configures and starts the codec.
 * The first doEncode starts FlacOutputThread, which drains output while doEncode keeps feeding
 * input on the caller's thread. The drain thread also copies the codec-specific data from the
 * output format into codecConfig, which getCodecConfig exposes. doClose interrupts and joins that
 * thread before stopping and releasing the codec, and failures on either side go to the sink as
 * error frames.
 */
package com.galsario.media;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bytes.CodecBufferUtil;

/**
 * FLAC audio encoder based on {@link MediaCodec}, active on android 29+
 */
public class FlacEncoder extends BaseAudioEncoder {
    private final static Logger LOGGER = LoggerFactory.getLogger("ST-Media");

    /**
     * Null until doOpen succeeds; doEncode logs an error for each frame while it is null.
     */
    private MediaCodec codec;
    /**
     * Started lazily by doEncode, then joined and cleared by doClose.
     */
    private Thread encoderThread;

    /**
     * Copy of csd-0 taken when the output format changes; null before that.
     */
    private byte[] codecConfig;

    public FlacEncoder(MediaSink output) {
        super(output);
        LOGGER.trace("");
    }

    /**
     * check if current device is support MediaCodec of FLAC
     */
    @ChecksSdkIntAtLeast(api= Build.VERSION_CODES.N)
    private boolean isSupported() {
        // True only from API 29 on; every codec step checks it first.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Logs the failure and, when a sink is set, sends it an error frame from FrameInfo.fromError
     * with an empty buffer.
     */
    private void reportError(Throwable throwable) {
        LOGGER.error("error:\n", throwable);
        if (getOutput() != null) {
            final FrameInfo errInfo = FrameInfo.fromError(throwable);
            getOutput().onFrame(errInfo, ByteBuffer.allocate(0));
        }
    }

    /**
     * Drain loop that moves encoded buffers from the codec to the sink until it is interrupted or
     * the codec becomes unusable.
     */
    private class FlacOutputThread extends Thread {
        private final MediaCodec codec;

        public FlacOutputThread(MediaCodec codec) {
            super("FLAC-Encoder-Thread");
            this.codec = codec;
        }

        @Override
        public void run() {
            LOGGER.info("+");
            if (isSupported()) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

                do {
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    try {
                        // The 100 ms timeout means the interrupt check runs at least that often.
                        int index = codec.dequeueOutputBuffer(bufferInfo, 100000L);
                        // The format change carries the codec config. The array is sized by the
                        // buffer's remaining bytes.
                        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat oformat = codec.getOutputFormat();
                            // A format without csd-0 yields null here; the exception that follows
                            // is reported and the loop goes on.
                            ByteBuffer codecConfig = oformat.getByteBuffer("csd-0");
                            FlacEncoder.this.codecConfig = new byte[codecConfig.remaining()];
                            codecConfig.get(FlacEncoder.this.codecConfig);
                            continue;
                        }
                        // Other negative codes, such as try-again-later, just start the next poll.
                        if (index >= 0) {
                            MediaSink output;
                            ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                            // Rewinding to 0 matches the offset 0 reported in FrameInfo.
                            if (null != outputBuffer) outputBuffer.position(0);
                            output = getOutput();

                            // Without a sink the buffer is still released, so the codec does not
                            // run out of output buffers.
                            if (output != null) {
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                                    //has end of stream
                                    output.onFrame(new FrameInfo(-2, 0, 0, bufferInfo.presentationTimeUs), ByteBuffer.allocate(0));
                                } else if (outputBuffer != null) {
                                    // setup frame flags, 2 marks a codec config frame
                                    int flags = 0;
                                    // Config buffers are marked even when other flags are set.
                                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                        flags = 2;
                                    }

                                    // The sink must use the bytes before it returns, because the
                                    // buffer is cleared and handed back to the codec right after.
                                    output.onFrame(new FrameInfo(flags, 0, bufferInfo.size, bufferInfo.presentationTimeUs), outputBuffer);
                                }
                            }

                            if (outputBuffer != null) {
                                outputBuffer.clear();
                            }

                            // Releasing without rendering returns the buffer to the codec; holding
                            // it would stall the encoder.
                            codec.releaseOutputBuffer(index, false);
                        }
                    } catch (Exception throwable) {
                        // Every failure is reported; only an unusable codec ends the loop, and any
                        // other failure is retried on the next pass.
                        reportError(throwable);
                        if (CodecBufferUtil.isCodecUnusable(throwable)) {
                            // codec is in an error or invalid state, further dequeues fail too
                            break;
                        }
                    }

                } while (true);
            }
            LOGGER.info("-");
        }
    }

    @Override
    protected void doClose() {
        LOGGER.info("+");
        if (isSupported()) {
            if (encoderThread != null) {
                // interrupt blocking operation, such as dequeueOutputBuffer
                encoderThread.interrupt();
                try {
                    // The loop sees the interrupt within about one 100 ms dequeue; an interrupted
                    // wait is logged and closing goes on.
                    encoderThread.join();
                } catch (InterruptedException e) {
                    LOGGER.warn("");
                }
                encoderThread = null;
            }

            if (codec != null) {
                try {
                    // stop and release each have their own try, so release still runs after a
                    // failing stop.
                    codec.stop();
                } catch (Exception e) {
                    //just ignore
                    LOGGER.error("close ex:{}", e.getMessage());
                }
                try {
                    codec.release();
                } catch (Exception e) {
                    //just ignore
                    LOGGER.error("close ex:{}", e.getMessage());
                }
                // codecConfig is kept, so getCodecConfig still returns the last captured value
                // after closing.
                codec = null;
            }
        } else {
            LOGGER.warn("current sdk version is not support MediaCodec of FLAC!");
        }
        LOGGER.info("-");
    }

    @Override
    protected void doEncode(@NonNull FrameInfo lastFrameInfo, @NonNull ByteBuffer rawBuffer) {
        //只有在确定该设备是支持MediaFormat中声明编码器时， 才进行实际的转换
        if (isSupported()) {
            if (codec != null) {
                // The thread starts with the first frame and is reused until doClose.
                if (encoderThread == null) {
                    encoderThread = new FlacOutputThread(codec);
                    encoderThread.start();
                }

                try {
                    // Waits at most 100 ms for an input buffer; if none frees up, the index is
                    // negative and this frame is skipped without a report.
                    int index = codec.dequeueInputBuffer(100000L);
                    if (index >= 0) {
                        // Limiting the caller's buffer to offset..offset+size makes put copy
                        // exactly one frame, e.g. offset 0 and size 4096 copy 4096 bytes; the
                        // caller's position and limit stay changed.
                        rawBuffer.position(lastFrameInfo.offset);
                        rawBuffer.limit(lastFrameInfo.offset + lastFrameInfo.size);
                        ByteBuffer byteBuffer = codec.getInputBuffer(index);
                        // An input buffer too small for the frame makes put throw
                        // BufferOverflowException, which is reported below.
                        byteBuffer.clear();
                        byteBuffer.put(rawBuffer);
                        // frame flags -2 marks end of stream
                        codec.queueInputBuffer(index, 0, lastFrameInfo.size,
                                lastFrameInfo.timestamp,
                                lastFrameInfo.flags == -2 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                } catch (Exception ex) {
                    reportError(ex);
                }
            } else {
                LOGGER.error("illegal state, codec is not init!");
            }
        } else {
            LOGGER.warn("current sdk version is not support MediaCodec of FLAC!");
        }
    }


    @Override
    protected void doOpen(int sampleRate, int sampleBits, int frameSize, int channels) {
        LOGGER.info("+");
        //只有在确定该设备是支持MediaFormat中声明编码器时， 才进行实际的转换
        if (isSupported()) {
            String mime = MediaFormat.MIMETYPE_AUDIO_FLAC;
            MediaFormat format = MediaFormat.createAudioFormat(mime, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            // With 32-bit input the codec is told to expect float PCM; otherwise the key stays
            // unset and the codec's default encoding applies.
            if (32 == sampleBits)
                format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_FLOAT);

            // If creation, configure or start fails it is logged and codec is left null, and
            // doEncode then logs illegal state.
            try {
                codec = MediaCodec.createEncoderByType(mime);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
            } catch (Exception e) {
                LOGGER.error("create MediaCodec of Opus failed!\n", e);
                if (codec != null) {
                    codec.release();
                    codec = null;
                }
            }

        } else {
            LOGGER.warn("current sdk version is not support MediaCodec of FLAC!");
        }
        LOGGER.info("-");
    }

    /**
     * Returns the field itself, not a copy; null until the drain thread has seen an output format
     * change.
     */
    @Nullable
    public byte[] getCodecConfig() {
        return codecConfig;
    }
}
