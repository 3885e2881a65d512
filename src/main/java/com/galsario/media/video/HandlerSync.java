/*
 * Blocks the caller until a Handler has run everything posted before it, by posting a latch
 * runnable and waiting for that runnable to run.
 */
package com.galsario.media.video;

import android.os.Handler;

public class HandlerSync {

    public static class CompletionLatch implements Runnable {
        private boolean done;

        public CompletionLatch() {
            done = false;
        }

        public synchronized void await() {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns early, so await can end before the
                    // latch has run.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        @Override
        public synchronized void run() {
            done = true;
            notifyAll();
        }
    }

    /**
     * Calling this on the handler's own thread would wait forever, because the latch only runs
     * after the caller returns.
     */
    public static void postAndWait(Handler h) {
        CompletionLatch latch = new CompletionLatch();
        h.post(latch);
        latch.await();
    }
}
