/*
 * Lets several readers share one delegate VideoReader: a single worker thread pulls frames from
 * the delegate into a fixed pool of direct-buffer slots, and each reader copies out the slots it
 * has not yet seen. A slot moves from freeQueue to workQueue when filled and back once every
 * active client id has read it, so the slowest reader holds the pool and stalls the puller. The
 * workQueue object is the monitor for client ids, slot membership and every wait/notify hand-off
 * between readers and the puller. A reader must be opened before it reads; the first open opens
 * the delegate and starts the puller, and the last close closes the delegate and stops the thread.
 */
package com.galsario.remote.video.input;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.ArraySet;

import com.galsario.remote.utils.ByteBufferUtils;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * A wrapper of a VideoReader to support multiple clients.
 *
 * Frames are pulled on a worker thread and kept in a queue of
 * direct (native) buffers shared by the clients.
 */
@Deprecated
public class VideoInputNativeQueue implements VideoReader {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Video");
    public static final int DEFAULT_QUEUE_SIZE = 2;
    public static final int MAX_QUEUE_SIZE = 2;

    /**
     * A reusable frame holder; clientIds records which readers, by hash code, have already copied
     * this frame.
     */
    private static class QueueSlot {
        @Nullable
        private ByteBuffer buffer;
        private VideoBufferInfo info;
        private final Set<Integer> clientIds = new ArraySet<>();

        public QueueSlot addClientId(int id) {
            clientIds.add(id);
            return this;
        }

        public void allocate(int capacity) {
            LOG.info("allocate ByteBuffer capacity:{}", capacity);
            buffer = ByteBuffer.allocateDirect(capacity);
        }

        public int getCapacity() {
            return buffer == null ? 0 : buffer.capacity();
        }

        public QueueSlot reset() {
            if (buffer != null) {
                buffer.clear();
            }
            info = null;
            clientIds.clear();
            return this;
        }

        public boolean hasClientId(int id) {
            return clientIds.contains(id);
        }

        public boolean containsAllClients(Collection<Integer> clientIds) {
            return this.clientIds.containsAll(clientIds);
        }

        /**
         * Nothing is copied when source is the slot's own buffer; a different source is copied in,
         * or into a new direct buffer when the current one is missing or smaller than
         * source.remaining(). Read marks are wiped in every case.
         */
        public QueueSlot fill(@Nullable ByteBuffer source, VideoBufferInfo info) {
            if (source != null && source != buffer) {
                if (buffer == null || buffer.capacity() < source.remaining()) {
                    buffer = ByteBufferUtils.copyToDirect(source);
                } else {
                    ByteBufferUtils.copyInto(source, buffer);
                }
            }
            this.info = info;
            clientIds.clear();
            return this;
        }

        public QueueSlot fillWithClient(@Nullable ByteBuffer source, VideoBufferInfo info, int clientId) {
            if (source != null && source != buffer) {
                if (buffer == null || buffer.capacity() < source.remaining()) {
                    buffer = ByteBufferUtils.copyToDirect(source);
                } else {
                    ByteBufferUtils.copyInto(source, buffer);
                }
            }
            this.info = info;
            clientIds.clear();
            clientIds.add(clientId);
            return this;
        }
    }

    private final VideoReader delegate;
    private final int queueSize;
    /**
     * Hash codes of readers between open and close; a slot can be reused only once its clientIds
     * contain all of these.
     */
    private final Set<Integer> activeClientIds = new ArraySet<>();
    /**
     * Filled slots, oldest first; readers scan it in order, so each sees frames in the order they
     * were pulled.
     */
    private final Queue<QueueSlot> workQueue = new ConcurrentLinkedQueue<>();
    private final Queue<QueueSlot> freeQueue = new ConcurrentLinkedQueue<>();

    private Handler workHandler;

    public VideoInputNativeQueue(VideoReader delegate, int queueSize) {
        this.delegate = delegate;
        // Zero or a negative size falls back to DEFAULT_QUEUE_SIZE.
        this.queueSize = queueSize > 0 ? queueSize : DEFAULT_QUEUE_SIZE;
        // All slots are created up front, so at most queueSize frames are ever buffered.
        for (int i = 0; i < this.queueSize; i++) {
            freeQueue.offer(new QueueSlot());
        }
        LOG.info("VideoInputImplNativeQueue init with queue size:{}", this.queueSize);
    }

    @Nullable
    private QueueSlot findUnreadSlot(int clientId) {
        synchronized (workQueue) {
            for (QueueSlot slot : workQueue) {
                // The first queued slot without this client's mark is the oldest frame it has not
                // read; null means it is caught up.
                if (!slot.hasClientId(clientId)) {
                    return slot;
                }
            }
            return null;
        }
    }

    public static final int MSG_PULL_FRAME = 1;

    /**
     * Runs on the puller thread; each MSG_PULL_FRAME queues at most one frame. If no slot is
     * obtained because the thread was interrupted, waiting readers are still woken so they can
     * re-check their state.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PULL_FRAME: {
                // Blocks until a reader recycles a slot, so a frame some client has not read is
                // never overwritten.
                QueueSlot slot = takeFreeSlot();

                if (slot == null) {
                    synchronized (workQueue) {
                        workQueue.notifyAll();
                    }
                    return true;
                }

                // The delegate is called here with a null input reader.
                fillSlot(null, slot);
                // The slot is queued even when the delegate had no frame; its info then stays null
                // and readers get null back.
                workQueue.offer(slot);
                synchronized (workQueue) {
                    workQueue.notifyAll();
                }
                break;
            }
        }
        return true;
    }

    @Nullable
    private QueueSlot takeFreeSlot() {
        synchronized (workQueue) {
            QueueSlot slot = null;
            while (true) {
                try {
                    // Interruption, as sent by stopPuller, is the only way out of this loop
                    // without a slot, and the result is then null.
                    if (Thread.currentThread().isInterrupted()) {
                        return slot;
                    }

                    slot = freeQueue.poll();
                    if (slot != null) {
                        return slot;
                    }
                    // wait releases the monitor so readers can consume and recycle slots;
                    // consumeSlot, recycleOutdated and releaseClient notify after freeing one.
                    workQueue.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    LOG.warn("InterruptedException:\n", e);
                    return slot;
                }
            }
        }
    }

    @Nullable
    private VideoBufferInfo consumeSlot(int id, @NonNull QueueSlot slot, @NonNull ByteBuffer targetBuffer) {
        slot.addClientId(id);
        // A slot queued while no frame was ready has no info; its stale bytes are not copied.
        if (slot.buffer != null && slot.info != null) {
            ByteBufferUtils.copyInto(slot.buffer, targetBuffer);
        }
        final VideoBufferInfo ret = slot.info;
        synchronized (workQueue) {
            // With clients A and B active, A's read leaves {A} and the slot stays queued; B's read
            // makes {A, B}, which covers both, so the slot is reset and freed.
            if (slot.containsAllClients(activeClientIds)) {
                workQueue.remove(slot);
                freeQueue.offer(slot.reset());
                workQueue.notifyAll();
            }
            return ret;
        }
    }

    /**
     * Asks the delegate for the size first so the slot can grow before reading; if peek returns
     * null the slot is left as it was.
     */
    private VideoBufferInfo fillSlot(@NonNull VideoReader input, @NonNull QueueSlot slot) {
        VideoBufferInfo info = delegate.peekBufferInfo(input);
        if (info != null) {
            // Adjust buffer capacity if necessary
            if (info.size > slot.getCapacity()) {
                // The new buffer fits this frame exactly; later frames that are smaller reuse it,
                // larger ones allocate again.
                slot.allocate(info.size);
            }

            // Read data
            ByteBuffer buffer = slot.buffer;
            if (buffer != null) {
                buffer.clear();
                info = delegate.readBuffer(input, buffer);
                buffer.flip();
                // The limit follows info.size rather than how far the delegate advanced the
                // position, e.g. a 1500-byte frame in a 4096-byte buffer is readable from 0 to
                // 1500.
                if (info != null && info.size >= 0) {
                    buffer.limit(info.size);
                }
            }

            // Reset and fill
            slot.fill(buffer, info);
        }
        return info;
    }

    /**
     * Frees slots this client has read that every other active client has read too.
     */
    private void recycleOutdated(int id) {
        // Move filled & outdated slots to free queue
        synchronized (workQueue) {
            Iterator<QueueSlot> slotIterator = workQueue.iterator();
            while (slotIterator.hasNext()) {
                QueueSlot s = slotIterator.next();
                if (s.hasClientId(id) && s.containsAllClients(activeClientIds)) {
                    slotIterator.remove();
                    freeQueue.offer(s.reset());
                    workQueue.notifyAll();
                    LOG.trace("recycled the outdated  buffer, id:{}, workQueue:{}, freeQueue:{}", id, workQueue.size(), freeQueue.size());
                }
            }
        }
    }

    /**
     * Runs after id has left activeClientIds; removing its marks and re-checking frees slots only
     * this client was holding back. With no active clients left, containsAll of an empty set is
     * true, so every queued slot is freed.
     */
    private void releaseClient(int id) {
        synchronized (workQueue) {
            Iterator<QueueSlot> slotIterator = workQueue.iterator();
            while (slotIterator.hasNext()) {
                QueueSlot s = slotIterator.next();
                s.clientIds.remove(id);
                if (s.clientIds.containsAll(activeClientIds)) {
                    slotIterator.remove();
                    freeQueue.offer(s.reset());
                }
            }
            // Wakes readers, whose wait loop exits once their id is inactive, and a puller waiting
            // for a free slot.
            workQueue.notifyAll();
        }
    }

    private synchronized void startPuller() {
        LOG.trace("+");
        if (workHandler != null) {
            return;
        }

        HandlerThread workThread = new HandlerThread("VideoInputPullerThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), msg -> VideoInputNativeQueue.this.handleMessage(msg));
        LOG.trace("-");
    }

    private synchronized void stopPuller() {
        LOG.info("+");

        if (workHandler == null) {
            LOG.info("-");
            return;
        }
        // Pending pull requests are dropped before quitting so no further frame is fetched.
        workHandler.removeCallbacksAndMessages(null);

        Looper looper = workHandler.getLooper();
        Thread thread = looper.getThread();
        looper.quit();

        // Retry the join until the puller thread has ended
        boolean interrupted = false;
        while (true) {
            try {
                // The interrupt breaks the puller out of takeFreeSlot's wait, which otherwise
                // lasts until a slot is freed.
                thread.interrupt();
                thread.join();
                break;
            } catch (InterruptedException e) {
                LOG.error("Exception:\n", e);
                // The caller's own interrupt is only recorded here and restored after the loop, so
                // the join can still complete.
                interrupted = true;
            } finally {
                workHandler = null;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        LOG.info("-");
    }

    @Nullable
    @Override
    public VideoFormat readFormat(@NonNull VideoReader input) {
        return delegate.readFormat(input);
    }

    @Nullable
    @Override
    public VideoBufferInfo peekBufferInfo(@NonNull VideoReader input) {
        return delegate.peekBufferInfo(input);
    }

    @Override
    public void open(@NonNull VideoReader input) {
        // Clients are keyed by hash code, so two readers with equal hash codes count as one
        // client.
        final int id = input.hashCode();
        LOG.info("input:{}", id);

        synchronized (this) {
            // Only the first client opens the delegate, passing its own reader as input.
            if (activeClientIds.size() == 0) {
                delegate.open(input);
            }
            synchronized (workQueue) {
                activeClientIds.add(id);
            }
            startPuller();
        }
    }

    @Nullable
    @Override
    public VideoBufferInfo readBuffer(@NonNull VideoReader input, @NonNull ByteBuffer targetBuffer) {
        final int id = input.hashCode();
        synchronized (workQueue) {
            // Return null if client not active
            if (!activeClientIds.contains(id)) {
                return null;
            }
            // Recycled the finished slot
            recycleOutdated(id);
            // Seek slot single-thread
            QueueSlot unreadSlot = findUnreadSlot(id);
            VideoBufferInfo info = null;
            if (unreadSlot != null) {
                info = consumeSlot(id, unreadSlot, targetBuffer);
            } else {
                try {
                    // Notify workHandler thread to add more buffer to list
                    if (workHandler != null) {
                        // The puller can only take a free slot once this thread releases the
                        // monitor in the wait below.
                        workHandler.sendEmptyMessage(MSG_PULL_FRAME);
                    }
                } catch (Exception e) {
                    LOG.warn("workHandler obtainMessage exception:\n", e);
                }

                // wakeup and take this slot
                try {
                    final Thread current = Thread.currentThread();
                    while (true) {
                        if (current.isInterrupted()) break;
                        // A reader closed while waiting leaves its wait here and gets null.
                        if (!activeClientIds.contains(id)) break;
                        unreadSlot = findUnreadSlot(id);
                        if (unreadSlot != null) {
                            break;
                        }
                        workQueue.wait();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    LOG.warn("InterruptedException:\n", e);
                }

                if (unreadSlot != null) {
                    info = consumeSlot(id, unreadSlot, targetBuffer);
                }
            }

            return info;
        }
    }

    @Override
    public void close(@NonNull VideoReader input) {
        final int id = input.hashCode();
        LOG.info("+, input:{}", id);

        boolean isAllClosed = false;
        synchronized (this) {
            synchronized (workQueue) {
                activeClientIds.remove(id);
                isAllClosed = activeClientIds.size() == 0;
            }
            if (isAllClosed) {
                delegate.close(input);
                stopPuller();
            }
        }
        releaseClient(id);

        LOG.info("-, input:{}, workQueue:{}, freeQueue:{}", id, workQueue.size(), freeQueue.size());
    }

    @VisibleForTesting
    public int getFreeQueueSize() {
        return this.freeQueue.size();
    }

    @VisibleForTesting
    public int getQueueSize() {
        return this.queueSize;
    }

    @VisibleForTesting
    public int getWorkQueueSize() {
        return workQueue.size();
    }
}
