/*
 * Collects shared session constants and small value types: integer mode and level codes, a
 * resource loading state, a mutable policy object, an audio resource snapshot and a callback for
 * resource changes. The setters of SessionPolicy and the error setter of AudioResource report
 * whether anything changed, so callers can react only to real updates. Both classes define equals
 * and hashCode over all of their fields, so two instances are equal exactly when every field
 * matches.
 */
package com.galsario.remote.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SessionContract
{
    /**
     * Plain int mode codes from 0 to 4. Nothing here checks that a stored mode falls inside this
     * range.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_VIEW = 1;

    public static final int MODE_CONTROL = 2;

    public static final int MODE_FILE = 3;

    public static final int MODE_AUDIO = 4;

    /**
     * Level codes from 0 to 2, in increasing order.
     */
    public static final int LEVEL_LOW    = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_HIGH   = 2;

    /**
     * Source-retention marker with no elements. It carries no values and is not kept in compiled
     * classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeSource
    {
    }

    public enum ResourceState
    {
        LOADING,
        IDLE
    }

    /**
     * Like ModeSource, an element-free marker that exists only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceSource
    {
    }

    /**
     * Mutable policy state for a session. Only hasAudio2 is fixed at construction; the two Integer
     * limits start as null and the two flags start as false.
     */
    public static class SessionPolicy
    {
        public final  boolean              hasAudio2;
        private @Nullable Integer          policyMax;
        private @Nullable Integer          featMax;
        private           boolean          concurrentLimited;
        private           boolean          muted;

        public SessionPolicy(boolean hasAudio2)
        {
            this.hasAudio2 = hasAudio2;
        }

        @Nullable
        public Integer getFeatMax()
        {
            return featMax;
        }

        @Nullable
        public Integer getPolicyMax()
        {
            return policyMax;
        }

        public boolean isConcurrentLimited()
        {
            return this.concurrentLimited;
        }

        public boolean isMuted()
        {
            return muted;
        }

        /**
         * Every setter in this class follows the same pattern: it assigns the value and returns
         * true only when the new value differs, so repeating a call with the same value returns
         * false. Example: setConcurrentLimited(true) on a fresh policy returns true, and a second
         * identical call returns false.
         */
        public boolean setConcurrentLimited(boolean concurrentLimited)
        {
            boolean changed = false;
            if (this.concurrentLimited != concurrentLimited) {
                this.concurrentLimited = concurrentLimited;
                changed = true;
            }
            return changed;
        }

        /**
         * Change detection for the nullable limits goes through ObjectUtils.equals, so how null is
         * compared follows that helper.
         */
        public boolean setFeatMax(@Nullable Integer featMax)
        {
            boolean changed = false;
            if (!ObjectUtils.equals(this.featMax, featMax)) {
                this.featMax = featMax;
                changed = true;
            }
            return changed;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SessionPolicy that = (SessionPolicy) o;
            return hasAudio2 == that.hasAudio2
                    && concurrentLimited == that.concurrentLimited
                    && muted == that.muted
                    && ObjectUtils.equals(policyMax, that.policyMax)
                    && ObjectUtils.equals(featMax, that.featMax);
        }

        /**
         * The hash covers every field, including the mutable ones. A successful setter call
         * therefore changes the hash of an instance already stored in a hash-based collection.
         */
        @Override
        public int hashCode()
        {
            return ObjectUtils.hash(hasAudio2,
                                    policyMax,
                                    featMax,
                                    concurrentLimited,
                                    muted);
        }

        public boolean setMuted(boolean muted)
        {
            boolean changed = false;
            if (this.muted != muted) {
                this.muted = muted;
                changed = true;
            }
            return changed;
        }

        public boolean setPolicyMax(@Nullable Integer policyMax)
        {
            boolean changed = false;
            if (!ObjectUtils.equals(this.policyMax, policyMax)) {
                this.policyMax = policyMax;
                changed = true;
            }
            return changed;
        }

        @Override
        public String toString()
        {
            return "Policy{" +
                    "hasAudio2=" + hasAudio2 +
                    ", policyMax=" + policyMax +
                    ", featMax=" + featMax +
                    ", concurrentLimited=" + concurrentLimited +
                    ", muted=" + muted +
                    '}';
        }
    }


    /**
     * Snapshot of an audio resource. The state, the requested and actual formats, and the
     * background flag are fixed; only the error code can be changed in place.
     */
    public static class AudioResource
    {
        public final ResourceState state;
        public final @Nullable AudioFormat request;
        public final @Nullable AudioFormat format;
        public final @Nullable
        Boolean background;
        /**
         * newIdle and newLoading store 0 here; only newIdleWithError and setError store other
         * values.
         */
        private       int       error;

        /**
         * Private, so instances come only from the three factories, and the state is always IDLE
         * or LOADING.
         */
        private AudioResource(ResourceState state, AudioFormat request,
                              AudioFormat format, int error,
                              Boolean background)
        {
            this.state = state;
            this.request = request;
            this.format = format;
            this.error = error;
            this.background = background;
        }

        public static AudioResource newIdleWithError(AudioFormat request,
                                                     AudioFormat format,
                                                     int error,
                                                     Boolean background)
        {
            return new AudioResource(ResourceState.IDLE, request, format, error, background);
        }

        public static AudioResource newIdle(AudioFormat request,
                                            AudioFormat format,
                                            Boolean background)
        {
            return new AudioResource(ResourceState.IDLE, request, format, 0, background);
        }

        /**
         * Takes a primitive boolean, so a LOADING resource always has a non-null background. The
         * idle factories take a Boolean and may store null.
         */
        public static AudioResource newLoading(AudioFormat request,
                                               AudioFormat format,
                                               boolean background)
        {
            return new AudioResource(ResourceState.LOADING, request, format, 0, background);
        }

        public int getError()
        {
            return this.error;
        }

        /**
         * Returns true only when the code actually changes. Because error takes part in equals and
         * hashCode, a change alters both.
         */
        public boolean setError(int error)
        {
            boolean changed = false;
            if (this.error != error) {
                this.error = error;
                changed = true;
            }
            return changed;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AudioResource that = (AudioResource) o;
            return error == that.error
                    && state == that.state
                    && ObjectUtils.equals(request, that.request)
                    && ObjectUtils.equals(format, that.format)
                    && ObjectUtils.equals(background, that.background);
        }

        @Override
        public int hashCode()
        {
            return ObjectUtils.hash(state, request, format, error, background);
        }

        @Override
        public String toString()
        {
            return "Resource{" +
                    "state=" + state +
                    ", request=" + request +
                    ", format=" + format +
                    ", background=" + background +
                    ", error=" + error +
                    '}';
        }
    }

    public interface ResourceCallback
    {
        public boolean onBackgroundChanged(boolean enabled);

        /**
         * Receives a non-null format together with an error code that may be null.
         */
        public int onAudioFormat(@NonNull AudioFormat audioFormat, @Nullable Integer error);
    }
}
