/*
 * Builds a type-22 record of clipboard copy and paste activity for one streamer: two counts, two
 * transfer times and two host lengths. Callers chain setters and run validate, which throws
 * IllegalArgumentException for a missing streamer field or when there is no activity. They then
 * use toString, which renders the record with both times fixed at two decimals.
 */
package com.galsario.remote.tracking;

import java.text.DecimalFormat;

public class CopyPasteEntry implements TrackingEntry {
    private final int type;

    private Integer streamerPlatform;
    private String streamerUid;
    private String streamerVersion;
    private String streamerOsVersion;

    /**
     * Counts and lengths are primitives, so unset values read as 0 rather than null and are always
     * emitted.
     */
    private int copyCount;
    private int pasteCount;
    /**
     * Transfer times may stay null; toString writes a null time as 0.00.
     */
    private Float transferTime1;
    private Float transferTime2;
    private int hostHeaderLength;
    private int hostSignatureLength;

    public CopyPasteEntry() {
        type = 22;
    }

    /**
     * The pattern 0.00 keeps exactly two fraction digits, using DecimalFormat's default half-even
     * rounding and the default locale's decimal separator. For example, 3.14159f becomes 3.14 and
     * 0.5f becomes 0.50.
     */
    public static String formatTwoDecimals(Float value) {
        if (value == null) return "0.00";

        String decimalFormatString = "0.00";
        DecimalFormat decimalFormat = new DecimalFormat(decimalFormatString);
        String result = decimalFormat.format(value);

        return result;
    }

    @Override
    public boolean validate() throws IllegalArgumentException {
        // All four streamer fields are required here, the OS version included, whereas ConnEntry
        // only warns when the OS version is missing.
        if (streamerPlatform == null)
            throw new IllegalArgumentException("CopyPasteEntry missing the streamer platform");
        if (streamerUid == null)
            throw new IllegalArgumentException("CopyPasteEntry missing the streamer uid");
        if (streamerVersion == null)
            throw new IllegalArgumentException("CopyPasteEntry missing the streamer version");
        if (streamerOsVersion == null)
            throw new IllegalArgumentException("CopyPasteEntry missing the streamer os version");
        // At least one count must be non-zero: copy 0 with paste 3 passes, and both 0 throws.
        // Negative counts are not rejected.
        if (copyCount == 0 && pasteCount == 0)
            throw new IllegalArgumentException("CopyPasteEntry missing the copy past count");

        return true;
    }

    public CopyPasteEntry setHostHeaderLength(int hostHeaderLength) {
        this.hostHeaderLength = hostHeaderLength;
        return this;
    }

    public CopyPasteEntry setCopyCount(int copyCount) {
        this.copyCount = copyCount;
        return this;
    }

    public CopyPasteEntry setTransferTime1(Float transferTime1) {
        this.transferTime1 = transferTime1;
        return this;
    }

    public CopyPasteEntry setPasteCount(int pasteCount) {
        this.pasteCount = pasteCount;
        return this;
    }

    public CopyPasteEntry setTransferTime2(Float transferTime2) {
        this.transferTime2 = transferTime2;
        return this;
    }

    public CopyPasteEntry setStreamerOsVersion(String streamerOsVersion) {
        this.streamerOsVersion = streamerOsVersion;
        return this;
    }

    public CopyPasteEntry setStreamerPlatform(Integer streamerPlatform) {
        this.streamerPlatform = streamerPlatform;
        return this;
    }

    public CopyPasteEntry setStreamerUid(String streamerUid) {
        this.streamerUid = streamerUid;
        return this;
    }

    public CopyPasteEntry setStreamerVersion(String streamerVersion) {
        this.streamerVersion = streamerVersion;
        return this;
    }

    public CopyPasteEntry setHostSignatureLength(int hostSignatureLength) {
        this.hostSignatureLength = hostSignatureLength;
        return this;
    }

    @Override
    public String toString() {
        // The fixed prefix t=22 comes from the constructor. Times go through formatTwoDecimals and
        // every other value through TrackingUtils.toQueryValue.
        String result = "t=" + this.type +
                ",sp=" + TrackingUtils.toQueryValue(streamerPlatform) +
                ",sid=" + TrackingUtils.toQueryValue(streamerUid) +
                ",sv=" + TrackingUtils.toQueryValue(streamerVersion) +
                ",so=" + TrackingUtils.toQueryValue(streamerOsVersion) +
                ",csr1=" + TrackingUtils.toQueryValue(copyCount) +
                ",csr2=" + TrackingUtils.toQueryValue(pasteCount) +
                ",tds1=" + formatTwoDecimals(transferTime1) +
                ",tds2=" + formatTwoDecimals(transferTime2) +
                ",hhl=" + TrackingUtils.toQueryValue(hostHeaderLength) +
                ",hsl=" + TrackingUtils.toQueryValue(hostSignatureLength);

        return result;
    }
}
