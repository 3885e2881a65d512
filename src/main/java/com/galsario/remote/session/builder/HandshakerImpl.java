/*
 * Runs a handshake by starting a native probe over candidate servers and feeding each probe result
 * into one strategy built at construction. It then blocks in the strategy until it decides. The
 * probe listener offers beans, stops the strategy when the probe finishes or is cancelled, and
 * keeps the last relay probe error. handshakeFiltered first drops beans through filters chosen
 * from the flag bits and then calls handshake.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanFilter;
import com.galsario.remote.discovery.DiscoveryResult;
import com.galsario.remote.discovery.ProbeHelperJni;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandshakerImpl implements Handshaker {

    private final static boolean DEBUG = true;
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Handshake");

    private DiscoveryResult.ProbeError lastError;

    private final ProbeHelperJni.ProbeListener probeListener = new ProbeHelperJni.ProbeListener() {
        @Override
        public void onResult(ServerBean serverBean) {
            // Null beans are ignored, and whether the strategy accepts a bean is not used here.
            if (serverBean == null) {
                return;
            }

            strategy.offer(serverBean);
        }

        @Override
        public void onState(ProbeHelperJni.ProbeState state) {
            LOGGER.trace("state:{}", state);
            switch (state) {
                case PROBE_FINISH:
                case PROBE_CANCEL:
                    // Stopping the strategy wakes getResult, so the handshake returns as soon as
                    // the probe ends instead of waiting out the timeout.
                    strategy.stop();
                    break;
            }
        }

        @Override
        public void onError(ServerBean serverBean, DiscoveryResult.ProbeError error) {
            LOGGER.warn("<[{}][{}]:{}> probe failed --> error:{}", serverBean.getMacAddr(), serverBean.getMacIP(), serverBean.getMacPort(), error);
            // only errors of relay connections are kept
            if (2 == serverBean.getMacWorkType()) {
                lastError = error;
            }
        }
    };

    private final HandshakeStrategies.StrategyFactory strategyFactory;
    private final ProbeHelperJni probeHelper = new ProbeHelperJni();
    private final HandshakeStrategies.Strategy strategy;
    /**
     * Defaults to STRATEGY_ALL, so the local-relay skip filter is applied unless setFlags changes
     * it.
     */
    private int flags = STRATEGY_ALL;

    /**
     * Maps a StrategyTypes value to a new strategy and returns null for any other value.
     */
    private static class DefaultStrategyFactory implements HandshakeStrategies.StrategyFactory {
        private final Logger logger = LoggerFactory.getLogger("ST-Handshake");
        private final int strategyType;

        public DefaultStrategyFactory(int strategyType) {
            this.strategyType = strategyType;
        }

        @Override
        public HandshakeStrategies.Strategy build() {
            switch (strategyType) {
                case HandshakeStrategies.StrategyTypes.TYPE_RELAY_FIRST: {
                    return new HandshakeStrategies.RelayFirstStrategy();
                }
                case HandshakeStrategies.StrategyTypes.TYPE_LOCAL_FIRST_NO_LIMIT: {
                    // negative tolerance: wait for a local connection until the timeout
                    return new HandshakeStrategies.LocalFirstStrategy(-1);
                }
                case HandshakeStrategies.StrategyTypes.TYPE_LOCAL_FIRST: {
                    return new HandshakeStrategies.LocalFirstStrategy(HandshakeStrategies.LocalFirstStrategy.DEFAULT_TOLERANCE_MS);
                }
                case HandshakeStrategies.StrategyTypes.TYPE_FIRST_WIN: {
                    return new HandshakeStrategies.FirstWinStrategy();
                }
                case HandshakeStrategies.StrategyTypes.TYPE_FIRST_RESPONSE: {
                    return new HandshakeStrategies.FirstResponseStrategy();
                }
                default:
                    logger.warn("Unknown strategy:{}", strategyType);
                    return null;

            }
        }
    }

    public HandshakerImpl(int strategyType) {
        this(null, strategyType);
    }

    public HandshakerImpl(HandshakeStrategies.StrategyFactory strategyFactory, int strategyType) {
        if (strategyFactory != null) {
            this.strategyFactory = strategyFactory;
        } else {
            this.strategyFactory = new DefaultStrategyFactory(strategyType);
        }
        // Built once and reused by every handshake; strategy.start resets it each time.
        strategy = this.strategyFactory.build();

        LOGGER.info("[HANDSHAKE] Strategy:{}", strategyType);
    }

    @Override
    public DiscoveryResult.ProbeError getLastError() {
        return lastError;
    }

    @Override
    public void setFlags(int flag) {
        LOGGER.info("flag:{}", flag);
        this.flags = flag;
    }

    @Override
    public List<ServerBean> handshake(@NonNull ServerBean[] serverList,
                                      final int timeoutSecond,
                                      final int workType) throws InterruptedException {

        LOGGER.trace("+");

        final List<ServerBean> result;
        final boolean started;
        // The strategy reset and the probe start happen under this object's lock, the same lock
        // stop takes, so a stop cannot fall between them.
        synchronized (this) {
            if (Thread.currentThread().isInterrupted()) {
                // check interrupted
                LOGGER.warn("[HandshakeHelper] --> currentThread isInterrupted, skip");
                // Returns null, not an empty list, and starts no probe when the thread is already
                // interrupted.
                return null;
            }

            // Seconds to milliseconds, for example 5 becomes 5000.
            strategy.setTimeout(TimeUnit.SECONDS.toMillis(timeoutSecond));

            // Started before the probe so no early result lands in a stopped strategy or is wiped
            // by the reset.
            strategy.start();
            lastError = null;
            started = probeHelper.startProbe(serverList, timeoutSecond, workType, probeListener, null);
        }
        // The wait runs outside the lock so another thread can call stop to end it.
        if (started) {
            result = strategy.getResult();
        } else {
            LOGGER.warn("startHandshakeAsync failed");
            result = null;
        }

        // Runs both after a result and after a failed probe start; it is not reached if getResult
        // throws InterruptedException.
        stop();

        LOGGER.trace("-");
        return result;
    }

    @Override
    public List<ServerBean> handshakeFiltered(@NonNull List<ServerBean> serverList,
                                              final int timeoutSecond,
                                              final int workType) throws InterruptedException {
        List<ServerBeanFilter.ServerBeanCondition> filtersAdded = new ArrayList<>();
        filtersAdded.add(new ServerBeanFilter.InvalidHostFilter());
        filtersAdded.add(new ServerBeanFilter.DuplicateBeanFilter());
        filtersAdded.add(new ServerBeanFilter.DuplicateEndpointFilter());
        // Example: flags of 4 add only the skip filter. Flags of 3 add the relay filter, since the
        // relay bit is checked first and the local bit is then ignored. Flags of 2 add the direct
        // filter.
        if (STRATEGY_ALL == (flags & STRATEGY_ALL)) {
            filtersAdded.add(new ServerBeanFilter.LocalRelaySkipFilter());
        }
        if (STRATEGY_RELAY == (flags & STRATEGY_RELAY)) {
            filtersAdded.add(new ServerBeanFilter.RelayConnectionFilter());
        } else  if (STRATEGY_LOCAL == (flags & STRATEGY_LOCAL)) {
            filtersAdded.add(new ServerBeanFilter.DirectConnectionFilter());
        }
        List<ServerBean> result = new ServerBeanFilter.CompositeFilter(
                filtersAdded.toArray(new ServerBeanFilter.ServerBeanCondition[filtersAdded.size()])).filterAll(serverList);
        // A null from the composite filter ends here with null and no probe.
        if (null == result) {
            LOGGER.warn("[HandshakeHelper] --> empty filtered list");
            return null;
        }
        return handshake(result.toArray(new ServerBean[result.size()]), timeoutSecond, workType);
    }

    @Override
    public void finalize() throws Throwable {
        LOGGER.trace("");
        super.finalize();
        probeHelper.finalize();
    }

    @Override
    public synchronized void stop() {
        LOGGER.trace("+");
        probeHelper.stop();
        strategy.stop();
        LOGGER.trace("-");
    }

}
