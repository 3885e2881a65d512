/*
 * Implements StreamStats as a value filled once: Builder's chained setters collect each formatted
 * figure, build() hands the builder to the private constructor, and that constructor copies all
 * thirteen strings into final fields. Each getter returns its field unchanged, with no formatting
 * or fallback, so a caller sees exactly the string given to the setter.
 */
package com.galsario.remote.session.toolbar;

/**
 * Stream figures built through Builder; a figure never set stays null.
 */
public class StreamStatsData implements StreamStats {
    /**
     * All fields are final and String is immutable, so an instance never changes after
     * construction and can be passed between threads without copying.
     */
    private final String frameRate;
    private final String videoBitrate;
    private final String audioBitrate;
    private final String latency;
    private final String localResolution;
    private final String remoteResolution;
    private final String displayName;
    private final String codec;
    private final String quality;
    private final String encoder;
    private final String decoder;
    private final String connectionType;
    private final String colorFormat;

    /**
     * Private, so build() is the only way to get an instance; it reads the builder's private
     * fields directly, which works because Builder is nested in this class.
     */
    private StreamStatsData(Builder builder) {
        frameRate = builder.frameRate;
        videoBitrate = builder.videoBitrate;
        audioBitrate = builder.audioBitrate;
        latency = builder.latency;
        localResolution = builder.localResolution;
        remoteResolution = builder.remoteResolution;
        displayName = builder.displayName;
        codec = builder.codec;
        quality = builder.quality;
        encoder = builder.encoder;
        decoder = builder.decoder;
        connectionType = builder.connectionType;
        colorFormat = builder.colorFormat;
    }

    @Override
    public String getFrameRate() {
        return frameRate;
    }

    @Override
    public String getVideoBitrate() {
        return videoBitrate;
    }

    @Override
    public String getAudioBitrate() {
        return audioBitrate;
    }

    /**
     * Returns whatever setLatency stored; the builder does no check, so a caller that sets an
     * empty string gets an empty string back rather than null.
     */
    @Override
    public String getLatency() {
        return latency;
    }

    @Override
    public String getLocalResolution() {
        return localResolution;
    }

    @Override
    public String getRemoteResolution() {
        return remoteResolution;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getCodec() {
        return codec;
    }

    @Override
    public String getQuality() {
        return quality;
    }

    @Override
    public String getEncoder() {
        return encoder;
    }

    @Override
    public String getDecoder() {
        return decoder;
    }

    @Override
    public String getConnectionType() {
        return connectionType;
    }

    @Override
    public String getColorFormat() {
        return colorFormat;
    }

    /**
     * Setters do no checking or formatting: each stores the string as given, null included, and
     * returns this for chaining. Calling a setter twice keeps only the last value, and the order
     * of setter calls does not matter.
     */
    public static class Builder {
        private String frameRate;
        private String videoBitrate;
        private String audioBitrate;
        private String latency;
        private String localResolution;
        private String remoteResolution;
        private String displayName;
        private String codec;
        private String quality;
        private String encoder;
        private String decoder;
        private String connectionType;
        private String colorFormat;

        public Builder setFrameRate(String frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setVideoBitrate(String videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder setAudioBitrate(String audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        public Builder setLatency(String latency) {
            this.latency = latency;
            return this;
        }

        public Builder setLocalResolution(String localResolution) {
            this.localResolution = localResolution;
            return this;
        }

        public Builder setRemoteResolution(String remoteResolution) {
            this.remoteResolution = remoteResolution;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setCodec(String codec) {
            this.codec = codec;
            return this;
        }

        public Builder setQuality(String quality) {
            this.quality = quality;
            return this;
        }

        public Builder setEncoder(String encoder) {
            this.encoder = encoder;
            return this;
        }

        public Builder setDecoder(String decoder) {
            this.decoder = decoder;
            return this;
        }

        public Builder setConnectionType(String connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder setColorFormat(String colorFormat) {
            this.colorFormat = colorFormat;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several snapshots, and changing it afterwards leaves objects already built as
         * they were.
         */
        public StreamStatsData build() {
            return new StreamStatsData(this);
        }
    }
}
