/*
 * Decodes Opus packets with an Android MediaCodec decoder. onOpen builds the format with three
 * codec-specific data buffers, taken from setCsd or from built-in defaults, then creates and
 * starts the codec; setCsd must come before onOpen to take effect. decode copies each packet into
 * a codec input buffer on the caller's thread and starts the feed thread on first use, and that
 * thread drains decoded output to the downstream sink. onClose interrupts and joins the feed
 * thread, then stops and releases the codec. Decode and drain exceptions go downstream as error
 * frames; onOpen failures are only logged.
 */
package com.galsario.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bytes.CodecBufferUtil;
import app.bytes.HexUtil;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class OpusDecoder extends AudioDecoder {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    private MediaCodec codec;
    private Thread feedThread;
    /**
     * Default csd-0; onOpen overwrites index 9 with the channel count and indexes 12 to 15 with
     * the sample rate bytes, so this array is instance state that changes across opens.
     */
    private final byte[] defaultCsd0 = {
            /* Magic Signature */
            'O', 'p', 'u', 's',
            'H', 'e', 'a', 'd',
            1, /* Version */
            2, /* Channel Count */
            0, 0, /* pre-skip */
            (byte) 0x80, (byte) 0xbb, 0, 0, /* original sample rate */
            0, 0, /* Gain */
            0, /* Channel Mapping */
    };

    /**
     * Eight-byte default for csd-1, used when setCsd supplied none.
     */
    private final byte[] defaultCsd1 = {
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Eight-byte default for csd-2, used when setCsd supplied none.
     */
    private final byte[] defaultCsd2 = {
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Arrays given to setCsd; a null slot means the matching default is used.
     */
    private byte[] csd0;
    private byte[] csd1;
    private byte[] csd2;

    public OpusDecoder(MediaSink output) {
        super(output);
        LOG.trace("");
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean isSupported() {
        return true;
    }

    /**
     * Returns the setCsd array when one was given, so onOpen's edits to defaultCsd0 reach the
     * codec only when no csd0 was supplied.
     */
    private byte[] getCsd0() {
        return csd0 == null ? defaultCsd0 : csd0;
    }

    private byte[] getCsd1() {
        return csd1 == null ? defaultCsd1 : csd1;
    }

    private byte[] getCsd2() {
        return csd2 == null ? defaultCsd2 : csd2;
    }

    /**
     * Called from both the caller's thread and the feed thread; without a downstream sink the
     * error is only logged.
     */
    private void reportError(Throwable error) {
        LOG.error("error:\n", error);
        if (getDownstream() != null) {
            getDownstream().onFrame(FrameInfo.fromError(error), ByteBuffer.allocate(0));
        }
    }

    @Override
    protected void onClose() {
        LOG.info("+");
        if (!isSupported()) {
            LOG.warn("current sdk version is not support MediaCodec of Opus!");
            LOG.info("-");
            return;
        }

        // Joining before stop keeps the feed thread from calling dequeueOutputBuffer on a stopped
        // or released codec; when idle it rechecks the interrupt flag after each dequeue of at
        // most 100 ms.
        if (feedThread != null) {
            feedThread.interrupt();
            try {
                feedThread.join();
            } catch (InterruptedException ignore) {
                LOG.warn("");
            }
            feedThread = null;
        }

        // stop and release are tried separately so release runs after a failing stop, and codec is
        // cleared afterwards.
        try {
            if (codec != null) {
                codec.stop();
            }
        } catch (Exception e) {
            LOG.error("close error:{}", e.getMessage());
        }
        try {
            if (codec != null) {
                codec.release();
            }
        } catch (Exception e) {
            LOG.error("close error:{}", e.getMessage());
        }

        codec = null;
        LOG.info("-");
    }


    @Override
    protected void decode(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer buffer) {
        if (!isSupported()) {
            LOG.warn("current sdk version is not support MediaCodec of Opus!");
            return;
        }

        // codec is null when onOpen was skipped or failed, so the packet is discarded.
        if (codec == null) {
            LOG.error("illegal state, codec is not init!");
            return;
        }

        // Started on the first packet after an open and bound to the codec current at that moment;
        // onClose clears it for the next open.
        if (feedThread == null) {
            feedThread = new OpusDecoderThread(codec);
            feedThread.start();
        }

        try {
            // A negative index after the 100 ms wait means no free input buffer, and the packet is
            // dropped unreported.
            int inIndex = codec.dequeueInputBuffer(100000 /* 100ms */);
            if (inIndex >= 0) {
                // The window offset to offset + size makes put copy exactly size bytes; an
                // oversized packet throws BufferOverflowException, reported below.
                buffer.position(frameInfo.offset);
                buffer.limit(frameInfo.offset + frameInfo.size);
                ByteBuffer content = codec.getInputBuffer(inIndex);
                content.clear();
                content.put(buffer);
                codec.queueInputBuffer(
                        inIndex,
                        0,
                        frameInfo.size,
                        frameInfo.timestamp,
                        -2 == frameInfo.flags ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0
                );
            }
        } catch (Exception e) {
            // Only Exceptions are caught, so an Error propagates to the caller.
            reportError(e);
        }

    }

    @Override
    protected void onOpen(int sampleRate, int sampleBit, int frameSize, int channelCount) {
        LOG.info("+");
        if (!isSupported()) {
            LOG.warn("current sdk version is not support MediaCodec of Opus!");
            LOG.info("-");
            return;
        }
        MediaFormat format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_OPUS, sampleRate, channelCount);
        // Bit rate is the raw PCM rate, e.g. 48000 Hz * 2 channels * 16 bits = 1,536,000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, sampleRate * channelCount * sampleBit);
        // Channel counts other than 1 or 2 leave index 9 at the value the array already held.
        if (channelCount == 2) {
            defaultCsd0[9] = 2;
        } else if (channelCount == 1) {
            defaultCsd0[9] = 1;
        } else {
            LOG.warn("unsupported channel:{}", channelCount);
        }

        // Indexes 12 to 15 take the four bytes returned by HexUtil.intToLittleEndianBytes, in that
        // order.
        byte[] rateByte = HexUtil.intToLittleEndianBytes(sampleRate);
        defaultCsd0[12] = rateByte[0];
        defaultCsd0[13] = rateByte[1];
        defaultCsd0[14] = rateByte[2];
        defaultCsd0[15] = rateByte[3];

        // Each buffer wraps its array without copying.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(getCsd0()));
        format.setByteBuffer("csd-1", ByteBuffer.wrap(getCsd1()));
        format.setByteBuffer("csd-2", ByteBuffer.wrap(getCsd2()));

        try {
            // codec is assigned before configure and start, so a later failure can still release
            // it.
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_OPUS);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            // Failure is logged and the codec released. onOpen does not throw.
            LOG.error("create MediaCodec of Opus failed!\n", e);
            if (codec != null) {
                codec.release();
            }
            codec = null;
        }
        LOG.info("-");
    }

    /**
     * Stores the arrays without copying; any null argument keeps that slot's default. A codec
     * already opened is not changed.
     */
    public OpusDecoder setCsd(byte[] csd0, byte[] csd1, byte[] csd2) {
        this.csd0 = csd0;
        this.csd1 = csd1;
        this.csd2 = csd2;
        return this;
    }

    private class OpusDecoderThread extends Thread {
        private final MediaCodec codec;

        public OpusDecoderThread(@NonNull MediaCodec codec) {
            super("Opus-Decoder-Thread");
            this.codec = codec;
        }

        @Override
        public void run() {
            LOG.trace("");
            if (!isSupported()) {
                return;
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Only an interrupt or an unusable codec ends the loop. Other exceptions are reported
            // and draining goes on, but an Error ends the thread.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    int outIndex;
                    try {
                        // A negative index, on timeout or for info codes such as a format change,
                        // is skipped and the loop waits again.
                        outIndex = codec.dequeueOutputBuffer(bufferInfo, 100000 /* 100ms */);
                    } catch (IllegalStateException e) {
                        // Exceptions that CodecBufferUtil.isCodecUnusable does not flag are
                        // rethrown to the outer catch, reported there, and draining continues.
                        if (!CodecBufferUtil.isCodecUnusable(e)) {
                            throw e;
                        }
                        // The codec is unusable, so draining stops.
                        reportError(e);
                        return;
                    }
                    if (outIndex >= 0) {
                        ByteBuffer content = codec.getOutputBuffer(outIndex);
                        MediaSink downstream = getDownstream();
                        if (downstream != null) {
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                                if (content != null && bufferInfo.size > 0) {
                                    downstream.onFrame(new FrameInfo(0, 0, bufferInfo.size, bufferInfo.presentationTimeUs), content);
                                }
                                downstream.onFrame(new FrameInfo(-2, 0, 0, bufferInfo.presentationTimeUs), ByteBuffer.allocate(0));
                            } else {
                                if (content != null) {
                                    downstream.onFrame(new FrameInfo(0, 0, bufferInfo.size, bufferInfo.presentationTimeUs), content);
                                }
                            }
                        }
                        // onFrame gets the codec's own buffer, so a sink must copy what it keeps;
                        // the buffer is then cleared and returned without rendering.
                        if (content != null) {
                            content.clear();
                        }
                        codec.releaseOutputBuffer(outIndex, false);
                    }
                } catch (Exception e) {
                    reportError(e);
                }
            }
        }
    }
}
