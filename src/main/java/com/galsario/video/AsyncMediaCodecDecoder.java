/*
 * Runs an Android MediaCodec in asynchronous callback mode on its own HandlerThread. The input
 * comes from decodeBuffer, the output goes to deliverBuffer, and when a surface is set the output
 * is also rendered to it. start creates the worker and posts configureCodec, which reads the
 * stream format, creates the codec through the factory and tries candidate formats until one
 * starts. CodecCallback then queues input, throttles rendering, and stops the codec at end of
 * stream or reconfigures it after an input format change. close interrupts and quits the worker
 * under the object lock, then joins it outside the lock.
 */
package com.galsario.video;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncMediaCodecDecoder extends Decoder {
    private final Logger log = LoggerFactory.getLogger("ST-Video");

    /**
     * Created by start and cleared by close; codec callbacks and posted reconfigurations all run
     * on this thread's looper through workerHandler.
     */
    private HandlerThread workerThread;
    private Handler       workerHandler;
    /**
     * Null until configureCodec succeeds, and again after releaseCodec or a failed configuration
     * attempt; configureCodec, releaseCodec, close and setSurface touch it while holding the
     * object lock.
     */
    private MediaCodec    codec;

    private static final boolean ENABLED = true;

    /**
     * Read each time configureCodec creates or re-creates a codec, so a factory passed to
     * setCodecFactory takes effect at the next configuration.
     */
    private CodecFactory codecFactory = new CodecFactory.FallbackCodecFactory();
    /**
     * Format last read by configureCodec; onOutputFormatChanged reuses its rotate and codec fields
     * when it reports a new format.
     */
    private VideoFormat videoFormat;
    /**
     * Captured from the codec right after start; its width and height are taken as the frame size
     * when the output format changes.
     */
    private MediaFormat inputFormat;
    /**
     * The candidate MediaFormat that configured the codec; its rotation-degrees key decides
     * whether the reported width and height are swapped.
     */
    private MediaFormat configuredFormat;
    /**
     * Set on the first error and cleared when start creates a new worker, so each run reports one
     * error.
     */
    private boolean errored = false;
    /**
     * Guards errored on its own, so callers on the worker thread and in codec callbacks can check
     * and set it without the decoder lock.
     */
    private final Object errorLock = new Object();
    /**
     * Minimum gap between rendered frames, set by setMaxFrameRate; 0 renders every output frame.
     */
    private long frameIntervalNs;
    /**
     * System.nanoTime of the last rendered frame, updated only while frameIntervalNs is positive.
     */
    private long lastDrawTimeNs;

    /**
     * One callback instance is shared by every codec this decoder creates, so configureCodec
     * resets it before each setCallback.
     */
    private final CodecCallback callback = new CodecCallback();

    private class CodecCallback extends MediaCodec.Callback {

        /**
         * inputCount only grows until the first output arrives, and outputCount stops at six,
         * because both exist only to limit trace logging to stream start-up.
         */
        private int inputCount  = 0;
        private int outputCount = 0;
        /**
         * outputStarted turns true at the first output buffer; inputEnded turns true once the
         * end-of-stream buffer is queued, and later input callbacks then return at once.
         */
        private boolean outputStarted = false;
        private boolean inputEnded = false;

        /**
         * Runs on the worker after an input format change; configureCodec reads the new format,
         * releases the stopped codec and builds a new one.
         */
        private void reconfigure() {
            configureCodec();
        }

        /**
         * Clears the counters and flags so a newly configured codec starts as a fresh stream.
         */
        public void reset() {
            inputCount   = 0;
            outputCount  = 0;
            outputStarted = false;
            inputEnded = false;
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            log.warn("CodecException:\n", e);
            // Every codec error is reported with type and code 1; notifyError passes on only the
            // first error of a run.
            notifyError(1, 1, e.toString());
        }

        @WorkerThread
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            ByteBuffer inputBuffer = null;
            // After EOS no more input is read, so a blocking read cannot hold up the drain.
            if (inputEnded) {
                return;
            }
            try {
                // decodeBuffer gets the codec's input buffer, and the offset, size, pts and flags
                // it returns describe what is queued from that buffer.
                inputBuffer = codec.getInputBuffer(index);
                VideoBufferInfo info = decodeBuffer(inputBuffer);
                if (!outputStarted) {
                    inputCount++;
                    log.trace("count[{}], index:{}, info:{}", inputCount, index, info);
                }
                // Input ended: an empty EOS buffer is queued. The codec is stopped once the EOS
                // reaches the output, so pending frames still drain.
                if ((null == info)
                    || ((info.flags & FLAG_END_OF_STREAM) > 0)) {
                    log.info("CodecInput Buffer empty and quit");
                    codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEnded = true;
                } else if ((info.flags & FLAG_FORMAT_CHANGED) > 0) {
                    log.info("CodecInput video stream format changed");
                    codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    try {
                        codec.stop();
                    } catch (Exception e) {
                        log.warn("Stop mediaCodec due to input format changed exception:\n", e);
                    }
                    // Posted rather than called directly, so configureCodec runs on the worker
                    // after this callback returns, not in the middle of it.
                    workerHandler.post(() -> CodecCallback.this.reconfigure());
                } else {
                    // The pts is multiplied by 1000 to give queueInputBuffer microseconds, so a
                    // pts of 40 is queued as 40000; the codec-config flag is mapped to
                    // MediaCodec's own flag, and other flags are dropped.
                    codec.queueInputBuffer(
                            index,
                            info.offset,
                            info.size,
                            info.pts * 1000L,
                            (info.flags & FLAG_CODEC_CONFIG) > 0 ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0
                    );
                }
            } catch (IllegalStateException e) {
                log.warn("IllegalStateException:\n", e);
            } catch (Exception e) {
                log.warn("Exception:\n", e);
            }
        }

        @WorkerThread
        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index,
                                            @NonNull MediaCodec.BufferInfo info) {
            try {
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                codec.getOutputFormat(index);

                final long curTime         = System.nanoTime();
                final long lastDrawTime    = lastDrawTimeNs;
                // A frame is dropped when throttling is on and it arrives sooner than one interval
                // after the last drawn frame. Example: setMaxFrameRate(30) gives 33333333 ns, so a
                // frame 20 ms after the last draw is dropped and one 40 ms after is drawn.
                final boolean shouldRender = ((frameIntervalNs > 0) && ((curTime - lastDrawTimeNs) < frameIntervalNs)) ? false : true;
                // lastDrawTime keeps the previous value for the trace line below, since this line
                // overwrites the field.
                if (shouldRender && (frameIntervalNs > 0)) {lastDrawTimeNs = curTime;}
                if (!outputStarted) {
                    outputStarted = true;
                }
                if (outputCount <= 5) {
                    outputCount++;
                    log.trace("count:[{}] index:{}, 0x{} {} flags:{} offset:{} size:{} pts:{} uptime:{}ns, last:{}ns",
                            outputCount, index, Integer.toHexString(codec.hashCode()), shouldRender ? "DRAW" : "DROP",
                            info.flags, info.offset, info.size, info.presentationTimeUs, curTime, lastDrawTime);
                }
                // The end-of-stream buffer is detected through MediaCodec's flag, not through the
                // decoder's own flag constants.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0)  {
                    log.info("CodecOutput EOS received, exit output loop");
                    // The EOS buffer is returned unrendered and is not delivered, then the codec
                    // is stopped and its callback removed so no more callbacks arrive.
                    codec.releaseOutputBuffer(index, false);
                    try {
                        codec.stop();
                        codec.setCallback(null);
                    } catch (Exception e) {
                        log.warn("Stop mediaCodec due to input EOF exception:\n", e);
                    }
                } else {
                    // Every non-EOS frame is delivered, drawn or dropped, and this happens before
                    // release because outputBuffer is not valid once it goes back to the codec.
                    deliverBuffer(
                            new VideoBufferInfo(
                                info.flags,
                                info.offset,
                                info.size,
                                info.presentationTimeUs
                            ),
                            outputBuffer);
                    // Passing true renders the buffer to the configured surface; a dropped frame
                    // is returned to the codec without being shown.
                    codec.releaseOutputBuffer(index, shouldRender);
                }
            } catch (IllegalStateException e) {
                log.warn("IllegalStateException:\n", e);
            } catch (Exception e) {
                log.warn("Exception:\n", e);
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            log.trace("format:{}", format);
            try {
                // The input size comes from the plain width and height, while the output size
                // takes cropping into account; a mismatch is only logged with its ratios.
                Point inputCrop = getFrameSize(inputFormat);
                log.trace("INFO_OUTPUT_FORMAT_CHANGED, input fmt:{}, crop size:{}", inputFormat, inputCrop);
                MediaFormat outFormat  = AsyncMediaCodecDecoder.this.codec.getOutputFormat();
                Point       outputCrop = getCropSize(outFormat);
                log.trace("INFO_OUTPUT_FORMAT_CHANGED, output fmt:{}, crop size:{}", outFormat, outputCrop);

                if (!outputCrop.equals(inputCrop)) {
                    float wRatio = (float)inputCrop.x/outputCrop.x;
                    float hRatio = (float)inputCrop.y/outputCrop.y;
                    log.warn("INFO_OUTPUT_FORMAT_CHANGED, input size:{}, output size:{}, wRatio:{}, hRatio:{}",
                            inputCrop, outputCrop, wRatio, hRatio);
                }

                // When the codec was configured with a rotation, it turns the picture on the
                // surface itself, so the reported format has rotate 0 and, for 90 or 270, swapped
                // sides: 1920x1080 at 90 is reported as 1080x1920.
                if ((null != configuredFormat) && configuredFormat.containsKey("rotation-degrees")) {
                    final int inRotate = configuredFormat.getInteger("rotation-degrees");
                    log.info("INFO_OUTPUT_FORMAT_CHANGED, transfer the input video rotate:[{}] to [{}] for out surface in MediaCodecDecoder", inRotate, 0);
                    if ((inRotate == 90) || (inRotate == 270)) {
                        updateFormat(new VideoFormat(inputCrop.y, inputCrop.x, 0, videoFormat.codec));
                    } else {
                        updateFormat(new VideoFormat(inputCrop.x, inputCrop.y, 0, videoFormat.codec));
                    }
                } else {
                    // With no rotation key, which is the case below SDK M, the stream's own rotate
                    // value is passed on for the renderer to apply.
                    updateFormat(new VideoFormat(inputCrop.x, inputCrop.y, videoFormat.rotate, videoFormat.codec));
                }
            } catch (IllegalStateException e) {
                log.warn("CodecOutput Failed to get output format\n", e);
            }
        }
    }

    @NonNull
    private static Point getCropSize(@NonNull MediaFormat format) {
        int w = format.getInteger(MediaFormat.KEY_WIDTH);
        int h = format.getInteger(MediaFormat.KEY_HEIGHT);
        if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
            w = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
        }
        if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
            h = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
        }
        return new Point(w, h);
    }

    @NonNull
    private static Point getFrameSize(@NonNull MediaFormat format) {
        final int w = format.getInteger(MediaFormat.KEY_WIDTH);
        final int h = format.getInteger(MediaFormat.KEY_HEIGHT);
        return new Point(w, h);
    }

    @WorkerThread
    private void configureCodec() {
        log.debug("+");

        // close interrupts the worker, so a configuration posted before the close returns here
        // without doing anything.
        if (Thread.currentThread().isInterrupted()) {
            log.warn("-, already in close");
            return;
        }

        VideoFormat vFormat = readFormat();

        // A missing format ends configuration without any error report.
        if (vFormat == null ) {
            log.warn("-, CodecInput break main loop, due to read format failed");
            return;
        }

        synchronized (this) {
            // close() may have interrupted this thread while it waited for the lock.
            if (Thread.currentThread().isInterrupted()) {
                log.warn("-, already in close");
                return;
            }
            // Any codec from an earlier configuration is stopped and released first, so only one
            // codec exists at a time.
            releaseCodec();

            videoFormat = vFormat;

            log.info("CodecInput read video format:{}", vFormat);

            String mimeType = null;
            Exception configureEx = null;

            try {
                // Each failure to create a codec is reported once and returns with codec still
                // null.
                CodecFactory.CodecInfo codecInfo = codecFactory.createForCodecType(vFormat.codec);
                this.codec = codecInfo.codec;
                mimeType = codecInfo.mimeType;
            } catch (IOException e) {
                log.error("CodecInput break main loop, failed to create codec\n", e);
                notifyError(1, 1, e.toString());
                return;
            } catch (IllegalArgumentException e) {
                log.error("CodecInput break main loop, failed to create codec\n", e);
                notifyError(1, 1, e.toString());
                return;
            } catch (NullPointerException e) {
                log.error("CodecInput break main loop, failed to create codec\n", e);
                notifyError(1, 1, e.toString());
                return;
            }  catch (Exception e) {
                log.error("CodecInput break main loop, failed to create codec, unknown exception:\n", e);
                notifyError(1, 1, e.toString());
                return;
            }

            try {
                log.debug("CodecInput Choose codec:{}", codec.getName());
            } catch (Exception e) {
                log.error("CodecInput MediaCodec getname error\n", e);
            }

            // This block only logs capabilities; catching Throwable means that no failure while
            // reading them can stop configuration.
            try {
                MediaCodecInfo codecInfo = codec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities codecCaps = codecInfo.getCapabilitiesForType(mimeType);
                MediaCodecInfo.VideoCapabilities vCaps     = codecCaps.getVideoCapabilities();
                MediaCodecInfo.CodecProfileLevel[] pLevelList = codecCaps.profileLevels;

                Range<Integer> maxWidthAlign = vCaps.getSupportedWidths();
                int            maxWidth      = maxWidthAlign.getUpper();
                int            maxHeight     = vCaps.getSupportedHeightsFor(maxWidth).getUpper();
                double         frame720 = vCaps.getSupportedFrameRatesFor(1280, 720 ).getUpper();
                double         frame1k2 = vCaps.getSupportedFrameRatesFor(1920, 1080).getUpper();
                double         frame4k  = vCaps.getSupportedFrameRatesFor(3840, 2160).getUpper();
                double         frameMax = vCaps.getSupportedFrameRatesFor(maxWidth, maxHeight).getUpper();

                log.debug("Codec capabilities 720P@{} 1080P@{} 4K@{} MAX {}x{}@{}",
                        (int)frame720, (int)frame1k2, (int)frame4k, maxWidth, maxHeight, (int)frameMax);

                final Range<Integer> frameRateRange = vCaps.getSupportedFrameRates();
                final StringBuilder infoStr = new StringBuilder();
                infoStr.append(" name=<").append(codecInfo.getName()).append(">");
                infoStr.append(" width=<").append(vCaps.getSupportedWidths()).append(">");
                infoStr.append(" heights=<").append(vCaps.getSupportedHeights()).append(">");
                infoStr.append(" frameRates=<").append("[").append(frameRateRange.getLower().intValue()).append(", ").append(frameRateRange.getUpper().intValue()).append(">");
                infoStr.append(" alignment=<").append(vCaps.getWidthAlignment()).append("x").append(vCaps.getHeightAlignment()).append(">");
                infoStr.append(" bitrate=<").append(vCaps.getBitrateRange()).append(">");
                if ((null != pLevelList) && (pLevelList.length > 0)) {
                    int maxProfileLevel = 0;
                    infoStr.append(" profileLevels=<");
                    for (MediaCodecInfo.CodecProfileLevel level : pLevelList) {
                        infoStr.append("[profile=").append(level.profile).append(" level=").append(level.level).append("] ");
                        if (MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline == level.profile) {
                            maxProfileLevel = Math.max(maxProfileLevel, level.level);
                        }
                    }
                    infoStr.append(">");
                }
                log.debug("Codec info {}", infoStr);
            } catch (Throwable e) {
                log.warn("Failed to get codec capability\n", e);
            }

            // Keys are put on the builder, and each pop yields a candidate format until it returns
            // null. Rotation is added only from SDK M and low latency only from SDK R, the levels
            // that define those keys.
            FormatBuilder formatBuilder = MediaFormatFactory.create(mimeType, vFormat.width, vFormat.height);
            final int sdk = Build.VERSION.SDK_INT;
            MediaFormat format;
            formatBuilder.put(MediaFormat.KEY_PUSH_BLANK_BUFFERS_ON_STOP, 1);
            if (sdk >= Build.VERSION_CODES.M) {
                formatBuilder.put(MediaFormat.KEY_ROTATION, vFormat.rotate);
            }
            if (sdk >= Build.VERSION_CODES.R) {
                formatBuilder.put(MediaFormat.KEY_LOW_LATENCY, 1);
            }

            boolean configured = false;
            // The first candidate uses the codec created above. A failed attempt releases the
            // codec and sets it to null, so the next candidate re-creates one here.
            while ((format = formatBuilder.pop()) != null) {
                try {
                    if (this.codec == null) {
                        try {
                            this.codec = codecFactory.createForCodecType(vFormat.codec).codec;
                        } catch (IOException e) {
                            configureEx = e;
                            log.error("CodecInput break main loop, failed to re-create codec\n", e);
                            break;
                        } catch (IllegalArgumentException e) {
                            configureEx = e;
                            log.error("CodecInput break main loop, failed to re-create codec\n", e);
                            break;
                        } catch (NullPointerException e) {
                            configureEx = e;
                            log.error("CodecInput break main loop, failed to re-create codec\n", e);
                            break;
                        }  catch (Exception e) {
                            configureEx = e;
                            log.error("CodecInput break main loop, failed to re-create codec, unknown exception:\n", e);
                            break;
                        }
                    }

                    // setCallback with a handler needs SDK M, and for asynchronous mode it must
                    // come before configure; the callbacks then arrive on the worker thread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        callback.reset();
                        codec.setCallback(callback, workerHandler);
                    }

                    // getSurface is null outside surface mode, and the codec then produces output
                    // in buffers only.
                    codec.configure(format,  getSurface(), null, 0);

                    log.debug("CodecInput Configure format:{}", format);

                    codec.start();

                    inputFormat  = codec.getOutputFormat();
                    inputFormat  = codec.getInputFormat();
                    // Both formats are kept for onOutputFormatChanged, and a cleared configureEx
                    // marks success.
                    configuredFormat = format;
                    configured   = true;
                    configureEx  = null;
                    break;
                } catch (Exception e) {
                    log.error("CodecInput Failed to configure fmt:{} and start the codec\n", format, e);
                    try {
                        codec.stop();
                    } catch (IllegalStateException ie) {
                        log.warn("CodecInput MediaCodec stop exception:\n", ie);
                    }

                    codec.release();
                    codec = null;
                    configureEx = e;
                }
            }

            // An error is reported when no candidate started or re-creation failed; its message is
            // null if the builder yielded no format at all.
            if (!configured) {
                notifyError(1, 1, configureEx != null ? configureEx.toString() : null);
            }
        }
        log.debug("-");
    }

    /**
     * Stops and releases the codec, if any, and drops it. Called with the decoder lock held.
     */
    private void releaseCodec() {
        if (null != codec) {
            try {
                codec.stop();
                // The callback is removed only on SDK levels where configureCodec set it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    codec.setCallback(null);
                }
            } catch (IllegalStateException e) {
                log.warn("CodecInput MediaCodec stop exception:\n", e);
            }
            codec.release();
        }
        codec = null;
    }

    private void runConfigure() {
        configureCodec();
    }

    @AnyThread
    @Override
    public AsyncMediaCodecDecoder close() {
        log.trace("+");

        final HandlerThread thread;
        // The lock is not held while joining, so a worker waiting for it in configureCodec can
        // finish.
        synchronized (this) {
            super.close();

            if (null != workerThread) {
                // quit stops the looper after the current message, and interrupt makes
                // configureCodec's interrupted checks bail out.
                workerThread.quit();
                workerThread.interrupt();
            }

            releaseCodec();
            // Clearing the field lets a later start create a new worker even while the old one is
            // still finishing.
            thread = workerThread;
            workerThread = null;
        }

        // wait for the worker thread to finish
        if (null == thread) {
            log.info("DecoderImplMediaCodecAsync closed, thread already halt");
            return this;
        }

        log.info("DecoderImplMediaCodecAsync close work thread+");
        try {
            thread.join();
        } catch (InterruptedException e) {
            log.warn("Failed to join input thread\n", e);
            // Restores the interrupt flag so the caller can still see that it was interrupted.
            Thread.currentThread().interrupt();
        }
        log.info("DecoderImplMediaCodecAsync close work thread-");

        log.trace("-");
        return this;
    }

    @AnyThread
    @Override
    public synchronized AsyncMediaCodecDecoder start(OutputMode mode) {
        super.start(mode);
        log.info("DecoderImplMediaCodecAsync open+, mode:{}", mode);
        // In surface mode with no surface yet, no worker is created; setSurface calls start again
        // once a surface arrives.
        if ((OutputMode.SURFACE.equals(mode)) && (null == getSurface())) {
            log.warn("DecoderImplMediaCodecAsync open-, No surface");
            return this;
        }

        // Only one worker exists at a time, so calling start again while one runs changes only the
        // base state through super.start.
        if (null == workerThread) {
            synchronized (errorLock) {
                // A new run may report one error again.
                errored = false;
            }
            workerThread = new HandlerThread("CodecWorkerThread");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
            final AsyncMediaCodecDecoder decoder = this;
            workerHandler.post(() -> decoder.runConfigure());
        }

        log.info("DecoderImplMediaCodecAsync open-");
        return this;
    }

    public AsyncMediaCodecDecoder setCodecFactory(CodecFactory factory) {
        codecFactory = factory;
        return this;
    }

    public AsyncMediaCodecDecoder setMaxFrameRate(int frameRate) {
        // The interval is one second divided by the rate, so 60 gives 16666666 ns; 0 or a negative
        // rate turns throttling off.
        frameIntervalNs = (frameRate > 0) ? (long)((1f / (double)frameRate) * 1000000000) : 0;
        return this;
    }

    @Override
    protected void notifyError(int type, int code, String message) {
        log.trace("error:{}, message:{}", code, message);
        boolean skip;
        synchronized (errorLock) {
            skip = errored;
            errored = true;
        }
        if (!skip) {
            super.notifyError(type, code, message);
        }
    }

    @Override
    public synchronized Decoder setSurface(@Nullable Surface surface) {
        // Setting the same surface again does nothing, so start is not called again.
        if (getSurface() == surface) {
            return this;
        }

        super.setSurface(surface);

        // start() creates the worker only if none is running yet; a running codec is switched to
        // the new surface.
        if ((null != surface) && (OutputMode.SURFACE == getMode())) {
            // setOutputSurface needs SDK M. A failure is only logged, and start still runs
            // afterwards.
            if ((null != codec) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                try {
                    codec.setOutputSurface(surface);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    log.warn("Failed to set output surface:\n", e);
                }
            }
            start(getMode());
        }

        return this;
    }
}
