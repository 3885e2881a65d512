/*
 * Decodes a video stream with an Android MediaCodec in asynchronous callback mode, on a dedicated
 * HandlerThread. open() starts the worker and posts openCodec. openCodec reads the stream format,
 * creates a codec through the CodecFactory, and tries each MediaFormat that the FormatBuilder
 * yields until one configures and starts with the callback attached. From then on the callback
 * pulls input with readBuffer and queues it, hands each decoded buffer to deliverBuffer, and may
 * skip rendering to keep a frame-rate cap. A format-change flag in the input stops the codec and
 * reopens it on the worker. close() and openCodec share the decoder's monitor and the worker's
 * interrupt flag, so a close that arrives during opening makes it give up. notifyError passes on
 * only the first error until open() starts a new worker.
 */
package com.galsario.media.video;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AsyncMediaCodecDecoder extends Decoder {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");
    private static final boolean DEBUG = false;


    /**
     * Used by openCodec both for the first codec and to re-create one after a failed configure.
     * setCodecFactory replaces it, and the new factory takes effect on the next openCodec.
     */
    private CodecFactory codecFactory = new CodecFactory.FallbackCodecFactory();

    /**
     * current {@link MediaCodec} we are using
     */
    private MediaCodec codec;

    /**
     * current MediaFormat of codec input
     */
    private MediaFormat mediaFormat;

    /**
     * current video format in {@link VideoFormat}
     */
    private VideoFormat videoFormat;


    /**
     * work thread of this decoder
     */
    private HandlerThread workerThread;
    /**
     * Handler on the worker's looper. The reopen after a format change is posted here, and on API
     * M and above the codec callbacks are delivered here too.
     */
    private Handler workerHandler;

    /**
     * A single callback instance is shared by every codec this decoder creates. openCodec calls
     * reset() before attaching it, so counters and flags start fresh for each codec.
     */
    private final CodecCallback callback = new CodecCallback();

    public AsyncMediaCodecDecoder() {
    }

    /**
     * Drives the codec. It feeds input buffers from readBuffer, passes output buffers to
     * deliverBuffer, and handles end of stream and format changes.
     */
    private class CodecCallback extends MediaCodec.Callback {
        /**
         * Counts input buffers only until the first output appears, for tracing.
         */
        private int inputCount = 0;
        /**
         * Caps the output trace at the first six buffers, because the check runs before the
         * increment.
         */
        private int outputCount = 0;
        private boolean outputStarted = false;
        /**
         * Set once the end-of-stream buffer is queued, so later input callbacks return without
         * reading.
         */
        private boolean inputEnded = false;

        /**
         * Runs on the worker through a post, so it reads a new format from the stream and builds a
         * fresh codec.
         */
        private void reopenCodec() {
            openCodec();
        }

        public void reset() {
            inputCount = 0;
            outputCount = 0;
            outputStarted = false;
            inputEnded = false;
        }

        @Override
        public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
            LOG.warn("CodecException:\n", e);
            // Errors go through the decoder's notifyError, so repeated codec errors are reported
            // only once.
            notifyError(1, 1, e.toString());
        }

        @Override
        @WorkerThread
        public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int i) {
            // After EOS no more input is read, so a blocking read cannot hold up the drain.
            if (inputEnded) {
                return;
            }
            try {
                final ByteBuffer buffer = mediaCodec.getInputBuffer(i);
                // readBuffer fills the codec's input buffer and describes what it wrote; a null
                // result means there is no more data.
                final VideoBufferInfo inputInfo = readBuffer(buffer);
                if (!outputStarted) {
                    inputCount++;
                    LOG.trace("count[{}], index:{}, info:{}", inputCount, i, inputInfo);
                }
                // A null read or FLAG_BIT4 ends the stream. An empty EOS buffer is queued; the
                // codec is stopped once the EOS reaches the output, so pending frames still drain.
                if (inputInfo == null || (inputInfo.flags & FLAG_BIT4) > 0) {
                    LOG.info("CodecInput Buffer empty and quit");
                    mediaCodec.queueInputBuffer(i, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEnded = true;
                } else if ((inputInfo.flags & FLAG_BIT8) > 0) {
                    LOG.info("CodecInput video stream format changed");
                    // Unlike the EOS path, the codec is stopped right away here, so frames still
                    // inside it are not drained.
                    mediaCodec.queueInputBuffer(i, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    // we are changing format
                    try {
                        mediaCodec.stop();
                    } catch (Exception e) {
                        LOG.warn("Stop mediaCodec due to input format changed exception:\n", e);
                    }
                    // The reopen is posted rather than called, so this callback returns before
                    // openCodec releases the codec that invoked it.
                    workerHandler.post(() -> reopenCodec());
                } else {
                    // queueInputBuffer takes the timestamp in microseconds, so pts is scaled by
                    // 1000; for example, 40 becomes 40000.
                    mediaCodec.queueInputBuffer(i,
                            inputInfo.offset,
                            inputInfo.size,
                            inputInfo.pts * 1000L,
                            (inputInfo.flags & FLAG_BIT2) > 0 ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0);
                }
            } catch (IllegalStateException e) {
                LOG.warn("IllegalStateException:\n", e);
            } catch (Exception e) {
                LOG.warn("Exception:\n", e);
            }
        }

        @Override
        @WorkerThread
        public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int i, @NonNull MediaCodec.BufferInfo bufferInfo) {
            try {
                final ByteBuffer buffer = mediaCodec.getOutputBuffer(i);
                mediaCodec.getOutputFormat(i);
                final long now = System.nanoTime();
                final long prevFrameNanos = lastFrameNanos;
                boolean render = true;
                // Frame-rate cap. With setFrameRate(30) the interval is 33,333,333 ns. A frame
                // that arrives 20 ms after the last rendered frame gets render=false.
                // lastFrameNanos moves only when a frame is rendered, so gaps are measured from
                // the last drawn frame.
                if (minFrameIntervalNs > 0) {
                    final long threshold = now - lastFrameNanos;
                    if (threshold < minFrameIntervalNs) {
                        render = false;
                    } else {
                        lastFrameNanos = now;
                    }
                }

                if (!outputStarted) {
                    outputStarted = true;
                }

                // outputCount is checked before it is incremented, so six buffers are traced
                // (counts 1 to 6).
                if (outputCount <= 5) {
                    outputCount++;
                    LOG.trace("count:[{}] index:{}, 0x{} {} flags:{} offset:{} size:{} pts:{} uptime:{}ns, last:{}ns", outputCount, i, Integer.toHexString(mediaCodec.hashCode()), render ? "DRAW" : "DROP", bufferInfo.flags, bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, now, prevFrameNanos);
                }

                // The EOS buffer carries no frame, so it is released without delivery or
                // rendering. Then the codec is stopped and its callback detached.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                    LOG.info("CodecOutput EOS received, exit output loop");
                    mediaCodec.releaseOutputBuffer(i, false);
                    try {
                        mediaCodec.stop();
                        mediaCodec.setCallback(null);
                    } catch (Exception e) {
                        LOG.warn("Stop mediaCodec due to input EOF exception:\n", e);
                    }
                } else {
                    // Every non-EOS buffer is delivered, dropped ones included; render only
                    // decides whether releaseOutputBuffer draws it to the configured surface.
                    deliverBuffer(new VideoBufferInfo(bufferInfo.flags, bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs), buffer);
                    mediaCodec.releaseOutputBuffer(i, render);
                }

            } catch (IllegalStateException e) {
                LOG.warn("IllegalStateException:\n", e);
            } catch (Exception e) {
                LOG.warn("Exception:\n", e);
            }
        }

        /**
         * Compares the input frame size with the output crop size, logs any mismatch, and
         * publishes a VideoFormat that uses the input size and keeps the current rotation and
         * codec.
         */
        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {
            LOG.trace("format:{}", mediaFormat);

            try {
                // The outer mediaFormat holds the codec's input format, stored by openCodec after
                // start.
                final Point inputSize = getFrameSize(AsyncMediaCodecDecoder.this.mediaFormat);
                LOG.trace("INFO_OUTPUT_FORMAT_CHANGED, input fmt:{}, crop size:{}", AsyncMediaCodecDecoder.this.mediaFormat, inputSize);
                final MediaFormat fmt = codec.getOutputFormat();
                final Point cropSize = getCropSize(fmt);
                LOG.trace("INFO_OUTPUT_FORMAT_CHANGED, output fmt:{}, crop size:{}", fmt, cropSize);


                if (!cropSize.equals(inputSize)) {
                    // The ratios are computed only for logging. For example, input 1920x1088
                    // against crop 1920x1080 gives hRatio of about 1.0074.
                    final float wRatio = (float) inputSize.x / cropSize.x;
                    final float hRatio = (float) inputSize.y / cropSize.y;
                    LOG.warn("INFO_OUTPUT_FORMAT_CHANGED, input size:{}, output size:{}, wRatio:{}, hRatio:{}", inputSize, cropSize, wRatio, hRatio);
                }
                // The input size is published, not the crop size, even when the two differ.
                updateFormat(new VideoFormat(inputSize.x, inputSize.y, videoFormat.rotate, videoFormat.codec));
            } catch (IllegalStateException e) {
                LOG.warn("CodecOutput Failed to get output format\n", e);
            }
        }
    }


    /**
     * The crop bounds are inclusive, so left 0 and right 1919 give width 1920. Each axis falls
     * back to KEY_WIDTH or KEY_HEIGHT only when both of its crop keys are missing.
     */
    @NonNull
    private static Point getCropSize(@NonNull MediaFormat fmt) {
        int width = fmt.getInteger(MediaFormat.KEY_WIDTH);
        int height = fmt.getInteger(MediaFormat.KEY_HEIGHT);
        if (fmt.containsKey(MediaFormat.KEY_CROP_LEFT)
                && fmt.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
            width = fmt.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1 - fmt.getInteger(MediaFormat.KEY_CROP_LEFT);
        }
        if (fmt.containsKey(MediaFormat.KEY_CROP_TOP)
                && fmt.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
            height = fmt.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1 - fmt.getInteger(MediaFormat.KEY_CROP_TOP);
        }

        return new Point(width, height);
    }

    /**
     * Takes the plain width and height keys and ignores any crop.
     */
    @NonNull
    private static Point getFrameSize(@NonNull MediaFormat fmt) {
        final int width = fmt.getInteger(MediaFormat.KEY_WIDTH);
        final int height = fmt.getInteger(MediaFormat.KEY_HEIGHT);
        return new Point(width, height);
    }

    /**
     * Runs on the worker thread, posted by open() or by a format change. It may block in
     * readFormat before it takes the decoder lock.
     */
    @WorkerThread
    private void openCodec() {
        LOG.debug("+");

        // A close already in progress sets this flag, so the possibly blocking format read is
        // skipped.
        if (Thread.currentThread().isInterrupted()) {
            LOG.warn("-, already in close");
            return;
        }
        final VideoFormat fmt = readFormat();
        if (fmt == null) {
            // A null format ends opening quietly, without an error report.
            LOG.warn("-, CodecInput break main loop, due to read format failed");
            return;
        }


        synchronized (this) {
            // close() may have interrupted this thread while it waited for the lock.
            if (Thread.currentThread().isInterrupted()) {
                LOG.warn("-, already in close");
                return;
            }
            // This path is also the reopen path, so any previous codec is stopped and released
            // before the field is replaced.
            releaseCodec();
            videoFormat = fmt;
            Exception exception = null;

            LOG.info("CodecInput read video format:{}", fmt);

            final String mime;
            try {
                // Every exception type is handled the same way: log, report through notifyError,
                // and return with no codec.
                final CodecFactory.CodecHandle handle = codecFactory.createByType(fmt.codec);
                codec = handle.codec;
                mime = handle.mimeType;
            } catch (IOException exception1) {
                LOG.error("CodecInput break main loop, failed to create codec\n", exception1);
                notifyError(1, 1, exception1.toString());
                return;
            } catch (IllegalArgumentException exception1) {
                LOG.error("CodecInput break main loop, failed to create codec\n", exception1);
                notifyError(1, 1, exception1.toString());
                return;
            } catch (NullPointerException exception1) {
                LOG.error("CodecInput break main loop, failed to create codec\n", exception1);
                notifyError(1, 1, exception1.toString());
                return;
            } catch (Exception exception1) {
                LOG.error("CodecInput break main loop, failed to create codec, unknown exception:\n", exception1);
                notifyError(1, 1, exception1.toString());
                return;
            }
            try {
                LOG.debug("CodecInput Choose codec:{}", codec.getName());
            } catch (Exception e) {
                LOG.error("CodecInput MediaCodec getname error\n", e);
            }
            // Capability probing is for logging only. Any Throwable here is logged, and
            // configuration goes on.
            try {
                final MediaCodecInfo codecInfo = codec.getCodecInfo();
                final MediaCodecInfo.CodecCapabilities capabilities =
                        codecInfo.getCapabilitiesForType(mime);
                final MediaCodecInfo.VideoCapabilities videoCaps = capabilities.getVideoCapabilities();
                final MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
                LOG.debug("Codec capabilities 720P@{} 1080P@{} 4K@{} MAX {}x{}@{}",
                        videoCaps.getSupportedFrameRatesFor(1280, 720).getUpper().intValue(),
                        videoCaps.getSupportedFrameRatesFor(1920, 1080).getUpper().intValue(),
                        videoCaps.getSupportedFrameRatesFor(3840, 2160).getUpper().intValue(),
                        videoCaps.getSupportedWidths().getUpper(),
                        videoCaps.getSupportedHeightsFor(videoCaps.getSupportedWidths().getUpper()).getUpper(),
                        videoCaps.getSupportedFrameRatesFor(
                                videoCaps.getSupportedWidths().getUpper(),
                                videoCaps.getSupportedHeightsFor(
                                        videoCaps.getSupportedWidths().getUpper()
                                ).getUpper()).getUpper().intValue());
                final Range<Integer> oRangeFrameRates = videoCaps.getSupportedFrameRates();

                final StringBuilder sb = new StringBuilder();
                sb.append(" name=<").append(codecInfo.getName()).append(">");
                sb.append(" width=<").append(videoCaps.getSupportedWidths()).append(">");
                sb.append(" heights=<").append(videoCaps.getSupportedHeights()).append(">");
                sb.append(" frameRates=<").append("[").append(oRangeFrameRates.getLower()).append(", ").append(oRangeFrameRates.getUpper()).append(">");
                sb.append(" alignment=<").append(videoCaps.getWidthAlignment()).append("x").append(videoCaps.getHeightAlignment()).append(">");
                sb.append(" bitrate=<").append(videoCaps.getBitrateRange()).append(">");
                if (profileLevels != null && profileLevels.length != 0) {
                    sb.append(" profileLevels=<");
                    int maxLevel = 0;
                    for (MediaCodecInfo.CodecProfileLevel level : profileLevels) {
                        sb.append("[profile=").append(level.profile).append(" level=").append(level.level).append("] ");
                        switch (level.profile) {
                            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                                maxLevel = Math.max(maxLevel, level.level);
                                break;
                            default:
                                break;
                        }
                    }
                    sb.append(">");
                }

                LOG.debug("Codec info {}", sb);
            } catch (Throwable e) {
                LOG.warn("Failed to get codec capability\n", e);
            }


            // pop() hands out candidate formats one at a time until it returns null. The settings
            // below are made on the builder before the first pop.
            final FormatBuilder builder = FormatBuilderFactory.create(mime, fmt.width, fmt.height);
            final int sdkInt = Build.VERSION.SDK_INT;
            final int ANDROID_R = Build.VERSION_CODES.R;

            // Configure the MediaCodec.
            builder.setInteger(MediaFormat.KEY_PUSH_BLANK_BUFFERS_ON_STOP, 1);
            if (sdkInt >= ANDROID_R) {
                builder.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
            }

            boolean configured = false;
            while (true) {
                final MediaFormat f = builder.pop();
                if (f == null) {
                    break;
                }
                try {
                    // The codec is null after a failed attempt, so it is re-created here. A
                    // creation failure ends the loop with the exception recorded for the error
                    // report.
                    if (codec == null) {
                        try {
                            codec = codecFactory.createByType(fmt.codec).codec;
                        } catch (IOException | IllegalArgumentException | NullPointerException e) {
                            exception = e;
                            LOG.error("CodecInput break main loop, failed to re-create codec\n", e);
                            break;
                        } catch (Exception e) {
                            exception = e;
                            LOG.error("CodecInput break main loop, failed to re-create codec, unknown exception:\n", e);
                            break;
                        }
                    }
                    // In asynchronous mode the callback must be set before configure(). On API M
                    // and above it is bound to workerHandler.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        callback.reset();
                        codec.setCallback(callback, workerHandler);
                    } else {
                        callback.reset();
                        codec.setCallback(callback);
                    }
                    // getSurface() may be null when there is no surface; the codec then has no
                    // output surface, and decoded data reaches deliverBuffer only.
                    codec.configure(f, getSurface(), null, 0);
                    LOG.debug("CodecInput Configure format:{}", f);
                    codec.start();
                    mediaFormat = codec.getOutputFormat();
                    // This overwrites the output format read just above, so mediaFormat ends up
                    // holding the input format that onOutputFormatChanged compares against.
                    mediaFormat = codec.getInputFormat();
                    exception = null;
                    configured = true;
                    break;
                } catch (Exception e) {
                    LOG.error("CodecInput Failed to configure fmt:{} and start the codec\n", f, e);
                    // stop and release the codec; it is re-created for the next format
                    try {
                        codec.stop();
                    } catch (IllegalStateException xe) {
                        LOG.warn("CodecInput MediaCodec stop exception:\n", xe);
                    }
                    codec.release();
                    codec = null;
                    exception = e;
                }
            }
            // Reached when every candidate failed or the builder yielded none; in the second case
            // exception is null and the report's message is null.
            if (!configured) {
                notifyError(1, 1,
                        exception != null ? exception.toString() : null);
            }
        }

        LOG.debug("-");
    }

    /**
     * Stops and releases the codec, if any, and drops it. Called with the decoder lock held.
     */
    private void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
                // On API M and above the shared callback is detached, so the released codec stops
                // invoking it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    codec.setCallback(null);
                }
            } catch (IllegalStateException e) {
                LOG.warn("CodecInput MediaCodec stop exception:\n", e);
            }
            codec.release();
        }
        // Clearing the field unconditionally makes repeated calls harmless.
        codec = null;
    }

    private void runOpenCodec() {
        openCodec();
    }

    /**
     * Quits and interrupts the worker and releases the codec under the lock, then joins the worker
     * outside it.
     */
    @CallSuper
    @Override
    public AsyncMediaCodecDecoder close() {
        LOG.trace("+");
        final HandlerThread thread;
        // The lock is not held while joining, so a worker waiting for it in openCodec can finish.
        synchronized (this) {
            super.close();

            if (workerThread != null) {
                // quit() stops the looper from running further posted tasks. interrupt() sets the
                // flag that openCodec checks before reading and again after taking the lock.
                workerThread.quit();
                workerThread.interrupt();
            }

            releaseCodec();
            // The worker is captured and cleared under the lock, so a later open() creates a new
            // one.
            thread = workerThread;
            workerThread = null;
        }

        if (thread == null) {
            LOG.info("DecoderImplMediaCodecAsync closed, thread already halt");
            return this;
        }
        LOG.info("DecoderImplMediaCodecAsync close work thread+");
        try {
            // If interrupted while joining, the interrupt flag is restored for the caller.
            thread.join();
        } catch (InterruptedException e) {
            LOG.warn("Failed to join input thread\n", e);
            Thread.currentThread().interrupt();
        }


        LOG.info("DecoderImplMediaCodecAsync close work thread-");
        LOG.trace("-");
        return this;
    }


    /**
     * Synchronized on the same monitor as close() and openCodec, so opening and closing cannot
     * interleave with codec setup.
     */
    @CallSuper
    @Override
    public synchronized AsyncMediaCodecDecoder open(Mode mode) {
        super.open(mode);

        LOG.info("DecoderImplMediaCodecAsync open+, mode:{}", mode);
        // In surface mode with no surface, no worker is started; setSurface calls open() again
        // once a surface arrives.
        if (Mode.SURFACE.equals(mode)) {
            if (getSurface() == null) {
                LOG.warn("DecoderImplMediaCodecAsync open-, No surface");
                return this;
            }
        }


        // Only one worker runs at a time, so calling open() again while it runs does nothing.
        if (workerThread == null) {
            synchronized (errorLock) {
                // A new worker starts a new session, so the once-only error report is re-armed.
                errorReported = false;
            }
            workerThread = new HandlerThread("CodecWorkerThread");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
            workerHandler.post(this::runOpenCodec);
        }

        LOG.info("DecoderImplMediaCodecAsync open-");
        return this;
    }

    /**
     * Takes effect the next time openCodec creates a codec.
     */
    public AsyncMediaCodecDecoder setCodecFactory(CodecFactory codecFactory) {
        this.codecFactory = codecFactory;
        return this;
    }

    // limit the frame render rate, 0 will disable the limit
    private long minFrameIntervalNs;
    /**
     * The System.nanoTime() of the last rendered frame. It starts at 0, so the first frame passes
     * the interval check.
     */
    private long lastFrameNanos;

    /**
     * The interval is one second divided by the rate; for example, 25 gives 40,000,000 ns. Zero or
     * a negative rate sets 0, which turns the cap off.
     */
    public AsyncMediaCodecDecoder setFrameRate(int frameRate) {
        minFrameIntervalNs = frameRate > 0 ? (long) ((1.0d / frameRate) * 1000000000) : 0L;
        return this;
    }

    /**
     * The flag is read and set in one locked step, so only the first caller after open() reaches
     * the base class, even when the codec callback and the worker report at once.
     */
    @Override
    protected void notifyError(int type, int error, String message) {
        LOG.trace("error:{}, message:{}", error, message);
        boolean errorAlreadyReported;
        synchronized (errorLock) {
            errorAlreadyReported = errorReported;
            errorReported = true;
        }
        if (!errorAlreadyReported) {
            super.notifyError(type, error, message);
        }
    }

    private boolean errorReported = false;
    private final Object errorLock = new Object();

    /**
     * The same surface is ignored. In surface mode a new non-null surface is switched onto the
     * running codec on API M and above, and open() starts a worker only if none is running.
     */
    @Override
    public synchronized Decoder setSurface(@Nullable Surface surface) {
        if (this.getSurface() == surface) {
            return this;
        }
        super.setSurface(surface);
        if (surface != null && Mode.SURFACE == getMode()) {
            // A running codec is switched to the new surface; open() starts only a missing worker.
            if (codec != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
