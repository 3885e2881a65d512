/*
 * Defines the strategies that pick which probed server endpoint a handshake uses. Probe results
 * arrive through offer while a caller blocks in getResult. Both are synchronized on the strategy,
 * so wait inside getResult releases the monitor, and an accepted offer or a stop wakes it with
 * notifyAll. start must come before offers and getResult, since it resets the stopped flag, the
 * best bean and the result list; stop ends any wait and makes later offers return false. The
 * concrete classes differ in which beans they accept and when they wake the waiter.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface HandshakeStrategies {
    interface StrategyFactory {
        Strategy build();
    }

    interface StrategyTypes {
        int TYPE_LOCAL_FIRST = 0;
        int TYPE_LOCAL_FIRST_NO_LIMIT = 1;
        int TYPE_RELAY_FIRST = 2;
        int TYPE_FIRST_WIN = 3;
        int TYPE_FIRST_RESPONSE = 4;

        @Retention(RetentionPolicy.SOURCE)
        @interface StrategyTypesDef {
        }

    }

    /**
     * Shared state and waiting logic. The results list is the same object getResult returns and
     * the next start clears it, so a caller holding an earlier result sees it emptied.
     */
    abstract class BaseStrategy implements Strategy {
        protected final Logger log = LoggerFactory.getLogger("ST-Handshake");

        protected List<ServerBean> results = new ArrayList<>();

        protected boolean stopped = false;
        protected ServerBean best;
        protected long timeoutMs;
        private Strategy.ResultListener listener;

        @Override
        public void setTimeout(long timeout) {
            this.timeoutMs = timeout;
        }

        @Override
        public void setResultListener(Strategy.ResultListener listener) {
            this.listener = listener;
        }

        protected final void notifyListener() {
            if (listener != null) {
                listener.onResult(results);
            }
        }

        /**
         * Waits at most once: for timeoutMs when positive, otherwise until notified. It then
         * appends best, if any, to results, tells the listener and returns the list; strategies
         * that never set best return only what offer added.
         */
        @Override
        public synchronized List<ServerBean> getResult() throws InterruptedException {
            log.trace("+");

            // Skips waiting when already stopped, decided or interrupted; an interrupt during wait
            // throws InterruptedException out of this method.
            if (!stopped && !isDecided() && !Thread.currentThread().isInterrupted()) {
                if (timeoutMs > 0) {
                    wait(timeoutMs);
                } else {
                    wait();
                }
            }

            if (best != null) {
                results.add(best);
            }
            notifyListener();

            log.trace("-, ServerBean:{}", best);
            return results;
        }

        @Override
        public final synchronized void start() {
            log.trace("+");
            stopped = false;
            best = null;
            results.clear();

            onStart();

            log.trace("-");
        }

        protected abstract void onStart();

        /**
         * True when the result is already settled, so getResult returns without waiting for a
         * wake-up that came before it was called.
         */
        protected boolean isDecided() {
            return false;
        }


        @Override
        public final synchronized void stop() {
            log.trace("+");
            stopped = true;
            // Wakes any getResult waiter, which then returns what has been collected so far.
            notifyAll();

            onStop();
            log.trace("-");
        }

        protected abstract void onStop();

        @Override
        public abstract boolean offer(@NonNull ServerBean bean);
    }

    interface Strategy {
        void start();

        void stop();

        List<ServerBean> getResult() throws InterruptedException;

        boolean offer(@NonNull ServerBean bean);

        void setTimeout(long timeout);

        void setResultListener(Strategy.ResultListener listener);

        interface ResultListener {
            void onResult(List<ServerBean> beans);
        }
    }

    class FirstWinStrategy extends BaseStrategy {
        public FirstWinStrategy() {
            super();
        }

        /**
         * Accepts only the first bean after start and wakes the waiter at once; later beans are
         * rejected and leave best unchanged.
         */
        @Override
        public synchronized boolean offer(@NonNull ServerBean serverBean) {
            if (stopped) {
                return false;
            }

            boolean accept = false;
            if (best == null) {
                best = serverBean;
                notifyAll();
                accept = true;
            }

            return accept;
        }

        @Override
        protected boolean isDecided() {
            return best != null;
        }

        @Override
        protected void onStart() {

        }

        @Override
        protected void onStop() {

        }
    }

    class FirstResponseStrategy extends BaseStrategy {
        public FirstResponseStrategy() {
            super();
        }

        /**
         * Collects every bean offered before stop without setting best, so getResult returns after
         * the timeout or stop with all of them in arrival order.
         */
        @Override
        public synchronized boolean offer(ServerBean serverBean) {
            if (stopped) {
                return false;
            }

            results.add(serverBean);

            return true;

        }

        @Override
        protected void onStart() {

        }

        @Override
        protected void onStop() {

        }
    }

    class RelayFirstStrategy extends BaseStrategy {
        public RelayFirstStrategy() {
            super();
            log.info("[HANDSHAKE] StrategyRelayFirst");
        }

        @Override
        public synchronized boolean offer(ServerBean serverBean) {
            // Rejects the very object already chosen, compared by reference.
            if (stopped || best == serverBean) {
                return false;
            }

            boolean accept = true;
            if (best != null) {
                // Only a strictly higher work type replaces best: with best at 1, a bean of type 2
                // is taken, but another bean of type 1 is not.
                if (serverBean.getMacWorkType() <= best.getMacWorkType()) {
                    accept = false;
                }
            }

            if (accept) {
                best = serverBean;
                // relay
                if (2 == serverBean.getMacWorkType()) {
                    notifyAll();
                }
            }

            return accept;
        }

        @Override
        protected void onStart() {

        }

        @Override
        protected void onStop() {

        }
    }

    class LocalFirstStrategy extends BaseStrategy {
        /**
         * Two seconds, the default time to keep waiting for a local bean once a relay one is held.
         */
        public static final int DEFAULT_TOLERANCE_MS = 2 * 1000;

        /**
         * A negative value means no extra limit, so the relay wait runs to the end of the overall
         * timeout.
         */
        private final int toleranceMs;

        private long startTime;

        public LocalFirstStrategy(int toleranceMs) {
            super();
            this.toleranceMs = toleranceMs;
            log.info("[HANDSHAKE] StrategyLocalFirst, tolerance:{} ms", toleranceMs);
        }

        @Override
        public synchronized boolean offer(@NonNull ServerBean serverBean) {
            if (stopped || best == serverBean) {
                return false;
            }

            boolean accept = true;
            if (best != null) {
                // Only a strictly lower work type replaces best, and each accepted bean wakes the
                // waiter.
                if (serverBean.getMacWorkType() >= best.getMacWorkType()) {
                    accept = false;
                }
            }

            if (accept) {
                best = serverBean;
                notifyAll();
            }

            return accept;
        }

        @Override
        protected void onStart() {
            log.trace("");
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void onStop() {

        }

        /**
         * While best is null, or neither local nor relay, it waits without a time limit, so only
         * an offer or stop ends that wait.
         */
        @Override
        public synchronized List<ServerBean> getResult() throws InterruptedException {
            log.trace("+");

            long timeleft;
            long timeout;
            // Loops so each wake-up rechecks best; a local bean ends the loop at once.
            while (!stopped && !Thread.currentThread().isInterrupted()) {
                if (best == null) {
                    wait();
                    continue;
                }

                if (1 == best.getMacWorkType()) {
                    // local
                    break;
                }

                if (2 != best.getMacWorkType()) {
                    // neither local nor relay: wait, as for no bean, for a better offer or stop
                    wait();
                    continue;
                }

                // relay
                long now = System.currentTimeMillis();
                long consume = now - startTime;

                // Example: with a timeout of 10000 ms, 3000 ms since start and a tolerance of
                // 2000, timeleft is 7000 and the wait is 2000; with a tolerance of -1 the wait is
                // 7000.
                timeleft = (timeoutMs > consume) ? (timeoutMs - consume) : 0;
                timeout = toleranceMs < 0 ? timeleft : Math.min(timeleft, toleranceMs);
                log.info("[HANDSHAKE] Relay wait Local --> timeleft:{}, timeout:{}", timeleft, timeout);

                // Object.wait treats zero as wait forever, so the wait is skipped once the time is
                // used up.
                if (timeout > 0) {
                    wait(timeout);
                }

                // Ends after the single relay wait whether it timed out or a local offer woke it,
                // so best is then relay or local.
                break;
            }

            if (best != null) {
                results.add(best);
            }
            notifyListener();

            log.trace("-, time consuming:{}ms", System.currentTimeMillis() - startTime);

            return results;
        }
    }
}
