/*
 * Turns absolute timestamps into offsets from a fixed base and rejects any that do not strictly
 * increase.
 */
package com.galsario.recorder;

/**
 * Time line starting at 0 for the base timestamp; timestamps must increase.
 */
public class PtsMapperImpl implements PtsMapper {
    private final long basePts;
    private long lastPts = -1;

    public PtsMapperImpl(long basePts) {
        this.basePts = basePts;
    }

    @Override
    public long getBasePts() {
        return basePts;
    }

    @Override
    public long getStartPts() {
        // Sets lastPts to 0, so after this call the base timestamp itself is rejected.
        lastPts = 0;
        return 0;
    }

    @Override
    public long get(long ptsUs) {
        long pts = ptsUs - basePts;
        // With base 1000, get(1500) returns 500; a following get(1500) or get(900) then throws.
        if (pts < 0 || pts <= lastPts) {
            throw new IllegalArgumentException("outdated pts " + ptsUs);
        }
        lastPts = pts;
        return pts;
    }
}
