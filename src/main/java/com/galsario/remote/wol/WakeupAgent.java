/*
 * Runs the WOL handler, the WOR handler or both for one server and merges their outcomes into one
 * callback. start counts the enabled handlers into a CountDownLatch and gets each handler from the
 * factory. Each handler's callback stores its code and message in one-element arrays and counts
 * down. When the last one completes, finish reports the WOR result if WOR is enabled, otherwise
 * the WOL result. running blocks overlapping runs until finish clears it. setConfig has to be
 * called before start, and with await true start blocks until every handler has finished.
 */
package com.galsario.remote.wol;

import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean2;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WakeupAgent {

    private final Logger logger = LoggerFactory.getLogger("ST-Wake");

    /**
     * Read by start and again by finish, so changing them mid-run changes which result finish
     * reports.
     */
    private boolean wolEnabled;
    private boolean worEnabled;
    private volatile WakeupHandler worAgent;
    private volatile WakeupHandler wolAgent;
    private final WakeupAgentFactory factory;
    /**
     * Replaced on each start; finish counts down whichever latch is current.
     */
    private CountDownLatch latch;
    private volatile boolean running;

    private interface Completion {
        void complete();
    }

    public WakeupAgent(WakeupAgentFactory factory) {
        this.factory = factory;
    }

    /**
     * Runs once per handler completion, and only the call that brings the count to zero reports.
     * For example, with both enabled, if WOL succeeds and WOR fails with 4, the callback gets
     * onError(4, msg) and the WOL result is dropped.
     */
    private void finish(int[] worCode, WakeupHandler.WakeupCallback callback, String[] worMessage, int[] wolCode, String[] wolMessage) {
        latch.countDown();
        if (0 == latch.getCount()) {
            if (worEnabled) {
                if (worCode[0] == 0) {
                    callback.onSuccess(worMessage[0]);
                } else {
                    callback.onError(worCode[0], worMessage[0]);
                }
            } else if (wolEnabled) {
                if (wolCode[0] == 0) {
                    callback.onSuccess(wolMessage[0]);
                } else {
                    callback.onError(wolCode[0], wolMessage[0]);
                }
            }

            this.running = false;
        }
    }

    public void setConfig(boolean wol, boolean wor) {
        wolEnabled = wol;
        worEnabled = wor;
    }

    public synchronized void start(@Nullable ServerBean2 serverBean, @Nullable WakeupHandler.WakeupCallback callback, boolean await) {
        logger.info("wakeupAgent start, bWol:{}, bWor:{}", wolEnabled, worEnabled);

        if (this.running) {
            logger.warn("WakeupAgent already in running");
            return;
        }

        // Gives 0, 1 or 2, and this becomes the latch count.
        int count = (wolEnabled ? 1 : 0) + (worEnabled ? 1 : 0);

        if (count == 0) {
            logger.warn("WakeupAgent illegal config");
            if (null != callback) {
                // Error 1 means nothing is enabled; running stays false, so a later start can
                // proceed.
                callback.onError(1, null);
            }
            return;
        }

        this.running = true;

        this.latch = new CountDownLatch(count);

        // One-element arrays let the anonymous callbacks write results that finish reads later.
        final int[] wolCode = {0};
        final int[] worCode = {0};

        final String[] wolMessage = {null};
        final String[] worMessage = {null};

        Completion completion = () -> {
            finish(worCode, callback, worMessage, wolCode, wolMessage);
        };

        if (wolEnabled) {
            try {
                wolAgent = factory.createWolHandler(serverBean);
                wolAgent.start(new WakeupHandler.WakeupCallback() {
                    @Override
                    public void onError(int error, @Nullable String message) {
                        logger.trace("error:{}, msg:{}", error, message);
                        wolCode[0] = error;
                        wolMessage[0] = message;
                        completion.complete();
                    }

                    @Override
                    public void onSuccess(@Nullable String message) {
                        wolCode[0] = 0;
                        wolMessage[0] = message;
                        completion.complete();
                    }
                });
            } catch (Exception e) {
                logger.error("WakeupAgent exception:\n", e);
                // A factory or start failure still counts down, with code 5, the same as
                // FulongWakeupAgent's failure code, so the latch can reach zero.
                wolCode[0] = 5;
                completion.complete();
            }
        }

        if (worEnabled) {
            try {
                worAgent = factory.createWorHandler(serverBean);
                worAgent.start(new WakeupHandler.WakeupCallback() {
                    @Override
                    public void onError(int error, @Nullable String message) {
                        worCode[0] = error;
                        worMessage[0] = message;
                        completion.complete();
                    }

                    @Override
                    public void onSuccess(@Nullable String message) {
                        worCode[0] = 0;
                        worMessage[0] = message;
                        completion.complete();
                    }
                });
            } catch (Exception e) {
                logger.error("WakeupAgent exception:\n", e);
                // Code 4 matches RelayWakeupAgent's failure code.
                worCode[0] = 4;
                completion.complete();
            }
        }

        // With await false, the callback may already have fired, such as on the direct-target
        // path, or it arrives later from whichever thread completes the handlers.
        if (await) {
            try {
                // start is synchronized, so a concurrent start waits here until this run's
                // handlers finish.
                latch.await();
            } catch (InterruptedException e) {
                logger.error("WakeupAgent await exception:\n", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    public void stop() {
        // Stops the handlers from the most recent start; neither call counts down the latch.
        if (wolAgent != null) {
            wolAgent.stop();
        }
        if (worAgent != null) {
            worAgent.stop();
        }
    }
}
