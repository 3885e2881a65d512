/*
 * Accumulates copy/paste traffic in each direction by counting transfers and summing their byte
 * sizes, along with two limit counters. copyTo writes these totals into a CopyPasteEntry, with the
 * sizes converted to megabytes.
 */
package com.galsario.remote.session.tracking;

import com.galsario.remote.tracking.CopyPasteEntry;

public class CopyPasteTrackingAgent {
    private static final int MAX_COUNT = 100;
    private static final long DEFAULT_SIZE_LIMIT = 8 * 1024 * 1024L;
    private static final long UNLIMITED = Long.MAX_VALUE; // no limit

    private int localToRemoteCount;
    private int remoteToLocalCount;
    private long localToRemoteSize;
    private long remoteToLocalSize;

    private int hardLimit;
    private int softLimit;

    /**
     * The first division is long integer division, so any remainder below a kilobyte is dropped
     * before the float step: 1,572,864 bytes gives 1536, then 1.5f.
     */
    public Float bytesToMegabytes(long bytes) {
        return bytes / 1024 / 1024f;
    }

    /**
     * Fills the given entry in place and returns that same entry, so the call can be chained.
     */
    public CopyPasteEntry copyTo(CopyPasteEntry entry) {
        entry.setCopyCount(localToRemoteCount);
        entry.setPasteCount(remoteToLocalCount);
        entry.setTransferTime1(bytesToMegabytes(localToRemoteSize));
        entry.setTransferTime2(bytesToMegabytes(remoteToLocalSize));
        entry.setHostHeaderLength(hardLimit);
        entry.setHostSignatureLength(softLimit);
        return entry;
    }

    /**
     * Only the counts are tested, so a recorded zero-byte transfer still makes this true.
     */
    public boolean hasTransfers() {
        return localToRemoteCount > 0 || remoteToLocalCount > 0;
    }

    public void recordLocalToRemote(long size) {
        localToRemoteCount++;
        localToRemoteSize += size;
        if (size >= UNLIMITED) {
            softLimit++;
        }
    }

    public void recordRemoteToLocal(long size) {
        remoteToLocalCount++;
        remoteToLocalSize += size;
        if (size >= UNLIMITED) {
            softLimit++;
        }
    }

    public void recordHardLimit() {
        hardLimit++;
    }

    @Override
    public String toString() {
        return "SessionCopyPasteTrackingAgent{" +
                "localToRemoteCount=" + localToRemoteCount +
                ", remoteToLocalCount=" + remoteToLocalCount +
                ", localToRemoteSize=" + localToRemoteSize +
                ", remoteToLocalSize=" + remoteToLocalSize +
                ", hardLimit=" + hardLimit +
                ", softLimit=" + softLimit +
                '}';
    }
}
