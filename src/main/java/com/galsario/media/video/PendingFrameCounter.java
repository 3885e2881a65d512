package com.galsario.media.video;

import java.nio.ByteBuffer;

import androidx.annotation.RequiresApi;

/**
 * Counts frames queued through enqueue() against frames delivered to onFrame. The listener is
 * called, outside the lock, only when the pending count rises above the highest value reported so
 * far.
 */
@RequiresApi(18)
public class PendingFrameCounter extends VideoEncoder2.ForwardingCallback {

    private int queued;
    private int delivered;
    private int lastReported;
    private PendingCountListener pendingListener;

    public PendingFrameCounter(VideoEncoder2.FrameCallback callback) {
        super(callback);
    }

    @Override
    public void onFrame(ByteBuffer buffer, long pts, boolean isSync) {
        super.onFrame(buffer, pts, isSync);

        int pendingCount;
        synchronized (this) {
            delivered++;
            pendingCount = queued - delivered;

            if (pendingCount <= lastReported) return;
            lastReported = pendingCount;
        }
        if (pendingListener != null) {
            pendingListener.onPendingChanged(this, pendingCount);
        }
    }

    public synchronized int pendingCount() {
        return queued - delivered;
    }

    public synchronized void enqueue()  {
        queued++;
    }

    /**
     * A lastReported of -1 lets the first delivery report even a count of 0. With 3 queued, the
     * first frame reports 2 and the next reports nothing.
     */
    public synchronized void reset() {
        queued = 0;
        delivered = 0;
        lastReported = -1;
    }

    public void setListener(PendingCountListener listener) {
        this.pendingListener = listener;
    }

    public interface PendingCountListener {
        void onPendingChanged(PendingFrameCounter sender, int count);
    }
}
