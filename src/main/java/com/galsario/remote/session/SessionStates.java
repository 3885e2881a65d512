/*
 * Groups the types behind a session's load state: a loading or idle enum, category codes that
 * ProxySettingsProvider maps to background timeout preferences, a mapper from a boolean to an
 * annotated int, and StateHolder, which pairs a load state with two optional flags and a retry
 * count.
 */
package com.galsario.remote.session;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SessionStates {
    @Retention(RetentionPolicy.SOURCE)
    @interface ConnStateMarker {
    }

    enum LoadState {
        LOADING, IDLE
    }

    int CATEGORY_UNKNOWN = 0;
    int CATEGORY_TIMEOUT = 2;
    int CATEGORY_RETRY = 3;
    int CATEGORY_BACKOFF = 4;
    int CATEGORY_LIMIT = 5;

    interface BoolMapper {
        @ConnStateMarker
        int map(boolean active);
    }

    class StateHolder {
        public final LoadState state;

        @Nullable
        public final Boolean secondaryFlag;

        @Nullable
        public final Boolean primaryFlag;

        private int retry = 0;

        /**
         * The constructor takes the secondary flag before the primary one, and each factory passes
         * them in that order.
         */
        private StateHolder(LoadState stat, @Nullable Boolean secondary, @Nullable Boolean primary,
                            int retry) {
            this.state = stat;
            this.primaryFlag = primary;
            this.secondaryFlag = secondary;
            this.retry = retry;
        }

        public static StateHolder ofIdle(@Nullable Boolean secondary, @Nullable Boolean primary,
                                         int retry) {
            return new StateHolder(LoadState.IDLE, secondary, primary, retry);
        }

        public static StateHolder ofIdleDefault(@Nullable Boolean secondary,
                                                @Nullable Boolean primary) {
            return new StateHolder(LoadState.IDLE, secondary, primary, 0);
        }

        /**
         * The force argument is stored as secondaryFlag, and retry starts at 0.
         */
        public static StateHolder ofLoading(boolean force, @Nullable Boolean primary) {
            return new StateHolder(LoadState.LOADING, force, primary, 0);
        }

        public int getRetry() {
            return retry;
        }

        /**
         * Changes this holder in place and returns it rather than a copy; since equals and
         * hashCode include retry, a holder already stored as a hash key must not be changed this
         * way.
         */
        public StateHolder withRetry(int retry) {
            this.retry = retry;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StateHolder that = (StateHolder) o;
            return retry == that.retry && state == that.state
                    && ObjectUtils.equals(secondaryFlag, that.secondaryFlag)
                    && ObjectUtils.equals(primaryFlag, that.primaryFlag);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(state, primaryFlag, secondaryFlag, retry);
        }
    }
}
