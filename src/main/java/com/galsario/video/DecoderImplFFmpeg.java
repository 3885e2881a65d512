/*
 * Wraps a native decoder, reached through JNI, behind the Decoder base class and feeds it
 * compressed buffers in one of two ways. In asynchronous mode, start spawns a "Codec" worker
 * thread that pulls format and buffers from the attached engine. In synchronous mode, the
 * VideoSink callbacks onFormatChanged and onFrame push data in directly. Both paths do the same
 * work: open the native decoder for a format, pass each buffer through nativeProcess with a fresh
 * format copy, report a valid format through updateFormat, and hand any output to deliverBuffer.
 * The constructor creates the native handle, start and close bracket decoding, and release frees
 * the handle last.
 */
package com.galsario.video;

import android.annotation.SuppressLint;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecoderImplFFmpeg extends Decoder implements VideoSink {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Video");

    static {
        try {
            System.loadLibrary("video-jni");
        } catch (UnsatisfiedLinkError | SecurityException | NullPointerException e) {
            LOG.error("DecoderImplFFmpeg, Failed to load native libvideo library\n", e);
        }
    }

    /**
     * Zero means no flags were set; start replaces it with a default in BUFFER mode. Every
     * nativeOpen call reads the current value.
     */
    private int openFlags = 0;

    public DecoderImplFFmpeg() {
        LOG.trace("");

        // Each decoder instance owns one native instance, identified by the returned handle, until
        // release.
        nativeHandle = nativeCreate();
    }

    /**
     * Set the configure of current instance. Note that this method should invoke before
     * {@link #start(OutputMode)}.
     *
     * @param flags flags
     * @return this decoder
     */
    public DecoderImplFFmpeg setOpenFlags(int flags) {
        this.openFlags = flags;
        return this;
    }

    /**
     * Set by start in asynchronous mode and by a successful onFormatChanged in synchronous mode.
     * close reads it to decide whether the native decoder needs closing, and onFormatChanged reads
     * it to decide whether to close before reopening.
     */
    private boolean opened;

    @Override
    public synchronized DecoderImplFFmpeg start(Decoder.OutputMode mode) {
        // The base start throws IllegalArgumentException for null or UNDEFINED and opens the
        // engine only when the mode actually changes.
        super.start(mode);

        LOG.trace("mode:{}", mode);

        if (0 == openFlags) {
            if (OutputMode.BUFFER == mode) {
                // Only when no flags were set does BUFFER mode get the value 4; a nonzero value
                // given earlier through setOpenFlags is kept.
                openFlags = 4;
            }
        }

        if (!isSynchronous()) {
            // A worker is created only when none exists, so calling start again does not spawn a
            // second thread. close resets the field to null after joining.
            if (null == worker) {
                worker = new Thread(workerTask);
                worker.setName("Codec");
                worker.start();
            }
            opened = true;
        }
        return this;
    }

    @Override
    public synchronized DecoderImplFFmpeg close() {
        // The base close returns early when the mode is already UNDEFINED, but this override still
        // goes on to stop the worker or the native decoder.
        super.close();
        LOG.trace("+");

        if (!isSynchronous()) {
            try {
                if (null != worker) {
                    worker.interrupt();
                    // Blocks until the worker leaves both loops, which includes its final
                    // nativeClose and deliverEnd.
                    worker.join();
                    worker = null;
                }
                opened = false;
            } catch (InterruptedException e) {
                // Interrupting the calling thread ends the join. The worker is interrupted again,
                // but the field and opened keep their values.
                LOG.warn("Failed to join worker", e);
                worker.interrupt();
            }
        } else {
            if (opened) {
                // In synchronous mode the native decoder was opened by onFormatChanged, so it is
                // closed here only if that open succeeded.
                nativeClose(nativeHandle);
            }

            opened = false;
        }
        // With no current format, onFrame drops every frame until the next onFormatChanged.
        currentFormat = null;

        LOG.trace("-");

        return this;
    }

    @Override
    public DecoderImplFFmpeg release() {
        LOG.trace("");
        if (0 != nativeHandle) {
            nativeRelease(nativeHandle);
            // Zeroing the handle makes a second release a no-op and makes attachSurface skip its
            // native calls.
            nativeHandle = 0;
        }
        return this;
    }

    /**
     * Attach a surface for current FFmpeg codec, or detach the current one when surface is null.
     *
     * @param surface surface
     * @param format  surface format
     */
    @VisibleForTesting
    public synchronized Decoder attachSurface(@Nullable Surface surface, int format) {
        LOG.trace("surface:{} format:{}", surface, format);

        if (0 != nativeHandle) {
            if (null != surface) {
                // In both branches the native call runs before super.setSurface replaces the
                // stored surface. On detach, the native side is therefore told about the surface
                // attached before, read through getSurface.
                nativeAttachSurface(nativeHandle, surface, format);
            } else {
                nativeDetachSurface(nativeHandle, getSurface());
            }
        }
        return super.setSurface(surface);
    }

    /***********************************************************************************************
     * Members for Worker thread
     **********************************************************************************************/
    private Thread worker;
    private final Runnable workerTask = new Runnable() {
        @Override
        public void run() {
            // The outer loop opens one native decoder per input format. The inner loop feeds it
            // buffers until end of stream, a format change or an interrupt.
            LOG.info("+ start polling raw data for FFmpeg");

            // Retry for format changed
            do {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                final Decoder.VideoFormat videoFormat;
                // 1. Get input format
                videoFormat = readFormat();
                // readFormat returns null when no engine is attached or the engine throws
                // IllegalStateException. The worker then ends and only deliverEnd runs.
                if (null == videoFormat) {
                    LOG.warn("exit for format invalid");
                    break;
                }
                LOG.debug("DecoderImplFFmpeg, width:{} height:{} rotate:{}", videoFormat.width, videoFormat.height, videoFormat.rotate);

                // 2. Build native decoder
                int nativeDecoderReturnCode = nativeOpen(nativeHandle, videoFormat.width, videoFormat.height, getMode().ordinal(), openFlags, videoFormat.codec);
                // A positive return value is used as the byte capacity of the input buffer. Zero
                // or a negative value ends the worker with ERROR_DECODE and error code 1.
                if (nativeDecoderReturnCode <= 0) {
                    LOG.warn("exit for decoder open failed, invalid capacity:{}", nativeDecoderReturnCode);
                    notifyError(ErrorListener.ERROR_DECODE, 1, null);
                    break;
                }
                // Direct, so that native code can address its memory. The same buffer is reused
                // for every read until the decoder is reopened.
                final ByteBuffer nativeInputBuf = ByteBuffer.allocateDirect(nativeDecoderReturnCode);

                // 3. Main Loop for polling
                do {
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    Decoder.VideoBufferInfo bufferInfo;
                    // 4. Retrieve buffer info from media source
                    bufferInfo = decodeBuffer(nativeInputBuf);
                    // A null or end-of-stream buffer only ends the inner loop. The outer loop then
                    // closes the native decoder and, unless the thread was interrupted, starts
                    // over with readFormat.
                    if (null == bufferInfo || 0 < (FLAG_END_OF_STREAM & bufferInfo.flags)) { // Final check
                        LOG.warn("exit for buffer invalid");
                        break;
                    }
                    // Leaving the inner loop here lets the outer loop reread the format and reopen
                    // the native decoder with a fresh capacity.
                    if (0 < (FLAG_FORMAT_CHANGED & bufferInfo.flags)) {
                        LOG.warn("video format changed");
                        break;
                    }

                    // Process
                    Decoder.VideoFormat nativeFormat = new Decoder.VideoFormat(videoFormat.width, videoFormat.height, videoFormat.rotate, videoFormat.codec);
                    final ByteBuffer nativeOutput;
                    // The native side receives its own copy of the format, so nothing it writes
                    // reaches videoFormat. updateFormat notifies listeners only when the values
                    // differ from the stored format.
                    nativeOutput = nativeProcess(nativeHandle, bufferInfo, nativeFormat, nativeInputBuf);

                    if (nativeFormat.isValid()) {
                        updateFormat(nativeFormat);
                    }

                    // Output
                    if (null != nativeOutput) {
                        // A null result means the native call produced no output for this buffer,
                        // and nothing is delivered.
                        deliverBuffer(bufferInfo, nativeOutput);
                    }

                } while (!Thread.currentThread().isInterrupted());

                // Destroy the old decoder
                nativeClose(nativeHandle);

            } while (!Thread.currentThread().isInterrupted());

            // Reached after every exit from the outer loop, so the output listener learns that
            // this worker has ended.
            deliverEnd();
            LOG.info("-");
        }
    };

    /***********************************************************************************************
     * Members for VideoSink
     **********************************************************************************************/
    private Decoder.VideoFormat currentFormat = null;

    @Override
    public void onFormatChanged(@Nullable VideoFormat format) {
        LOG.trace("");
        if (null == format) {
            return;
        }

        if (opened) {
            // The static equals also handles a null currentFormat. An identical format leaves the
            // open decoder untouched, and a different one closes it before it is reopened below.
            if (Decoder.VideoFormat.equals(format, currentFormat)) {
                LOG.warn("DecoderImplFFmpeg, Skip the same video format");
                return;
            }

            // This is format changing scenario, just close the current decoder
            LOG.info("DecoderImplFFmpeg, Due to format changed, close the last decoder and reconfigure");
            nativeClose(nativeHandle);
            opened = false;
        }

        currentFormat = format;

        LOG.debug("DecoderImplFFmpeg, onFormat:width:{} height:{} rotate:{}, mode:{}", currentFormat.width, currentFormat.height, currentFormat.rotate, getMode());
        // In synchronous mode the returned capacity is used only as a success test, because
        // onFrame receives buffers from the caller.
        int nativeReturn = nativeOpen(nativeHandle, currentFormat.width, currentFormat.height, getMode().ordinal(), openFlags, currentFormat.codec);
        if (nativeReturn <= 0) {
            LOG.warn("DecoderImplFFmpeg, exit for decoder open failed, invalid capacity:{}", nativeReturn);
            // Clearing the format makes onFrame drop frames until a later onFormatChanged opens
            // the decoder successfully.
            currentFormat = null;
            notifyError(ErrorListener.ERROR_DECODE, 1, null);
        } else {
            opened = true;
        }
    }

    @Override
    public void onFrame(@Nullable VideoBufferInfo info, ByteBuffer data) {
        // Frames are accepted only after onFormatChanged has opened the native decoder.
        if (null == currentFormat) {
            LOG.warn("DecoderImplFFmpeg, missing the video format");
            return;
        }

        Decoder.VideoFormat format = currentFormat;
        final ByteBuffer nativeInputBuf;
        // 4. Retrieve buffer info from media source
        boolean invalid;
        if (info == null) {
            invalid = true;
        } else {
            invalid = 0 < (Decoder.FLAG_END_OF_STREAM & info.flags);
        }
        if (invalid) { // Final check
            LOG.warn("DecoderImplFFmpeg, exit for buffer invalid");
            return;
        }
        // A frame carrying the format-changed flag is dropped without reaching nativeProcess.
        if (0 < (Decoder.FLAG_FORMAT_CHANGED & info.flags)) {
            LOG.warn("DecoderImplFFmpeg, video format changed");
            return;
        }

        nativeInputBuf = data;
        if (null == nativeInputBuf) {
            LOG.warn("DecoderImplFFmpeg, empty the video buffer");
            return;
        }

        Decoder.VideoFormat nativeFormat = new Decoder.VideoFormat(format.width, format.height, format.rotate, format.codec);
        final ByteBuffer nativeOutput;
        // As in the worker loop, nativeProcess gets a copy, so currentFormat is never written by
        // native code.
        nativeOutput = nativeProcess(nativeHandle, info, nativeFormat, nativeInputBuf);

        // Process Format
        if (nativeFormat.isValid()) {
            updateFormat(nativeFormat);
        }

        // Output
        if (null != nativeOutput) {
            deliverBuffer(info, nativeOutput);
        }
    }

    /**
     * Set the runtime surface for FFMPEG decoder to output.
     *
     * @param surface surface for decoder to write (decoded) frame.
     * @return this video decoder
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public Decoder setSurface(@Nullable Surface surface) {
        // Forwards with surface format 0. attachSurface itself ends in super.setSurface, which is
        // why the missing-super-call lint is suppressed.
        return attachSurface(surface, 0);
    }

    /***********************************************************************************************
     * Members for FFmpeg JNI
     **********************************************************************************************/
    private long nativeHandle;

    /**
     * Returns the handle stored in nativeHandle, which every other native method takes as its
     * first argument.
     */
    private native long nativeCreate();

    /**
     * Both callers treat a return of zero or less as failure and a positive value as the input
     * capacity.
     */
    private native int nativeOpen(long handle, int width, int height, int mode, int flags, int videoCodec);

    private native void nativeAttachSurface(long handle, Surface surface, int format);

    private native void nativeDetachSurface(long handle, Surface surface);

    private native void nativeClose(long handle);

    private native void nativeRelease(long handle);

    private native ByteBuffer nativeProcess(long handle, VideoBufferInfo rawInfo, VideoFormat new_fmt, ByteBuffer rawData);
}
