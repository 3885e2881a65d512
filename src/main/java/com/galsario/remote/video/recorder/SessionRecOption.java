/*
 * Holds one immutable set of session-recording settings: the output path in absolute and relative
 * form, a size limit in bytes, auto-start, whether the settings came from policy, and a file-name
 * index. Values are gathered in SessionRecOptionBuilder and copied once into final fields when
 * build() is called; RecOptionProvider lets callers get an option without knowing where it came
 * from.
 */
package com.galsario.remote.video.recorder;

public class SessionRecOption {

    @Override
    public String toString() {
        return "SessionRecOption{" +
                "storagePath='" + storagePath + '\'' +
                ", relativePath='" + relativePath + '\'' +
                ", limitSize=" + limitSize +
                ", autoStart=" + autoStart +
                ", managed=" + managed +
                '}';
    }

    final public String storagePath;

    final public String relativePath;

    public final long limitSize;

    public final boolean autoStart;

    public final boolean managed;

    /**
     * The copy number put into the recording's file name; 0 unless the builder is given one.
     */
    public final int index;

    public interface RecOptionProvider {
        SessionRecOption provide();
    }

    /**
     * Copies the builder's current values, so changing the builder afterwards does not affect an
     * option already built.
     */
    private SessionRecOption(SessionRecOptionBuilder builder) {
        storagePath = builder.storagePath;
        limitSize = builder.limitSize;
        autoStart = builder.autoStart;
        relativePath = builder.relativePath;
        managed = builder.managed;
        index = builder.index;
    }

    /**
     * Fields left unset keep Java defaults: null paths, a limit of 0, false flags and index 0.
     */
    public static class SessionRecOptionBuilder {
        private String storagePath;

        private String relativePath;

        private long limitSize;

        private boolean autoStart;
        private boolean managed;
        private int index;

        public SessionRecOptionBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public SessionRecOptionBuilder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        /**
         * Each call creates a new option from the current builder state, so one builder can
         * produce several options.
         */
        public SessionRecOption build() {
            return new SessionRecOption(this);
        }

        public SessionRecOptionBuilder setLimitSize(long limitSize) {
            this.limitSize = limitSize;
            return this;
        }

        public SessionRecOptionBuilder setManaged(boolean managed) {
            this.managed = managed;
            return this;
        }

        public SessionRecOptionBuilder setRelativePath(String relativePath) {
            this.relativePath = relativePath;
            return this;
        }

        public SessionRecOptionBuilder setStoragePath(String storagePath) {
            this.storagePath = storagePath;
            return this;
        }
    }
}
