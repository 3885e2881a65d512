package com.galsario.video;

import android.view.Surface;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.CallSuper;
import androidx.annotation.VisibleForTesting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base decoder: takes input from a DecoderInput engine and sends results to a DecoderOutput.
 * Subclasses pull input with decodeBuffer and push results with updateFormat, deliverBuffer and
 * deliverEnd. Two lock objects are used so engine access never waits on output delivery.
 */
public class Decoder {
    private final Logger log = LoggerFactory.getLogger("ST-Video");

    public static int maxBuffers;

    // Buffer equals to MediaCodec.BUFFER_FLAG_KEY_FRAME = 1;
    public static int FLAG_KEY_FRAME = 1;

    // Buffer equals to MediaCodec.BUFFER_FLAG_CODEC_CONFIG = 2;
    public static int FLAG_CODEC_CONFIG = 2;

    // Buffer equals to MediaCodec.BUFFER_FLAG_END_OF_STREAM = 4;
    public static int FLAG_END_OF_STREAM = 4;

    // Buffer user specified flag. This flag will inform the downlevel that video format has been changed.
    public static int FLAG_FORMAT_CHANGED = 8;

    public interface DecodeState {
        int STATE_IDLE = 0;
        int STATE_RUNNING = 1;
        int STATE_PAUSED = 2;
        int STATE_ERROR = 3;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({STATE_IDLE, STATE_RUNNING, STATE_PAUSED, STATE_ERROR})
        @interface ModeMarker {
        }
    }

    private boolean synchronous;
    private DecoderInput engine;
    /**
     * Guards only the engine reference. Callers copy the reference under this lock and call the
     * engine after releasing it.
     */
    private final byte[] engineLock = new byte[0];
    private VideoFormat format;
    /**
     * Guards format and outputListener together, so a newly set listener cannot miss a format
     * change.
     */
    private final byte[] outputLock = new byte[0];
    private DecoderOutput outputListener;
    /**
     * UNDEFINED before start and after close. close treats it as the "already closed" marker.
     */
    private OutputMode mode = OutputMode.UNDEFINED;
    private ErrorListener errorListener;
    private Surface surface;

    protected Decoder() {
    }

    protected final OutputMode getMode() {
        return mode;
    }

    protected final Surface getSurface() {
        return surface;
    }

    /**
     * Standard video format
     */
    @Keep
    public static class VideoFormat {
        /**
         * -1 marks an unset dimension, and isValid rejects it. The no-argument constructor
         * therefore gives an invalid format.
         */
        public int width = -1;
        public int height = -1;
        public int rotate = -1;
        public int codec = 0;

        @VisibleForTesting
        public VideoFormat() {
        }

        @VisibleForTesting
        public VideoFormat(int width, int height, int rotate) {
            this.width = width;
            this.height = height;
            this.rotate = rotate;
        }

        public VideoFormat(int width, int height, int rotate, int codec) {
            this.width = width;
            this.height = height;
            this.rotate = rotate;
            this.codec = codec;
        }

        /**
         * Null-tolerant equality: two nulls are equal, and exactly one null gives false.
         */
        public static boolean equals(Object o1, Object o2) {
            return o1 == o2 || (o1 != null && o1.equals(o2));
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            VideoFormat that = (VideoFormat) obj;
            if (this.width != that.width) {
                return false;
            }
            if (this.height != that.height) {
                return false;
            }
            if (this.rotate != that.rotate) {
                return false;
            }
            return this.codec == that.codec;
        }

        /**
         * Combines the same four fields that equals compares, so equal formats hash equally.
         */
        @Override
        public int hashCode() {
            int result = width;
            result = 31 * result + height;
            result = 31 * result + rotate;
            result = 31 * result + codec;
            return result;
        }

        /**
         * Checks only width and height. A format with rotate -1 still counts as valid.
         */
        public boolean isValid() {
            return width != -1 && height != -1;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append('<').append(Integer.toHexString(hashCode()));
            builder.append(" width:").append(width);
            builder.append(" height:").append(height);
            builder.append(" rotate:").append(rotate);
            builder.append(" codec:").append(codec);
            builder.append('>');
            return builder.toString();
        }
    }

    @Keep
    public static class VideoBufferInfo {
        public int flags;
        public int offset;
        public int size;
        public long pts;

        public VideoBufferInfo() {
        }

        @SuppressWarnings("WeakerAccess")
        public VideoBufferInfo(int flags, int offset, int size, long pts) {
            this.flags = flags;
            this.offset = offset;
            this.size = size;
            this.pts = pts;
        }

        /**
         * True only when every bit of flag is set. hasFlag(0) is always true.
         */
        public boolean hasFlag(final int flag) {
            return (this.flags & flag) == flag;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append('<').append(Integer.toHexString(hashCode()));
            builder.append(" flags:").append(flags);
            builder.append(" offset:").append(offset);
            builder.append(" size:").append(size);
            builder.append(" pts:").append(pts);
            builder.append('>');
            return builder.toString();
        }
    }

    /**
     * Specify the {@link Decoder} work mode. {@link #BUFFER} means the {@link Decoder} outputs in
     * {@link ByteBuffer} while {@link #SURFACE} means the {@link Decoder} outputs in {@link Surface}.
     */
    public enum OutputMode {
        UNDEFINED,
        /**
         * Decoder delivers buffer by {@link DecoderOutput}
         */
        BUFFER,
        /**
         * Decoder output frame to {@link Surface}.
         */
        SURFACE
    }

    /**
     * Callback when given {@link Decoder} encountered error. To receive this event, call
     * {@link Decoder#setErrorListener}
     */
    public interface ErrorListener {
        int ERROR_UNKNOWN = 0;
        int ERROR_OPEN = 1;
        int ERROR_DECODE = 2;
        int ERROR_FORMAT = 3;
        int ERROR_SURFACE = 4;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({ERROR_UNKNOWN, ERROR_OPEN, ERROR_DECODE, ERROR_FORMAT, ERROR_SURFACE})
        @interface ErrorMarker {
        }

        /**
         * To get the error.
         *
         * @param errorType error type, see also {@link ErrorMarker}.
         * @param errorCode error code, currently the error code is implementation dependent.
         * @param message   error message
         */
        void onError(@ErrorMarker int errorType, int errorCode, String message);
    }

    /**
     * Returns true, and logs, only when the mode actually differs.
     */
    private boolean updateMode(OutputMode mode) {
        boolean changed = false;
        if (this.mode != mode) {
            this.mode = mode;
            changed = true;
            log.trace("Decoder mode --> {}", mode);
        }
        return changed;
    }

    /**
     * Close the attached {@link #engine}
     *
     * @return this video decoder
     */
    @CallSuper
    public synchronized Decoder close() {
        log.trace("");

        // Makes close idempotent. A decoder that was never started, or is already closed, leaves
        // the engine untouched.
        if (OutputMode.UNDEFINED == mode) {
            log.trace("Already closed");
            return this;
        }

        DecoderInput mediaInput;
        synchronized (engineLock) {
            // The engine is closed outside engineLock, so setEngine is not blocked while it
            // closes.
            mediaInput = engine != null ? engine : null;
        }
        if (mediaInput != null)
            mediaInput.close();

        synchronized (outputLock) {
            // After a restart, the next valid updateFormat counts as a change and the listener is
            // notified again.
            format = null;
        }

        updateMode(OutputMode.UNDEFINED);

        return this;
    }

    /**
     * Release the decoder resources.
     *
     * @return this video decoder
     */
    public Decoder release() {
        return this;
    }

    /**
     * Specify whether this decoder runs in synchronous mode. The default mode is asynchronous,
     * {@link #isSynchronous()} will return the mode.
     *
     * @param status true for synchronous mode, otherwise asynchronous mode
     * @return this video decoder
     */
    public final Decoder setSynchronous(boolean status) {
        synchronous = status;
        return this;
    }

    /**
     * @return true if this decoder is synchronous mode, otherwise asynchronous mode.
     */
    public final boolean isSynchronous() {
        return synchronous;
    }

    /**
     * Read the video format from the attached engine.
     *
     * @return format, null if invalid
     */
    protected final @Nullable
    VideoFormat readFormat() {
        // Returns null when no engine is set or the engine throws IllegalStateException. The
        // exception is logged, not rethrown.
        DecoderInput mediaInput;
        synchronized (engineLock) {
            mediaInput = engine;
        }
        VideoFormat format = null;
        if (null != mediaInput) {
            try {
                format = mediaInput.getFormat();
            } catch (IllegalStateException e) {
                log.warn("IllegalStateException:\n", e);
            }
        }
        return format;
    }

    /**
     * Dispatch error to the given error listener.
     *
     * @param errorType type to indicate the{@link ErrorListener.ErrorMarker} errors
     * @param errorCode error code
     * @param message   error message
     */
    protected void notifyError(final @ErrorListener.ErrorMarker int errorType, final int errorCode, final String message) {
        ErrorListener listener = this.errorListener;
        if (null != listener) {
            listener.onError(errorType, errorCode, message);
        }
    }

    /**
     * Returns null when no engine is set or the engine throws IllegalStateException. The FFmpeg
     * worker loop stops reading on null.
     */
    protected final @Nullable
    VideoBufferInfo decodeBuffer(ByteBuffer buffer) {
        DecoderInput mediaInput;
        synchronized (engineLock) {
            mediaInput = engine;
        }
        VideoBufferInfo info = null;
        try {
            if (null != mediaInput)
                info = mediaInput.read(buffer);
        } catch (IllegalStateException e) {
            log.warn("IllegalStateException:\n", e);
        }
        return info;
    }

    /**
     * Null formats and invalid ones (width or height -1) are ignored. The listener is told only
     * when one of the four fields differs from the stored format.
     */
    protected final void updateFormat(VideoFormat val) throws IllegalStateException {
        if (val == null || !val.isValid())
            return;

        boolean changed = false;

        // Format changed detector
        synchronized (outputLock) {
            if (null == this.format) {
                // Stores a copy, so later edits to val by the caller do not change the stored
                // format.
                this.format = new VideoFormat(val.width, val.height, val.rotate, val.codec);
                changed = true;
            } else {
                // Existing instance is updated in place. getFormat returns a copy, so a reference
                // returned earlier keeps the old values.
                if (!this.format.equals(val)) {
                    this.format.width = val.width;
                    this.format.height = val.height;
                    this.format.rotate = val.rotate;
                    this.format.codec = val.codec;
                    changed = true;
                }
            }

            if (changed) {
                DecoderOutput out = outputListener;
                if (null != out) {
                    // The listener gets the caller's val, not the stored copy. It runs while
                    // outputLock is held, so deliverBuffer and setOutputListener on other threads
                    // wait for it.
                    out.onFormatChanged(this, val);
                } else {
                    log.warn("DecoderOutput not assigned");
                }
            }
        }
    }

    /**
     * onFrame runs under outputLock, which serialises it with onFormat and with listener
     * replacement.
     */
    protected final void deliverBuffer(VideoBufferInfo info, ByteBuffer buffer) {
        synchronized (outputLock) {
            DecoderOutput listener = this.outputListener;
            if (null != listener) {
                listener.onBuffer(this, info, buffer);
            } else {
                log.warn("DecoderOutput not assigned");
            }
        }
    }

    protected void deliverEnd() {
        synchronized (outputLock) {
            DecoderOutput out = outputListener;
            if (null != out) {
                out.onEnd(this);
            } else {
                log.warn("DecoderOutput not assigned");
            }
        }
    }

    /**
     * Set the error listener to retrieve the error callback.
     *
     * @param val error listener
     * @return this video decoder
     */
    public final Decoder setErrorListener(ErrorListener val) {
        errorListener = val;
        return this;
    }

    /**
     * Bind engine for current decoder
     *
     * @param val media input engine
     * @return this video decoder
     */
    @CallSuper
    public final Decoder setEngine(DecoderInput val) {
        synchronized (engineLock) {
            engine = val;
        }
        return this;
    }

    /**
     * Bind the output format callback for current decoder.
     *
     * @param val output callback
     * @return this video decoder
     */
    @CallSuper
    public final Decoder setOutputListener(@Nullable DecoderOutput val) {
        // The current valid format is replayed to the new listener under the same lock. A listener
        // attached late still learns the frame size before its first onFrame.
        synchronized (outputLock) {
            outputListener = val;
            if (val != null && null != format && format.isValid()) {
                val.onFormatChanged(this, format);
            }
        }
        return this;
    }

    /**
     * Retrieve the attached engine
     *
     * @return media input engine, if not assigned by {@link #setEngine(DecoderInput)} or a decoder has not attached
     * with engine, engine will be null
     */
    public final DecoderInput getEngine() {
        // Read without engineLock.
        return engine;
    }

    public final VideoFormat getFormat() {
        synchronized (outputLock) {
            return null == format ? null : new VideoFormat(format.width, format.height, format.rotate, format.codec);
        }
    }

    /**
     * Set the runtime surface for decoder to output.
     *
     * @param surface surface for decoder to write (decoded) frame or null to detach surface attached.
     * @return this video decoder
     */
    @CallSuper
    public synchronized Decoder setSurface(@Nullable Surface surface) {
        log.info("surface:{}", surface);
        this.surface = surface;
        return this;
    }

    /**
     * Null or UNDEFINED throws IllegalArgumentException. Starting again in the same mode does
     * nothing. Switching modes without close calls engine.open again.
     */
    @CallSuper
    public synchronized Decoder start(OutputMode mode) {
        log.trace("mode:{}", mode);
        if (null == mode || OutputMode.UNDEFINED == mode)
            throw new IllegalArgumentException("Illegal Mode");

        if (this.mode != mode) {
            DecoderInput mediaInput;
            synchronized (engineLock) {
                mediaInput = engine != null ? engine : null;
            }
            if (mediaInput != null)
                mediaInput.open();

            updateMode(mode);
        } else {
            log.trace("already opened");
        }

        return this;
    }
}
