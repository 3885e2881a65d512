/*
 * Decodes FLAC frames with an Android MediaCodec decoder, only on API level 24 (N) or higher;
 * below that each entry point logs and returns. onOpen configures and starts the codec, decode
 * copies each frame into a codec input buffer on the caller's thread and starts the drain thread
 * on first use, and that thread forwards decoded output downstream. onClose interrupts and joins
 * the drain thread before stopping and releasing the codec. Decode and drain errors go downstream
 * as error frames; onOpen failures are only logged.
 */
package com.galsario.media;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bytes.CodecBufferUtil;

public class FlacDecoder extends AudioDecoder {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    private MediaCodec codec;
    private Thread thread;

    public FlacDecoder(MediaSink output) {
        super(output);
        LOG.trace("");
    }


    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N)
    private boolean isSupported() {
        // Build.VERSION_CODES.N is API 24, and the annotation lets lint treat a true result as
        // that SDK check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private void reportError(Throwable error) {
        LOG.error("error:\n", error);
        // Called from both the caller's thread and the drain thread; without a downstream sink the
        // error is only logged.
        if (getDownstream() != null) {
            getDownstream().onFrame(FrameInfo.fromError(error), ByteBuffer.allocate(0));
        }
    }

    @Override
    protected void onClose() {
        LOG.info("+");
        if (!isSupported()) {
            LOG.warn("current sdk version is not support MediaCodec of FLAC!");
            return;
        }

        // Joining before stop keeps the drain thread from calling dequeueOutputBuffer on a stopped
        // or released codec; when idle it rechecks the interrupt flag after each dequeue of at
        // most 100 ms.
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
            // stop and release are tried separately so release still runs after a failing stop.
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
            LOG.warn("current sdk version is not support MediaCodec of FLAC!");
            return;
        }

        // codec is null when onOpen was skipped or failed, so the frame is discarded.
        if (codec == null) {
            LOG.error("illegal state, codec is not init!");
            return;
        }

        // Started on the first frame after an open and bound to the codec current at that moment.
        if (thread == null) {
            thread = new FlacDecoderThread(codec);
            thread.start();
        }

        try {
            // A negative index after the 100 ms wait means no free input buffer, and the frame is
            // dropped unreported.
            int inIndex = codec.dequeueInputBuffer(100000 /* 100ms */);
            if (inIndex >= 0) {
                // The window offset to offset + size makes put copy exactly size bytes; a frame
                // bigger than the input buffer throws BufferOverflowException, which is reported
                // below.
                buffer.position(frameInfo.offset);
                buffer.limit(frameInfo.offset + frameInfo.size);
                ByteBuffer content = CodecBufferUtil.getInputBuffer(codec, inIndex);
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
        } catch (Throwable e) {
            reportError(e);
        }

    }

    @Override
    protected void onOpen(int sampleRate, int sampleBit, int frameSize, int channelCount) {
        LOG.info("+");
        if (!isSupported()) {
            LOG.warn("current sdk version is not support MediaCodec of FLAC!");
            LOG.info("-");
            return;
        }
        MediaFormat format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_FLAC, sampleRate, channelCount);

        try {
            // A 32-bit sample size asks the decoder for float PCM output; other sizes keep the
            // codec's default encoding. No bit rate or csd is set for FLAC.
            if (32 == sampleBit) {
                format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_FLOAT);
            }
            // codec is assigned before configure and start, so the catch can release an instance
            // that failed later.
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_FLAC);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            // Failure is only logged and the codec released. onOpen does not throw.
            LOG.error("create MediaCodec of Opus failed!\n", e);
            if (codec != null) {
                codec.release();
                codec = null;
            }
        }
        LOG.info("-");
    }

    private class FlacDecoderThread extends Thread {
        private final MediaCodec codec;

        public FlacDecoderThread(@NonNull MediaCodec codec) {
            super("FLAC-Decoder-Thread");
            this.codec = codec;
        }

        @Override
        public void run() {
            LOG.trace("");
            if (!isSupported()) {
                return;
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Only an interrupt or a codec state error that is not transient stops the loop. Other
            // errors are reported and draining continues.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Negative indexes, on timeout or for info codes, are skipped and the loop
                    // dequeues again.
                    int outIndex = codec.dequeueOutputBuffer(bufferInfo, 100000 /* 100ms */);
                    if (outIndex >= 0) {
                        ByteBuffer content = CodecBufferUtil.getOutputBuffer(codec, outIndex);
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
                } catch (IllegalStateException e) {
                    // The error is reported before deciding whether to stop, so an unusable codec
                    // produces one error frame and then ends the thread.
                    reportError(e);
                    if (CodecBufferUtil.isCodecUnusable(e)) {
                        break;
                    }
                } catch (Throwable e) {
                    reportError(e);
                }
            }
        }
    }
}
