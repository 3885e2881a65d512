/*
 * Decodes a compressed video stream with Android MediaCodec on two worker threads and renders the
 * frames to the decoder's surface. start launches an input thread that reads a VideoFormat, gets a
 * codec from the CodecFactory, configures and starts it with the first candidate MediaFormat that
 * works, then starts an output thread and feeds buffers from decodeBuffer into the codec until end
 * of stream, a format change, an interrupt or an error. The output thread dequeues decoded
 * buffers, passes them to deliverBuffer, draws or drops each frame to keep to setMaxFrameRate, and
 * reports size and rotation through updateFormat. Both threads share the codec field, so the input
 * thread joins the output thread before stopping and releasing the codec, and close interrupts and
 * joins the input thread.
 */
package com.galsario.video;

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
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaCodecDecoder extends Decoder {

    private final Logger                 logger          = LoggerFactory.getLogger("ST-Video");
    /**
     * Non-null while an input loop runs; start creates a thread only when this is null, and close
     * clears it after the join.
     */
    private       Thread                 inputThread;
    /**
     * Created by the input thread once the codec has started and cleared by closeOutput after the
     * interrupt and join; in this class only the input thread reads or writes it.
     */
    private       Thread                 outputThread;
    /**
     * A replacement set through setCodecFactory is used the next time the input loop creates a
     * codec.
     */
    private       CodecFactory           codecFactory    = new CodecFactory.FallbackCodecFactory();

    /**
     * Shared by the threads: the input thread creates, configures, stops and releases it, the
     * output thread dequeues and releases buffers on it, and setSurface may switch its surface. It
     * is null after a failed candidate and after each release.
     */
    private       MediaCodec             codec;

    // the input format for MediaCodec
    private       MediaFormat            inputFormat;
    /**
     * The candidate the codec accepted; whether it holds a rotation key tells the output thread
     * that the codec was asked to rotate.
     */
    private       MediaFormat            configuredFormat;
    /**
     * Latest format read by the input loop; the output thread takes its codec type and, when no
     * rotation was configured, its rotate value.
     */
    private       VideoFormat            videoFormat;
    private final static boolean         ENABLED = true;
    /**
     * Guarded by errorLock; the first notifyError call sets it, and later errors are then not
     * passed on.
     */
    private       boolean                errorReported   = false;
    private final Object                 errorLock       = new Object();
    /**
     * True once an end-of-stream buffer has been queued. It makes notifyError drop errors and
     * makes the input thread wait for the output thread to drain. It is reset for each new format.
     */
    private       boolean                endOfStream;
    /**
     * Zero means no frame rate limit; otherwise the shortest gap in nanoseconds between two
     * rendered frames.
     */
    private       long                   minFrameIntervalNs;
    /**
     * System.nanoTime of the last rendered frame, updated only while a limit is set.
     */
    private       long                   lastDrawTimeNs;

    /**
     * Each pass of the outer loop handles one format, from codec creation to release; the thread
     * goes on to the next format only when no error has been reported.
     */
    private final Runnable inputRunnable = new Runnable() {

        @Override
        public void run() {

            logger.info("CodecInput+ start polling raw data for MediaCodec");

            // After end of stream or a format change the loop comes back here, so the next format
            // gets a fresh codec.
            while (!Thread.currentThread().isInterrupted()) {

                // A null result ends the thread without any call to notifyError.
                final VideoFormat fmt = readFormat();

                String              mime      = null;
                CodecFactory.CodecInfo codecInfo;
                if (null == fmt) {
                    logger.warn("CodecInput break main loop, due to read format failed");
                    break;
                } else {
                    // cache the video info
                    videoFormat = fmt;
                    // Cleared so that notifyError reports errors of the new stream again.
                    endOfStream = false;
                    logger.info("CodecInput read video format:{}", fmt);
                }

                try {
                    // A failure here reports the error and ends the thread.
                    codecInfo = codecFactory.createForCodecType(fmt.codec);
                    codec     = codecInfo.codec;
                    mime      = codecInfo.mimeType;
                } catch (IOException | IllegalArgumentException | NullPointerException ex) {
                    logger.error("CodecInput break main loop, failed to create codec\n", ex);
                    notifyError(1, 1, ex.toString());
                    break;
                } catch (Exception ex) {
                    logger.error("CodecInput break main loop, failed to create codec, unknown exception:\n", ex);
                    notifyError(1, 1, ex.toString());
                    break;
                }

                // The name is only logged; a failure to read it does not stop setup.
                try {
                    logger.debug("CodecInput Choose codec:{}", codec.getName());
                } catch (Exception e) {
                    logger.error("CodecInput MediaCodec getname error\n", e);
                }

                // This block only logs capabilities; any Throwable is caught, so setup continues
                // even when a capability query fails.
                try {
                    final MediaCodecInfo          info            = codec.getCodecInfo();
                    final MediaCodecInfo.CodecCapabilities caps    = info.getCapabilitiesForType(mime);
                    final MediaCodecInfo.VideoCapabilities vcaps   = caps.getVideoCapabilities();
                    final MediaCodecInfo.CodecProfileLevel pl[]    = caps.profileLevels;
                    final int[]                            clrFmts = caps.colorFormats;
                    logger.info("MediaCodec {} supports color space:{}", mime, clrFmts);
                    for (int i = 0; i < clrFmts.length; i++) {
                        switch (clrFmts[i]) {
                            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Flexible:
                                logger.info("MediaCodec {} supports YUV444 format", mime);
                                break;
                            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Flexible:
                                logger.info("MediaCodec {} supports YUV422 format", mime);
                                break;
                            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                                logger.info("MediaCodec {} supports YUV420 format", mime);
                                break;
                            default:
                                break;
                        }
                    }

                    // Largest supported width and the largest height supported at that width, used
                    // to log the top frame rate at the maximum size.
                    final int maxWidth = vcaps.getSupportedWidths().getUpper();
                    final int maxHeight = vcaps.getSupportedHeightsFor(maxWidth).getUpper();

                    logger.debug("Codec capabilities 720P@{} 1080P@{} 4K@{} MAX {}x{}@{}",
                            vcaps.getSupportedFrameRatesFor(1280, 720).getUpper().intValue(),
                            vcaps.getSupportedFrameRatesFor(1920, 1080).getUpper().intValue(),
                            vcaps.getSupportedFrameRatesFor(3840, 2160).getUpper().intValue(),
                            maxWidth, maxHeight, vcaps.getSupportedFrameRatesFor(maxWidth, maxHeight).getUpper().intValue());

                    Range<Integer> frameRates = vcaps.getSupportedFrameRates();
                    StringBuilder sb = new StringBuilder();
                    sb.append(" name=<").append(info.getName()).append(">");
                    sb.append(" width=<").append(vcaps.getSupportedWidths()).append(">");
                    sb.append(" heights=<").append(vcaps.getSupportedHeights()).append(">");
                    sb.append(" frameRates=<")
                      .append("[")
                      .append(frameRates.getLower())
                      .append(", ")
                      .append(frameRates.getUpper())
                      .append(">");
                    sb.append(" alignment=<").append(vcaps.getWidthAlignment()).append("x").append(vcaps.getHeightAlignment()).append(">");
                    sb.append(" bitrate=<").append(vcaps.getBitrateRange()).append(">");
                    // Profile and level pairs are only added to the logged text.
                    if ((null != pl) && (pl.length != 0)) {
                        MediaCodecInfo.CodecProfileLevel pLevel;
                        int defaultLevel = 0;
                        sb.append(" profileLevels=<");
                        for (int i = 0, l = pl.length; i < l; i++) {
                            pLevel = pl[i];
                            sb.append("[profile=").append(pLevel.profile);
                            sb.append(" level=").append(pLevel.level);
                            sb.append("] ");
                            if (MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline == pLevel.profile) {
                                defaultLevel = Math.max(defaultLevel, pLevel.level);
                            }
                        }
                        sb.append(">");
                    }

                    logger.debug("Codec info {}", sb);

                } catch (Throwable throwable) {
                    logger.warn("Failed to get codec capability\n", throwable);
                }

                // The builder yields candidate formats from pop until it returns null; the keys
                // below are put on it before the first pop.
                final FormatBuilder formatBuilder = MediaFormatFactory.create(mime, fmt.width, fmt.height);
                int sdk_int = Build.VERSION.SDK_INT;
                // Asks the codec to show blank frames on the surface when it is stopped.
                formatBuilder.put(MediaFormat.KEY_PUSH_BLANK_BUFFERS_ON_STOP, 1);
                // KEY_ROTATION is only put on API 23 and later, KEY_LOW_LATENCY only on API 30 and
                // later.
                if (sdk_int >= 23) {
                    formatBuilder.put(MediaFormat.KEY_ROTATION, fmt.rotate);
                }
                if (sdk_int >= 30) {
                    formatBuilder.put(MediaFormat.KEY_LOW_LATENCY, 1);
                }
                // Room for one raw 4:2:0 frame at 12 bits per pixel; e.g. 1920x1080 gives
                // 1920*1080*3/2 = 3110400 bytes.
                formatBuilder.put(MediaFormat.KEY_MAX_INPUT_SIZE, fmt.width*fmt.height*3/2);

                // cause keeps the latest failure so the error report can say why no candidate
                // worked.
                Exception cause = null;
                String    desc  = null;
                boolean   ready = false;
                // try the candidate formats one by one until the codec starts
                while (true) {
                    final MediaFormat format = formatBuilder.pop();
                    if (null == format) {
                        break;
                    }
                    try {
                        if (null == codec) {
                            // the previous attempt released the codec, create a new one
                            try {
                                codecInfo = codecFactory.createForCodecType(fmt.codec);
                                codec     = codecInfo.codec;
                            } catch (IOException | IllegalArgumentException | NullPointerException ex) {
                                // A failure to re-create the codec leaves the candidate loop with
                                // codec still null, and the report below uses this cause.
                                logger.error("CodecInput break main loop, failed to re-create codec\n", ex);
                                cause = ex;
                                break;
                            } catch (Exception ex) {
                                logger.error("CodecInput break main loop, failed to re-create codec, unknown exception:\n", ex);
                                cause = ex;
                                break;
                            }
                        }

                        // Output goes straight to the current surface; MediaCodec returns output
                        // in buffers when the surface is null.
                        codec.configure(format, getSurface(), null, 0);

                        logger.debug("CodecInput Configure format:{}", format);
                        codec.start();

                        // Read back from the started codec; the output thread later uses its width
                        // and height as the frame size.
                        inputFormat = codec.getInputFormat();

                        // keep the configured format for further usage
                        configuredFormat = format;

                        ready = true;
                        break;
                    } catch (Exception ex) {
                        logger.error("CodecInput Failed to configure fmt:{} and start the codec\n", format, ex);
                        // the codec is no longer valid for work, release now
                        try {
                            // An IllegalStateException from stop is only logged so that release
                            // still runs.
                            codec.stop();
                        } catch (IllegalStateException ignore) {
                            logger.warn("CodecInput MediaCodec stop exception:\n", ignore);
                        }
                        codec.release();
                        codec = null;
                        cause = ex;
                    }
                }

                // No candidate worked: any codec left is released, the error is reported and the
                // thread ends.
                if (!ready) {
                    if (null != codec) {
                        codec.release();
                        codec = null;
                    }
                    notifyError(1, 1, null != cause ? cause.toString() : desc);
                    break;
                }

                // The output thread starts only after codec.start, since it dequeues from this
                // codec at once.
                outputThread = new Thread(outputRunnable);
                outputThread.setName("CodecOutput");
                outputThread.start();

                // Counts dequeued input buffers so that only the first few are traced.
                long cursor = 0;

                try {
                    // The 100 ms timeout, 100000 microseconds after conversion, keeps the loop
                    // checking the interrupt flag while no input buffer is free.
                    final int TIMEOUT_MS = 100;
                    while (!Thread.currentThread().isInterrupted()) {

                        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                        int index = codec.dequeueInputBuffer(timeUnit.toMicros(TIMEOUT_MS));

                        // Checked again so that a close during the wait does not fill a buffer.
                        if (Thread.currentThread().isInterrupted()) break;

                        if (index >= 0) {
                            final ByteBuffer buffer = codec.getInputBuffer(index);

                            // decodeBuffer fills the codec's input buffer and describes it; a null
                            // result is handled like an end-of-stream flag.
                            final VideoBufferInfo bufferInfo = decodeBuffer(buffer);

                            // The post-increment compares the old count, so values 0 to 5 are
                            // traced, the first six buffers.
                            if (cursor++ <= 5 && null != bufferInfo) {
                                long now = SystemClock.uptimeMillis() * 1000;
                                logger.trace("dequeueInput 0x{} count:{} index:{} flags:{} offset:{} size:{} pts:{} uptime:{}", Integer.toHexString(codec.hashCode()), cursor, index, bufferInfo.flags, bufferInfo.offset, bufferInfo.size, bufferInfo.pts, now);
                            }
                            // An empty buffer flagged BUFFER_FLAG_END_OF_STREAM lets the output
                            // thread drain and exit on EOS, and endOfStream then makes the finally
                            // block wait for it.
                            if ((null == bufferInfo)
                                    || (bufferInfo.flags & Decoder.FLAG_END_OF_STREAM) > 0) {
                                logger.info("CodecInput read EOS, set BUFFER_FLAG_END_OF_STREAM");
                                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                endOfStream = true;
                                break;
                            } else if ((bufferInfo.flags & Decoder.FLAG_FORMAT_CHANGED) > 0) {
                                logger.info("CodecInput read fmt changed, set BUFFER_FLAG_END_OF_STREAM");
                                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                endOfStream = true;
                                break;
                            } else {
                                // pts from decodeBuffer is in milliseconds and is passed in
                                // microseconds, e.g. 40 ms becomes 40000 us; only the codec-config
                                // flag is carried across.
                                codec.queueInputBuffer(index, bufferInfo.offset, bufferInfo.size, timeUnit.toMicros(bufferInfo.pts), (bufferInfo.flags & Decoder.FLAG_CODEC_CONFIG) > 0 ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0);
                            }
                        } else if (-1 == index) { // MediaCodec.INFO_TRY_AGAIN_LATER
                            logger.warn("dequeueInputBuffer timeout, please try again later");
                        } else if (-2 == index) { // MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                            logger.warn("dequeueInputBuffer format changed, please try again later");
                        } else {
                            logger.warn("dequeueInputBuffer error, please try again later");
                        }
                    }
                } catch (Exception ex) {
                    // The exception is only logged; unless an error was reported, the outer loop
                    // then reads the next format.
                    logger.warn("CodecInput Failed to handle input\n", ex);
                } finally {
                    // The output thread must be interrupted and joined before stop and release,
                    // because it keeps calling dequeueOutputBuffer and releaseOutputBuffer on this
                    // same codec. After end of stream it is first left to drain.
                    if (endOfStream && null != outputThread) {
                        try {
                            outputThread.join();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    // After end of stream the join above has already let the thread finish;
                    // otherwise this interrupts a thread that may still be dequeuing.
                    closeOutput();
                    try {
                        codec.stop();
                    } catch (IllegalStateException e) {
                        logger.warn("CodecInput MediaCodec stop exception:\n", e);
                    }
                    codec.release();
                    // Cleared so that the next pass and setSurface see no codec.
                    codec = null;
                }

                // errorReported is set by any error passed through notifyError and is only
                // cleared when start creates a new input thread, so after a failure the thread
                // stops instead of waiting for another format.
                if (errorReported) {
                    logger.warn("CodecInput onDecode error, break from main loop");
                    break;
                }
            }

            logger.info("CodecInput-");
        }
    };

    /**
     * Runs once per started codec and ends on EOS, interrupt, an unexpected index or an exception,
     * then calls deliverEnd.
     */
    private final Runnable outputRunnable = new Runnable() {

        @Override
        public void run() {

            logger.info("CodecOutput+");

            try {
                // One BufferInfo is reused; each dequeueOutputBuffer call overwrites its fields.
                final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                for (long cursor = 0; !Thread.currentThread().isInterrupted(); ) {
                    // Waits up to 1000000 us, one second, per call, so the interrupt flag is
                    // checked at least that often while no output comes.
                    int outputIndex = codec.dequeueOutputBuffer(info, 1000000);

                    if (outputIndex >= 0) {
                        if (cursor++ <= 5) {
                            long now = SystemClock.uptimeMillis() * 1000;
                            logger.trace("dequeueOutput 0x{} count:{} index:{} flags:{} offset:{} size:{} pts:{} uptime:{}", Integer.toHexString(codec.hashCode()), cursor, outputIndex, info.flags, info.offset, info.size, info.presentationTimeUs, now);
                        }
                        // The EOS buffer carries no frame; it is released without rendering and
                        // the loop ends.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                            logger.info("CodecOutput EOS received, exit output loop");
                            codec.releaseOutputBuffer(outputIndex, false);
                            break;
                        } else {
                            final ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                            // The time is passed in milliseconds, the unit decodeBuffer used on
                            // input; getOutputBuffer returns null when the codec was configured
                            // with a surface.
                            deliverBuffer(new VideoBufferInfo(info.flags, info.offset, info.size, TimeUnit.MICROSECONDS.toMillis(info.presentationTimeUs)), outputBuffer);
                        }
                        final long  now  = System.nanoTime();
                        // Example with setMaxFrameRate(30), an interval of 33333333 ns: a frame 20
                        // ms after the last draw gives 20000000 < 33333333 and is dropped, while
                        // one 40 ms after is drawn and becomes the new reference. Without a limit
                        // every frame is drawn.
                        final boolean draw = minFrameIntervalNs > 0 ? (now - lastDrawTimeNs >= minFrameIntervalNs) : true;
                        // the last draw time is only tracked while the frame rate is limited
                        if (draw && minFrameIntervalNs > 0) {
                            lastDrawTimeNs = now;
                        }
                        if (cursor <= 5) {
                            logger.trace("0x{} {} count:{} pts:{} now:{} last:{}", codec.hashCode(), draw ? "DRAW":"DROP", cursor, info.presentationTimeUs, now, lastDrawTimeNs);
                        }

                        // true renders the frame to the surface and false discards it, so dropped
                        // frames never reach the screen.
                        codec.releaseOutputBuffer(outputIndex, draw);
                    } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // Only traced; each buffer is fetched by index with getOutputBuffer, so no
                        // cached array needs refreshing.
                        logger.trace("INFO_OUTPUT_BUFFERS_CHANGED");

                    } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        //no output available yet

                    } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                        try {
                            // The size passed on comes from the codec's input format, not from the
                            // output format.
                            final Point inputSize = getFrameSize(inputFormat);
                            logger.trace("INFO_OUTPUT_FORMAT_CHANGED, input fmt:{}, crop size:{}", inputFormat, inputSize);

                            MediaFormat outputFormat = codec.getOutputFormat();
                            // Uses the crop rectangle when present, so padded decoder output
                            // matches the input when the visible area is the same.
                            final Point outputSize = getCropSize(outputFormat);
                            logger.trace("INFO_OUTPUT_FORMAT_CHANGED, output fmt:{}, crop size:{}", outputFormat, outputSize);

                            // A mismatch is only logged with its ratios, e.g. 1920x1080 in and
                            // 960x540 out gives 2.0 for both.
                            if (!outputSize.equals(inputSize)) {
                                final float wRatio = (float) inputSize.x / (float) outputSize.x;
                                final float hRatio = (float) inputSize.y / (float) outputSize.y;
                                logger.warn("INFO_OUTPUT_FORMAT_CHANGED, input size:{}, output size:{}, wRatio:{}, hRatio:{}", inputSize, outputSize, wRatio, hRatio);
                            }

                            // When rotation was configured the codec rotates the output onto the
                            // surface, so listeners get rotate 0, with width and height swapped
                            // for 90 or 270; e.g. 1920x1080 at 90 becomes 1080x1920 at 0.
                            if (null != configuredFormat && configuredFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                                int inputRotatedDegree = configuredFormat.getInteger(MediaFormat.KEY_ROTATION);
                                int outputRotatedDegree = 0;
                                logger.info("INFO_OUTPUT_FORMAT_CHANGED, transfer the input video rotate:[{}] to [{}] for out surface in MediaCodecDecoder", inputRotatedDegree, outputRotatedDegree);
                                if (inputRotatedDegree == 90 || inputRotatedDegree == 270) {
                                    VideoFormat rotatedOutputFormat = new VideoFormat(inputSize.y, inputSize.x, outputRotatedDegree, videoFormat.codec);
                                    updateFormat(rotatedOutputFormat);
                                } else {
                                    VideoFormat rotatedOutputFormat = new VideoFormat(inputSize.x, inputSize.y, outputRotatedDegree, videoFormat.codec);
                                    updateFormat(rotatedOutputFormat);
                                }
                            } else {
                                // Without a configured rotation the size passes unchanged together
                                // with the stream's own rotate value.
                                VideoFormat rotatedOutputFormat = new VideoFormat(inputSize.x, inputSize.y, videoFormat.rotate, videoFormat.codec);
                                updateFormat(rotatedOutputFormat);
                            }
                        } catch (IllegalStateException e) {
                            // The failure is only logged and the loop keeps dequeuing.
                            logger.warn("CodecOutput Failed to get output format\n", e);
                        }

                    } else {
                        // Any other index ends the output loop without reporting an error.
                        logger.error("CodecOutput Unexpected index:" + outputIndex);
                        break;
                    }
                }
            } catch (IllegalStateException | IllegalArgumentException ex) {
                logger.error("CodecOutput runnable Failed to handle output, exception:\n", ex);
                notifyError(1, 4, ex.toString());
            } catch (Exception ex) {
                logger.error("CodecOutput runnable Failed to handle output, Unexpected exception:\n", ex);
            }

            deliverEnd();

            logger.info("CodecOutput-");
        }
    };

    /**
     * Interrupts the output thread and waits until it has finished.
     */
    private void closeOutput() {

        // The early return when null makes a second call do nothing.
        if (null == outputThread) {
            logger.info("closeOutput closed, thread already halt");
            return;
        }

        logger.info("closeOutput+");

        try {
            outputThread.interrupt();
        } catch (SecurityException e) {
            logger.warn("closeOutput Failed to interrupt output thread\n", e);
        }

        try {
            // The join lasts until the output loop next checks its interrupt flag, between dequeue
            // calls of up to one second each.
            outputThread.join();
        } catch (InterruptedException e) {
            logger.warn("DecoderImplMediaCodec, closeOutput get InterruptedException, failed to join output thread\n");
            //reset the interrupt status
            Thread.currentThread().interrupt();
        }

        // Cleared so that the next pass creates a new output thread.
        outputThread = null;

        logger.info("closeOutput-");
    }

    @NonNull
    private static Point getCropSize(@NonNull MediaFormat outputFormat) {
        int width  = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int cropWidth = outputFormat.containsKey(MediaFormat.KEY_CROP_LEFT) && outputFormat.containsKey(MediaFormat.KEY_CROP_RIGHT)
                ? outputFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1 - outputFormat.getInteger(MediaFormat.KEY_CROP_LEFT) : width;
        int cropHeight = outputFormat.containsKey(MediaFormat.KEY_CROP_TOP) && outputFormat.containsKey(MediaFormat.KEY_CROP_BOTTOM)
                ? outputFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1 - outputFormat.getInteger(MediaFormat.KEY_CROP_TOP) : height;
        return new Point(cropWidth, cropHeight);
    }

    @NonNull
    private static Point getFrameSize(@NonNull MediaFormat format) {
        int width  = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        return new Point(width, height);
    }

    @Override
    @androidx.annotation.AnyThread
    synchronized public MediaCodecDecoder close() {
        super.close();

        if (null == inputThread) {
            logger.info("DecoderImplMediaCodec closed, thread already halt");
            return this;
        }

        logger.info("DecoderImplMediaCodec close+");

        try {
            inputThread.interrupt();
        } catch (SecurityException e) {
            logger.warn("DecoderImplMediaCodec Failed to interrupt input thread\n", e);
        }

        try {
            inputThread.join();
        } catch (InterruptedException e) {
            logger.warn("DecoderImplMediaCodec, close get InterruptedException, failed to join input thread\n");
            //reset the interrupt status
            Thread.currentThread().interrupt();
        }

        inputThread = null;

        logger.info("DecoderImplMediaCodec close-");

        return this;
    }

    @Override
    @androidx.annotation.AnyThread
    synchronized public MediaCodecDecoder start(OutputMode outputMode) {
        super.start(outputMode);
        logger.info("DecoderImplMediaCodec open+, mode:{}", outputMode);
        if (OutputMode.SURFACE.equals(outputMode) && null == getSurface()) {
            logger.warn("DecoderImplMediaCodec open-, No surface");
            return this;
        }

        if (null == inputThread) {
            // Cleared before the thread starts so that the new run can report its first error.
            synchronized (errorLock) {
                errorReported = false;
            }
            this.inputThread = new Thread(inputRunnable);
            this.inputThread.setName("CodecInput");
            this.inputThread.start();
        }

        logger.info("DecoderImplMediaCodec open-");
        return this;
    }

    public MediaCodecDecoder setCodecFactory(CodecFactory f) {
        // The factory is only read when the input loop creates a codec, so a running codec is
        // kept.
        codecFactory = f;
        return this;
    }

    public MediaCodecDecoder setMaxFrameRate(int frameRate) {
        // 1e9 ns per second
        minFrameIntervalNs = frameRate > 0 ? (long)(1. / frameRate * 1e9) : 0;
        return this;
    }

    @Override
    protected void notifyError(int type, int error, String strErrorMsg) {
        // Errors raised on an interrupted thread, as during close, or after end of stream was
        // queued, are dropped without setting the flag.
        if (Thread.currentThread().isInterrupted() || endOfStream) {
            logger.warn("DecoderImplMediaCodec had closed or interrupted, then skip the error:{}", error);
            return;
        }
        logger.error("DecoderImplMediaCodec, error:{}, message:{}", error, strErrorMsg);
        boolean errorReported;
        // Both worker threads can call this; reading and setting the flag under errorLock lets
        // only one of two racing callers see false.
        synchronized (errorLock) {
            errorReported = this.errorReported;
            this.errorReported = true;
        }
        // only the first error is passed on
        if (!errorReported) {
            super.notifyError(type, error, strErrorMsg);
        }
    }

    @Override
    synchronized public Decoder setSurface(@Nullable Surface surface) {
        // The same surface again changes nothing.
        if (getSurface() == surface) {
            return this;
        }
        super.setSurface(surface);
        // Start again with the current mode when a new surface is set and a mode was chosen before
        if (null != surface && OutputMode.UNDEFINED != getMode()) {
            // A running codec is switched to the new surface.
            if (null != codec && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // setOutputSurface needs API 23; a failure is only logged and start below
                    // still runs.
                    codec.setOutputSurface(surface);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    logger.warn("Failed to set output surface:\n", e);
                }
            }
            // This creates an input thread only when none is running, which covers a start skipped
            // earlier for lack of a surface.
            start(getMode());
        }
        return this;
    }

}
