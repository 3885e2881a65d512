/*
 * Connects a native audio client, identified by a handle and instance number, to the sink chain of
 * NoopAudioClient. open() registers with the native layer and close() unregisters. When
 * useExecutor is set, open() also creates a single-thread executor, and buffers and formats are
 * then passed on from that thread in arrival order instead of on the calling thread.
 */
package com.galsario.remote.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.JNILib2;
import com.galsario.remote.utils.ByteBufferUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioClientBridge extends NoopAudioClient {
    private final Logger logger = LoggerFactory.getLogger("ST-Audio");
    private final JNILib2 jniClient;
    private final long nativeHandle;
    private final int instance;
    private ExecutorService executor;
    private boolean useExecutor;

    /**
     * The check for the native client runs after super(output), so a null client still fails
     * before the object can be used.
     */
    public AudioClientBridge(JNILib2 nativeClient, @Nullable AudioSink2 output, long nativeHandle, int instance, boolean useExecutor) {
        super(output);
        this.jniClient = nativeClient;
        this.nativeHandle = nativeHandle;
        this.instance = instance;
        this.useExecutor = useExecutor;
        if (jniClient == null) {
            throw new IllegalArgumentException("AudioClientBridger's jniClient should not null");
        }
    }

    /**
     * Runs the parent's buffer handling; the executor task calls this to reach NoopAudioClient's
     * onBuffer.
     */
    private void superDispatchData(AudioBufferInfo info, ByteBuffer data) {
        super.onBuffer(info, data);
    }

    private void superOnFormat(AudioFormat format) { super.onFormat(format); }

    /**
     * The native side is unregistered before the executor stops, so the queued tasks can drain
     * while no new data should arrive.
     */
    @Override
    public void close() {
        logger.debug("AudioClientBridger close+");
        jniClient.unregisterAudioClient(nativeHandle, instance);

        if (useExecutor) {
            if (executor != null) {
                executor.shutdown();
                // Waits in 100 ms steps until the executor terminates. After a step that times
                // out, shutdownNow() interrupts running tasks and drops queued ones. An interrupt
                // is restored on the thread, and the loop still waits.
                while (!executor.isTerminated()) {
                    try {
                        boolean shutdown = executor.awaitTermination(100, TimeUnit.MILLISECONDS);
                        if (!shutdown) {
                            logger.warn("AudioClientBridger close, executor did not terminate, retry later");
                            executor.shutdownNow();
                        }
                    } catch (InterruptedException e) {
                        executor.shutdownNow();
                        Thread.currentThread().interrupt();
                    }
                }
                logger.debug("AudioClientBridger close, executor have shutdown");
            }
        }

        logger.debug("AudioClientBridger close-");
    }

    @Override
    public void onBuffer(@NonNull AudioBufferInfo info, @NonNull ByteBuffer data) {
        // With an executor the buffer is copied into a direct buffer before queuing, so changes
        // the caller makes to its buffer after this returns do not reach the queued task.
        if (executor != null) {
            ByteBuffer clone = ByteBufferUtils.copyToDirect(data);
            executor.submit(() -> superDispatchData(info, clone));
        } else {
            super.onBuffer(info, data);
        }
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void onFormat(@NonNull AudioFormat format) {
        logger.trace("+");
        // Formats go through the same single-thread queue as buffers, so a format change stays
        // ordered relative to the data around it.
        if (executor != null) {
            executor.submit(() -> superOnFormat(format));
        } else {
            super.onFormat(format);
        }
        logger.trace("-");
    }

    @Override
    public void open() {
        logger.trace("");
        jniClient.registerAudioClient(nativeHandle, instance);
        // Until open() runs with useExecutor, executor is null, and data and formats are passed on
        // inline.
        if (useExecutor) {
            executor = Executors.newSingleThreadExecutor();
        }
    }
}
