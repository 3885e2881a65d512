/*
 * Decodes video with MediaCodec on two threads. open starts an input thread that runs one codec
 * session per format from readFormat: it creates a codec, tries candidate formats until one
 * configures and starts, then feeds buffers from readBuffer. Each session starts its own output
 * thread, which drains decoded frames, passes them to deliverBuffer and renders or drops them
 * under an optional frame-rate cap. The two threads share codec, videoFormat and inputFormat. The
 * output thread is always stopped before the codec is released. close interrupts and joins the
 * input thread, and errors are reported once until the next input thread starts.
 */
package com.galsario.media.video;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decoder implementation with Android {@link MediaCodec}
 */
@TargetApi(16)
public class MediaCodecDecoder extends Decoder {
    private static final boolean DEBUG = false;
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    /**
     * Read at the start of each session and when a codec is recreated, so a factory set with
     * setCodecFactory applies from the next session on.
     */
    private CodecFactory codecFactory = new CodecFactory.FallbackCodecFactory();
    private Thread inputThread;
    private Thread outputThread;
    /**
     * Set by the first notifyError and cleared only when open creates a new input thread, so after
     * a reported error no further error is reported and the input loop stops once its current
     * session ends.
     */
    private boolean errorReported = false;
    private final Object errorLock = new Object();

    /**
     * Written by the input thread once per session and read by the output thread for rotate and
     * codec when the output format changes.
     */
    private MediaCodecDecoder.VideoFormat videoFormat;

    /**
     * Owned by the input thread, which creates, stops and releases it. The output thread uses it
     * only while its session runs, and it is null between sessions.
     */
    private MediaCodec codec;
    /**
     * Taken from the started codec so the output thread can compare frame size with the decoder's
     * crop size.
     */
    private MediaFormat inputFormat;
    /**
     * Minimum gap between rendered frames; 0 means no cap.
     */
    private long frameIntervalNanos;
    /**
     * Time of the last rendered frame, written only by the output thread while the cap is on.
     */
    private long lastDrawNanos;

    final private Runnable inputRunnable = new Runnable() {

        @Override
        public void run() {
            LOG.info("CodecInput+ start polling raw data for MediaCodec");

            // Each pass is one codec session. The loop ends on interrupt, when readFormat returns
            // null, when no codec can be started, or after an error has been reported.
            while (!Thread.currentThread().isInterrupted()) {
                final MediaCodecDecoder.VideoFormat fmt = readFormat();
                if (fmt == null) {
                    LOG.warn("CodecInput break main loop, due to read format failed");
                    break;
                }
                // Published before the codec starts so the output thread sees this session's
                // format.
                videoFormat = fmt;
                LOG.info("CodecInput read video format:{}", fmt);

                String codecMime;
                try {
                    // The mime type from this handle is kept for the capability lookup and the
                    // format builder for the whole session.
                    final CodecFactory.CodecHandle handle = codecFactory.createByType(fmt.codec);
                    codec = handle.codec;
                    codecMime = handle.mimeType;
                } catch (IOException | IllegalArgumentException | NullPointerException e) {
                    LOG.error("CodecInput break main loop, failed to create codec\n" , e);
                    notifyError(1, 1, e.toString());
                    break;
                } catch (Exception e) {
                    LOG.error("CodecInput break main loop, failed to create codec, unknown exception:\n", e);
                    notifyError(1, 1, e.toString());
                    break;
                }

                // Kept in its own try so a failing name lookup only logs and does not end the
                // session.
                try {
                    LOG.debug("CodecInput Choose codec:{}", codec.getName());
                } catch (Exception e) {
                    LOG.error("CodecInput MediaCodec getname error\n", e);
                }

                // Logging only: nothing read here affects configuration, and any Throwable is
                // caught so capability queries cannot stop decoding.
                try {
                    MediaCodecInfo codecInfo = codec.getCodecInfo();
                    MediaCodecInfo.CodecCapabilities codecCaps = codecInfo.getCapabilitiesForType(codecMime);
                    MediaCodecInfo.VideoCapabilities videoCap = codecCaps.getVideoCapabilities();
                    MediaCodecInfo.CodecProfileLevel[] profileLevels = codecCaps.profileLevels;

                    int maxWidth = videoCap.getSupportedWidths().getUpper();
                    int maxHeight = videoCap.getSupportedHeightsFor(maxWidth).getUpper();
                    LOG.debug("Codec capabilities 720P@{} 1080P@{} 4K@{} MAX {}x{}@{}",
                            videoCap.getSupportedFrameRatesFor(1280, 720).getUpper().intValue(),
                            videoCap.getSupportedFrameRatesFor(1920, 1080).getUpper().intValue(),
                            videoCap.getSupportedFrameRatesFor(3840, 2160).getUpper().intValue(),
                            maxWidth, maxHeight, videoCap.getSupportedFrameRatesFor(maxWidth, maxHeight).getUpper().intValue()
                    );

                    Range<Integer> frameRage = videoCap.getSupportedFrameRates();
                    StringBuilder builder = new StringBuilder();
                    builder.append(" name=<"); builder.append(codecInfo.getName());     builder.append(">");
                    builder.append(" width=<"); builder.append(videoCap.getSupportedWidths()); builder.append(">");
                    builder.append(" heights=<"); builder.append(videoCap.getSupportedHeights());    builder.append(">");
                    builder.append(" frameRates=<"); builder.append("[");
                    builder.append(frameRage.getLower().intValue());
                    builder.append(", ");
                    builder.append(frameRage.getUpper().intValue());   builder.append(">");
                    builder.append(" alignment=<");
                    builder.append(videoCap.getWidthAlignment());
                    builder.append("x");
                    builder.append(videoCap.getHeightAlignment());
                    builder.append(">");
                    builder.append(" bitrate=<"); builder.append(videoCap.getBitrateRange());  builder.append(">");
                    if (profileLevels != null && profileLevels.length != 0) {
                        int maxLevel = 0;
                        builder.append(" profileLevels=<");
                        for (MediaCodecInfo.CodecProfileLevel pl : profileLevels) {
                            builder.append("[profile=");
                            builder.append(pl.profile);
                            builder.append(" level=");
                            builder.append(pl.level);
                            builder.append("] ");

                            if (MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline == pl.profile) {
                                maxLevel = Math.max(maxLevel, pl.level);
                            }
                        }
                        builder.append(">");
                    }
                    LOG.debug("Codec info {}", builder);

                } catch (Throwable thr) {
                    LOG.warn("Failed to get codec capability\n", thr);
                }

                // The builder yields candidate formats one by one through pop; the settings below
                // are applied to it before the first pop.
                final FormatBuilder formatBuilder = FormatBuilderFactory.create(codecMime, fmt.width, fmt.height);

                int api = Build.VERSION.SDK_INT;
                formatBuilder
                        .set("push-blank-buffers-on-shutdown", 1);
                // KEY_LOW_LATENCY is set only on API 30 (R) and above.
                if (api >= Build.VERSION_CODES.R) {
                    formatBuilder.set(MediaFormat.KEY_LOW_LATENCY, 1);
                }
                // Room for one YUV 4:2:0 frame, e.g. 1920x1080 gives 1920*1080*3/2 = 3,110,400
                // bytes.
                formatBuilder.set(MediaFormat.KEY_MAX_INPUT_SIZE, fmt.width * fmt.height * 3 / 2);

                boolean codecStarted = false;
                MediaFormat configuredFormat;
                Exception cause = null;
                // Tries each candidate in turn. A failed candidate stops and releases the codec
                // and sets it to null, so the next pass creates a fresh one. The loop exits after
                // the first successful start or when pop returns null.
                while ((configuredFormat = formatBuilder.pop()) != null) {
                    try {
                        // Null only after a previous candidate failed. A creation failure here
                        // ends the search with that exception as the cause.
                        if (codec == null) {
                            try {
                                final CodecFactory.CodecHandle handle = codecFactory.createByType(fmt.codec);
                                codec = handle.codec;
                            } catch (IOException | IllegalArgumentException | NullPointerException e) {
                                cause = e;
                                LOG.error("CodecInput break main loop, failed to re-create codec\n" , e);
                                break;
                            } catch (Exception e) {
                                cause = e;
                                LOG.error("CodecInput break main loop, failed to re-create codec, unknown exception:\n", e);
                                break;
                            }
                        }

                        // A failure in configure or start falls into the catch below, which
                        // discards this codec before the next candidate.
                        codec.configure(configuredFormat, getSurface(), null, 0);
                        LOG.debug("CodecInput Configure format:{}", configuredFormat);
                        codec.start();
                        // Read only after start succeeds. The output thread needs it once the
                        // output format changes.
                        inputFormat = codec.getInputFormat();
                        // Clears the failure left by earlier candidates, since this one worked.
                        cause = null;
                        codecStarted = true;
                        break;
                    } catch (Exception e) {
                        LOG.error("CodecInput Failed to configure fmt:{} and start the codec\n", configuredFormat, e);
                        cause = e;

                        // stop may throw IllegalStateException if the codec never started; it is
                        // logged and release still runs.
                        try {
                            codec.stop();
                        } catch (IllegalStateException ise) {
                            LOG.warn("CodecInput MediaCodec stop exception:\n", ise);
                        }
                        codec.release();
                        codec = null;
                    }
                }

                // Reached when every candidate failed or a recreate failed. The last cause is
                // reported and the input loop ends.
                if (!codecStarted) {
                    if (codec != null) {
                        codec.release();
                        codec = null;
                    }
                    notifyError(1, 1, (cause != null) ? cause.toString() : null);
                    break;
                }

                {
                    // One output thread per session, started only after the codec is running so it
                    // never sees an unconfigured codec.
                    outputThread = new Thread(outputRunnable);
                    outputThread.setName("CodecOutput");
                    outputThread.start();

                    long countEsDequeue = 0;
                    boolean eos = false;
                    try {
                        while (!Thread.currentThread().isInterrupted() && !eos) {
                            try {
                                // A timeout of -1 waits until an input buffer is free.
                                final int index = codec.dequeueInputBuffer(-1);
                                if (index >= 0) {
                                    final ByteBuffer inputBuffer = codec.getInputBuffer(index);
                                    VideoBufferInfo stampedBuffer = readBuffer(inputBuffer);
                                    // Traces only the first six input buffers of the session to
                                    // limit log volume.
                                    if ((countEsDequeue <= 5) && stampedBuffer != null) {
                                        countEsDequeue++;
                                        LOG.trace("dequeueInput 0x{} count:{} index:{} flags:{} offset:{} size:{} pts:{} uptime:{}",
                                                   Integer.toHexString(codec.hashCode()),
                                                   countEsDequeue,
                                                   index, stampedBuffer.flags,
                                                   stampedBuffer.offset,
                                                   stampedBuffer.size,
                                                   stampedBuffer.pts,
                                                   SystemClock.uptimeMillis() * 1000
                                        );
                                    }

                                    // A null buffer or FLAG_BIT4 ends the stream: an empty
                                    // end-of-stream buffer is queued so the output thread can
                                    // drain and exit on its own.
                                    if (null == stampedBuffer || (stampedBuffer.flags & FLAG_BIT4) > 0) {
                                        LOG.info("CodecInput Buffer empty and quit");
                                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        eos = true;
                                    } else if ((stampedBuffer.flags & FLAG_BIT8) > 0) {
                                        LOG.info("CodecInput video stream format changed");
                                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        eos = true;
                                    } else {
                                        // FLAG_BIT2 marks codec config data, passed as
                                        // BUFFER_FLAG_CODEC_CONFIG. Any other buffer is queued
                                        // with no flags.
                                        final int bufferFlags = (stampedBuffer.flags & FLAG_BIT2) > 0 ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0;
                                        codec.queueInputBuffer(index, stampedBuffer.offset, stampedBuffer.size, stampedBuffer.pts, bufferFlags);
                                    }
                                }
                            } catch (Exception e) {
                                // Ends the session without calling notifyError. Unless an error
                                // was already reported or the thread is interrupted, the outer
                                // loop moves on to the next format.
                                LOG.warn("CodecInput Failed to handle input\n", e);
                                break;
                            }
                        }
                    } finally {
                        // The output thread still calls the codec, so it must be joined before
                        // stop and release. After end of stream it is first left to drain.
                        if (eos && outputThread != null) {
                            try {
                                outputThread.join();
                            } catch (InterruptedException e) {
                                // Restores the interrupt so the outer while condition ends the
                                // input loop.
                                Thread.currentThread().interrupt();
                            }
                        }
                        // After a drained end of stream the thread has already exited, so this
                        // join returns at once. On every other path it interrupts a running output
                        // thread first.
                        closeOutput();

                        try {
                            // The codec is stopped and released only after the output thread is
                            // gone.
                            codec.stop();
                        } catch (IllegalStateException ise) {
                            LOG.warn("CodecInput MediaCodec stop exception:\n", ise);
                        }
                        codec.release();
                        codec = null;
                    }

                    // Set by notifyError from either thread, for example a failure in the output
                    // thread. The input loop then stops instead of starting another session.
                    if (errorReported) {
                        LOG.warn("CodecInput onDecode error, break from main loop");
                        break;
                    }
                }
            }
            LOG.info("CodecInput-");
        }
    };

    final private Runnable outputRunnable = new Runnable() {
        @Override
        public void run() {
            LOG.info("CodecOutput+");

            try {
                final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long countEsUnStamp = 0;
                // The label lets the end-of-stream and bad-index cases leave the loop from inside
                // the switch.
                OUTPUT_LOOP: while (!Thread.currentThread().isInterrupted()) {
                    final int index;
                    // The 1 second timeout (in microseconds) lets the loop check for interruption
                    // at least once a second even with no output.
                    index = codec.dequeueOutputBuffer(info, 1000 * 1000);

                    switch (index) {
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                            try {
                                // Size from the input format's width and height, compared below
                                // with the decoder's crop size.
                                Point srcSize = getFrameSize(inputFormat);
                                LOG.trace("INFO_OUTPUT_FORMAT_CHANGED, input fmt:{}, crop size:{}", inputFormat, srcSize);

                                final MediaFormat fmt = codec.getOutputFormat();
                                // Uses the crop rectangle when present, so padded coded sizes do
                                // not show up as a mismatch.
                                Point outSize = getCropSize(fmt);
                                LOG.trace("INFO_OUTPUT_FORMAT_CHANGED, output fmt:{}, crop size:{}", fmt, outSize);
                                if (!outSize.equals(srcSize)) {
                                    final float wRatio = (float) srcSize.x / (float) outSize.x;
                                    final float hRatio = (float) srcSize.y / (float) outSize.y;
                                    LOG.warn("INFO_OUTPUT_FORMAT_CHANGED, input size:{}, output size:{}, wRatio:{}, hRatio:{}", srcSize, outSize, wRatio, hRatio);
                                }

                                // Reports the input size with the session's rotate and codec. A
                                // differing output crop size is only logged with its ratio.
                                updateFormat(new MediaCodecDecoder.VideoFormat(srcSize.x, srcSize.y, videoFormat.rotate, videoFormat.codec));
                            } catch (IllegalStateException ise) {
                                LOG.warn("CodecOutput Failed to get output format\n", ise);
                            }
                        } break;
                        // Output buffers are fetched by index with getOutputBuffer, so nothing
                        // needs refreshing here.
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            LOG.trace("INFO_OUTPUT_BUFFERS_CHANGED");
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            if (index >= 0) {
                                if (countEsUnStamp <= 5) {
                                    countEsUnStamp++;
                                    LOG.trace("dequeueOutput 0x{} count:{} index:{} flags:{} offset:{} size:{} pts:{} uptime:{}",
                                                Integer.toHexString(codec.hashCode()),
                                                countEsUnStamp,
                                                index, info.flags,
                                                info.offset,
                                                info.size,
                                                info.presentationTimeUs,
                                                SystemClock.uptimeMillis() * 1000
                                    );
                                }

                                // Releases the end-of-stream buffer without rendering and ends the
                                // loop. This is the normal exit that the input thread's join waits
                                // for.
                                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                                    LOG.info("CodecOutput EOS received, exit output loop");
                                    codec.releaseOutputBuffer(index, false);
                                    break OUTPUT_LOOP;
                                }
                                final ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                                final VideoBufferInfo videoInfo = new VideoBufferInfo(info.flags, info.offset, info.size, info.presentationTimeUs);
                                // Every decoded buffer is delivered, including frames that the cap
                                // below later drops from the surface.
                                deliverBuffer(videoInfo, outputBuffer);

                                // With a cap, a frame is rendered only if the interval has passed
                                // since the last rendered one. E.g. at 30 fps (33,333,333 ns) a
                                // frame 20 ms after the last draw is dropped and lastDrawNanos
                                // keeps its old value.
                                boolean draw = true;
                                final long nowNanos = System.nanoTime();
                                if (frameIntervalNanos > 0) {
                                    if ((nowNanos - lastDrawNanos) < frameIntervalNanos) {
                                        draw = false;
                                    } else {
                                        lastDrawNanos = nowNanos;
                                    }
                                }
                                if (countEsUnStamp <= 5) {
                                    LOG.trace("0x{} {} count:{} pts:{} now:{} last:{}",
                                            codec.hashCode(),
                                            draw ? "DRAW" : "DROP",
                                            countEsUnStamp,
                                            info.presentationTimeUs,
                                            nowNanos,
                                            lastDrawNanos
                                    );
                                }
                                // The buffer is always returned to the codec, and rendered to the
                                // surface only when draw is true.
                                codec.releaseOutputBuffer(index, draw);

                            } else {
                                // Any other negative index is treated as fatal for this output
                                // loop, without an error report.
                                LOG.error("CodecOutput Unexpected index:" + index);
                                break OUTPUT_LOOP;
                            }
                    }
                }
            } catch (IllegalStateException | IllegalArgumentException exception) {
                LOG.error("CodecOutput runnable Failed to handle output, exception:\n", exception);
                // An interrupt means closeOutput is shutting the session down, so codec exceptions
                // raised then are not reported as errors.
                if (!Thread.currentThread().isInterrupted()) {
                    notifyError(1, 4, exception.toString());
                }
            } catch (Exception exception) {
                // Other exceptions are only logged and do not set errorReported.
                LOG.error("CodecOutput runnable Failed to handle output, Unexpected exception:\n", exception);
            }

            // Runs after the loop ends by end of stream, interrupt or a caught exception.
            deliverEnd();
            LOG.info("CodecOutput-");
        }
    };

    /**
     * Interrupts and joins the current output thread and clears the field. If this thread is
     * interrupted while waiting, the field keeps the thread and the interrupt flag is restored.
     */
    private void closeOutput() {
        if (outputThread == null) {
            LOG.info("closeOutput closed, thread already halt");
            return;
        }

        LOG.info("closeOutput+");
        try {
            outputThread.interrupt();
            outputThread.join();
            outputThread = null;
        } catch (InterruptedException e) {
            LOG.warn("closeOutput Failed to join output thread\n", e);
            Thread.currentThread().interrupt();
        }
        LOG.info("closeOutput-");
    }

    @NonNull
    private static Point getCropSize(@NonNull MediaFormat fmt) {
        final int fmtSrcWidth   = fmt.getInteger(MediaFormat.KEY_WIDTH);
        final int fmtSrcHeight  = fmt.getInteger(MediaFormat.KEY_HEIGHT);

        int width   = fmtSrcWidth;
        int height  = fmtSrcHeight;

        if (fmt.containsKey(MediaFormat.KEY_CROP_LEFT) && fmt.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
            width = 1 + fmt.getInteger(MediaFormat.KEY_CROP_RIGHT) - fmt.getInteger(MediaFormat.KEY_CROP_LEFT);
        }
        if (fmt.containsKey(MediaFormat.KEY_CROP_TOP) && fmt.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
            height = 1 + fmt.getInteger(MediaFormat.KEY_CROP_BOTTOM) - fmt.getInteger(MediaFormat.KEY_CROP_TOP);
        }

        return new Point(width, height);
    }

    @NonNull
    private static Point getFrameSize(@NonNull MediaFormat fmt) {
        final int fmtSrcWidth   = fmt.getInteger(MediaFormat.KEY_WIDTH);
        final int fmtSrcHeight  = fmt.getInteger(MediaFormat.KEY_HEIGHT);
        return new Point(fmtSrcWidth, fmtSrcHeight);
    }

    @Override
    @androidx.annotation.AnyThread
    public synchronized MediaCodecDecoder close() {
        super.close();

        if (inputThread == null) {
            LOG.info("DecoderImplMediaCodec closed, thread already halt");
            return this;
        }

        LOG.info("DecoderImplMediaCodec close+");
        try {
            inputThread.interrupt();
            inputThread.join();
            inputThread = null;
        } catch (InterruptedException e) {
            LOG.warn("Failed to join input thread\n", e);
            Thread.currentThread().interrupt();
        }
        LOG.info("DecoderImplMediaCodec close-");
        return this;
    }

    @Override
    @androidx.annotation.AnyThread
    public synchronized MediaCodecDecoder open(final Mode mode) {
        super.open(mode);
        LOG.info("DecoderImplMediaCodec open+, mode:{}", mode);

        if (Mode.SURFACE.equals(mode) && (getSurface() == null)) {
            LOG.warn("DecoderImplMediaCodec open-, No surface");
            return this;
        }

        // input thread
        if (inputThread == null) {
            // Cleared under the lock before the new thread starts, so the new run can report its
            // own first error.
            synchronized (errorLock) {
                errorReported = false;
            }
            inputThread = new Thread(inputRunnable);
            inputThread.setName("CodecInput");
            inputThread.start();
        }

        LOG.info("DecoderImplMediaCodec open-");
        return this;
    }

    /**
     * Returns this for chaining.
     */
    public MediaCodecDecoder setCodecFactory(final CodecFactory codecFactory) {
        this.codecFactory = codecFactory;
        return this;
    }

    /**
     * Turns a rate into a frame interval, e.g. 60 gives (1.0/60)*1e9 truncated to 16,666,666 ns.
     * Zero or a negative rate gives 0, which turns the cap off.
     */
    public MediaCodecDecoder setMaxFrameRate(int frameRate) {
        this.frameIntervalNanos = frameRate > 0 ? (long)((1.0/frameRate) * 1000000000) : 0;
        return this;
    }

    @Override
    protected void notifyError(int result, int error, String message) {
        LOG.trace("error:{}, message:{}", error, message);
        final boolean errorReported;
        synchronized (errorLock) {
            errorReported = this.errorReported;
            this.errorReported = true;
        }
        // report error only once
        if (!errorReported) {
            super.notifyError(result, error, message);
        }
    }

    @Override
    public synchronized Decoder setSurface(@Nullable Surface surface) {
        if (getSurface() == surface) {
            return this;
        }

        super.setSurface(surface);

        // With a mode already chosen, a running codec is moved to the new surface (API 23+), and
        // open starts decoding if it was waiting for a surface.
        if (surface != null && Mode.UNDEFINED != getMode()) {
            // A running codec is switched to the new surface.
            if (null != codec && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    codec.setOutputSurface(surface);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    LOG.warn("Failed to set output surface:\n", e);
                }
            }
            open(getMode());
        }

        return this;
    }
}
