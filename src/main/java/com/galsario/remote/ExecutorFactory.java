/*
 * Builds thread pools for three kinds of work, picked by the ExecutorType passed to getExecutor.
 * Each call creates a new queue and ThreadPoolBuilder and returns the executor the builder makes
 * from them. Callers that need to keep using one pool must hold on to the returned instance.
 */
package com.galsario.remote;

import com.galsario.remote.utils.SystemInfo;
import com.galsario.remote.utils.ThreadPoolBuilder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorFactory {

    public enum ExecutorType{
        /**
         * 和fulong網路操作相關用途
         */
        FULONG,
        /**
         * 追蹤
         */
        TRACKING,
        /**
         * App用途
         */
        APP,
    }

    /**
     * 透過 {@link ExecutorType} 取得ExecutorService
     */
    public static ExecutorService getExecutor(ExecutorType type) {
        // Stays null only if no case matches; a null type throws NullPointerException at the
        // switch itself.
        ExecutorService executor = null;

        switch (type) {
            case FULONG:
                executor = createFulongExecutor();
                break;
            case TRACKING:
                executor = createTrackingExecutor();
                break;
            case APP:
                executor = createAppExecutor();
                break;
        }

        return executor;
    }

    /**
     * 建立給一般業務使用
     */
    private static ExecutorService createAppExecutor(){
        // A SynchronousQueue stores no tasks, so each submission needs a thread. The ceiling is
        // twice the processor count but never below 64: 8 processors give max(16, 64) = 64, and 48
        // give 96.
        SynchronousQueue<Runnable> queue = new SynchronousQueue<Runnable>();
        ThreadPoolBuilder builder = new ThreadPoolBuilder();
        int maximumPoolSize = Math.max(SystemInfo.getProcessorCount() * 2, 64);
        builder.setKeepAliveTime(30L);
        builder.setCorePoolSize(0);
        builder.setMaxPoolSize(maximumPoolSize);
        return builder.createExecutor(queue);

    }

    /**
     * 建立給流龍網路操作使用
     */
    private static ExecutorService createFulongExecutor() {

        // A fair bounded queue holding up to 16 waiting tasks. The thread ceiling is twice the
        // processor count with a floor of 8: 2 processors give max(4, 8) = 8, and 6 give 12.
        final int queueCap = 16;
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(queueCap, true);

        ThreadPoolBuilder builder = new ThreadPoolBuilder();
        builder.setKeepAliveTime(60);
        builder.setCorePoolSize(0);
        builder.setMaxPoolSize(Math.max(SystemInfo.getProcessorCount() * 2, 8));
        return builder.createExecutor(queue);

    }

    /**
     * 建立給追蹤使用
     */
    private static ExecutorService createTrackingExecutor(){
        // One thread and a fair queue of 8. When the executor rejects a task, DiscardOldestPolicy
        // drops the oldest queued task and retries the new one, so under load the newest tracking
        // work is kept.
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(8, true);
        ThreadPoolExecutor.DiscardOldestPolicy policy = new ThreadPoolExecutor.DiscardOldestPolicy();
        ThreadPoolBuilder builder = new ThreadPoolBuilder();
        builder.setKeepAliveTime(30);

        builder.setCorePoolSize(1);
        builder.setMaxPoolSize(1);
        return builder.createExecutor(queue, policy);
    }


}
