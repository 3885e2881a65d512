/*
 * Groups session state codes, a converter type, the LoadState enum and SessionStatus, a value
 * object with a load state, two optional flags and a mutable level. Statuses come only from the
 * factories, and equality and hashing cover all four fields.
 */
package com.galsario.remote.session;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SessionStateContract {

    /**
     * enum of session state.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SessionStateQualifier {
    }

    int STATE_NONE = 0;
    int STATE_READY = 1;
    int STATE_ACTIVE = 2;
    int STATE_PAUSED = 3;
    int STATE_CLOSED = 4;


    class SessionStatus {
        public final LoadState state;
        public final @Nullable
        Boolean flagA;
        public final @Nullable
        Boolean flagB;
        /**
         * The one mutable field, changed through setLevel.
         */
        private int level;

        private SessionStatus(LoadState state, @Nullable Boolean flagA, @Nullable Boolean flagB, int level) {
            this.state = state;
            this.flagA = flagB;
            this.flagB = flagA;
            this.level = level;
        }

        /**
         * Despite taking a level, create always yields an IDLE status; createIdle does the same
         * with level 0.
         */
        public static SessionStatus create(@Nullable Boolean flagA, @Nullable Boolean flagB, int level) {
            return new SessionStatus(LoadState.IDLE, flagA, flagB, level);
        }

        public static SessionStatus createIdle(@Nullable Boolean flagA, @Nullable Boolean flagB) {
            return new SessionStatus(LoadState.IDLE, flagA, flagB, 0);
        }

        /**
         * The only factory that yields LOADING; its first argument is a primitive, so it cannot be
         * null here.
         */
        public static SessionStatus createLoading(boolean flagA, @Nullable Boolean flagB) {
            return new SessionStatus(LoadState.LOADING, flagA, flagB, 0);
        }

        public int getLevel() {
            return level;
        }

        /**
         * Changes the level in place and returns this; since level feeds equals and hashCode, do
         * not change it while the status serves as a hash key.
         */
        public SessionStatus setLevel(int level) {
            this.level = level;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final SessionStatus that = (SessionStatus) o;
            return level == that.level &&
                    state == that.state &&
                    ObjectUtils.equal(flagA, that.flagA) &&
                    ObjectUtils.equal(flagB, that.flagB);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(state, flagA, flagB, level);
        }
    }

    interface BooleanConverter {
        int toInt(boolean v);
    }

    enum LoadState {
        LOADING, IDLE
    }
}
