/*
 * Groups resource state codes, a converter type and ResourceStatus, a value object made only
 * through its factories that records an idle or loading state with request, fps, max, featMax,
 * background and error values. Every field but error is final, and equality and hashing cover all
 * seven.
 */
package com.galsario.remote.session;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * UI Resources contract
 */


public interface ResourceContract {
    interface ResourceConverter {
        int convert(int v);
    }

    /**
     * Source retention only: the annotation is gone after compilation and checks nothing at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ResourceStateQualifier {
    }

    int STATE_NONE = 0;
    int STATE_PENDING = 1;
    int STATE_DONE = 2;


    class ResourceStatus {
        public final ResourceState state;
        public final Integer request;
        public final Integer fps;
        public final @Nullable
        Integer max;
        public final Integer featMax;
        public final @Nullable
        Boolean background;
        /**
         * The one mutable field, changed through setError.
         */
        private int error;

        private ResourceStatus(ResourceState state, Integer request, Integer fps, @Nullable Integer max, @Nullable Integer featMax, Boolean background, int error) {
            this.state = state;
            this.request = request;
            this.fps = fps;
            this.max = max;
            this.featMax = featMax;
            this.background = background;
            this.error = error;
        }

        /**
         * The only factory that carries an error code; the others start at 0.
         */
        public static ResourceStatus createIdle(int request, Integer fps,
                                                @Nullable Integer max, @Nullable Integer featMax,
                                                int error, boolean background
        ) {
            return new ResourceStatus(ResourceState.IDLE, request, fps, max, featMax, background, error);
        }

        /**
         * Idle status with error 0; fps is a primitive, so passing a null Integer throws at the
         * call, while request and bg may be null.
         */
        public static ResourceStatus createIdleBackground(Integer request, int fps,
                                                          @Nullable Integer max, @Nullable Integer featMax,
                                                          Boolean bg
        ) {
            return new ResourceStatus(ResourceState.IDLE, request, fps, max, featMax, bg, 0);
        }

        /**
         * Loading status with error 0 and a background flag that cannot be null.
         */
        public static ResourceStatus createLoading(int request, Integer fps,
                                                   @Nullable Integer max, @Nullable Integer featMax,
                                                   boolean background
        ) {
            return new ResourceStatus(ResourceState.LOADING, request, fps, max, featMax, background, 0);
        }

        public int getError() {
            return error;
        }

        /**
         * Mutates in place and returns this for chaining; because error feeds equals and hashCode,
         * do not change it on a status already used as a hash key.
         */
        public ResourceStatus setError(int error) {
            this.error = error;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final ResourceStatus that = (ResourceStatus) o;
            // Two statuses alike except for errors 0 and 5 are unequal.
            return error == that.error &&
                    state == that.state &&
                    ObjectUtils.equal(fps, that.fps) &&
                    ObjectUtils.equal(request, that.request) &&
                    ObjectUtils.equal(max, that.max) &&
                    ObjectUtils.equal(featMax, that.featMax) &&
                    ObjectUtils.equal(background, that.background);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(state, request, fps, max, featMax, background, error);
        }

        @Override
        public String toString() {
            return "Resource{" +
                    "state=" + state +
                    ", request=" + request +
                    ", fps=" + fps +
                    ", max=" + max +
                    ", featMax=" + featMax +
                    ", background=" + background +
                    ", error=" + error +
                    '}';
        }
    }

    /**
     * The two states a ResourceStatus can hold; each factory picks one.
     */
    enum ResourceState {
        LOADING, IDLE
    }
}
