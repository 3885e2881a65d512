/*
 * Wraps a native discovery engine loaded from the iris-jni library and holds its handle in
 * nativePtr from construction until finalization. A search starts either through startDiscovery,
 * which registers a listener and an optional Handler, or through discover, which blocks the
 * calling thread until the run ends. The native side calls onDiscoveryResult for each server found
 * and onDiscoveryStateChanged with ordinal state codes. Results collect in one shared list, and
 * each state passes through DiscoveryStateMapper before it reaches the listener. The lock monitor
 * links the state callback to a thread waiting in discover.
 */
package com.galsario.remote.discovery;

import android.os.Handler;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper of iris JNI
 */
public class DiscoveryHelperJni {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Discov");
    public static final int MAX_RETRY = 10;

    /**
     * Native handle set by nativeInitialize and reset to zero by releaseNative; a zero value makes
     * the start and stop methods log an error and return early.
     */
    @Keep
    private long nativePtr;

    // Construction
    public DiscoveryHelperJni() {
        initNative();
    }

    // Listener
    public interface DiscoveryListener {
        void onResult(ServerBean bean);

        void onState(DiscoveryState state);
    }

    public enum DiscoveryState {
        DISC_START,
        DISC_FINISH,
        DISC_CANCEL
    }

    public enum DiscoveryJniState {
        DISC_JNI_INIT,
        DISC_JNI_START,
        DISC_JNI_FINISH,
        DISC_JNI_STOPPING,
        DISC_JNI_STOP,
    }

    /**
     * Last state reported by the native side. It starts at INIT; updateJniState reads it to drop
     * repeated reports, and discover reads it to decide whether to keep waiting.
     */
    private DiscoveryJniState jniState = DiscoveryJniState.DISC_JNI_INIT;
    /**
     * Last public state delivered to the listener; notifyState uses it so the same state is not
     * sent twice in a row.
     */
    private DiscoveryState discoveryState;
    private final DiscoveryStateMapper stateMapper = new DiscoveryStateMapper();
    private DiscoveryListener listener;
    private Handler handler;
    /**
     * Monitor for wait and notifyAll between discover and updateJniState. It is kept apart from
     * the instance monitor so stop can still enter while discover is blocked.
     */
    private final byte[] lock = new byte[0];
    /**
     * One list serves both start paths: it is cleared at each start and filled by
     * onDiscoveryResult.
     */
    private final List<ServerBean> results = new ArrayList<>();

    // Results
    public List<ServerBean> getResults() {
        // Returns the live list rather than a copy, so its contents change when a later discovery
        // clears and refills it.
        return results;
    }


    // Life cycle
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Frees the native instance when the object is collected; releaseNative skips the native
        // call if the handle is already zero.
        releaseNative();
    }

    private void initNative() {
        nativePtr = nativeInitialize();
        LOG.trace("nativePtr:{}", nativePtr);
    }

    private void releaseNative() {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeDeinitialize();
        nativePtr = 0;
    }

    // Start up
    public synchronized void startDiscovery(int timeout, byte[] searchCode, @NonNull DiscoveryListener listener, @Nullable Handler runner) {
        LOG.trace("");
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }

        // Results are cleared and the listener and handler are set before the native start, so
        // callbacks from this run see the new listener and an empty list.
        clearResults();
        setListener(listener).setHandler(runner);
        nativeDiscoveryStart(timeout, searchCode);
    }

    /**
     * Do discovery in current thread
     */
    public List<ServerBean> discover(int timeout, byte[] searchCode) throws InterruptedException {
        LOG.trace("");

        // The start runs under the instance monitor, which is released before the wait below.
        synchronized (this) {
            if (nativePtr == 0) {
                LOG.error("--> not initialized");
                return null;
            }
            clearResults();
            nativeDiscoveryStart(timeout, searchCode);
        }

        // Block until discovery end
        synchronized (lock) {
            // Waits only while the last reported state is START. The FINISH and STOP branches of
            // updateJniState call notifyAll to wake this loop, and an interrupt during lock.wait
            // throws InterruptedException.
            while (DiscoveryJniState.DISC_JNI_START == jniState) {
                lock.wait();
            }
        }
        // Stops the native run once the wait ends; this path does not set a Handler that would
        // post stopOnFinish.
        nativeDiscoveryStop();
        return results;
    }

    public synchronized void stop() {
        LOG.trace("");
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeDiscoveryStop();
    }

    // Utilities
    private void stopOnFinish() {
        // Posted to the Handler when FINISH arrives, so the native stop runs on that Handler's
        // thread and not inside the native callback.
        nativeDiscoveryStop();
    }

    private void clearResults() {
        results.clear();
    }

    private DiscoveryHelperJni setListener(DiscoveryListener listener) {
        this.listener = listener;
        return this;
    }

    private DiscoveryHelperJni setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    // Callbacks from JNI
    @Keep
    public void onDiscoveryResult(ServerBean bean) {

        // Null results from the native side are neither stored nor reported.
        if (bean == null) {
            return;
        }

        results.add(bean);

        DiscoveryListener listener = this.listener;
        if (listener != null) {
            listener.onResult(bean);
        }

    }

    @Keep
    public void onDiscoveryStateChanged(int state) {
        LOG.trace("state:{}", state);
        try {
            // The int is used as an ordinal, so the order of the DiscoveryJniState constants must
            // match the codes the native side sends. An out-of-range code throws and is only
            // logged.
            updateJniState(DiscoveryJniState.values()[state]);
        } catch (Exception e) {
            LOG.error("Exception:\n", e);
        }
    }

    private void updateJniState(DiscoveryJniState newState) {
        // A repeated report of the current state returns here, so neither the lock branches nor
        // the listener run twice.
        if (jniState == newState) {
            return;
        }
        jniState = newState;

        synchronized (lock) {
            switch (newState) {
                case DISC_JNI_START:
                    stateMapper.setFinished(false);
                    break;
                // FINISH wakes the waiter in discover, posts the native stop if a Handler was
                // given, and marks the mapper finished so the STOP that follows is not reported as
                // a cancel.
                case DISC_JNI_FINISH:
                    lock.notifyAll();
                    // Stop the native discovery on the handler's thread
                    Handler handler = this.handler;
                    if (handler != null) {
                        handler.post(() -> stopOnFinish());
                    }
                    stateMapper.setFinished(true);
                    break;
                case DISC_JNI_STOP:
                    lock.notifyAll();
                    break;
            }
        }
        // Runs outside the lock. States that the mapper turns into null, such as INIT and
        // STOPPING, are not delivered.
        notifyState(stateMapper.map(newState));
    }

    private void notifyState(@Nullable DiscoveryState newState) {
        if (newState == null) {
            return;
        }
        if (discoveryState == newState) {
            return;
        }
        LOG.trace("state:{}", newState);
        discoveryState = newState;
        DiscoveryListener listener = this.listener;
        if (listener != null) {
            listener.onState(newState);
        }
    }

    /**
     * Mapper of {@link DiscoveryJniState} to {@link DiscoveryState}
     * <p>
     * {@link DiscoveryJniState#DISC_JNI_STOP} maps to {@link DiscoveryState#DISC_CANCEL} only when
     * the discovery has not finished.
     */
    public static class DiscoveryStateMapper {
        private boolean finished;

        public DiscoveryState map(@NonNull DiscoveryJniState state) {
            switch (state) {
                case DISC_JNI_INIT:
                    return null;
                case DISC_JNI_START:
                    return DiscoveryState.DISC_START;
                case DISC_JNI_FINISH:
                    return DiscoveryState.DISC_FINISH;
                case DISC_JNI_STOPPING:
                    return null;
                case DISC_JNI_STOP:
                    // Example: the sequence START, FINISH, STOPPING, STOP gives the listener START
                    // then FINISH. The sequence START, STOPPING, STOP gives START then CANCEL,
                    // because finished is still false.
                    return finished ? null : DiscoveryState.DISC_CANCEL;
                default:
                    return null;
            }
        }

        public DiscoveryStateMapper setFinished(boolean finished) {
            this.finished = finished;
            return this;
        }
    }

    // Native interface
    private native long nativeInitialize();

    private native void nativeDeinitialize();

    private native boolean nativeDiscoveryStart(int timeout, byte[] searchCode);

    private native void nativeDiscoveryStop();

    static {
        try {
            // A load failure is only logged. The class still loads, and any later native call then
            // throws UnsatisfiedLinkError.
            Runtime.getRuntime().loadLibrary("iris-jni");
        } catch (UnsatisfiedLinkError e) {
            LOG.error("Failed to load native library\n", e);
        }
    }
}
