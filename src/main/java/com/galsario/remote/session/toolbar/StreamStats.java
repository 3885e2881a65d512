package com.galsario.remote.session.toolbar;

/**
 * The figures of a running stream that the performance panel lists, each as the text it shows.
 * One sample of the stream's performance figures, already formatted for display.
 */
public interface StreamStats {
    String getFrameRate();

    String getVideoBitrate();

    String getAudioBitrate();

    /**
     * Null when no ping was measured.
     */
    String getLatency();

    String getLocalResolution();

    String getRemoteResolution();

    String getDisplayName();

    String getCodec();

    String getQuality();

    String getEncoder();

    String getDecoder();

    String getConnectionType();

    String getColorFormat();
}
