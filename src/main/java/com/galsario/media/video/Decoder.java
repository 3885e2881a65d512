/*
 * Base for video decoders. It keeps a VideoSource to read encoded frames and their format from,
 * and a VideoOutputListener that receives decoded buffers, the end notice and format changes.
 * open(mode) opens the source (unless setRetainInput hands that job to the owner) and records the
 * mode; close closes the source, drops the stored format and returns to UNDEFINED. Subclasses call
 * readBuffer and readFormat on the input side, and deliverBuffer, deliverEnd and updateFormat on
 * the output side. inputLock covers the source reference, outputLock covers the listener and
 * format, and open, close and setSurface also synchronize on the decoder.
 */
package com.galsario.media.video;

import android.view.Surface;

import androidx.annotation.CallSuper;
import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Decoder {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    /**
     * Implement this interface for notification when a error occured.
     */
    public interface ErrorListener {
        int ERROR_CODE_A = 0;
        int ERROR_CODE_B = 1;
        int ERROR_CODE_C = 2;
        int ERROR_CODE_D = 3;
        int ERROR_CODE_E = 4;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({ERROR_CODE_A, ERROR_CODE_B, ERROR_CODE_C, ERROR_CODE_D, ERROR_CODE_E})
        @interface ErrorSource {
        }

        /**
         * Notification of error
         */
        void onError(@ErrorSource int source, int code, String description);
    }

    public interface OptionSet {
        public static final int OPTION_A = 0;
        public static final int OPTION_B = 1;
        public static final int OPTION_C = 2;
        public static final int OPTION_D = 3;

        @IntDef({OPTION_A, OPTION_B, OPTION_C, OPTION_D})
        @Retention(RetentionPolicy.SOURCE)
        @interface OptionSource {
        }
    }

    /**
     * Decoder operate mode
     */
    public enum Mode {
        /**
         * UNDEFINED doubles as the closed state: open rejects it and close returns to it.
         */
        UNDEFINED,
        BUFFER,
        SURFACE,
    }

    @Keep
    public static class VideoBufferInfo {
        public int flags;
        public int offset;
        public int size;
        public long pts;

        public VideoBufferInfo() {
        }

        public VideoBufferInfo(int flags, int offset, int size, long pts) {
            this.flags = flags;
            this.offset = offset;
            this.size = size;
            this.pts = pts;
        }

        /**
         * True only when every bit of flag is set. For example, flags 5 with flag 4 gives true,
         * with flag 6 gives false, and flag 0 always gives true.
         */
        public boolean hasFlag(int flag) {
            return ((this.flags & flag) == flag);
        }

        @Override
        public String toString() {
            return "<" + Integer.toHexString(hashCode()) +
                    " flags:" + flags +
                    " offset:" + offset +
                    " size:" + size +
                    " pts:" + pts +
                    ">";
        }
    }

    @Keep
    public static class VideoFormat {
        /**
         * -1 marks an unknown value. isValid checks only width and height, so rotate may stay -1
         * in a valid format.
         */
        public int width = -1;
        public int height = -1;
        public int rotate = -1;
        public int codec = 0;

        /**
         * Null-tolerant equality: two nulls are equal, and a null first argument with a non-null
         * second is not.
         */
        public static boolean equals(Object obj1, Object obj2) {
            return (obj1 == obj2) || (obj1 != null) && (obj1.equals(obj2));
        }

        public VideoFormat() {
        }

        /**
         * @param width  width
         * @param height height
         * @param rotate rotate
         */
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

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            VideoFormat format = (VideoFormat) o;

            if (width != format.width) {
                return false;
            }

            if (height != format.height) {
                return false;
            }

            if (rotate != format.rotate) {
                return false;
            }

            return (codec == format.codec);
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equals compares, so equal formats hash equally.
            int result = width;
            result = 31 * result + height;
            result = 31 * result + rotate;
            result = 31 * result + codec;
            return result;
        }

        public boolean isValid() {
            return (width != -1) && (height != -1);
        }

        @Override
        public String toString() {
            return "<" + Integer.toHexString(hashCode()) +
                    " width:" + width +
                    " height:" + height +
                    " rotate:" + rotate +
                    " codec:" + codec +
                    ">";
        }
    }

    public static int FLAG_NONE = 0;
    public static int FLAG_BIT1 = 1;
    public static int FLAG_BIT2 = 2;
    public static int FLAG_BIT4 = 4;
    public static int FLAG_BIT8 = 8;

    /**
     * Zero-length arrays used only as monitors. Readers hold inputLock just long enough to copy
     * the source reference, so a listener callback running under outputLock does not stall frame
     * reading.
     */
    private final byte[] inputLock = new byte[0];
    private final byte[] outputLock = new byte[0];

    /**
     * Written only by updateMode, from the synchronized open and close. getMode reads it without a
     * lock.
     */
    private Mode mode = Mode.UNDEFINED;
    private VideoSource input;
    private Surface surface;
    private VideoFormat format;

    private boolean retainInput;
    private ErrorListener errorListener;
    private VideoOutputListener output;

    protected Decoder() {
    }

    /**
     * Switch decoder operation mode.
     *
     * @param toMode
     */
    private boolean updateMode(Mode toMode) {
        // Returns whether the mode actually changed. open and close ignore the result.
        boolean consume = false;
        if (mode != toMode) {
            mode = toMode;
            LOG.trace("Decoder mode --> {}", toMode);
            consume = true;
        }
        return consume;
    }

    public Decoder self() {
        return this;
    }

    /**
     * Override this method to open decoder implementation when mode assigned.
     *
     * @param mode
     */
    @CallSuper
    public synchronized Decoder open(Mode mode) {
        LOG.trace("mode:{}", mode);
        if ((mode == null) || (Mode.UNDEFINED == mode)) {
            throw new IllegalArgumentException("Illegal Mode");
        }

        // Opening again with the same mode does nothing. Switching from one open mode to another
        // opens the input again without closing it first.
        if (this.mode != mode) {
            if (!isRetainInput()) {
                VideoSource input;
                // The reference is copied under inputLock, but open is called outside the lock, so
                // a concurrent setInput does not wait on a slow open.
                synchronized (inputLock) {
                    input = this.input;
                    if (input == null) {
                        // With retainInput false, a missing input throws and the mode stays as it
                        // was.
                        throw new IllegalStateException("Illegal DecoderInput");
                    }
                }
                input.open();
            }
            // The mode changes only after input.open returns, so an exception from open leaves the
            // previous mode in place.
            updateMode(mode);
        } else {
            LOG.trace("already opened");
        }

        return this;
    }

    @CallSuper
    public synchronized Decoder close() {
        LOG.trace("");
        VideoSource input = null;

        // Closing twice is harmless: the second call returns before touching the input.
        if (Mode.UNDEFINED == mode) {
            LOG.trace("Already closed");
            return this;
        }

        synchronized (inputLock) {
            if (this.input != null) {
                input = this.input;
            }
        }

        // The input is closed even when retainInput is true, although open skips opening it in
        // that case.
        if (input != null) {
            input.close();
        }

        synchronized (outputLock) {
            // Dropping the format means the first valid updateFormat after a reopen always
            // notifies the listener, even if the format is unchanged.
            format = null;
        }

        updateMode(Mode.UNDEFINED);

        return this;
    }

    protected final Mode getMode() {
        return mode;
    }

    /**
     * Returns a copy taken under outputLock, so later in-place updates by updateFormat do not
     * change it.
     */
    public final VideoFormat getFormat() {
        synchronized (outputLock) {
            return (format == null) ? null : new VideoFormat(format.width, format.height, format.rotate, format.codec);
        }
    }

    protected final Surface getSurface() {
        return surface;
    }

    public final boolean isRetainInput() {
        return retainInput;
    }

    /**
     * @param retain true if the owner opens the input instead of the decoder.
     */
    public final Decoder setRetainInput(boolean retain) {
        retainInput = retain;
        return this;
    }

    public final Decoder setErrorListener(ErrorListener l) {
        errorListener = l;
        return this;
    }

    protected void notifyError(@ErrorListener.ErrorSource int source, int code, String description) {
        // Reads the listener once into a local, so a concurrent setErrorListener(null) cannot null
        // it between the check and the call.
        ErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(source, code, description);
        }
    }

    @CallSuper
    public final Decoder setInput(VideoSource src) {
        synchronized (inputLock) {
            input = src;
            return this;
        }
    }

    public final VideoSource getInput() {
        return input;
    }

    @CallSuper
    public final Decoder setOutput(@Nullable VideoOutputListener listener) {
        synchronized (outputLock) {
            output = listener;
            // A listener set after the format is known gets onFormat at once, under outputLock, so
            // it does not miss the current format.
            if ((format != null) && format.isValid() && (output != null)) {
                output.onFormat(this, format);
            }
            return this;
        }
    }

    @CallSuper
    public synchronized Decoder setSurface(@Nullable Surface surface) {
        LOG.info("surface:{}", surface);
        this.surface = surface;
        return this;
    }

    /**
     * Returns null when no input is set or readFrame throws IllegalStateException. Other
     * exceptions propagate to the caller.
     */
    protected final VideoBufferInfo readBuffer(ByteBuffer buffer) {
        VideoSource input;
        synchronized (inputLock) {
            input = this.input;
        }

        VideoBufferInfo info = null;

        if (input != null) {
            try {
                info = input.readFrame(buffer);
            } catch (IllegalStateException e) {
                LOG.warn("IllegalStateException:\n", e);
            }
        }

        return info;
    }

    /**
     * Uses the same pattern as readBuffer: it returns null when no input is set or the source
     * throws IllegalStateException.
     */
    protected final VideoFormat readFormat() {
        VideoSource input;
        synchronized (inputLock) {
            input = this.input;
        }

        VideoFormat res = null;
        if (input != null) {
            try {
                res = input.getFormat();
            } catch (IllegalStateException e) {
                LOG.warn("IllegalStateException:\n", e);
            }
        }

        return res;
    }

    /**
     * The listener runs while outputLock is held, so setOutput, getFormat and updateFormat wait
     * until onBuffer returns.
     */
    protected final void deliverBuffer(VideoBufferInfo info, ByteBuffer buffer) {
        synchronized (outputLock) {
            if (output != null) {
                output.onBuffer(this, info, buffer);
            } else {
                LOG.warn("DecoderOutput not assigned");
            }
        }
    }

    /**
     * Logs and drops the end notice when no listener is set.
     */
    protected void deliverEnd() {
        synchronized (outputLock) {
            if (output != null) {
                output.onEnd(this);
            } else {
                LOG.warn("DecoderOutput not assigned");
            }
        }
    }

    protected final void updateFormat(VideoFormat format) throws IllegalStateException {
        // Null formats and formats with width or height -1 are ignored, without notifying the
        // listener.
        if ((format == null) || !format.isValid()) {
            return;
        }

        boolean consume = false;

        synchronized (outputLock) {
            // The first format is copied. Later changes overwrite the same instance; getFormat
            // returns a copy, so a reference returned earlier keeps the old values.
            if (this.format == null) {
                this.format = new VideoFormat(format.width, format.height, format.rotate, format.codec);
                consume = true;
            } else {
                // Compares all four fields. For example, if only rotate changes from 0 to 90, the
                // listener is still notified.
                if (!this.format.equals(format)) {
                    this.format.width = format.width;
                    this.format.height = format.height;
                    this.format.rotate = format.rotate;
                    this.format.codec = format.codec;
                    consume = true;
                }
            }

            if (consume) {
                if (output != null) {
                    // Passes the caller's object, not the stored copy, to the listener.
                    output.onFormat(this, format);
                } else {
                    LOG.warn("DecoderOutput not assigned");
                }
            }
        }
    }
}
