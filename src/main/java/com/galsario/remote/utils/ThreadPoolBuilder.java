/*
 * Configures and creates ThreadPoolExecutor instances from three settings, which default to a core
 * size of 8, a maximum of 128 and a 60-second keep-alive. The setters chain and affect only
 * executors created afterwards. Every createExecutor overload fills in what it is not given (an
 * unbounded LinkedBlockingQueue, the default thread factory, the shared AbortPolicy) and ends in
 * the three-argument version.
 */
package com.galsario.remote.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolBuilder {
    /**
     * AbortPolicy throws RejectedExecutionException when a task cannot be queued or run. One
     * instance is shared because it holds no state.
     */
    private final static RejectedExecutionHandler abortPolicy = new ThreadPoolExecutor.AbortPolicy();

    private int corePoolSize = 8;
    private int maxPoolSize = 128;
    private long keepAliveSeconds = 60L;

    public ThreadPoolExecutor createExecutor() {
        // With this unbounded queue, tasks wait once the core threads are busy, so the pool does
        // not grow past the core size and maxPoolSize has no effect.
        return createExecutor(new LinkedBlockingQueue<>(), Executors.defaultThreadFactory());
    }

    public ThreadPoolExecutor createExecutor(BlockingQueue<Runnable> queue) {
        return createExecutor(queue, Executors.defaultThreadFactory());
    }

    public ThreadPoolExecutor createExecutor(
            BlockingQueue<Runnable> queue,
            RejectedExecutionHandler handler
    ) {
        return createExecutor(queue, Executors.defaultThreadFactory(), handler);
    }

    public ThreadPoolExecutor createExecutor(BlockingQueue<Runnable> queue, ThreadFactory factory) {
        return createExecutor(queue, factory, abortPolicy);

    }

    public ThreadPoolExecutor createExecutor(
            BlockingQueue<Runnable> queue,
            ThreadFactory factory,
            RejectedExecutionHandler handler
    ) {
        // The setters do no checks. This constructor throws IllegalArgumentException if the core
        // size is negative, the maximum is not positive or is below the core size, or the
        // keep-alive is negative.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                queue, factory,
                handler
        );
        // allowCoreThreadTimeOut throws for a zero keep-alive, hence the guard. Once it is
        // enabled, idle core threads also exit after the keep-alive, so an idle pool shrinks to
        // zero threads.
        if ((queue instanceof LinkedBlockingQueue) && keepAliveSeconds > 0) {
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }


    public int getCorePoolSize() {
        return corePoolSize;
    }

    public long getKeepAliveTime() {
        return keepAliveSeconds;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    /**
     * Returns this so the settings can be chained before createExecutor.
     */
    public ThreadPoolBuilder setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
        return this;
    }

    public ThreadPoolBuilder setKeepAliveTime(long seconds) {
        this.keepAliveSeconds = seconds;
        return this;
    }

    public ThreadPoolBuilder setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        return this;
    }
}
