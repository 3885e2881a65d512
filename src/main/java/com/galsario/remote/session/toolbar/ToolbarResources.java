/*
 * Defines the value objects handed to toolbar items and the callbacks that deliver them.
 * ResourceObservable keeps the latest value, forwards each new value to its registered callbacks
 * and replays the latest one to any callback added later, so a late subscriber still starts from
 * the current state. CachedBooleanCallback does the same for a single boolean delegate. The
 * resource classes are holders whose fields are all final and set once in their constructors.
 */
package com.galsario.remote.session.toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.session.SessionContract;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface ToolbarResources {
    public interface ValueCallback<T> {
        void onChanged(@NonNull T value);
    }

    /**
     * Also implements ValueCallback itself, so it can be registered as the receiver of another
     * source and fan each value out to many callbacks.
     */
    public class ResourceObservable<T> implements ValueCallback<T> {
        private final Logger LOG = LoggerFactory.getLogger("ST-Toolbar");
        private final Vector<ValueCallback<T>> callbacks = new Vector<>();
        private T value;


        /**
         * A callback added after a value exists receives it at once, on the calling thread; before
         * the first value nothing is replayed. Null callbacks are ignored. Adding the same
         * callback twice makes it receive each value twice, and Vector.remove drops only one
         * occurrence per call.
         */
        public void addCallback(final ValueCallback<T> callback) {
            LOG.trace("cb:{}", callback);
            if (callback == null)
                return;
            synchronized (callbacks) {
                callbacks.add(callback);
            }
            if (value != null) {
                callback.onChanged(value);
            }
        }


        public T getValue() {
            return value;
        }

        public void removeCallback(final ValueCallback<T> callback) {
            LOG.trace("cb:{}", callback);
            if (callback == null)
                return;
            synchronized (callbacks) {
                callbacks.remove(callback);
            }
        }

        @Override
        public void onChanged(@NonNull final T value) {
            // The value is stored before dispatch, so any callback added during or after this
            // dispatch is replayed this value.
            this.value = value;
            Object[] array;
            // Callbacks are copied under the lock and invoked outside it. A callback may therefore
            // add or remove callbacks during dispatch without a ConcurrentModificationException,
            // and no lock is held while callback code runs. A callback removed mid-dispatch still
            // receives the current value.
            synchronized (callbacks) {
                array = callbacks.toArray();
            }
            for (Object holder : array) {
                ((ValueCallback<T>) holder).onChanged(value);
            }
        }
    }

    interface BooleanCallback {
        void onChanged(boolean value);

        /**
         * Remembers the last value so that a delegate set later receives it immediately. Before
         * the first onChanged the cache is null and setDelegate replays nothing. While the
         * delegate is null, values are cached but not forwarded.
         */
        class CachedBooleanCallback implements BooleanCallback {
            private BooleanCallback delegate;
            private Boolean cached;

            public CachedBooleanCallback() {

            }

            public CachedBooleanCallback(final BooleanCallback delegate) {
                this.delegate = delegate;
            }

            @Override
            public void onChanged(final boolean value) {
                cached = value;
                if (delegate != null)
                    delegate.onChanged(value);
            }

            public void setDelegate(final BooleanCallback delegate) {
                this.delegate = delegate;
                if (delegate != null && cached != null) {
                    delegate.onChanged(cached);
                }
            }
        }
    }

    class QualityResource {
        public final int quality;

        public QualityResource(final int quality) {
            this.quality = quality;
        }
    }

    class VideoResource {
        public final boolean requesting;
        public final int quality;
        @Nullable
        public final Integer request;
        public final boolean featTrueMonitor;
        public final int monitorTrialStatus;
        public final int videoTrialStatus;

        /**
         * The constructor takes request before quality, which differs from the field order. For
         * example, new VideoResource(false, null, 3, false, 0, 0) sets quality to 3 and request to
         * null.
         */
        public VideoResource(
                final boolean requesting,
                final Integer request,
                final int quality,
                final boolean featTrueMonitor,
                final int monitorTrialStatus,
                final int videoTrialStatus) {
            this.requesting = requesting;
            this.request = request;
            this.quality = quality;
            this.featTrueMonitor =featTrueMonitor;
            this.monitorTrialStatus = monitorTrialStatus;
            this.videoTrialStatus = videoTrialStatus;
        }

        @Override
        public String toString() {
            return "VideoResource{" +
                    "requesting=" + requesting +
                    ", request=" + request +
                    ", quality=" + quality +
                    ", monitorTrialStatus=" + monitorTrialStatus +
                    ", videoTrialStatus=" + videoTrialStatus +
                    ", featTrueMonitor=" + featTrueMonitor +
                    '}';
        }
    }

    /**
     * Two independent booleans; either or both may be null.
     */
    class PairResource {
        @Nullable
        public final Boolean first;
        @Nullable
        public final Boolean second;

        public PairResource(@Nullable final Boolean first, @Nullable final Boolean second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * policy is annotated NonNull, while request and format may be null.
     */
    class AudioResource {
        public final boolean requesting;

        @Nullable
        public final AudioFormat request;

        @Nullable
        public final AudioFormat format;

        @NonNull
        public final SessionContract.SessionPolicy policy;

        public final int trialStatus;

        public AudioResource(
                final boolean requesting,
                @Nullable final AudioFormat request,
                @Nullable final AudioFormat format,
                @NonNull final SessionContract.SessionPolicy policy,
                final int trialStatus) {
            this.requesting = requesting;
            this.request = request;
            this.format = format;
            this.policy = policy;
            this.trialStatus = trialStatus;
        }

        @Override
        public String toString() {
            return "AudioResource{" +
                    "requesting=" + requesting +
                    ", request=" + request +
                    ", format=" + format +
                    ", policy=" + policy +
                    ", trialStatus=" + trialStatus +
                    '}';
        }
    }

    /**
     * A requesting flag plus two booleans, request and resolution, either of which may be null.
     */
    class ResolutionResource {
        public final boolean requesting;
        @Nullable
        public final Boolean request;
        @Nullable
        public final Boolean resolution;

        public ResolutionResource(final boolean requesting, @Nullable final Boolean request, @Nullable final Boolean resolution) {
            this.requesting = requesting;
            this.request = request;
            this.resolution = resolution;
        }
    }

    /**
     * Like ResolutionResource: while locked the row shows lockedChecked and is disabled, else
     * checked.
     */
    class ScreenResource {
        public final boolean locked;
        @Nullable
        public final Boolean lockedChecked;
        @Nullable
        public final Boolean checked;

        public ScreenResource(final boolean locked, @Nullable final Boolean lockedChecked, @Nullable final Boolean checked) {
            this.locked = locked;
            this.lockedChecked = lockedChecked;
            this.checked = checked;
        }
    }

    /**
     * Same shape as ResolutionResource, with enabled in place of the resolution value.
     */
    class ToggleResource {
        public final boolean requesting;
        @Nullable
        public final Boolean request;
        @Nullable
        public final Boolean enabled;

        public ToggleResource(final boolean requesting, @Nullable final Boolean request, @Nullable final Boolean enabled) {
            this.requesting = requesting;
            this.request = request;
            this.enabled = enabled;
        }
    }

    class AnnotationResource {
        public final boolean requesting;
        public final Integer request;
        public final Integer annMode;
        public final Integer viewonlyMode;

        public AnnotationResource(
                final boolean requesting,
                final Integer request,
                final Integer annMode,
                final Integer viewonlyMode) {
            this.requesting = requesting;
            this.request = request;
            this.annMode = annMode;
            this.viewonlyMode = viewonlyMode;
        }

        /**
         * Calling equals on a boxed constant keeps the check null-safe: a null annMode gives false
         * instead of a NullPointerException from unboxing.
         */
        public boolean isAnnotationMode() {
            return Integer.valueOf(1).equals(annMode);
        }

        /**
         * True only when annMode is 2. A null annMode gives false, as in isAnnotationMode.
         */
        public boolean isViewOnlyMode() {
            return Integer.valueOf(2).equals(annMode);
        }

        @Override
        public String toString() {
            return "AnnotationResource{" +
                    "requesting=" + requesting +
                    ", request=" + request +
                    ", annMode=" + annMode +
                    ", viewonlyMode=" + viewonlyMode +
                    '}';
        }
    }

    /**
     * fps, max and trialMax are boxed. max and trialMax are annotated Nullable, and fps is passed
     * as stored to FrameRate.fromFps by the panel's frame-rate holder.
     */
    class FpsResource {
        public final boolean requesting;
        @Nullable
        public final Integer request;
        public final Integer fps;
        @Nullable
        public final Integer max;
        @Nullable
        public final Integer trialMax;
        public final int frameRateTrialStatus;

        public FpsResource(
                final boolean requesting,
                final Integer request,
                final Integer fps,
                @Nullable final Integer max,
                @Nullable final Integer trialMax,
                final int frameRateTrialStatus) {
            this.requesting = requesting;
            this.request = request;
            this.fps = fps;
            this.max = max;
            this.trialMax = trialMax;
            this.frameRateTrialStatus = frameRateTrialStatus;
        }

        @Override
        public String toString() {
            return "FpsResource{" +
                    "requesting=" + requesting +
                    ", request=" + request +
                    ", fps=" + fps +
                    ", max=" + max +
                    ", frameRateTrialStatus" + frameRateTrialStatus +
                    '}';
        }
    }

    class TouchModeResource {
        @Nullable
        public final SessionEventHandler.TouchMode touchMode;

        public TouchModeResource(@Nullable final SessionEventHandler.TouchMode touchMode) {
            this.touchMode = touchMode;
        }

        @Override
        public String toString() {
            return "TouchModeResource{" +
                    ", touchMode=" + touchMode +
                    '}';
        }
    }

    /**
     * The monitor id is a primitive, so it is always set, unlike the boxed request fields in the
     * other resources.
     */
    class MonitorResource {
        public final boolean requesting;
        public final int monitorId;

        public MonitorResource(final boolean requesting, int monitorId) {
            this.requesting = requesting;
            this.monitorId = monitorId;
        }
    }
}
