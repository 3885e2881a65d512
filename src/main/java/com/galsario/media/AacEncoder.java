/*
 * Encodes PCM frames to AAC with an Android MediaCodec and passes each encoded packet to the sink
 * from getOutput, optionally prefixed with a 7-byte ADTS header. doOpen configures and starts the
 * codec. The first doEncode call starts AacOutputThread, which then drains output buffers and
 * calls the sink, while doEncode keeps feeding input buffers on the caller's thread. Failures on
 * either side reach the sink as error frames from FrameInfo.fromError. doClose interrupts and
 * joins the drain thread before stopping and releasing the codec, so the loop has ended before the
 * codec goes away. adtsEnabled is volatile because setActive can change it while the drain thread
 * reads it.
 */
package com.galsario.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bytes.CodecBufferUtil;

/**
 * AAC audio encoder based on {@link MediaCodec}
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
public class AacEncoder extends BaseAudioEncoder implements MediaControl{
    private final static Logger LOGGER = LoggerFactory.getLogger("ST-Media");

    /**
     * Created and started in doOpen; it stays null if creation fails, and doEncode then only logs
     * an error for each frame.
     */
    private MediaCodec codec;
    /**
     * Drain thread, created lazily by the first doEncode that finds a ready codec, and cleared by
     * doClose.
     */
    private Thread encoderThread;
    /**
     * Read by the drain thread for each packet, so a change from setActive applies from the next
     * output buffer on.
     */
    private volatile boolean adtsEnabled;
    /**
     * Written into KEY_AAC_PROFILE by doOpen and, minus one, into the ADTS profile bits; setVolume
     * only accepts AACObjectLC (2), so those header bits are always 01.
     */
    private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    /**
     * Staging buffer for ADTS packets, a 1024-byte direct buffer from doOpen, reused for every
     * packet and sent to the sink in place of the codec buffer.
     */
    private ByteBuffer outputBuffer;
    /**
     * Stored by doOpen together with sampleRate and mapped to ADTS index fields through
     * CodecBufferUtil on every header write.
     */
    private int channelCount;
    private int sampleRate;

    public AacEncoder(MediaSink output) {
        super(output);
        LOGGER.trace("");
    }

    // writes the 7-byte ADTS header at the start of the packet
    private void writeAdtsHeader(byte[] packet, int length) {
        final int sampleRateIndex = CodecBufferUtil.getSampleRateIndex(sampleRate);
        final int channelIndex = CodecBufferUtil.getChannelIndex(channelCount);

        // Bytes 0 and 1 hold the 12-bit all-ones sync word, then MPEG-2, layer 0 and protection
        // absent, so no CRC follows the 7 bytes.
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // The profile takes the top 2 bits, the sample-rate index the next 4, a private bit stays
        // 0, and the high bit of the 3-bit channel configuration ends the byte.
        packet[2] = (byte) (((aacProfile - 1) << 6) + (sampleRateIndex << 2) + (channelIndex >> 2));
        // The 13-bit frame length spans bytes 3 to 5 and counts the header too; for a 100-byte
        // payload the length is 107, giving 0 here, 107 >> 3 = 13 in byte 4 and (3 << 5) + 0x1f =
        // 127 in byte 5.
        packet[3] = (byte) (((channelIndex & 3) << 6) + (length >> 11));
        packet[4] = (byte) ((length & 0x7ff) >> 3);
        // The low 5 bits 0x1f plus the top 6 bits of 0xFC in byte 6 give buffer fullness 0x7FF,
        // and the last 2 zero bits mean one raw data block per frame.
        packet[5] = (byte) (((length & 7) << 5) + 0x1f);
        packet[6] = (byte) 0xFC;
    }

    /**
     * check if current device supports {@link MediaCodec} of AAC
     *
     * @return true if supported, false otherwise.
     */
    @ChecksSdkIntAtLeast(api= Build.VERSION_CODES.JELLY_BEAN)
    private boolean isSupported() {
        // Every device counts as supported, so each SDK guard in this class takes its supported
        // branch.
        return true;
    }

    /**
     * Builds payload plus header in a new array, copies it into the shared outputBuffer and
     * returns the total length, for example 107 for a 100-byte payload.
     */
    private int addAdtsHeader(int size, ByteBuffer rawBuffer) {
        int lengthDataPacket = size + 7;
        byte[] packet = new byte[lengthDataPacket];

        // Copies from index 0 of the codec buffer into the array after the 7 header bytes; if
        // fewer than size bytes remain, get throws and the drain loop reports the error.
        rawBuffer.position(0);
        rawBuffer.get(packet, 7, size);

        // The header gets the full packet length, not the payload size, because the ADTS frame
        // length includes the header.
        writeAdtsHeader(packet, lengthDataPacket);

        // clear resets the position to 0, so the packet starts at offset 0, which is the offset
        // the drain loop puts in FrameInfo.
        outputBuffer.clear();
        outputBuffer.put(packet);

        return lengthDataPacket;
    }

    /**
     * Logs the failure and, when a sink is set, sends it a frame from FrameInfo.fromError with an
     * empty buffer, so the sink learns of the error in-band.
     */
    private void reportError(Throwable throwable) {
        LOGGER.error("error:\n", throwable);
        if (getOutput() != null) {
            final FrameInfo errInfo = FrameInfo.fromError(throwable);
            getOutput().onFrame(errInfo, ByteBuffer.allocate(0));
        }
    }

    /**
     * Switches ADTS framing: true wraps each later output packet in an ADTS header, false sends
     * raw codec output.
     */
    @Override
    public void setActive(boolean active) {
        LOGGER.trace("enable ADTS:{}", active);
        this.adtsEnabled = active;
    }

    /**
     * Accepts only AACObjectLC and throws IllegalArgumentException for any other value; the codec
     * sees it only if set before doOpen, while ADTS headers read it on every packet.
     */
    @Override
    public void setVolume(int profile) {
        LOGGER.trace("aot:{}", profile);
        if (profile != MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            throw new IllegalArgumentException("Unsupported type: " + profile);
        this.aacProfile = profile;
    }

    /**
     * Drain loop on its own thread that takes encoded buffers out of the codec and passes them to
     * the sink until it is interrupted or the codec becomes unusable.
     */
    private class AacOutputThread extends Thread {
        /**
         * The codec captured at start, so the loop keeps using this instance even after doClose
         * clears the outer field.
         */
        private final MediaCodec codec;

        public AacOutputThread(MediaCodec codec) {
            super("AAC-Encoder-Thread");
            this.codec = codec;
        }

        @Override
        public void run() {
            LOGGER.info("+");
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // An interrupt or a codec in an illegal state ends the loop. The 100 ms dequeue timeout
            // bounds how long the join in doClose waits.
            do {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                try {
                    // Negative indexes, such as try-again-later or format-change codes, skip the
                    // block below and the loop polls again.
                    int index = codec.dequeueOutputBuffer(bufferInfo, 100000L);
                    if (index >= 0) {
                        MediaSink output;
                        // This may yield null; then nothing is sent, but the index is still
                        // released.
                        ByteBuffer outputBuffer = CodecBufferUtil.getOutputBuffer(codec, index);
                        output = getOutput();

                        // Without a sink the buffer is still released, so the codec keeps running
                        // and its output is dropped.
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

                                // The frame is reported at offset 0 with this size; with ADTS on,
                                // the size grows by 7 and the staging buffer is sent instead of
                                // the codec buffer.
                                int frameSize = bufferInfo.size;
                                ByteBuffer buffer = outputBuffer;
                                if (adtsEnabled) {
                                    frameSize = addAdtsHeader(frameSize, outputBuffer);
                                    buffer = AacEncoder.this.outputBuffer;
                                }

                                // The sink must use the bytes before it returns: the codec buffer
                                // is cleared and released right after, and the staging buffer is
                                // overwritten by the next packet.
                                output.onFrame(new FrameInfo(flags, 0, frameSize, bufferInfo.presentationTimeUs), buffer);
                            }
                        }

                        if (outputBuffer != null) {
                            outputBuffer.clear();
                        }

                        // Releasing without rendering gives the buffer back to the codec; holding
                        // it would stall output once the codec runs out of buffers.
                        codec.releaseOutputBuffer(index, false);
                    }
                } catch (IllegalStateException stateException) {
                    // The codec is no longer usable, so draining stops; a transient error is retried.
                    reportError(stateException);
                    if (CodecBufferUtil.isCodecUnusable(stateException)) {
                        break;
                    }
                } catch (Throwable throwable) {
                    // Any other failure is reported and the loop keeps polling.
                    reportError(throwable);
                }

            } while (true);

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
                    // The loop sees the interrupt within about one 100 ms dequeue; if this wait is
                    // itself interrupted, the failure is logged and closing goes on.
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
                    LOGGER.warn("close codec error!");
                }
                try {
                    codec.release();
                } catch (Exception e) {
                    //just ignore
                    LOGGER.warn("close codec error!");
                }
                codec = null;
            }

            // doOpen allocates a fresh staging buffer for the next session.
            outputBuffer = null;
        } else {
            LOGGER.warn("current sdk version is not support MediaCodec of AAC!");
            return;
        }
        LOGGER.info("-");
    }

    @Override
    protected void doEncode(@NonNull FrameInfo lastFrameInfo, @NonNull ByteBuffer rawBuffer) {
        //只有在确定该设备是支持MediaFormat中声明编码器时， 才进行实际的转换
        if (isSupported()) {
            if (codec != null) {
                // The drain thread starts with the first frame rather than in doOpen, and is
                // reused until doClose clears it.
                if (encoderThread == null) {
                    encoderThread = new AacOutputThread(codec);
                    encoderThread.start();
                }

                try {
                    // A timeout of -1 blocks the caller until the codec frees an input buffer, so
                    // a slow encoder holds back the producer.
                    int index = codec.dequeueInputBuffer(-1);
                    if (index >= 0) {
                        // Narrowing the caller's buffer to offset..offset+size makes put copy
                        // exactly this frame; the caller's position and limit stay changed
                        // afterwards.
                        rawBuffer.position(lastFrameInfo.offset);
                        rawBuffer.limit(lastFrameInfo.offset + lastFrameInfo.size);
                        ByteBuffer byteBuffer = CodecBufferUtil.getInputBuffer(codec, index);
                        // An input buffer smaller than the frame makes put throw
                        // BufferOverflowException, which is reported below.
                        byteBuffer.clear();
                        byteBuffer.put(rawBuffer);
                        // frame flags -2 marks end of stream
                        codec.queueInputBuffer(index, 0, lastFrameInfo.size,
                                lastFrameInfo.timestamp,
                                lastFrameInfo.flags == -2 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                } catch (Throwable ex) {
                    // Failures go to the sink and this frame is lost; the next call tries again
                    // with the same codec.
                    reportError(ex);
                }
            } else {
                LOGGER.error("illegal state, codec is not init!");
            }
        } else {
            LOGGER.warn("current sdk version is not support MediaCodec of AAC!");
        }
    }


    @Override
    protected void doOpen(int sampleRate, int sampleBits, int frameSize, int channels) {
        LOGGER.info("+");
        //只有在确定该设备是支持MediaFormat中声明编码器时， 才进行实际的转换
        if (isSupported()) {
            String mime = MediaFormat.MIMETYPE_AUDIO_AAC;
            MediaFormat format = MediaFormat.createAudioFormat(mime, sampleRate, channels);
            // Fixed 64000 bit/s; the 10 ms duration converts to 10000 microseconds.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
            format.setLong(MediaFormat.KEY_DURATION, TimeUnit.MILLISECONDS.toMicros(10));

            // Holds packets of up to 1024 bytes, that is payloads of up to 1017 bytes with ADTS
            // on.
            outputBuffer = ByteBuffer.allocateDirect(1024);
            this.sampleRate = sampleRate;
            this.channelCount = channels;

            try {
                // On any failure the partly set-up codec is released and left null, so later
                // doEncode calls only log an illegal state.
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
            LOGGER.warn("current sdk version is not support MediaCodec of AAC!");
        }
        LOGGER.info("-");
    }
}
