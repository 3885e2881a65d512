/*
 * Decodes AAC frames with an Android MediaCodec decoder. onOpen builds the format, with a two-byte
 * AudioSpecificConfig as csd-0, and starts the codec. decode copies each frame into a codec input
 * buffer on the caller's thread and starts a drain thread on first use; that thread forwards
 * decoded output to the downstream sink. setActive and setVolume must be called before onOpen to
 * affect the format, and onClose stops the drain thread before it stops and releases the codec.
 * Decode and drain errors are sent downstream as error frames, while onOpen failures are only
 * logged.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bytes.CodecBufferUtil;
import app.bytes.HexUtil;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class AacDecoder extends AudioDecoder implements MediaControl {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    private MediaCodec codec;
    private Thread thread;
    /**
     * Audio object type, written into the format and the top five bits of csd; setVolume accepts
     * only AACObjectLC, so this keeps its initial value.
     */
    private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private boolean adtsEnabled;
    /**
     * Two-byte codec-specific data, rebuilt by writeCsd on each onOpen and wrapped, not copied,
     * into the format as csd-0.
     */
    byte[] csd = new byte[2];

    public AacDecoder(MediaSink output) {
        super(output);
        LOG.trace("");
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean isSupported() {
        return true;
    }

    private void writeCsd(int sampleRate, int channelCount) {
        // AudioSpecificConfig: 5-bit object type, 4-bit frequency index, 4-bit channel configuration
        int freqIndex = CodecBufferUtil.getFrequencyIndex(sampleRate);
        int channelCfg = CodecBufferUtil.getChannelConfig(channelCount);
        // Byte 0 holds the 5-bit object type and the top 3 bits of the 4-bit frequency index; byte
        // 1 takes the index's low bit in bit 7 and the channel configuration in bits 6 to 3,
        // leaving 3 zero bits. For example, object type 2, index 4 and configuration 2 give byte 0
        // = (2 << 3) | (4 >>> 1) = 0x12 and byte 1 = (0 << 7) | (2 << 3) = 0x10.
        csd[0] = (byte) (((byte) aacProfile << 3) | (freqIndex >>> 1));
        csd[1] = (byte) (((freqIndex & 1) << 7) | (channelCfg << 3));
        LOG.trace("csd:{}", HexUtil.toHex(csd));
    }

    /**
     * Runs on the caller's thread from decode or on the drain thread; with no downstream sink the
     * error is only logged, otherwise it becomes a FrameInfo.fromError frame with an empty buffer.
     */
    private void reportError(Throwable error) {
        LOG.error("error:\n", error);
        if (getDownstream() != null) {
            getDownstream().onFrame(FrameInfo.fromError(error), ByteBuffer.allocate(0));
        }
    }

    @Override
    public void setActive(boolean adtsEnabled) {
        LOG.trace("enable ADTS:{}", adtsEnabled);
        this.adtsEnabled = adtsEnabled;
    }

    @Override
    public void setVolume(int aacProfile) {
        LOG.trace("aot:{}", aacProfile);
        if (aacProfile != MediaCodecInfo.CodecProfileLevel.AACObjectLC) {
            throw new IllegalArgumentException("Unsupported type: " + aacProfile);
        }
        this.aacProfile = aacProfile;
    }

    @Override
    protected void onClose() {
        LOG.info("+");
        if (!isSupported()) {
            LOG.warn("current sdk version is not support MediaCodec of AAC!");
            return;
        }

        // The drain thread is interrupted and joined before stop, so it is no longer calling
        // dequeueOutputBuffer on a stopped or released codec; when idle it rechecks the interrupt
        // flag after each dequeue, which waits at most 100 ms.
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException ignore) {
                LOG.warn("");
            }
            thread = null;
        }
        if (codec != null) {
            // stop and release each have their own try, so a failing stop still lets release run;
            // both failures are only logged.
            try {
                codec.stop();
            } catch (Exception e) {
                LOG.warn("close codec error!");
            }
            try {
                codec.release();
            } catch (Exception e) {
                LOG.warn("close codec error!");
            }
            codec = null;
        }
        LOG.info("-");
    }

    @Override
    protected void decode(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer buffer) {
        if (!isSupported()) {
            LOG.warn("current sdk version is not support MediaCodec of AAC!");
            return;
        }

        // A null codec means onOpen was not called or failed, so the frame is discarded with an
        // error log.
        if (codec == null) {
            LOG.error("illegal state, codec is not init!");
            return;
        }

        // The drain thread starts on the first frame after an open and keeps the codec current at
        // that moment; onClose clears it so the next open starts a new one.
        if (thread == null) {
            thread = new AacDecoderThread(codec);
            thread.start();
        }

        try {
            // Waits up to 100 ms for a free input buffer; a negative index means none freed up,
            // and this frame is dropped without a report.
            int inIndex = codec.dequeueInputBuffer(100000 /* 100ms */);
            if (inIndex >= 0) {
                // The position and limit frame the payload so put copies exactly frameInfo.size
                // bytes from frameInfo.offset; offset 4 and size 100 copy bytes 4 to 103, and the
                // caller's buffer ends with its position at the limit.
                buffer.position(frameInfo.offset);
                buffer.limit(frameInfo.offset + frameInfo.size);
                ByteBuffer content = CodecBufferUtil.getInputBuffer(codec, inIndex);
                // A frame larger than the input buffer's capacity makes put throw
                // BufferOverflowException, which the catch below reports.
                content.clear();
                content.put(buffer);
                // Data always starts at offset 0 in the codec buffer; only a frame with flags -2
                // is queued as end of stream.
                codec.queueInputBuffer(
                        inIndex,
                        0,
                        frameInfo.size,
                        frameInfo.timestamp,
                        -2 == frameInfo.flags ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0
                );
            }
        } catch (Throwable e) {
            reportError(e);
        }

    }

    @Override
    protected void onOpen(int sampleRate, int sampleBit, int frameSize, int channelCount) {
        LOG.info("+");
        if (!isSupported()) {
            LOG.warn("current sdk version is not support MediaCodec of AAC!");
            LOG.info("-");
            return;
        }
        MediaFormat format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        // Bit rate is the raw PCM rate, e.g. 44100 Hz * 2 channels * 16 bits = 1,411,200.
        format.setInteger(MediaFormat.KEY_BIT_RATE, sampleRate * channelCount * sampleBit);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        format.setInteger(MediaFormat.KEY_IS_ADTS, adtsEnabled ? 1 : 0);
        // csd is rebuilt here because it depends on this call's sample rate and channel count and
        // the current profile.
        writeCsd(sampleRate, channelCount);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(csd));
        // created keeps the new instance so it can be released if configure or start throws after
        // codec was assigned.
        MediaCodec created = null;
        try {
            created = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec = created;
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            // Failure is logged and the codec released. onOpen does not throw.
            LOG.error("create MediaCodec of Opus failed!\n", e);
            if (created != null) {
                created.release();
                codec = null;
            }
        }
        LOG.info("-");
    }


    /**
     * Holds its own codec reference and reads the downstream sink afresh for each output buffer.
     */
    private class AacDecoderThread extends Thread {
        private final MediaCodec codec;

        public AacDecoderThread(@NonNull MediaCodec codec) {
            super("AAC-Decoder-Thread");
            this.codec = codec;
        }

        @Override
        public void run() {
            LOG.trace("");
            if (!isSupported()) {
                return;
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Only an interrupt or an unusable codec ends the loop. Other caught errors are
            // reported and the loop continues.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    int outIndex;
                    try {
                        // A negative index, on timeout or for MediaCodec info codes such as a
                        // format change, is skipped and the loop waits again.
                        outIndex = codec.dequeueOutputBuffer(bufferInfo, 100000 /* 100ms */);
                    } catch (IllegalStateException e) {
                        // Exceptions that CodecBufferUtil.isCodecUnusable does not flag are
                        // rethrown to the outer catch, reported there, and the loop dequeues
                        // again.
                        if (!CodecBufferUtil.isCodecUnusable(e)) {
                            throw e;
                        }
                        // The codec is unusable, so draining stops.
                        reportError(e);
                        return;
                    }
                    if (outIndex >= 0) {
                        ByteBuffer content = CodecBufferUtil.getOutputBuffer(codec, outIndex);
                        MediaSink downstream = getDownstream();
                        if (downstream != null) {
                            // End of stream is forwarded as a -2 frame with an empty buffer,
                            // mirroring the input convention, after the decoded data it carries.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                                if (content != null && bufferInfo.size > 0) {
                                    downstream.onFrame(new FrameInfo(0, 0, bufferInfo.size, bufferInfo.presentationTimeUs), content);
                                }
                                downstream.onFrame(new FrameInfo(-2, 0, 0, bufferInfo.presentationTimeUs), ByteBuffer.allocate(0));
                            } else if (content != null) {
                                downstream.onFrame(new FrameInfo(0, 0, bufferInfo.size, bufferInfo.presentationTimeUs), content);
                            }
                        }
                        // onFrame receives the codec's own output buffer, so a sink must copy what
                        // it keeps before returning; the buffer is then cleared and handed back
                        // without rendering.
                        if (content != null) {
                            content.clear();
                        }
                        codec.releaseOutputBuffer(outIndex, false);
                    }
                } catch (Throwable e) {
                    reportError(e);
                }
            }
        }
    }
}
