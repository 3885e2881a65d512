/*
 * Encodes H.264 ("video/avc") video that is drawn into a MediaCodec input Surface. The setters are
 * called first to choose the codec provider, quality, profile, I-frame interval and callbacks.
 * configure then creates the codec, picks a bitrate from the resolution class and quality, and
 * clamps bitrate, frame rate and level to the codec's reported capabilities. It tries format
 * candidates from a FallbackChain until the codec starts, hands the input Surface to the
 * SurfaceCallback, and starts the "Codec" output thread. That thread drains output buffers into
 * the FrameCallback until end of stream. stop signals end of input, joins the thread and releases
 * the surface and codec. setBitrate, requestKeyFrame and setDropInputFrames act on the live codec,
 * so they belong between configure and stop.
 */
package com.galsario.media.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiresApi(18)
public class VideoEncoder2 {

    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    private static final String MIME_TYPE = "video/avc";

    /**
     * This optional observer is called from the output thread for every dequeue result, including
     * negative info codes, and for output format changes.
     */
    private MediaCodec.Callback codecCallback;

    /**
     * The input Surface is created in the configure acceptor. It is released there when an attempt
     * fails, or later in stop.
     */
    private Surface inputSurface;

    private OutputThread outputThread;

    /**
     * The codec is null before configure and after stop. stop uses that null as its "never
     * configured" check.
     */
    private MediaCodec codec;

    private FrameCallback frameCallback;

    private CodecProvider codecProvider;
    private SurfaceCallback surfaceCallback;

    /**
     * This field is volatile because requestKeyFrame sets it on the caller's thread while the
     * output thread reads and clears it. While it is set, the next key frame is preceded by an
     * onConfig carrying csd-0 followed by csd-1.
     */
    private volatile boolean keyFrameRequested;

    /**
     * The output loop runs while this is false. stop sets it, and so does the arrival of an
     * END_OF_STREAM buffer.
     */
    private boolean endOfStream;

    private Quality quality = Quality.HIGH;

    private AvcProfile profile = AvcProfile.BP;
    /**
     * The I-frame interval goes into MediaFormat.KEY_I_FRAME_INTERVAL, which is measured in
     * seconds. It is read only when configure builds the format.
     */
    private int iFrameInterval = 10;

    public enum Quality {
        HIGH,
        LOW,
    }

    public VideoEncoder2() {

    }

    public enum AvcProfile {
        BP,
        MP,
        HP,
    }

    /**
     * This reads bytes at absolute indexes offset to offset+len-1 and formats each as two
     * lowercase hex digits separated by spaces. It then rewinds the buffer's position to 0.
     */
    private String hexDump(ByteBuffer buffer, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        for (int count = offset; count < offset + len; count++) {
            sb.append(String.format(Locale.US, "%02x ", buffer.get(count)));
        }
        buffer.rewind();
        return sb.toString().trim();
    }

    @RequiresApi(19)
    public VideoEncoder2 setBitrate(int bitrate) {
        final Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        codec.setParameters(params);
        return this;
    }

    public VideoEncoder2 setCodecCallback(MediaCodec.Callback callback) {
        codecCallback = callback;
        return this;
    }

    public VideoEncoder2 setCodecSelector(CodecProvider codecProvider) {
        this.codecProvider = codecProvider;
        return this;
    }

    /**
     * This supplies the base format for the fallback chain. COLOR_FormatSurface makes the encoder
     * take its frames from the input Surface rather than from input buffers.
     */
    static class VideoFormatSupplier implements FallbackChain.ItemProvider<MediaFormat> {

        final int width;
        final int height;
        final int frameRate;
        final int bitrate;
        final int iFrameInterval;

        public VideoFormatSupplier(int width, int height, int frameRate, int bitrate, int iFrameInterval) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
            this.iFrameInterval = iFrameInterval;
        }

        @Override
        public MediaFormat get() {
            final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            return format;
        }
    }

    /**
     * API >= 19
     */
    @RequiresApi(19)
    static class RepeatFrameFilter extends FallbackChain.ItemProvider.TransformingProvider<MediaFormat> {

        /**
         * This value is in seconds; configure passes 1. transform converts it to microseconds, so
         * 1 becomes 1,000,000 µs for KEY_REPEAT_PREVIOUS_FRAME_AFTER, and the encoder repeats the
         * last frame when the surface gets nothing new for that long.
         */
        final int repeatSeconds;

        public RepeatFrameFilter(FallbackChain.ItemProvider<MediaFormat> mediaFormatProvider, int heartbeat) {
            super(mediaFormatProvider);
            this.repeatSeconds = heartbeat;
        }

        @Override
        public MediaFormat transform(@Nullable MediaFormat mediaFormat) {
            // A null format from the wrapped provider is passed through unchanged.
            if (mediaFormat != null) {
                mediaFormat.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, TimeUnit.SECONDS.toMicros(repeatSeconds));
            }
            return mediaFormat;
        }
    }

    /**
     * API >= 23
     */
    @RequiresApi(23)
    static class ProfileLevelFilter extends FallbackChain.ItemProvider.TransformingProvider<MediaFormat> {

        /**
         * These hold the MediaCodecInfo.CodecProfileLevel constants worked out in configure.
         */
        final int profile;
        final int level;

        public ProfileLevelFilter(FallbackChain.ItemProvider<MediaFormat> mediaFormatProvider, int profile, int level) {
            super(mediaFormatProvider);
            this.profile = profile;
            this.level = level;
        }

        @Override
        public MediaFormat transform(@Nullable MediaFormat mediaFormat) {
            // A null format is passed through unchanged, as in RepeatFrameFilter.
            if (mediaFormat != null) {
                mediaFormat.setInteger(MediaFormat.KEY_PROFILE, profile);
                mediaFormat.setInteger(MediaFormat.KEY_LEVEL, level);
            }
            return mediaFormat;
        }
    }

    /**
     * configure only ever picks RES_720P, RES_1080P or RES_2160P.
     */
    public enum Resolution {
        /**
         * 720p={@code 1280x720} HD-720p resolution at the ratio of 16:9
         */
        RES_720P,
        /**
         * 1080p={@code 1920x1088} full HD resolution at the ratio of 16:9
         */
        RES_1080P,
        /**
         * 2160p={@code 3840x2160} ultra HD resolution at the ratio of 16:9
         */
        RES_2160P,
        /**
         * 4320p={@code 7680x4320} ultra HD resolution at the ratio of 16:9
         */
        RES_4320P,
        /**
         * 8640p={@code 15360x8640} ultra HD resolution at the ratio of 16:9
         */
        RES_8640P
    }

    public VideoEncoder2 setIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
        return this;
    }

    public VideoEncoder2 setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
        return this;
    }

    public VideoEncoder2 setProfile(AvcProfile advanced) {
        // A null argument is ignored, so the previous profile stays in effect.
        if (advanced != null) {
            this.profile = advanced;
        }
        return this;
    }

    public VideoEncoder2 setQuality(Quality quality) {
        this.quality = quality;
        return this;
    }

    @RequiresApi(19)
    public VideoEncoder2 requestKeyFrame() {
        LOG.debug("Request key frame");
        final Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        // The flag is set before the request reaches the codec, so the output thread already sees
        // it when the requested key frame arrives.
        keyFrameRequested = true;
        codec.setParameters(params);
        return this;
    }

    public VideoEncoder2 setSurfaceCallback(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
        return this;
    }

    /**
     * API >= 19
     */
    @RequiresApi(19)
    public VideoEncoder2 setDropInputFrames(boolean drop) {
        final Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_SUSPEND, drop ? 1 : 0);
        codec.setParameters(params);
        return this;
    }

    /**
     * This is synchronized with stop so that setup and teardown of the codec, surface and thread
     * do not interleave.
     */
    public synchronized VideoEncoder2 configure(int width, int height, int frameRate) {
        LOG.trace("+ width:{} height:{} frameRate:{}", width, height, frameRate);

        try {
            codec = codecProvider.createCodec();
            LOG.info("Choose codec:{}", codec.getName());
        } catch (Exception e) {
            // When codec creation fails, nothing else has been set up yet, and the caller gets a
            // RuntimeException.
            throw new RuntimeException("Failed to create codec\n", e);
        }

        // Size is classified by area or height. For example, 1920x1080 has an area of 2,073,600,
        // which is above 1280*720, so it becomes RES_1080P. It is not above 1920*1088 (2,088,960),
        // so it stays there. Portrait 720x1280 has a height above 1088, so it becomes RES_2160P.
        Resolution res = Resolution.RES_720P;
        if (width * height > 1280 * 720 || height > 720) {
            res = Resolution.RES_1080P;
        }
        if (width * height > 1920 * 1088 || height > 1088) {
            res = Resolution.RES_2160P;
        }

        // Bitrates in bits per second: LOW gives 2M, 5M or 25M and HIGH gives 4M, 10M or 50M for
        // the three classes. 4,000,000 is the starting value.
        int bitrate = 4000000;
        switch (quality) {
            case LOW:
                switch (res) {
                    case RES_720P:
                        bitrate = 2000000;
                        break;
                    case RES_1080P:
                        bitrate = 5000000;
                        break;
                    case RES_2160P:
                        bitrate = 25000000;
                        break;
                }
                break;
            case HIGH:
                switch (res) {
                    case RES_720P:
                        bitrate = 4000000;
                        break;
                    case RES_1080P:
                        bitrate = 10000000;
                        break;
                    case RES_2160P:
                        bitrate = 50000000;
                        break;
                }
                break;
        }

        // The AvcProfile choice is mapped onto the MediaCodec profile constant; BP is the default.
        int profileResolved = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        switch (profile) {
            case HP:
                profileResolved = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                break;
            case BP:
                profileResolved = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
                break;
            case MP:
                profileResolved = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
                break;
        }

        // The level starts at 4.1. If the codec lists a lower maximum for the chosen profile, the
        // level is lowered to that. AVC level constants grow with the level, so Math.min picks the
        // lower level.
        int levelResolved = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        int frameRateResolved = frameRate;
        try {
            final MediaCodecInfo codecInfo = codec.getCodecInfo();
            final MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MIME_TYPE);
            final MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();

            // Get supported profile/level
            final MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
            // The bitrate is capped at the codec's upper limit. For example, a requested
            // 50,000,000 with an upper limit of 20,000,000 becomes 20,000,000.
            bitrate = Math.min(bitrate, videoCapabilities.getBitrateRange().getUpper());

            // Get supported frame rates for specific width and height
            // Make sure FPS range in [frameRateLower, frameRateUpper]
            final Range<Double> frameRates = videoCapabilities.getSupportedFrameRatesFor(width, height);
            // A frame rate of 0 or less becomes 30, which is then clamped into the range the codec
            // supports for this width and height. For example, 60 with a range of [1, 30] gives
            // 30.
            frameRateResolved = frameRate > 0 ? frameRate : 30;
            frameRateResolved = Math.max(frameRateResolved, frameRates.getLower().intValue());
            frameRateResolved = Math.min(frameRateResolved, frameRates.getUpper().intValue());

            final StringBuilder message = new StringBuilder();
            message.append("name=<");
            message.append(codecInfo.getName());
            message.append("> ");
            message.append("width=<");
            message.append(videoCapabilities.getSupportedWidths());
            message.append("> ");

            message.append("heights=<");
            message.append(videoCapabilities.getSupportedHeights());
            message.append("> ");

            message.append("frameRates=<");
            message.append("[");
            message.append(frameRates.getLower().intValue());
            message.append(", ");
            message.append(frameRates.getUpper().intValue());
            message.append("> ");

            message.append("alignment=<");
            message.append(videoCapabilities.getWidthAlignment());
            message.append("x");
            message.append(videoCapabilities.getHeightAlignment());
            message.append("> ");

            message.append("bitrate=<");
            message.append(videoCapabilities.getBitrateRange());
            message.append("> ");

            int levelMax = 0;
            if (profileLevels != null && profileLevels.length != 0) {
                message.append("profileLevels=<");
                for (MediaCodecInfo.CodecProfileLevel level : profileLevels) {
                    message.append("[profile= ");
                    message.append(level.profile);
                    message.append(" level=");
                    message.append(level.level);
                    message.append("] ");

                    // Only entries matching the chosen profile count. levelMax ends up as the
                    // highest level listed for that profile, or 0 when there is none.
                    if (profileResolved == level.profile) {
                        levelMax = Math.max(levelMax, level.level);
                    }
                }
                message.append(">");
            }
            LOG.debug("Codec info {}", message);

            if (levelMax > 0) {
                levelResolved = Math.min(levelResolved, levelMax);
            }

        } catch (Throwable e) {
            // If the capability query throws, the values reached so far are kept. For example, a
            // failure before the frame-rate step leaves the caller's frame rate unclamped.
            LOG.warn("Failed to get codec capability\n", e);
        }

        // Each provider wraps the last one added. The chain is the base format, then the
        // one-second repeat setting, then profile and level on API 23 and above.
        final FallbackChain<MediaFormat> lastProvider = new FallbackChain<>();
        lastProvider.add(new VideoFormatSupplier(width, height, frameRateResolved, bitrate, iFrameInterval));
        lastProvider.add(new RepeatFrameFilter(lastProvider.last(), 1));
        if (Build.VERSION.SDK_INT >= 23) {
            lastProvider.add(new ProfileLevelFilter(lastProvider.last(), profileResolved, levelResolved));
        }
        final MediaFormat mediaFormat = lastProvider.findDirected(new FallbackChain.ItemAcceptor<MediaFormat>() {
            @Override
            public boolean accept(MediaFormat item) {
                try {
                    // An attempt succeeds only if the codec configures, creates its input Surface
                    // and starts. The Surface has to be created after configure and before start.
                    codec.configure(item, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    inputSurface = codec.createInputSurface();
                    codec.start();
                    return true;
                } catch (IllegalArgumentException | IllegalStateException | MediaCodec.CryptoException e) {
                    LOG.warn("Failed to configure MediaCodec - {}", e.getMessage());
                } catch (NullPointerException e) {
                    LOG.warn("Failed to start MediaCodec - {}", e.getMessage());
                }
                if (inputSurface != null) {
                    inputSurface.release();
                    inputSurface = null;
                }
                // reset returns the codec to its uninitialized state, so the next candidate format
                // can call configure again.
                codec.reset();
                return false;
            }
        }, true);
        LOG.debug("Configure media format:{}", mediaFormat);

        // The Surface is handed out only when a configuration attempt succeeded.
        if (surfaceCallback != null && inputSurface != null) {
            surfaceCallback.onSurface(inputSurface);
        }

        // This flag is cleared before the thread starts; otherwise a previous stop would end the
        // new loop at once.
        endOfStream = false;

        outputThread = new OutputThread();
        outputThread.setName("Codec");
        outputThread.start();
        LOG.trace("-");
        return this;
    }

    /**
     * When configure never ran, this does nothing. The consumer is told the Surface is gone (null)
     * before end of input is signalled. The codec is released in the finally block, so it is freed
     * even when stop throws.
     */
    public synchronized VideoEncoder2 stop() {
        LOG.trace("+");
        if (this.codec == null) {
            LOG.trace("- not configure yet");
            return this;
        }
        if (surfaceCallback != null) {
            surfaceCallback.onSurface(null);
        }
        endOfStream = true;
        if (outputThread != null) {
            try {
                codec.signalEndOfInputStream();
            } catch (IllegalStateException e) {
                LOG.warn("MediaCodec not in executing state\n", e);
            }

            try {
                outputThread.join();
            } catch (InterruptedException e) {
                LOG.warn("Failed to join thread\n", e);
                // The interrupt status is restored for the caller after a failed join.
                Thread.currentThread().interrupt();
            }
            outputThread = null;
        }

        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }

        try {
            codec.stop();
        } catch (IllegalStateException e) {
             LOG.warn("Failed to stop and release codec\n", e);
        } finally {
            codec.release();
            codec = null;
        }

        LOG.trace("-");
        return this;
    }

    /**
     * This loop waits up to 1,000,000 µs (one second) per dequeue. A timeout gives
     * INFO_TRY_AGAIN_LATER, so the endOfStream flag is checked at least once a second. An
     * exception from the codec breaks out of the loop, after which onEnd is still delivered.
     */
    private class OutputThread extends Thread {
        @Override
        public void run() {
            LOG.debug("+");
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            ByteBuffer byteBuffer;
            int index;

            while (!endOfStream) {
                try {
                    index = codec.dequeueOutputBuffer(bufferInfo, 1000000L);
                } catch (Exception e) {
                    LOG.warn("dequeueOutputBuffer failure\n", e);
                    break;
                }

                if (codecCallback != null) {
                    codecCallback.onOutputBufferAvailable(codec, index, bufferInfo);
                }

                if (index < 0) {
                    switch (index) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            LOG.debug("INFO_OUTPUT_BUFFERS_CHANGED");
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            // Video Size get from INFO_OUTPUT_FORMAT_CHANGE to following
                            try {
                                final MediaFormat newFormat = codec.getOutputFormat();
                                LOG.debug("INFO_OUTPUT_FORMAT_CHANGED mime:{} width:{} height:{}", newFormat.getString(MediaFormat.KEY_MIME), newFormat.getInteger(MediaFormat.KEY_WIDTH), newFormat.getInteger(MediaFormat.KEY_HEIGHT));
                                if (frameCallback != null) {
                                    frameCallback.onSizeChanged(newFormat.getInteger(MediaFormat.KEY_WIDTH), newFormat.getInteger(MediaFormat.KEY_HEIGHT));
                                }
                            } catch (IllegalStateException e) {
                                LOG.warn("Failed to get output format\n", e);
                            }
                            if (codecCallback != null) {
                                codecCallback.onOutputFormatChanged(codec, codec.getOutputFormat());
                            }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            throw new AssertionError("Unexpected result:" + index);
                    }
                    continue;
                }

                try {
                    byteBuffer = codec.getOutputBuffer(index);
                } catch (Exception e) {
                    LOG.warn("getOutputBuffer failure\n", e);
                    break;
                }

                // Position and limit are narrowed to the valid payload, so consumers read exactly
                // remaining() bytes from the offset.
                byteBuffer.position(bufferInfo.offset);
                byteBuffer.limit(bufferInfo.offset + bufferInfo.size);

                // Flags are tested in order: end of stream, then codec config, then key frame. The
                // END_OF_STREAM buffer itself is not passed to any FrameCallback method.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                    LOG.info("Got END_OF_STREAM 0x{}", Integer.toHexString(bufferInfo.flags));
                    endOfStream = true;
                } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
                    LOG.info("Got CODEC_CONFIG 0x{}", Integer.toHexString(bufferInfo.flags));
                    if (frameCallback != null) {
                        frameCallback.onConfig(byteBuffer);
                        // Config data has just been delivered, so a pending key-frame request
                        // needs no extra config.
                        keyFrameRequested = false;
                    }
                } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) > 0) {
                    LOG.info("Got KEY_FRAME 0x{}", Integer.toHexString(bufferInfo.flags));
                    if (frameCallback != null) {
                        // For a requested key frame, csd-0 and csd-1 (SPS and PPS for AVC) are
                        // copied back to back into a direct buffer. The buffer is rewound so the
                        // consumer reads from 0, and onConfig is called before onFrame.
                        if (keyFrameRequested) {
                            try {
                                MediaFormat outMediaFormat = codec.getOutputFormat();
                                final ByteBuffer csd0 = outMediaFormat.getByteBuffer("csd-0");
                                final ByteBuffer csd1 = outMediaFormat.getByteBuffer("csd-1");
                                if (csd0 != null && csd1 != null) {
                                    final ByteBuffer extraConfigData = ByteBuffer.allocateDirect(csd0.remaining() + csd1.remaining());
                                    extraConfigData.put(csd0);
                                    extraConfigData.put(csd1);
                                    extraConfigData.rewind();
                                    frameCallback.onConfig(extraConfigData);
                                }
                            } catch (IllegalStateException e) {
                                LOG.warn("Failed to get output format\n", e);
                            }
                            keyFrameRequested = false;
                        }
                        frameCallback.onFrame(byteBuffer, bufferInfo.presentationTimeUs, true);
                    }
                } else {
                    if (frameCallback != null) {
                        frameCallback.onFrame(byteBuffer, bufferInfo.presentationTimeUs, false);
                    }
                }

                try {
                    // The buffer goes back to the codec right after the callbacks return, so a
                    // callback must copy any bytes it wants to keep.
                    codec.releaseOutputBuffer(index, false);
                } catch (Exception e) {
                    LOG.warn("releaseOutputBuffer failure\n", e);
                    break;
                }
            }
            // onEnd is called when the loop ends through end of stream or through any of the break
            // paths.
            if (frameCallback != null) {
                frameCallback.onEnd();
            }
            LOG.debug("-");
        }
    }

    public interface EncoderFactory {
        VideoEncoder2 create();
    }

    /**
     * This passes every event on to next unchanged. With a null next it simply drops the events.
     */
    public static class ForwardingCallback implements FrameCallback {

        private final FrameCallback next;

        public ForwardingCallback(FrameCallback next) {
            this.next = next;
        }

        @Override
        public void onConfig(ByteBuffer config) {
            if (next != null) {
                next.onConfig(config);
            }
        }

        @Override
        public void onEnd() {
            if (next != null) {
                next.onEnd();
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {
            if (next != null) {
                next.onSizeChanged(width, height);
            }
        }

        @Override
        public void onFrame(ByteBuffer frame, long presentationTimeUs, boolean isKeyFrame) {
            if (next != null) {
                next.onFrame(frame, presentationTimeUs, isKeyFrame);
            }
        }
    }

    /**
     * This writes the raw stream to a .h264 file and an index file in the app's external files
     * directory. Both names carry the current time in seconds. Each index record is a 4-byte size
     * plus an 8-byte presentation time; config records use time 0. If either file fails to open,
     * its stream stays null and writes to it are skipped.
     */
    public static class FileDumpCallback extends ForwardingCallback {

        private FileOutputStream h264Stream;
        private DataOutputStream indexStream;
        private byte[] buffer;
        /**
         * buffer is a reused scratch array that only ever grows; size is the byte count of the
         * current packet.
         */
        private int size;

        public FileDumpCallback(FrameCallback next, Context context) {
            super(next);

            final long timestamp = System.currentTimeMillis() / 1000;
            final File h264 = new File(context.getExternalFilesDir(null), "examplesoft_" + timestamp + ".h264");
            final File index = new File(context.getExternalFilesDir(null), "examplesoft_" + timestamp + ".index");
            LOG.info("index:<{}>", index);
            LOG.info("h264:<{}>", h264);
            try {
                h264Stream = new FileOutputStream(h264);
                indexStream = new DataOutputStream(new FileOutputStream(index));
            } catch (Exception e) {
                LOG.warn("Failed to open file - {}", e.getMessage());
            }
        }

        @Override
        public void onConfig(ByteBuffer config) {
            try {
                size = config.remaining();
                if (buffer == null || buffer.length < size) {
                    buffer = new byte[size];
                }
                // mark and reset restore the ByteBuffer's position, so the next callback in the
                // chain reads the same bytes.
                config.mark();
                config.get(buffer, 0, size);
                config.reset();

                if (indexStream != null) {
                    indexStream.writeInt(size);
                    indexStream.writeLong(0);
                }
                if (h264Stream != null) {
                    h264Stream.write(buffer, 0, size);
                }
            } catch (Exception e) {
                LOG.warn("Failed to write file - {}", e.getMessage());
            }
            super.onConfig(config);
        }

        @Override
        public void onEnd() {
            try {
                if (indexStream != null) {
                    indexStream.close();
                }
                if (h264Stream != null) {
                    h264Stream.close();
                }
            } catch (Exception e) {
                LOG.warn("Failed to close file - {}", e.getMessage());
            }
            super.onEnd();
        }

        @Override
        public void onFrame(ByteBuffer frame, long presentationTimeUs, boolean isKeyFrame) {
            // Write video frame to file
            try {
                size = frame.remaining();
                if (buffer == null || buffer.length < size) {
                    buffer = new byte[size];
                }
                frame.mark();
                frame.get(buffer, 0, size);
                frame.reset();

                if (indexStream != null) {
                    indexStream.writeInt(size);
                    indexStream.writeLong(presentationTimeUs);
                }
                if (h264Stream != null) {
                    h264Stream.write(buffer, 0, size);
                }
            } catch (Exception e) {
                LOG.warn("Failed to write file - {}", e.getMessage());
            }
            super.onFrame(frame, presentationTimeUs, isKeyFrame);
        }
    }

    /**
     * This turns ByteBuffer events into byte arrays. Config data gets a fresh array each time.
     * Frames share one growing array, so the array passed to onFrameData is valid only during that
     * call and may be longer than size.
     */
    public static abstract class BufferCallbackAdapter implements FrameCallback {

        private byte[] buffer;

        @Override
        public void onConfig(ByteBuffer config) {

            final byte[] data = new byte[config.remaining()];
            // This advances the config buffer's position to its limit.
            config.get(data, 0, config.remaining());
            onConfigData(data);
        }

        @Override
        public void onEnd() {
            // The scratch array is dropped, so the next stream allocates a new one.
            buffer = null;
            onReset();
        }

        @Override
        public void onSizeChanged(int width, int height) {

        }

        @Override
        public void onFrame(ByteBuffer frame, long presentationTimeUs, boolean isKeyFrame) {

            final int size = frame.remaining();
            if (buffer == null || buffer.length < frame.remaining()) {
                buffer = new byte[frame.remaining()];
            }
            frame.get(buffer, 0, size);
            onFrameData(buffer, 0, size, presentationTimeUs, isKeyFrame);
        }

        abstract void onReset();

        abstract void onConfigData(byte[] data);

        abstract void onFrameData(byte[] frame, int offset, int size, long presentationTimeUs, boolean isKeyFrame);
    }

    /**
     * All calls come from the encoder's output thread. The ByteBuffers belong to the codec and are
     * only valid during the call.
     */
    public interface FrameCallback {

        /**
         * @param config configuration data (SPS/PPS)
         */
        void onConfig(ByteBuffer config);

        /**
         * Handle encoder end of stream
         */
        void onEnd();

        /**
         * @param width  video width
         * @param height video height
         */
        void onSizeChanged(int width, int height);

        /**
         * @param frame            video frame
         * @param isKeyFrame       if the given {@code frame} is a key frame
         * @param presentationTime presentation time of the frame in microseconds
         */
        void onFrame(ByteBuffer frame, long presentationTime, boolean isKeyFrame);
    }

    /**
     * onSurface receives the encoder's input Surface after configure succeeds, and null at stop
     * before the Surface is released.
     */
    public interface SurfaceCallback {
        void onSurface(Surface surface);
    }
}
