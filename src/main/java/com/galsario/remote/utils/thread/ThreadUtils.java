/*
 * Runs work on a shared, replaceable executor and provides a FutureTask variant whose cancellation
 * can block until a call already in progress ends. Each submission method reads the static
 * executor at call time, so setExecutor affects only later submissions. ThreadWaitingFutureTask
 * shares one single-permit semaphore between its wrapped callable and its waiting methods. The
 * call holds the permit while it runs, and the waiting methods take it and give it back, which
 * blocks them until that run is over.
 */
package com.galsario.remote.utils.thread;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadUtils {
    private static final Logger logger = LoggerFactory.getLogger("ST-Main");

    /**
     * The default is a cached pool, which starts a new thread whenever no idle one is free and
     * reuses idle ones otherwise.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    /**
     * Keeps the text after the last '.' and then the text after the last '$', so "a.b.Outer$Inner"
     * gives "Inner" and "a.b.Outer$1" gives "1". A name with neither character comes back whole,
     * because lastIndexOf gives -1 and substring then starts at 0.
     */
    public static String getSimpleName(Class clazz) {
        String shortName = clazz.getName().substring(clazz.getName().lastIndexOf(".") + 1);
        shortName = shortName.substring(shortName.lastIndexOf("$") + 1);
        return shortName;
    }

    public static synchronized void setExecutor(ExecutorService myExecutor) {
        executor = myExecutor;
    }

    /**
     * The wrapper names the worker thread before running and logs any Exception instead of letting
     * it escape. The returned Future therefore completes normally even when the runnable throws,
     * while Errors still propagate.
     */
    public static Future<?> submitNamed(Runnable runnable, final String name) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setName(name);

                    runnable.run();
                } catch (Exception e) {
                    logger.error("Exception:\n", e);
                }
            }
        });
    }

    public static class ThreadWaitingFutureTask<T> extends FutureTask<T> {

        /**
         * Single permit, held by the wrapped callable for the whole of each run.
         */
        private final Semaphore semaphore;
        private  Runnable runnable;

        /**
         * Only this constructor records the runnable; with the Callable constructor getRunnable
         * returns null.
         */
        public ThreadWaitingFutureTask(Runnable runnable, T result, String name) {
            this(Executors.callable(runnable, result),name);

            this.runnable = runnable;
        }

        /**
         * Cancels this task and waits until a call that is already running has finished.
         */
        public void cancelAndWait(boolean mayInterruptIfRunning) throws InterruptedException {
            super.cancel(mayInterruptIfRunning);
            // Blocks while a running call holds the permit. If the task never started, FutureTask
            // skips the call after cancel, so the permit is free and this returns at once.
            semaphore.acquire();
            semaphore.release();
        }


        public Runnable getRunnable() {
            return runnable;
        }

        /**
         * Waits for the result; if the task was cancelled, waits until a call that is
         * already running has finished before rethrowing.
         */
        public T getAndWait() throws InterruptedException, ExecutionException {
            try {
                return super.get();
            } catch (CancellationException e) {
                // Same wait as in cancelAndWait, done before rethrowing so the caller knows no
                // call is still running.
                semaphore.acquire();
                semaphore.release();
                throw e;
            }
        }

        public ThreadWaitingFutureTask(@NonNull Callable<T> callable,  String name) {
            this(callable, new Semaphore(1), name);
        }

        private ThreadWaitingFutureTask(final Callable<T> callable, final Semaphore semaphore, final String name) {
            super(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    // Taken before the thread is renamed, so waiters see the permit held for the
                    // entire run.
                    semaphore.acquire();
                    try {
                        if(!TextUtils.isEmpty(name))
                            Thread.currentThread().setName(name);

                        return callable.call();
                    } catch(Exception e) {
                        logger.trace("ThreadWaitingFutureTask call exception:\n", e);
                        // Rethrown so FutureTask stores it and get reports it as an
                        // ExecutionException.
                        throw e;
                    } finally {
                        // Released in finally, so a throwing callable cannot leave waiters
                        // blocked.
                        semaphore.release();
                    }
                }
            });
            this.semaphore = semaphore;
        }
    }
}
