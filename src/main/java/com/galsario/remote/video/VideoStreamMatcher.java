/*
 * Decides which single stream id a consumer accepts, recomputing the target on every call from the
 * enabled, multi-mode, single-display, displayId and fId settings. It is created through
 * VideoStreamMatcherBuilder. After that, displayId and multiMode can change freely, fId can be set
 * only once, and enabled and singleDisplay are fixed.
 */
package com.galsario.remote.video;

/**
 * Matcher to determine which streamId is accepted.
 *
 * When disabled, the target id is 0.
 * In multi mode, a single display consumer targets 1, otherwise the displayId, or the fId when no displayId is set.
 * Outside multi mode, the displayId is required.
 */
public class VideoStreamMatcher implements StreamMatcher {

    private Integer displayId;
    private Integer fId;
    private boolean multiMode;
    private final boolean singleDisplay;
    private final boolean enabled;

    @Override
    public boolean matches(int streamId) {
        // Can throw just as getTargetId does; when disabled, only stream id 0 matches.
        return getTargetId() == streamId;
    }

    @Override
    public int getTargetId() throws RuntimeException {
        if (!enabled) {
            // Specially return displayId 0 as reject matching condition
            return 0;
        }
        // Examples with the matcher enabled: multi mode, singleDisplay false, displayId null and
        // fId 7 gives 7; a displayId of 3 gives 3 whatever fId is; singleDisplay true gives 1.
        // Outside multi mode, fId is ignored.
        if (multiMode) {
            if (singleDisplay) {
                // single stream consumer
                return 1;
            }
            if (displayId == null) {
                if (fId == null) {
                    throw new RuntimeException("VideoStreamMatcher fId should not be null");
                }
                return this.fId;
            }
        } else {
            // Outside multi mode a null displayId always throws, even when fId is set.
            if (displayId == null) {
                throw new RuntimeException("VideoStreamMatcher displayId should not be null in multi mode");
            }
        }
        return this.displayId;
    }


    public VideoStreamMatcher setDisplayId(int displayId) {
        this.displayId = displayId;
        return this;
    }

    public VideoStreamMatcher setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public VideoStreamMatcher setFId(int fId) {
        // Only the first fId is kept, including one set by the builder; for example, a builder fId
        // of 4 followed by setFId(9) keeps 4.
        if (this.fId == null) {
            this.fId = fId;
        }
        return this;
    }

    @Override
    public String toString() {
        // Delegates to Object's toString, which gives the class name and hash code, not the
        // settings.
        return super.toString();
    }


    public static class VideoStreamMatcherBuilder {
        private Integer displayId;
        private Integer fId;
        private boolean multiMode;
        private boolean singleDisplay;
        private boolean enabled;

        /**
         * Builder defaults leave enabled false, so unless setEnabled(true) is called, the matcher
         * always targets 0.
         */
        public VideoStreamMatcher build() {
            return new VideoStreamMatcher(this);
        }

        public VideoStreamMatcherBuilder setDisplayId(Integer displayId) {
            this.displayId = displayId;
            return this;
        }

        public VideoStreamMatcherBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public VideoStreamMatcherBuilder setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        public VideoStreamMatcherBuilder setSingleDisplay(boolean singleDisplay) {
            this.singleDisplay = singleDisplay;
            return this;
        }

        /**
         * Takes an int, so the builder's fId stays null unless this is called.
         */
        public VideoStreamMatcherBuilder setFId(int fId) {
            this.fId = fId;
            return this;
        }
    }

    private VideoStreamMatcher(VideoStreamMatcherBuilder builder) {
        this.displayId = builder.displayId;
        this.fId = builder.fId;
        this.multiMode = builder.multiMode;
        this.singleDisplay = builder.singleDisplay;
        this.enabled = builder.enabled;
    }
}
