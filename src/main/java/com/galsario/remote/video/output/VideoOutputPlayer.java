/*
 * Receives the incoming video stream as a forwarding sink and routes it through a recording
 * wrapper into a decoder, whose output is drawn into a view created on bind. start builds the
 * decoder from the current policy and bind builds the renderer, and whichever of the two runs
 * second connects the decoder to the render sink, so they can come in either order. A single lock
 * guards the decoder, the status and the cached format, and each status change is reported to one
 * listener. stop closes the decoder but keeps its last format, so size and codec queries still
 * answer afterwards.
 */
package com.galsario.remote.video.output;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyThread;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;

import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.view.DisplayMonitor;
import com.galsario.remote.video.VideoContainer;
import com.galsario.remote.video.VideoFactory;
import com.galsario.remote.video.VideoInput;
import com.galsario.remote.video.VideoPolicy;
import com.galsario.remote.video.VideoView;
import com.galsario.remote.video.input.RecordingVideoSink;
import com.galsario.remote.video.recorder.VideoIdrController;
import com.galsario.remote.video.stream.VideoSink;
import com.galsario.video.Decoder;
import com.galsario.video.DecoderOutput;
import com.galsario.video.DecoderSurfaceRenderer;
import com.galsario.video.QueueDecoderChannel;
import com.galsario.video.VideoRenderer;

import lifecycle.ViewSizeTracker;
import lifecycle.LifecycleCallback;
import gesture.GestureCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoOutputPlayer extends VideoSink.ForwardingSink implements VideoPlayer, VideoView {
    private static final Logger LOG = LoggerFactory.getLogger("ST-VideoOutputPlayer");

    /**
     * Guards decoder, status, lastFormat and the renderSink reset in unbind. Java monitors are
     * reentrant, so stop can call currentFormat while already holding this lock.
     */
    private final Object lock = new Object();

    /**
     * Holds one of the PlayerStatus ints and is changed only through setStatus, so the listener
     * hears of each transition.
     */
    private int status = PlayerStatus.INIT;
    private StatusListener statusListener;

    private final Decoder.ErrorListener decoderCallback;
    private final VideoInput streamSource;
    private final VideoIdrController recorder;

    private Decoder decoder;

    private DecoderOutput.Wrapper renderSink;
    private VideoRenderer surfaceController;
    private View surfaceView;
    /**
     * Holds a copy of the latest format reported by the decoder. It outlives the decoder, so
     * queries after stop still get a value, and it stays null until a decoder has reported a
     * format.
     */
    private Decoder.VideoFormat lastFormat;

    @Nullable
    private VideoPolicy policy;

    private LifecycleCallback lifecycleCallback;

    /**
     * Returns the cached format, first refreshing it from the running decoder. A new copy is made
     * only when the decoder reports a non-null format that differs from the cache. For example, a
     * 1280x720 report after a cached 1920x1080 replaces the cache, while a repeated 1280x720 or a
     * null format leaves it as it is.
     */
    private Decoder.VideoFormat currentFormat() {
        synchronized (lock) {
            if (decoder != null) {
                final Decoder.VideoFormat format = decoder.getFormat();
                if (format != null && !ObjectUtils.isEqual(lastFormat, format)) {
                    lastFormat = new Decoder.VideoFormat(format.width, format.height, format.rotate,
                            format.codec);
                }
            }
            return lastFormat;
        }
    }

    /**
     * Called lazily from the ViewSizeTracker lambda, so a null Context surfaces on the first
     * rotation query, not at initialize.
     */
    private static int getRotation(@Nullable final Context context) throws IllegalStateException {
        if (context == null) {
            throw new IllegalStateException("Context should not be null");
        }
        return DisplayMonitor.getScreenOrientation(context);
    }

    /**
     * Compare and update old policy with new one
     *
     * @param policy new policy
     * @return true if policy changed, otherwise false
     */
    private boolean updatePolicy(@NonNull final VideoPolicy policy) {
        boolean changed = false;
        if (!ObjectUtils.isEqual(this.policy, policy)) {
            this.policy = policy;
            changed = true;
        }
        return changed;
    }

    /**
     * Updates status and notifies the listener only on an actual change, so calling stop twice
     * yields one notification, and it returns whether the status changed. The listener runs while
     * the lock is held.
     */
    private boolean setStatus(@PlayerStatus.StatusDef final int status) {
        synchronized (lock) {
            boolean changed = false;
            if (this.status != status) {
                changed = true;
                this.status = status;
                LOG.info("[VideoOutputPlayer] setStatus:{}({})",
                        StatusNames.nameOf(status), status);
                if (statusListener != null) {
                    statusListener.onStatusChanged(status);
                }
            }
            return changed;
        }
    }

    private void setSurfaceView(final View surfaceView) {
        this.surfaceView = surfaceView;
    }

    @UiThread
    @Override
    public void unbind(final VideoContainer container) {
        LOG.trace("");
        synchronized (lock) {
            // Dropped under the lock, so a later start finds no render sink and skips the output
            // wiring.
            renderSink = null;
        }
        container.removeView(this);
        setSurfaceView(null);
    }

    @Override
    public void setStatusListener(@Nullable final StatusListener listener) {
        // Replays the current status at once, so a new listener starts from the right state
        // without waiting for a change.
        statusListener = listener;
        if (statusListener != null) {
            statusListener.onStatusChanged(status);
        }
    }

    @Override
    public Point getVideoSize() {
        Decoder.VideoFormat format = currentFormat();
        return (format != null) ? new Point(format.width, format.height) : null;
    }

    @UiThread
    @Override
    public void bind(final VideoContainer container) {
        LOG.trace("");
        // A view left over from an earlier bind is removed from the container before new
        // components replace it.
        if (getView() != null) {
            container.removeView(this);
        }
        // Components follow the policy current at bind time, and a policy passed to a later start
        // does not rebuild them.
        final VideoFactory.VideoComponents videoComponents = VideoFactory.createComponents(container.getContext(), policy);
        renderSink = new DecoderOutputWrapper(videoComponents.renderer, streamSource);
        setSurfaceView(videoComponents.view);
        surfaceController = videoComponents.renderTarget;

        synchronized (lock) {
            // Covers the case where start ran first: the running decoder is pointed at the new
            // render sink, and a surface renderer at its root is given the decoder.
            if (decoder != null) {
                decoder.setOutputListener(renderSink);
                DecoderOutput rootOutput = renderSink.getRoot();
                if (rootOutput instanceof DecoderSurfaceRenderer) {
                    ((DecoderSurfaceRenderer) rootOutput).setDecoder(decoder);
                }
            }
        }

        // Added last, once surfaceView is set, so getView already returns the new view.
        container.addView(this);
    }

    @UiThread
    @Override
    public void setOnTouchListener(final View.OnTouchListener listener) {
        LOG.trace("");
        if (null != surfaceView) {
            surfaceView.setOnTouchListener(listener);
        }
    }

    @UiThread
    @Override
    public View getView() {
        return surfaceView;
    }

    @AnyThread
    @Override
    public LiveData<Resource> start(@Nullable final VideoPolicy policy) {
        LOG.trace("");
        synchronized (lock) {
            // Only INIT or STOPPED may proceed. A start while already STARTED, or an unknown
            // value, logs a warning and leaves the running decoder untouched.
            switch (status) {
                case PlayerStatus.INIT:
                case PlayerStatus.STOPPED:
                    break;
                case PlayerStatus.STARTED:
                    LOG.warn("VideoOutputPlayer already Started");
                    return null;
                default:
                    LOG.warn("VideoOutputPlayer unknown status:<{}>", status);
                    return null;
            }

            LOG.trace("policy:{}", this.policy);

            // A null argument keeps the policy from the builder or from an earlier start.
            if (policy != null) {
                updatePolicy(policy);
            }
            decoder = VideoFactory.createDecoder(this.policy)
                    .setErrorListener(decoderCallback);

            final com.galsario.video.VideoSink decoderVideoSink;
            // A decoder that is itself a VideoSink takes the stream directly and is switched to
            // synchronous mode first.
            if (decoder instanceof com.galsario.video.VideoSink) {
                decoder.setSynchronous(true);
                decoderVideoSink = (com.galsario.video.VideoSink) decoder;
            } else {
                // decoders that do not take input themselves are fed through a queue
                final QueueDecoderChannel channel = new QueueDecoderChannel(2, true);
                decoderVideoSink = channel;
                decoder.setEngine(channel);
            }

            LOG.trace("decoder:{}", decoder);

            // Covers the case where bind ran first and the surface already exists.
            if (renderSink != null) {
                LOG.trace("startDecoder later than surface created");
                decoder.setOutputListener(renderSink);
                DecoderOutput rootOutput = renderSink.getRoot();
                if (rootOutput instanceof DecoderSurfaceRenderer) {
                    ((DecoderSurfaceRenderer) rootOutput).setDecoder(decoder);
                }
            }

            // Output is attached before start, so when a surface is already bound the decoder has
            // its listener from the first frame.
            decoder.start(this.policy.decoderMode);

            if (decoderVideoSink != null) {
                // The recorder is reset for the new decoder, and the recording wrapper becomes the
                // forwarding target, so stream buffers from here on pass through the recorder into
                // the decoder sink.
                recorder.reset();
                setTarget(new RecordingVideoSink(decoderVideoSink, recorder));
            }

            // Reported last, after the decoder is running and fed, and still under the lock.
            setStatus(PlayerStatus.STARTED);
            // Always returns null, and state reaches callers through the status listener.
            return null;
        }
    }

    @UiThread
    @Override
    public void initialize(final GestureCallback gestureCallback, final Context context) {
        LOG.trace("");
        // Does nothing until bind has created the render target. The ViewSizeTracker is built
        // once, keeping the first gesture state and context for later calls.
        if (surfaceController != null) {
            surfaceController.setZoomController(gestureCallback);
            if (lifecycleCallback == null) {
                lifecycleCallback = new ViewSizeTracker(gestureCallback.getHotkeyMap(),
                        () -> getRotation(context));
            }
            // The cast holds because lifecycleCallback is only ever assigned a ViewSizeTracker
            // above.
            surfaceController.setViewStatusListener((ViewSizeTracker) lifecycleCallback);
        }
    }

    @Nullable
    @Override
    public VideoPolicy getPolicy() {
        return policy;
    }

    @Override
    public LiveData<Resource> get() {
        return null;
    }

    @Override
    public int getCodec() {
        final Decoder.VideoFormat format = currentFormat();
        // Returns 0 when no format has been seen yet.
        return (format != null) ? format.codec : 0;
    }

    @AnyThread
    @Override
    public LiveData<Resource> stop() {
        LOG.trace("");

        // Runs outside the lock, and the tracker exists only after initialize has found a render
        // target.
        if (lifecycleCallback != null) {
            lifecycleCallback.stop();
        }
        synchronized (lock) {
            if (decoder != null) {
                // The format is saved before close, so getVideoSize and getCodec keep answering
                // after stop.
                lastFormat = currentFormat();
                decoder.close();
                // Clearing the field makes a later bind skip decoder wiring and makes
                // getDecoderName return "--".
                decoder = null;
            }
            // Reached even with no decoder, so a stop from INIT still moves to STOPPED, which
            // start accepts.
            setStatus(PlayerStatus.STOPPED);
            return null;
        }
    }

    /**
     * Copies the four builder fields, while the render parts stay null until bind.
     */
    @AnyThread
    private VideoOutputPlayer(Builder builder) {
        policy = builder.policy;
        decoderCallback = builder.decoderCallback;
        recorder = builder.recorder;
        this.streamSource = builder.streamSource;
    }

    /**
     * Each setter returns the builder for chaining, and a setter left uncalled leaves its field
     * null.
     */
    public static class Builder {
        private VideoPolicy policy;
        private Decoder.ErrorListener decoderCallback;
        private VideoIdrController recorder;
        private VideoInput streamSource;

        public Builder() {
        }

        public VideoOutputPlayer build() {
            return new VideoOutputPlayer(this);
        }

        public Builder setRecorder(final VideoIdrController recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder setStreamSource(final VideoInput streamSource) {
            this.streamSource = streamSource;
            return this;
        }

        public Builder setDecoderCallback(final Decoder.ErrorListener decoderCallback) {
            this.decoderCallback = decoderCallback;
            return this;
        }

        public Builder setPolicy(final VideoPolicy policy) {
            this.policy = policy;
            return this;
        }
    }

    /**
     * The running decoder's name, or "--" while none runs.
     */
    public String getDecoderName() {
        synchronized (lock) {
            return decoder != null ? decoder.getClass().getSimpleName() : "--";
        }
    }
}
