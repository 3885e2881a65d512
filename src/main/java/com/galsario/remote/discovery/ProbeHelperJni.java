/*
 * Runs a native handshake probe against a given array of servers through the iris-jni library. A
 * native handle is created at construction. startProbe runs asynchronously and reports to a
 * listener and an optional Handler, while probe blocks on a private lock until the run ends.
 * Native callbacks deliver reachable servers to onProbeResult, failures to onProbeError, and
 * ordinal state codes to onProbeStateChanged. Those codes pass through ProbeStateMapper before the
 * listener sees them. Successful servers accumulate in a shared results list; failed ones are
 * reported to the listener but never stored.
 */
package com.galsario.remote.discovery;

import android.os.Handler;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.jni.StreamError;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper for probing server that by iris native
 */
public class ProbeHelperJni {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Probe");

    /**
     * Native handle; while it is zero, startProbe returns false, probe returns null and stop
     * returns without acting.
     */
    @Keep
    private long nativePtr = 0;

    // Construction
    public ProbeHelperJni() {
        initNative();
    }

    // Listener
    public interface ProbeListener {
        void onResult(ServerBean bean);

        void onError(ServerBean bean, DiscoveryResult.ProbeError error);

        void onState(ProbeState state);
    }

    public enum ProbeState {
        PROBE_START,
        PROBE_FINISH,
        PROBE_CANCEL
    }

    public enum ProbeJniState {
        PROBE_JNI_INIT,
        PROBE_JNI_START,
        PROBE_JNI_FINISH,
        PROBE_JNI_STOPPING,
        PROBE_JNI_STOP,
    }

    public final static int MAX_ATTEMPTS = 15;
    /**
     * Always true, and passed to nativeHandshakeStart as its isDaemon argument on both start
     * paths.
     */
    private final boolean isActive = true;
    /**
     * Last native state. It stays INIT until the first callback; probe's wait loop reads it, and
     * updateJniState reads it to skip repeated reports.
     */
    private ProbeJniState jniState = ProbeJniState.PROBE_JNI_INIT;
    private final ProbeStateMapper stateMapper = new ProbeStateMapper();
    private ProbeState probeState;
    private ProbeListener listener;
    private Handler handler;
    /**
     * Monitor for the blocking wait in probe. It is separate from the instance monitor, so the
     * synchronized methods can still run while probe waits.
     */
    private final byte[] lock = new byte[0];
    private final List<ServerBean> results = new ArrayList<>();

    // Results
    public List<ServerBean> getResults() {
        // Returns the live list, which the next startProbe or probe call clears.
        return results;
    }


    // Life cycle
    @Override
    public void finalize() throws Throwable {
        LOG.trace("");
        super.finalize();
        // Releases the native instance on collection; releaseNative only logs if the handle is
        // already zero.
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
    public synchronized boolean startProbe(ServerBean[] serverBeans, int attempts, int timeout, @NonNull ProbeListener listener, @Nullable Handler runner) {
        LOG.trace("");
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return false;
        }

        clearResults();
        setListener(listener).setHandler(runner);
        // The native start result is returned, so a false from the native side reaches the caller.
        return nativeHandshakeStart(serverBeans, attempts, timeout, isActive);
    }

    public List<ServerBean> probe(ServerBean[] serverBeans, int attempts, int timeout) throws InterruptedException {
        LOG.trace("");

        synchronized (this) {
            if (nativePtr == 0) {
                LOG.error("--> not initialized");
                return null;
            }
            clearResults();
            // The native start result is only logged here; probe goes on to the wait below
            // whatever that result is.
            LOG.trace("nativeHandshakeStart result:{}", nativeHandshakeStart(serverBeans, attempts, timeout, isActive));
        }

        // Block until probe end
        synchronized (lock) {
            // Stops waiting when the state leaves START or the thread's interrupt flag is already
            // set. An interrupt during lock.wait throws InterruptedException instead, which skips
            // nativeHandshakeStop and the return.
            while (ProbeJniState.PROBE_JNI_START == jniState && !Thread.currentThread().isInterrupted()) {
                lock.wait();
            }
        }
        // Ends the native handshake after the wait, then hands back the shared list.
        nativeHandshakeStop();
        return results;
    }

    public synchronized void stop() {
        LOG.trace("");
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeHandshakeStop();
    }

    private void stopOnFinish() {
        // Posted to the Handler on PROBE_JNI_FINISH, so the native stop runs on the Handler's
        // thread rather than inside the native callback.
        nativeHandshakeStop();
    }

    private void clearResults() {
        results.clear();
    }

    private ProbeHelperJni setListener(ProbeListener listener) {
        this.listener = listener;
        return this;
    }

    private ProbeHelperJni setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    // Callbacks from JNI
    @Keep
    public void onProbeError(ServerBean bean, int error, StreamError streamError) {
        LOG.trace("+, bean:{}", bean);
        // A null bean produces no error callback.
        if (bean == null) {
            return;
        }

        if (listener != null) {
            try {
                // error indexes ProbeErrorCode by ordinal. A code outside the range throws
                // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, so it
                // is logged and onError is not sent.
                DiscoveryResult.ProbeErrorCode probeErrorCode = DiscoveryResult.ProbeErrorCode.values()[error];
                DiscoveryResult.ProbeError probeError = new DiscoveryResult.ProbeError(probeErrorCode, streamError);
                listener.onError(bean, probeError);
            } catch (IndexOutOfBoundsException e) {
                // Unknown PROBE_NATIVE_ERROR
                LOG.error("Unknown PROBE_NATIVE_ERROR, error:{}", error);
            }
        }
        LOG.trace("-");
    }

    @Keep
    public void onProbeResult(ServerBean bean) {
        LOG.trace("bean:{}", bean);
        if (bean == null) {
            return;
        }

        // Each reachable server is stored before the listener is told, so getResults already holds
        // it during onResult.
        results.add(bean);

        ProbeListener listener = this.listener;
        if (listener != null) {
            listener.onResult(bean);
        }

    }

    @Keep
    public void onProbeStateChanged(int state) {
        LOG.trace("state:{}", state);
        try {
            // The int is treated as an ordinal of ProbeJniState, so the constant order must line
            // up with the native codes; a bad code is caught and only logged.
            updateJniState(ProbeJniState.values()[state]);
        } catch (Exception e) {
            LOG.error("Exception:\n", e);
        }
    }

    private void updateJniState(ProbeJniState newState) {
        // Drops a repeated report, so the lock branches and the listener run once per change.
        if (jniState == newState) {
            return;
        }
        jniState = newState;

        synchronized (lock) {
            switch (newState) {
                case PROBE_JNI_START:
                    stateMapper.setFinished(false);
                    break;
                // Wakes probe's waiter first, then posts the native stop if a Handler was
                // supplied.
                case PROBE_JNI_FINISH:
                    lock.notifyAll();
                    // Stop the native probe on the handler's thread
                    Handler handler = this.handler;
                    if (handler != null) {
                        handler.post(() -> stopOnFinish());
                    }
                    // Marks the probe finished, so a later PROBE_JNI_STOP maps to null instead of
                    // PROBE_CANCEL.
                    stateMapper.setFinished(true);
                    break;
                case PROBE_JNI_STOP:
                    lock.notifyAll();
                    break;
            }
        }
        // Runs outside the lock; null mappings such as INIT and STOPPING are dropped in
        // notifyState.
        notifyState(stateMapper.map(newState));
    }

    private void notifyState(@Nullable ProbeState newState) {
        if (newState == null) {
            return;
        }
        if (probeState == newState) {
            return;
        }
        LOG.trace("state:{}", newState);
        probeState = newState;
        ProbeListener listener = this.listener;
        if (listener != null) {
            listener.onState(newState);
        }
    }

    /**
     * Mapper of {@link ProbeJniState} to {@link ProbeState}
     * <p>
     * {@link ProbeJniState#PROBE_JNI_STOP} maps to {@link ProbeState#PROBE_CANCEL} only when
     * the probe has not finished.
     */
    public static class ProbeStateMapper {
        private boolean finished;

        public ProbeState map(@NonNull ProbeJniState state) {
            switch (state) {
                case PROBE_JNI_INIT:
                    return null;
                case PROBE_JNI_START:
                    return ProbeState.PROBE_START;
                case PROBE_JNI_FINISH:
                    return ProbeState.PROBE_FINISH;
                case PROBE_JNI_STOPPING:
                    return null;
                case PROBE_JNI_STOP:
                    // Example: the sequence START, STOPPING, STOP reaches the listener as
                    // PROBE_START then PROBE_CANCEL. If FINISH came before STOP, the STOP maps to
                    // null and only PROBE_START and PROBE_FINISH are sent.
                    return finished ? null : ProbeState.PROBE_CANCEL;
                default:
                    return null;
            }
        }

        public ProbeStateMapper setFinished(boolean finished) {
            this.finished = finished;
            return this;
        }
    }

    // Native interface
    private native long nativeInitialize();

    private native void nativeDeinitialize();

    private native boolean nativeHandshakeStart(ServerBean[] serverBeans, int attempts, int timeout, boolean isDaemon);

    private native void nativeHandshakeStop();

    static {
        try {
            // A failed load is logged rather than rethrown, so construction proceeds and the first
            // native call throws UnsatisfiedLinkError.
            Runtime.getRuntime().loadLibrary("iris-jni");
        } catch (UnsatisfiedLinkError e) {
            LOG.error("Failed to load native library\n", e);
        }
    }

}
