/*
 * Immutable event entry for a user and uuid, holding content text, a status, a type and a time. It
 * can only be made through the nested Builder.
 */
package com.galsario.remote.database;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventRecord implements Record {

    /**
     * Source-only annotation with no members; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }

    /**
     * Status values; a builder that never calls setStatus leaves 0, which equals STATE_PENDING.
     */
    public static final int STATE_PENDING = 0;
    public static final int STATE_DONE = 1;

    @NonNull
    public final String userId;
    @NonNull
    public final String uuid;
    public final String content;
    public final int status;
    public final int type;
    public final long time;

    /**
     * Copies each builder field once, so later changes to the builder do not reach a record
     * already built.
     */
    private EventRecord(Builder builder) {
        this.userId = builder.userId;
        this.uuid = builder.uuid;
        this.content = builder.content;
        this.status = builder.status;
        this.type = builder.type;
        this.time = builder.time;
    }


    /**
     * Fields start as null or 0 and build runs no checks, so userId and uuid stay null if their
     * setters are skipped; one builder can build several records, and each copies the fields as
     * they stand at that call.
     */
    public static class Builder {
        private String userId;
        private String uuid;
        private String content;
        private int status;
        private int type;
        private long time;

        public EventRecord build() {
            return new EventRecord(this);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }
    }
}
