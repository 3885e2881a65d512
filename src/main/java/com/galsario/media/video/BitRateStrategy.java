/*
 * Maps a frame size to an encoder bit rate. The nested variant gives two bits per pixel, rounded
 * to whole millions.
 */
package com.galsario.media.video;

public interface BitRateStrategy {
    /**
     * Calculate bit rate
     *
     * @param width
     * @param height
     * @return
     */
    int computeBitRate(int width, int height);


    public class RoundingBitRate implements BitRateStrategy {
        @Override
        public int computeBitRate(int width, int height) {
            // For 1280x720, 921600*2/1e6 = 1.8432, which rounds to 2 and gives 2000000. The int
            // product is formed before the float division.
            return Math.round(width * height * 2 / 1000000f) * 1000000;
        }
    }
}
