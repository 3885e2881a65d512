/*
 * Uses the same area and height thresholds as ScaledBitRate, with higher rates of 2, 5 or 25 Mbps.
 */
package com.galsario.media.video;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TieredBitRate implements BitRateStrategy {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    @Override
    public int computeBitRate(int width, int height) {
        LOG.trace("width={} height={}", width, height);
        int bitRate;

        // For example, 1280x720 gives 2 Mbps, 1920x1080 gives 5, and 3840x2160 gives 25.
        if ((width * height) <= (1280 * 720) && height <= 720) {
            bitRate = 2000000;
        } else {
            bitRate = 5000000;
        }

        if ((width * height) > (1920 * 1088) || height > 1088) {
            bitRate = 25000000;
        }

        // Integer division logs whole megabits, which is exact for 2, 5 and 25.
        LOG.trace("bitRate={}Mbps", bitRate / 1000000);
        return bitRate;
    }
}
