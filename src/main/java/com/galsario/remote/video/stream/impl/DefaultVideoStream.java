/*
 * Fans format and buffer callbacks from one native stream out to two lists of sinks, and drives
 * the native side through JNILib2 for IDR and token requests. Frames that arrive before any sink
 * is active are copied and replayed when the next frame finds an active sink. persistentSink sits
 * in the pending list and turns each frame into an immediate token request, or into a counted
 * token when the gate reports nothing pending. activateSink replays the last format, calls start,
 * issues the counted tokens and marks the stream STARTED. The activeSinks monitor guards both
 * lists' snapshots, the token counter and activation changes.
 */
package com.galsario.remote.video.stream.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.JNILib2;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.video.StreamStateGate;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoClient;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.stream.BaseVideoStream;
import com.galsario.remote.video.stream.VideoSink;
import com.galsario.remote.video.stream.VideoStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultVideoStream extends BaseVideoStream {
    private final Logger log = LoggerFactory.getLogger("ST-Video");
    private final JNILib2 jniLib;
    private final ConcurrentHashMap<String, VideoSink> sinksByKey = new ConcurrentHashMap<>();
    private final Vector<VideoSink> pendingSinks = new Vector<>();
    private final Vector<VideoSink> activeSinks = new Vector<>();
    /**
     * Starts false, so frames before the first activation are queued. Once the last active sink is
     * deactivated it becomes true, and frames with no active sink are then dropped instead of
     * queued.
     */
    private boolean noActiveSink;
    /**
     * Receives the active-sink count after every activate or deactivate. Its hasPending answer
     * decides whether persistentSink requests a token at once.
     */
    private final StreamStateGate countListener;
    /**
     * Only read and written while holding the activeSinks monitor.
     */
    private int pendingTokenCount = 0;
    private @Nullable
    VideoFormat lastFormat;
    private int logFrameCount;
    private final VideoClient.VideoStatusListener statusListener;
    /**
     * Added to pendingSinks in the constructor, so it sees every buffer. Its onFormat is a no-op.
     */
    private final VideoSink persistentSink = new VideoSink() {
        @Override
        public void onFormat(int vid, @NonNull VideoFormat format) {

        }

        @Override
        public void onBuffer(int vid, @NonNull VideoBufferInfo info, ByteBuffer bufferHelper) {
            synchronized (activeSinks) {
                if (countListener.hasPending()) {
                    requestToken();
                } else {
                    pendingTokenCount++;
                    log.debug("[VideoStreamSink] Pending video sink token for vid:{}, token cnt:{}", vid, pendingTokenCount);
                }
            }
        }
    };

    private void addPendingSink(VideoSink virtualSink) {
        // Keeps the list free of duplicates, so a sink never receives a callback twice.
        if (!pendingSinks.contains(virtualSink)) {
            pendingSinks.addElement(virtualSink);
        }
    }

    private void removePendingSink(VideoSink virtualSink) {
        pendingSinks.removeElement(virtualSink);
    }

    public DefaultVideoStream(long handle, int streamId, JNILib2 jniLib, VideoClient.VideoStatusListener statusListener, StreamStateGate countListener) {
        super(handle, streamId);
        log.trace("vid:{}", streamId);
        this.jniLib = jniLib;
        this.statusListener = statusListener;
        this.countListener = countListener;
        addPendingSink(persistentSink);
    }

    @Override
    public void requestToken() {
        // With a null jniLib, token and IDR requests do nothing.
        if (jniLib != null) {
            jniLib.orderVideoToken(handle, streamId);
        }
    }

    @Override
    public void activateSink(VideoSink videoSink) {
        log.debug("[VideoStreamSink] Active video sink for vid:{}, sink:{}", streamId, videoSink);
        synchronized (activeSinks) {
            // Activating an already active sink does nothing: no replay, no start and no status
            // change.
            if (!activeSinks.contains(videoSink)) {
                activeSinks.add(videoSink);
                countListener.setPendingCount(activeSinks.size());
                log.trace("active sink size:{}, pending token cnt:{}, sink:{}", activeSinks.size(), pendingTokenCount, videoSink);
                VideoFormat videoFormat = lastFormat;
                // The replayed format reaches only the new sink, so it can configure itself before
                // the next buffer.
                if (videoFormat != null) {
                    log.info("[VideoStreamSink] Restore the last pending vid:{} format:{}", streamId, videoFormat);
                    videoSink.onFormat(streamId, videoFormat);
                }
                // Always calls start once. With counted tokens it calls start a second time before
                // the requests. For example, with a count of 3 there are two requestVideoIdr calls
                // and three orderVideoToken calls, and the count then resets to 0.
                start();
                if (pendingTokenCount > 0) {
                    for (int i = 0; i < pendingTokenCount; i++) {
                        if (i == 0) {
                            start();
                        }
                        requestToken();
                    }
                    log.debug("[VideoStreamSink] Clear pending video sink for vid:{}, token cnt:{}", streamId, pendingTokenCount);
                    pendingTokenCount = 0;
                }
                // Goes through the override, so the listener hears STARTED only on the first
                // transition.
                setStatus(Status.STARTED);
                noActiveSink = false;
            }
        }
    }

    @Override
    @Nullable
    public VideoSink getSink(String tag) {
        return sinksByKey.get(tag);
    }

    @Override
    protected boolean setStatus(int status) {
        // The listener is notified only when the stored status actually changes.
        boolean changed = super.setStatus(status);
        if (changed) {
            log.debug("[VideoStreamSink] videoSteam vid:{} status change to {}({})", streamId, VideoStatus.name(status), status);
            if (statusListener != null) {
                statusListener.onStatus(streamId, status);
            }
        }
        return changed;
    }

    @Override
    public void start() {
        log.trace("");
        if (jniLib != null) {
            jniLib.requestVideoIdr(handle, streamId);
        }
    }

    @Override
    public void deactivateSink(VideoSink videoSink) {
        log.debug("[VideoStreamSink] Deactivate video sink for vid:{}, sink:{}", streamId, videoSink);
        synchronized (activeSinks) {
            activeSinks.remove(videoSink);
            // The gate is updated even if the sink was not in the list.
            countListener.setPendingCount(activeSinks.size());
            log.trace("external sink size:{}", activeSinks.size());
            // The stream turns STOPPED only when the last active sink leaves.
            if (activeSinks.isEmpty()) {
                setStatus(Status.STOPPED);
                noActiveSink = true;
            }
        }
    }

    @Override
    public void stop() {
        // Reports STOPPED to the listener directly and does not change the stored status, so the
        // listener hears it even if the stream is already stopped.
        super.stop();
        if (statusListener != null) {
            statusListener.onStatus(streamId, Status.STOPPED);
        }
    }

    /**
     * Copy of a frame received while no sink was active, kept until a later frame finds one.
     */
    private static class PendingBuffer {
        private int vid;
        private @NonNull
        VideoBufferInfo info;
        private @NonNull
        ByteBuffer buffer;

        public PendingBuffer(int vid, @NonNull VideoBufferInfo info, @NonNull ByteBuffer buffer) {
            this.vid = vid;
            this.info = info;
            // Copied so the queued frame no longer depends on the caller's buffer once onBuffer
            // returns.
            this.buffer = copyBuffer(buffer);
        }

        private static ByteBuffer copyBuffer(ByteBuffer src) {
            if (src == null) {
                return null;
            }
            // Copies from position 0 up to the source limit into a direct buffer of the same
            // capacity. With capacity 4096 and limit 1200, the copy holds 1200 bytes with limit
            // 1200. The source is left at position 0, not at its original position.
            final ByteBuffer copy = ByteBuffer.allocateDirect(src.capacity());
            src.rewind();
            copy.clear();
            copy.put(src);
            src.rewind();
            copy.flip();
            return copy;
        }
    }

    @Override
    public void onFormat(int vid, @NonNull VideoFormat format) {
        log.trace("+, vid:{}, format:{}", vid, format);
        final Object[] active;
        final Object[] pending;
        // Both lists are snapshotted under the lock and called outside it, so sinks added or
        // removed during dispatch take effect on the next callback.
        synchronized (activeSinks) {
            active = activeSinks.toArray();
            pending = pendingSinks.toArray();
        }
        for (Object obj : active) {
            ((VideoSink) obj).onFormat(vid, format);
        }
        for (Object obj : pending) {
            ((VideoSink) obj).onFormat(vid, format);
        }
        // Recorded after dispatch; an unchanged format leaves lastFormat as it is and logs
        // nothing.
        if (!ObjectUtils.isEqual(lastFormat, format)) {
            lastFormat = format;
            log.info("[VideoStreamSink] onFormat, vid:{}, pending fmt:{}", vid, format);
        }
        log.trace("-");
    }

    @Override
    public void registerSink(String name, VideoSink videoSink) {
        log.debug("[VideoStreamSink] Add video sink for vid:{}, key:{}, sink:{}", streamId, name, videoSink);
        synchronized (sinksByKey) {
            // The first sink registered under a name wins; later registrations with the same name
            // are ignored.
            if (!sinksByKey.containsKey(name)) {
                sinksByKey.put(name, videoSink);
                log.trace("external sink size:{}, pending token cnt:{}, sink:{}", sinksByKey.size(), pendingTokenCount, videoSink);
            }
        }
    }

    @Override
    public void onBuffer(int vid, @NonNull VideoBufferInfo info, ByteBuffer bufferHelper) {
        // Logs only the first six frames, numbered 0 to 5.
        if (logFrameCount < 6) {
            log.info("[VideoStreamSink] onBuffer, video frame[{}], vid:{}, length:{}", logFrameCount, vid, info.size);
            logFrameCount++;
        }
        final Object[] active;
        final Object[] pending;
        synchronized (activeSinks) {
            active = activeSinks.toArray();
            pending = pendingSinks.toArray();
        }
        // Queued frames are replayed to every active sink in arrival order before the current
        // frame. Each buffer is rewound after each sink, so the next sink reads from position 0.
        if (active.length > 0) {
            if (pendingBuffers.size() > 0) {
                log.info("[VideoStreamSink] restore pending frame for vid:{}, cnt:{}", vid, pendingBuffers.size());
                for (PendingBuffer b : pendingBuffers) {
                    for (Object obj : active) {
                        ((VideoSink) obj).onBuffer(b.vid, b.info, b.buffer);
                        b.buffer.rewind();
                    }
                }
                pendingBuffers.clear();
            }
            for (Object obj : active) {
                ((VideoSink) obj).onBuffer(vid, info, bufferHelper);
                bufferHelper.rewind();
            }
        } else if (!noActiveSink) {
            pendingBuffers.add(new PendingBuffer(vid, info, bufferHelper));
            log.warn("<VideoStreamSink> Missing the external videoSink, skip the buffer, pendingCnt:{}", pendingBuffers.size());
        }
        // Pending sinks, including persistentSink, get every frame whether or not any sink is
        // active.
        for (Object obj : pending) {
            ((VideoSink) obj).onBuffer(vid, info, bufferHelper);
            bufferHelper.rewind();
        }
    }

    /**
     * Read and written only from onBuffer, outside any lock.
     */
    private final List<PendingBuffer> pendingBuffers = new ArrayList<>();

    @Override
    public void unregisterSink(String name) {
        log.debug("[VideoStreamSink] Remove video sink for vid:{}, key:{}", streamId, name);
        synchronized (sinksByKey) {
            // Removing an unknown name is a no-op.
            sinksByKey.remove(name);
        }
    }

    @Override
    public void release() {
        log.debug("[VideoStreamSink] Finalizee video sink for vid:{}", streamId);
        sinksByKey.clear();
        // This also drops persistentSink, so later frames no longer request or count tokens.
        pendingSinks.clear();
        activeSinks.clear();
    }
}
