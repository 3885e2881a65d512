/*
 * Picks an encoder bit rate of 2, 4 or 16 Mbps from the frame's area and height.
 */
package com.galsario.media.video;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaledBitRate implements BitRateStrategy {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    /**
     * up to 720P --> 2mb
     * up to 1080P --> 4mb
     * larger --> 16mb
     */
    @Override
    public int computeBitRate(int width, int height) {
        LOG.trace("width={} height={}", width, height);
        int bitRate;

        // Both the area and the height must fit 720p. Portrait 720x1280 has exactly the 720p area,
        // but its height of 1280 moves it past 2 Mbps.
        if ((width * height) <= (1280 * 720) && height <= 720) {
            bitRate = 2000000;
        } else {
            bitRate = 4000000;
        }

        // Overrides the earlier choice. 1920x1080 stays at 4 Mbps, 2560x1440 gets 16, and 720x1280
        // also gets 16 because its height exceeds 1088.
        if ((width * height) > (1920 * 1088) || height > 1088) {
            bitRate = 16000000;
        }

        LOG.trace("bitRate={}Mbps", bitRate / 1000000);
        return bitRate;
    }
}
