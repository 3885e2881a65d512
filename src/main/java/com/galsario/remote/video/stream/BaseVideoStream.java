/*
 * Default VideoStream that keeps only a native handle, a stream id and a status, with every other
 * callback and sink operation left as a no-op for subclasses to override. Status starts at STOPPED
 * and changes only through setStatus, which reports whether the value actually changed so
 * overrides can react only to real transitions.
 */
package com.galsario.remote.video.stream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;

import java.nio.ByteBuffer;

public class BaseVideoStream implements VideoStream {
    /**
     * Native handle given by the creator; subclasses pass it together with streamId to native
     * calls.
     */
    protected final long handle;
    protected final int streamId;
    /**
     * Holds one of the Status values, STOPPED (0) or STARTED (1); setStatus is the only code that
     * writes it.
     */
    private @Status.StatusDef
    int status = Status.STOPPED;

    public BaseVideoStream(long handle, int streamId) {
        this.handle = handle;
        this.streamId = streamId;
    }

    @Override
    public void requestToken() {

    }

    @Override
    public void activateSink(VideoSink videoSink) {

    }

    @Override
    @Nullable
    public VideoSink getSink(String tag) {
        // The base class keeps no sink registry, so every lookup yields null.
        return null;
    }

    /**
     * @param status {@link Status}
     */
    protected boolean setStatus(int status) {
        // Returns true only when the stored value changes: STOPPED to STARTED gives true, while
        // setting STARTED again gives false and leaves the field as it was.
        boolean changed = false;
        if (this.status != status) {
            this.status = status;
            changed = true;
        }
        return changed;
    }

    @Override
    public void start() {

    }

    @Override
    public void deactivateSink(VideoSink videoSink) {

    }

    @Override
    public int getId() {
        return streamId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void stop() {

    }

    @Override
    public void onFormat(int vid, @NonNull VideoFormat format) {

    }

    @Override
    public void registerSink(String name, VideoSink videoSink) {

    }

    @Override
    public void onBuffer(int vid, @NonNull VideoBufferInfo info, ByteBuffer bufferHelper) {

    }

    @Override
    public void unregisterSink(String name) {

    }

    @Override
    public void release() {

    }
}
