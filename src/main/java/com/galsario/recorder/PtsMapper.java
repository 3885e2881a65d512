package com.galsario.recorder;

/**
 * Maps a stream's timestamps (us) onto the file's time line, which starts at getStartPts() for
 * the frame at getBasePts().
 */
public interface PtsMapper {
    long getBasePts();

    long getStartPts();

    /** Throws IllegalArgumentException for a timestamp before the base or not after the last. */
    long get(long ptsUs) throws IllegalArgumentException;
}
