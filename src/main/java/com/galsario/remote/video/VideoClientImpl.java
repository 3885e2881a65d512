/*
 * Connects a native video client to one VideoStream per vid. Native callbacks arrive through
 * onFormat and onBuffer, which find or lazily create the stream for that vid in streamsById. The
 * data then goes to the stream directly or, when constructed with warmingUpCapacity, on one
 * background thread. Each stream's gate reads this object's paused flag and client count live, so
 * switchDisplays, sendDisplayCommand and setClientCount change whether streams are held back.
 * Stream status changes fan out to the registered listeners; open registers with the native side,
 * and close unregisters and shuts the executor down.
 */
package com.galsario.remote.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.video.Decoder.VideoBufferInfo;

import com.galsario.remote.JNILib2;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.video.stream.VideoStatus;
import com.galsario.remote.video.stream.VideoStream;
import com.galsario.remote.video.stream.impl.DefaultVideoStream;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VideoClient implementation
 */
public class VideoClientImpl implements VideoClient {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    /**
     * A back display id or command display id equal to this marks the client paused.
     */
    private static final int PAUSED_DISPLAY_ID = -2;

    private static final int ANY_DISPLAY_ID = -1;

    private final long handle;

    private final JNILib2 jniClient;

    /**
     * Keyed by vid and kept in insertion order, so getStreams and the status replay in
     * addStatusListener follow the order in which streams were first seen. Access is guarded by
     * synchronizing on the map itself.
     */
    private final LinkedHashMap<Integer, VideoStream> streamsById = new LinkedHashMap<>();

    private final Vector<VideoStatusListener> listeners = new Vector<>();

    /**
     * Null unless warmingUpCapacity; when set, formats and buffers for all vids are delivered in
     * order on one background thread, which close shuts down.
     */
    private final ExecutorService executor;

    private final VideoIdList streamState = new VideoIdListImpl();

    /**
     * Volatile so the gates' reads see the latest write from the display calls without locking.
     */
    private volatile boolean paused;

    /**
     * Starts at one, the highest count at which the gates do not hold streams pending.
     */
    private volatile long clientCount = 1L;

    /**
     * Can be replaced by setStreamFactory; only streams created after the replacement use the new
     * factory.
     */
    @NonNull
    private VideoStream.Factory streamFactory;

    /**
     * Builds a DefaultVideoStream that shares the client's handle, JNI client, status callback and
     * state provider; each stream gets its own StreamStateGateImpl over the shared provider.
     */
    private static class StreamFactoryImpl implements VideoStream.Factory {

        private final long handle;
        private final JNILib2 jniClient;
        private final VideoStatusListener listeners;
        private final StreamStateGate.StreamStateProvider streamState;

        public StreamFactoryImpl(long handle, JNILib2 jniClient, VideoClient.VideoStatusListener listeners, StreamStateGate.StreamStateProvider streamState) {
            this.handle = handle;
            this.jniClient = jniClient;
            this.listeners = listeners;
            this.streamState = streamState;
        }

        @Override
        public VideoStream create(int vid) {
            return new DefaultVideoStream(handle, vid, jniClient, listeners, new StreamStateGateImpl(streamState));
        }
    }

    /**
     * Rewinds the buffer after the stream has consumed it, so its position is back at zero for
     * whoever reuses it.
     */
    private static void deliverBuffer(VideoStream stream, int vid, VideoBufferInfo info, ByteBuffer buffer) {
        stream.onBuffer(vid, info, buffer);
        ((Buffer) buffer).rewind();
    }

    private static void deliverFormat(VideoStream stream, int vid, VideoFormat format) {
        stream.onFormat(vid, format);
    }

    /**
     * @param handle            native client handle
     * @param jniClient
     * @param warmingUpCapacity deliver formats and buffers on a single-thread executor
     */
    public VideoClientImpl(long handle, JNILib2 jniClient, boolean warmingUpCapacity) {
        this.jniClient = jniClient;
        this.handle = handle;
        // The status callback logs and then calls notifyStatus; the state provider returns paused
        // and clientCount as they are at each call instead of copying them here.
        this.streamFactory = new StreamFactoryImpl(this.handle, this.jniClient, new VideoStatusListener() {
            @Override
            public void onStatus(int vid, int status) {
                logger.info("VideoClient onVideoStream vid:{}, status:{}({})", vid, VideoStatus.toString(status), status);
                notifyStatus(vid, status);
            }
        }, new StreamStateGate.StreamStateProvider() {
            @Override
            public boolean isSuspended() {
                return paused;
            }

            @Override
            public long getClientCount() {
                return clientCount;
            }
        });

        // This check runs after the factory has already captured jniClient; a null client still
        // ends construction with the exception.
        if (null == this.jniClient) {
            throw new IllegalArgumentException("VideoJniClientBridger's jniClient should not null");
        }

        if (warmingUpCapacity) {
            this.executor = Executors.newSingleThreadExecutor();
        } else {
            this.executor = null;
        }
    }

    private void notifyStatus(int vid, int status) {
        logger.trace("vid:{}, status:{}", vid, status);
        // Listeners are copied under the lock so that adds and removes during delivery do not
        // affect this loop. The loop runs from last to first, so the listener added most recently
        // is told first.
        Object[] temp;
        synchronized (this) {
            temp = listeners.toArray();
        }
        for (int i = temp.length - 1; i >= 0; --i) {
            VideoStatusListener l = (VideoStatusListener) temp[i];
            l.onStatus(vid, status);
        }
    }

    /**
     * @param listener
     * @see VideoClient.VideoStatusListener
     */
    @Override
    public void removeStatusListener(@Nullable VideoStatusListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.streamsById) {
            this.listeners.removeElement(listener);
        }
    }

    @Override
    public void switchDisplays(int[] vidIds, int frontDisplayId, int backDisplayId) {
        this.jniClient.switchDisplays(this.handle, vidIds, frontDisplayId, backDisplayId);

        // Example: a backDisplayId of -2 sets paused, and every gate then reports pending; any
        // other value clears it.
        paused = (PAUSED_DISPLAY_ID == backDisplayId);
    }

    @Override
    public void sendDisplayCommand(int dispId) {
        logger.trace("dispId:{}", dispId);
        SessionCmdBean cmd = new SessionCmdBean();

        // The display id travels in lparam; the other fields are fixed values for this command.
        cmd.setPluginId((short) 0)
                .setMsgType((short) 23)
                .setLparam(dispId)
                .setWparam(5);

        this.jniClient.sendCommand(handle, cmd);

        // Same pause rule as switchDisplays, keyed here on the display id that was sent.
        paused = (PAUSED_DISPLAY_ID == dispId);
    }

    @Override
    public void setClientCount(long clientCnt) {
        logger.info("VideoClientJniBridger concurrent client cnt:{}", clientCnt);
        // Example: a count of 2 makes every gate report pending; a count of 1 or 0 does not.
        clientCount = clientCnt;
    }

    @Override
    public void close() {
        logger.trace("+");
        jniClient.unregisterVideoClient(handle);
        // Deliveries already queued still run; then the worker thread ends.
        if (null != this.executor) {
            // Deliveries already queued still run before the thread ends; submissions made after
            // this point are rejected with RejectedExecutionException.
            this.executor.shutdown();
        }
        logger.trace("-");
    }

    @Override
    public void addStatusListener(@Nullable VideoStatusListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            // Duplicates are ignored, so a listener is never registered twice.
            if (!listeners.contains(listener)) {
                listeners.addElement(listener);
            }
        }
        // immediately sync the existing status to the newly-added listener
        synchronized (this.streamsById) {
            // The replay runs on the caller's thread while the streams lock is held. The new
            // listener gets the current status of each known stream in first-seen order. onFormat
            // and onBuffer wait until the replay finishes before they can create streams.
            for (Map.Entry<Integer, VideoStream> entry : streamsById.entrySet()) {
                listener.onStatus(entry.getKey(), entry.getValue().getStatus());
            }
        }
    }

    /**
     * @return a copy of the current streams.
     */
    public List<VideoStream> getStreams() {
        synchronized (this.streamsById) {
            return new ArrayList<>(this.streamsById.values());
        }
    }

    /**
     * @param streamFactory
     */
    public void setStreamFactory(@NonNull VideoStream.Factory streamFactory) {
        this.streamFactory = streamFactory;
    }

    @Override
    public void onFormat(int vid, @NonNull VideoFormat vf) {
        logger.trace("+, vid:{}, format:{}", vid, vf);
        VideoStream stream;
        synchronized (this.streamsById) {
            stream = streamsById.get(vid);
            // For an unknown vid, the first format or buffer creates the stream and stops it
            // before any data reaches it. Lookup, creation and insertion share one locked step, so
            // two callbacks for the same vid always share one stream.
            if (null == stream) {
                stream = streamFactory.create(vid);
                streamsById.put(vid, stream);
                stream.stop();
            }
        }
        if (null != this.executor) {
            final VideoStream finalStream = stream;
            // Every task goes to the same single thread in call order, so formats and buffers for
            // all vids keep their arrival order.
            executor.submit(() -> deliverFormat(finalStream, vid, vf));
        } else {
            stream.onFormat(vid, vf);
        }

        logger.trace("-");
    }

    @Override
    public void open() {
        logger.trace("");
        this.jniClient.registerVideoClient(this.handle);
    }

    /**
     * main entry for sending buffer
     *
     * @param vid
     * @param info
     * @param buffer
     */
    @Override
    public void onBuffer(int vid, @NonNull VideoBufferInfo info, @NonNull ByteBuffer buffer) {
        VideoStream stream;
        synchronized (this.streamsById) {
            stream = this.streamsById.get(vid);
            if (null == stream) {
                stream = streamFactory.create(vid);
                streamsById.put(vid, stream);
                stream.stop();
            }
        }
        if (null != this.executor) {
            final VideoStream finalStream = stream;
            // The buffer is captured by reference and is rewound only after the worker has
            // delivered it.
            this.executor.submit(() -> deliverBuffer(finalStream, vid, info, buffer));
        } else {
            stream.onBuffer(vid, info, buffer);
            ((Buffer) buffer).rewind();
        }
    }

    @Override
    public void setStreamOption(int cmd) {
        this.jniClient.requestVideoIdr(this.handle, cmd);
    }

    @Override
    public VideoIdList getStreamState() {
        // Returns the same VideoIdListImpl each time; nothing in this class adds ids to it.
        return streamState;
    }

    @Override
    public void setDisplayMode(int flag) {
        this.jniClient.orderVideoToken(handle, flag);
    }

    @Override
    @Nullable
    public VideoStream getStream(int vid) {
        synchronized (this.streamsById) {
            // Returns null for a vid that has not yet sent a format or a buffer.
            return streamsById.get(vid);
        }
    }

}
