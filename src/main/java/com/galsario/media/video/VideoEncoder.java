package com.galsario.media.video;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps encoder settings and hands start and stop to the onStart and onStop hooks, which do
 * nothing here.
 */
public class VideoEncoder {
    private static final Logger logger = LoggerFactory.getLogger("ST-Media");

    public interface EncoderFactory {
        VideoEncoder create();
    }

    protected VideoSink2 frameSink;

    protected FrameSink surfaceListener;

    public enum Quality {
        HIGH,
        MEDIUM,
        LOW
    }

    protected Quality quality = Quality.MEDIUM;

    protected BitRateStrategy bitrateCalculator;

    public VideoEncoder() {
        logger.trace("");
        // Installs a default strategy, so bitrateCalculator is never null after construction.
        setBitrateCalculator(new BitRateStrategy.RoundingBitRate());
    }

    protected void onStart(int width, int height, int maxFps) {
    }

    protected void onStop() {
    }

    /**
     * Request codec generate a key frame at once.
     **/
    public VideoEncoder requestKeyFrame() {
        // Only logs here; MediaCodecEncoder overrides this to reach the codec.
        logger.debug("Request key frame");
        return this;
    }

    /**
     * Set the {@link BitRateStrategy} that decides the target bitrate; the result is adjusted by the quality.
     *
     * @param calculator The strategy to decide bitrate
     */
    public VideoEncoder setBitrateCalculator(BitRateStrategy calculator) {

        // Quality is read on each call, so a later setQuality takes effect. Example: a base of
        // 4000 becomes 2000 for LOW and 8000 for HIGH; MEDIUM leaves it at 4000.
        this.bitrateCalculator = new BitRateStrategy() {
            @Override
            public int computeBitRate(int width, int height) {
                int value = calculator.computeBitRate(width, height);

                if (quality == Quality.LOW)
                    value /= 2;

                if (quality == Quality.HIGH)
                    value *= 2;

                return value;
            }
        };

        return this;
    }

    /**
     * Set the listener that receives the encoder input surface.
     */
    public VideoEncoder setSurfaceListener(FrameSink l) {

        this.surfaceListener = l;

        return this;
    }

    /**
     * Set the sink that receives the encoded buffers from the codec.
     */
    public VideoEncoder setFrameSink(VideoSink2 s) {
        this.frameSink = s;
        return this;
    }

    public VideoEncoder setQuality(Quality quality) {
        this.quality = quality;
        return this;
    }

    public VideoEncoder start(int width, int height, int maxFrameRate) {
        logger.trace("+ width:{} height:{} frameRate:{}", width, height, maxFrameRate);

        onStart(width, height, maxFrameRate);

        logger.trace("-");

        return this;
    }

    public VideoEncoder stop() {
        logger.trace("+");

        onStop();

        logger.trace("-");
        return this;
    }
}
