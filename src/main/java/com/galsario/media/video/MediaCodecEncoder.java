/*
 * Encodes video to AVC from an input surface with MediaCodec in callback mode, doing all codec
 * setup on its own HandlerThread. onStart posts a job that creates the codec through codecFactory.
 * The job derives bitrate, frame rate, profile and level from the requested size and the codec's
 * reported capabilities, then tries formats from a fallback chain until one configures and starts,
 * and hands the new input surface to surfaceListener. Encoded output reaches OutputCallback, which
 * passes buffers to frameSink, sends SPS and PPS ahead of a requested key frame and records end of
 * stream. onStop waits for that setup, signals end of input, blocks until the end-of-stream buffer
 * arrives, then releases the surface, the codec and the thread in that order.
 */
package com.galsario.media.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AVC encoder based on {@link MediaCodec} with an input surface, running the codec on a worker thread.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaCodecEncoder extends VideoEncoder {
    private static final Logger logger = LoggerFactory.getLogger("ST-Media");

    /**
     * Chosen through setProfile and read in onStart: MP maps to AVC Main, HP to AVC High, and BP
     * or any other value to AVC Baseline.
     */
    public enum AvcProfile {
        BP,
        MP,
        HP,
    }

    /**
     * Must be set before onStart, because the setup job calls createCodec on it and rethrows any
     * failure as a RuntimeException on the worker thread.
     */
    private CodecProvider codecFactory;

    /**
     * Assigned on the worker thread inside the setup job; onStop reads it only after waiting for
     * that job to finish.
     */
    private MediaCodec codec;
    /**
     * Optional delegate that receives every codec event before OutputCallback handles it; it is
     * captured when onStart builds OutputCallback, so it must be set before onStart.
     */
    private MediaCodec.Callback codecCallback;
    private Surface inputSurface;
    /**
     * Rebuilt by each onStart and cleared by onStop once the end-of-stream buffer has been seen.
     */
    private OutputCallback outputCallback;
    /**
     * Created only when absent, so a second onStart without an onStop reuses the running thread;
     * onStop joins it and clears it.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;

    private AvcProfile profile = AvcProfile.BP;

    /**
     * Passed as the last argument of MediaFormatConfig next to the strategy-derived bitrate;
     * setBitrate names its parameter kbps.
     */
    private int bitrate = 10;

    /**
     * Returns as soon as the setup job is posted, so the codec and the surface may not exist yet
     * when it returns; onStop makes up for this by posting a marker job behind the setup job.
     */
    @Override
    public synchronized void onStart(final int width, final int height, final int maxFrameRate) {
        logger.trace("width:{} height:{} fps:{}", width, height, maxFrameRate);

        if (workerThread == null) {
            workerThread = new HandlerThread("Codec");
            workerThread.start();
        }

        workerHandler = new Handler(workerThread.getLooper());
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                logger.trace("+ width:{} height:{} fps:{}", width, height, maxFrameRate);

                // Built before the codec exists so that setCallback and every failed configure
                // attempt can register the same instance; it takes frameSink as it is now, so a
                // later setFrameSink does not reach a running session.
                outputCallback = new OutputCallback(codecCallback, frameSink);
                try {
                    codec = codecFactory.createCodec();
                    codec.setCallback(outputCallback);
                    logger.info("Choose codec <{}>", codec.getName());
                } catch (Exception ex) {
                    throw new RuntimeException("Failed to create codec\n", ex);
                }

                // Kept separate from maxFrameRate so that it can be replaced and clamped below
                // without changing the value used for the macroblock rate.
                int fps = maxFrameRate;

                // Uses the quality-adjusted strategy from VideoEncoder, so LOW halves and HIGH
                // doubles the strategy's figure; the codec's maximum caps it below.
                int safeBitrate = bitrateCalculator.computeBitRate(width, height);

                int codecProfile;
                switch (profile) {
                    case MP:
                        codecProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
                        break;
                    case HP:
                        codecProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                        break;
                    default:
                        codecProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
                        break;
                }

                // Pick a default level limit from the macroblock rate
                final int macroBlockCount = width * height * maxFrameRate / 256;
                // The macroblock count is 16x16 blocks per second. For example, 1280x720 at 30 fps
                // gives 108000, which stays at 512, while 1920x1080 at 30 fps gives 243000, which
                // moves to 2048. The values 512, 2048, 32768 and 131072 are the MediaCodecInfo AVC
                // level constants for levels 3.1, 4, 5.1 and 6.
                int safeBlockCount = 512;

                // The thresholds 108000, 245760 and 983040 are the H.264 maximum macroblock rates
                // of levels 3.1, 4 and 5.1, so passing one moves to the next level up.
                if (macroBlockCount > 108000) {
                    safeBlockCount = 2048;
                }

                if (macroBlockCount > 245760) {
                    safeBlockCount = 32 << 10;
                }

                // The level 6 constant exists only from API 29, so the highest step is gated on Q.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (macroBlockCount > 983040) {
                        safeBlockCount = 128 << 10;
                    }
                }

                // Any failure in this block is only logged and the earlier defaults remain. In
                // that case the bitrate is not capped and a non-positive fps is passed on
                // unchanged, because the replacement with 30 is inside this block.
                try {
                    // Query the codec capabilities
                    MediaCodecInfo info = codec.getCodecInfo();
                    MediaCodecInfo.CodecCapabilities cc = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    MediaCodecInfo.CodecProfileLevel[] allProfiles = cc.profileLevels;
                    MediaCodecInfo.VideoCapabilities vc = cc.getVideoCapabilities();
                    Range<Integer> bitrateRange = vc.getBitrateRange();
                    int maxBitrate = bitrateRange.getUpper();
                    // Keeps the target within what the codec reports it can encode.
                    safeBitrate = Math.min(safeBitrate, maxBitrate);
                    Range<Double> fpsRange = vc.getSupportedFrameRatesFor(width, height);
                    // A non-positive request becomes 30 before clamping to the codec's range for
                    // this size. With a reported range of 1 to 60, a request of 0 yields 30 and a
                    // request of 120 yields 60.
                    if (fps <= 0) {
                        fps = 30;
                    }
                    fps = Math.max(fps, fpsRange.getLower().intValue());
                    fps = Math.min(fps, fpsRange.getUpper().intValue());
                    // Built only to be logged at debug level; nothing below reads it.
                    StringBuilder sb = new StringBuilder();
                    sb.append("name=<").append(info.getName()).append("> ");
                    sb.append("width=<").append(vc.getSupportedWidths()).append("> ");
                    sb.append("heights=<").append(vc.getSupportedHeights()).append("> ");
                    sb.append("frameRates=<[").append(fpsRange.getLower().intValue()).append(", ").append(fpsRange.getUpper().intValue()).append("> ");
                    sb.append("alignment=<").append(vc.getWidthAlignment()).append("x").append(vc.getHeightAlignment()).append("> ");
                    sb.append("bitrate=<").append(vc.getBitrateRange()).append("> ");

                    // Find the highest level of interested profile
                    int codecLevel = 0;
                    // Finds the highest level the codec lists for the chosen profile. Taking the
                    // maximum works because the level constants grow as powers of two.
                    if (allProfiles != null && allProfiles.length != 0) {
                        sb.append("profileLevels=<");
                        for (MediaCodecInfo.CodecProfileLevel pl : allProfiles) {
                            sb.append("[").append("profile=").append(" ").append(pl.profile).append(" level=").append(pl.level).append("] ");
                            if (codecProfile == pl.profile) {
                                codecLevel = Math.max(codecLevel, pl.level);
                            }
                        }
                        sb.append(">");
                    }
                    logger.debug("Codec info {}", sb);
                    // A matching level can only lower the macroblock-derived limit. If the codec
                    // lists Baseline only up to 2048 while 32768 was derived, 2048 is used; with
                    // no match, codecLevel stays 0 and the derived value is kept.
                    if (codecLevel > 0) {
                        safeBlockCount = Math.min(safeBlockCount, codecLevel);
                    }
                } catch (Throwable err) {
                    logger.warn("Failed to get codec capability\n", err);
                }

                // Each later entry wraps mfc.last(), so every format builds on the one added
                // before it.
                FallbackChain<MediaFormat> mfc = new FallbackChain<>();
                mfc.add(new MediaFormatConfig(
                        MediaFormat.MIMETYPE_VIDEO_AVC,
                        width, height,
                        fps, safeBitrate,
                        bitrate
                ));
                int sdk = Build.VERSION.SDK_INT;
                mfc.add(new RepeatIntervalFormat(mfc.last(), 1));
                // Profile and level are only set from API 23
                if (sdk >= Build.VERSION_CODES.M) {
                    mfc.add(new CodecProfileFormat(mfc.last(), codecProfile, safeBlockCount));
                }

                // Each attempt must configure, then create the input surface, then start;
                // createInputSurface is valid only between configure and start.
                MediaFormat format = mfc.findDirected(new FallbackChain.ItemAcceptor<MediaFormat>() {
                    @Override
                    public boolean accept(MediaFormat mediaFormat) {
                        try {
                            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            inputSurface = codec.createInputSurface();
                            codec.start();
                            return true;
                        } catch (IllegalArgumentException |
                                IllegalStateException |
                                MediaCodec.CryptoException ex) {
                            logger.warn("Failed to configure MediaCodec - {}", ex.getMessage());
                        } catch (NullPointerException ex) {
                            logger.warn("Failed to start MediaCodec - {}", ex.getMessage());
                        }
                        // Drops any surface left by the failed attempt, so inputSurface stays null
                        // unless some attempt succeeds.
                        if (inputSurface != null) {
                            inputSurface.release();
                            inputSurface = null;
                        }
                        // reset returns the codec to the uninitialized state; outputCallback is
                        // registered again so the next attempt is configured with the same
                        // callback.
                        codec.reset();
                        codec.setCallback(outputCallback);
                        return false;
                    }
                }, true);

                logger.debug("Configure media format={}", format);

                // The listener receives a surface only if some format configured and started.
                if (surfaceListener != null && inputSurface != null) {
                    surfaceListener.setSurface(inputSurface);
                }

                logger.trace("-");
            }
        });
    }

    /**
     * Without a prior onStart this returns at once. Otherwise it blocks the calling thread until
     * the codec emits its end-of-stream buffer, so it must not be called from the worker thread,
     * which would then wait on itself.
     */
    @Override
    public synchronized void onStop() {
        logger.trace("+");

        if (workerThread == null) {
            logger.trace("- not started");
            return;
        }

        // Waits for the setup already posted by onStart, so codec and outputCallback are set.
        final CountDownLatch setupDone = new CountDownLatch(1);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                setupDone.countDown();
            }
        });
        try {
            // On interrupt the flag is restored and shutdown carries on without waiting.
            setupDone.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }

        // The surface is withdrawn from the listener before end of input is signalled, so nothing
        // keeps drawing into a surface that is about to be released.
        if (surfaceListener != null && inputSurface != null) {
            surfaceListener.setSurface(null);
        }

        try {
            logger.debug("Signal EOS");
            // Valid only for surface input on a running codec; if no format started, the
            // IllegalStateException is logged and shutdown continues.
            codec.signalEndOfInputStream();
        } catch (IllegalStateException ex) {
            logger.warn("Failed to signal EOS - {}", ex.getMessage());
        }

        // Returns once onOutputBufferAvailable has seen END_OF_STREAM and called notifyAll, or
        // once the caller is interrupted.
        outputCallback.awaitEndOfStream();
        outputCallback = null;

        logger.debug("Release surface");

        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }

        try {
            logger.debug("Stop and release codec");
            // release runs in finally, so the codec is freed even when stop throws.
            codec.stop();
        } catch (IllegalStateException ex) {
            logger.warn("Failed to stop and release codec\n", ex);
        } finally {
            codec.release();
            codec = null;
        }

        logger.debug("Quit looper");
        // quitSafely lets messages already queued run before the loop ends, which lets the join
        // below complete.
        workerHandler.getLooper().quitSafely();
        workerHandler = null;

        try {
            logger.debug("Join worker thread");
            workerThread.join();
            workerThread = null;
        } catch (InterruptedException ex) {
            logger.warn("Failed to stop looper\n", ex);
            Thread.currentThread().interrupt();
        }

        logger.trace("-");
    }

    /**
     * Null before the first onStart and after onStop.
     */
    @VisibleForTesting
    public Handler getWorkerHandler() {
        return workerHandler;
    }

    /**
     * Both steps are skipped when the encoder is not running, so a call before onStart has no
     * effect beyond logging.
     */
    @Override
    public MediaCodecEncoder requestKeyFrame() {
        logger.debug("Request key frame");

        // The flag is set first, so the key frame that answers the request carries SPS and PPS.
        if (outputCallback != null) {
            outputCallback.requestKeyFrame();
        }

        if (codec != null) {
            final Bundle parameter = new Bundle();
            // Asks for a sync frame now.
            parameter.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(parameter);
        }

        return this;
    }

    /**
     * Takes effect at the next onStart, when OutputCallback is built.
     */
    public MediaCodecEncoder setCodecCallback(MediaCodec.Callback callback) {
        this.codecCallback = callback;
        return this;
    }

    /**
     * Must be set before onStart; later changes take effect at the next start.
     */
    public MediaCodecEncoder setCodecFactory(CodecProvider provider) {
        this.codecFactory = provider;
        return this;
    }

    /**
     * Read only by the setup job, so a change applies at the next onStart.
     */
    public MediaCodecEncoder setBitrate(int kbps) {
        this.bitrate = kbps;
        return this;
    }

    /**
     * Read only by the setup job, so a change applies at the next onStart.
     */
    public MediaCodecEncoder setProfile(@NonNull AvcProfile profile) {
        this.profile = profile;
        return this;
    }

    /**
     * Forwards each event to the delegate first, then hands encoded data to the sink. The sink
     * must not keep a buffer after onBuffer or onFrame returns, because the codec buffer is
     * released right after.
     */
    private static class OutputCallback extends ForwardingCallback {
        /**
         * Set from the requesting thread and cleared on the callback thread, hence volatile.
         */
        private volatile boolean keyFrameRequested;
        /**
         * Guarded by this object's monitor; set on END_OF_STREAM and cleared on an output format
         * change.
         */
        private boolean endOfStream;

        private final VideoSink2 frameSink;

        public OutputCallback(MediaCodec.Callback callback, VideoSink2 sink) {
            super(callback);
            this.frameSink = sink;
        }

        public synchronized void requestKeyFrame() {
            logger.trace("");
            keyFrameRequested = true;
        }

        /**
         * An interrupt ends the wait early with the flag restored, even if end of stream has not
         * arrived.
         */
        public synchronized void awaitEndOfStream() {
            logger.trace("+");

            try {
                while (!endOfStream) {
                    wait();
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }

            logger.trace("-");
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException ex) {
            super.onError(codec, ex);
            logger.warn("ex:{}", ex.getMessage());
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            super.onInputBufferAvailable(codec, index);
            logger.trace("index:{}", index);
        }

        /**
         * Flags are bitmasks, so each test checks one bit of info.flags.
         */
        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            super.onOutputBufferAvailable(codec, index, info);
            logger.trace("+ index:{} offset:{} size:{} pts:{} flags:0x{}",
                    index, info.offset, info.size,
                    info.presentationTimeUs, Integer.toHexString(info.flags));

            // With no sink, the buffer is released unforwarded; END_OF_STREAM is still recorded.
            if (frameSink == null) {
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                    synchronized (this) {
                        endOfStream = true;
                        notifyAll();
                    }
                }
                logger.trace("-");
                return;
            }

            // The Buffer casts bind position and limit to java.nio.Buffer methods rather than
            // ByteBuffer overrides that older runtimes lack. Together they narrow the view to the
            // payload between offset and offset plus size.
            final ByteBuffer buffer = codec.getOutputBuffer(index);
            ((Buffer) buffer).position(info.offset);
            ((Buffer) buffer).limit(info.offset + info.size);

            // Configuration data goes to onBuffer rather than onFrame. It also clears a pending
            // request, because the sink now has current SPS and PPS.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
                logger.info("Got CODEC_CONFIG 0x{}", Integer.toHexString(info.flags));
                frameSink.onBuffer(buffer);
                keyFrameRequested = false;
            } else {
                if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) > 0) {
                    logger.info("Got KEY_FRAME 0x{}", Integer.toHexString(info.flags));
                    // Only the first key frame after a request gets the extra configuration
                    // buffer.
                    if (keyFrameRequested) {
                        keyFrameRequested = false;
                        logger.debug("Generate codec config");
                        // Send SPS and PPS ahead of the requested key frame
                        try {
                            final MediaFormat format = codec.getOutputFormat();
                            // For AVC, csd-0 holds the SPS and csd-1 the PPS; if either is
                            // missing, nothing extra is sent and the key frame still goes out.
                            final ByteBuffer sps = format.getByteBuffer("csd-0");
                            final ByteBuffer pps = format.getByteBuffer("csd-1");
                            if (sps != null && pps != null) {
                                // The two are joined into one direct buffer, and rewind sets its
                                // position back to 0 so the sink reads from the start.
                                final ByteBuffer spsAndPPS = ByteBuffer.allocateDirect(sps.remaining() + pps.remaining());
                                spsAndPPS.put(sps);
                                spsAndPPS.put(pps);
                                ((Buffer) spsAndPPS).rewind();
                                frameSink.onBuffer(spsAndPPS);
                            }
                        } catch (IllegalStateException ex) {
                            logger.warn("Failed to get output format\n", ex);
                        }
                    }
                }

                // Partial frames are only logged and still go to onFrame like any other frame.
                if ((info.flags & MediaCodec.BUFFER_FLAG_PARTIAL_FRAME) > 0) {
                    logger.debug("Got PARTIAL_FRAME 0x{}", Integer.toHexString(info.flags));
                }

                frameSink.onFrame(buffer, info.presentationTimeUs, info.flags);
            }

            codec.releaseOutputBuffer(index, false);

            // end is called on the sink before the waiting onStop thread is woken.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                logger.info("Got END_OF_STREAM 0x{}", Integer.toHexString(info.flags));
                frameSink.end();

                synchronized (this) {
                    endOfStream = true;
                    notifyAll();
                }
            }

            logger.trace("-");
        }

        /**
         * Reports the new output size to the sink and clears the end-of-stream mark.
         */
        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            super.onOutputFormatChanged(codec, format);

            logger.debug("format:{}", format);

            // Notify the changed size
            if (frameSink != null) {
                frameSink.onSize(
                        format.getInteger(MediaFormat.KEY_WIDTH),
                        format.getInteger(MediaFormat.KEY_HEIGHT)
                );
            }

            synchronized (this) {
                endOfStream = false;
            }
        }
    }

    /**
     * With a null delegate, every event is silently dropped at this level.
     */
    private static class ForwardingCallback extends MediaCodec.Callback {

        private final MediaCodec.Callback delegate;

        public ForwardingCallback(MediaCodec.Callback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            if (delegate != null) {
                delegate.onInputBufferAvailable(codec, index);
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            if (delegate != null) {
                delegate.onOutputBufferAvailable(codec, index, info);
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            if (delegate != null) {
                delegate.onError(codec, e);
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            if (delegate != null) {
                delegate.onOutputFormatChanged(codec, format);
            }
        }
    }
}
