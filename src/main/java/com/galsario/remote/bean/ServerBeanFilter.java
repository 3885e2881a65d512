/*
 * Decides which ServerBean candidates survive in a list by pairing each one with beans already
 * kept. Every condition implements one test that takes the current bean and a previously kept
 * bean, which may be null. CompositeFilter chains several conditions with a logical and, and its
 * filterAll walks the input in order, testing each candidate against every kept bean. Single-bean
 * conditions reject by connection kind or missing address, while the duplicate conditions compare
 * against the previous bean.
 */
package com.galsario.remote.bean;

import androidx.annotation.Nullable;

import com.galsario.remote.session.builder.ConnectionMode;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerBeanFilter {
    private final static Logger logger = LoggerFactory.getLogger("ST-Main");

    public static class CompositeFilter implements ServerBeanCondition {
        private final ServerBeanCondition[] filters;

        public CompositeFilter(ServerBeanCondition[] filters) {
            this.filters = filters;
        }

        /**
         * A null or empty condition array accepts everything. Conditions run in array order and
         * the first false ends the loop, so later conditions neither run nor log for that pair.
         */
        @Override
        public boolean test(ServerBean currentOne, ServerBean previousOne) {
            if (filters != null && filters.length != 0) {
                for (ServerBeanCondition filter : filters) {
                    boolean tmpResult = filter.test(currentOne, previousOne);
                    if (!tmpResult) {
                        return tmpResult;
                    }
                }
                return true;
            }
            return true;
        }

        /**
         * Returns null, not an empty list, for null or empty input, and an empty list when every
         * candidate fails. A candidate is tested against null only while nothing is kept yet;
         * after that it must pass against each kept bean. Example with a duplicate endpoint
         * condition and beans [A, B, A2], where A2 shares A's endpoint: A passes against null, B
         * passes against A, and A2 fails against A and is dropped.
         */
        public List<ServerBean> filterAll(@Nullable List<ServerBean> serverBeans) {
            if (serverBeans == null || serverBeans.size() == 0) {
                logger.warn("[ServerBeanFilter] --> empty candidates");
                return null;
            }

            List<ServerBean> copy = new ArrayList<>();
            for (ServerBean serverBean : serverBeans) {
                boolean check = true;
                if (copy.size() != 0) {
                    for (ServerBean bean : copy) {
                        check = test(serverBean, bean);
                        if (!check) break;
                    }
                } else {
                    check = test(serverBean, null);
                }
                if (check) {
                    copy.add(serverBean);
                }
            }
            return copy;
        }
    }

    /**
     * previousOne is null when nothing has been kept yet; conditions that only look at the current
     * bean ignore it.
     */
    public interface ServerBeanCondition {
        boolean test(ServerBean currentOne, ServerBean previousOne);
    }

    public static class RelayConnectionFilter implements ServerBeanCondition {
        @Override
        public boolean test(ServerBean currentOne, ServerBean previousOne) {
            if (currentOne == null) return false;
            String connectionKind = currentOne.getConnectionKind();
            // Keeps only the RELAY or LOCALRELAY kinds; a null or any other kind is rejected.
            boolean isRelay = ObjectUtils.isEqual(ConnectionMode.RELAY.name(), connectionKind) ||
                    ObjectUtils.isEqual(ConnectionMode.LOCALRELAY.name(), connectionKind);
            if (!isRelay) {
                logger.trace("[ServerBeanFilter] --> Filter out the direct connection server");
            }
            return isRelay;
        }
    }

    public static class DirectConnectionFilter implements ServerBeanCondition {
        @Override
        public boolean test(ServerBean currentOne, ServerBean previousOne) {
            if (currentOne == null) return false;
            String connectionKind = currentOne.getConnectionKind();
            // The exact complement of the relay check, so a null or unknown kind counts as direct
            // and passes.
            boolean isRelay = ObjectUtils.isEqual(ConnectionMode.RELAY.name(), connectionKind) ||
                    ObjectUtils.isEqual(ConnectionMode.LOCALRELAY.name(), connectionKind);
            if (isRelay) {
                logger.trace("[ServerBeanFilter] --> Filter out the relay connection server");
            }
            return !isRelay;
        }
    }

    public static class LocalRelaySkipFilter implements ServerBeanCondition {

        @Override
        public boolean test(ServerBean currentOne, ServerBean previousOne) {
            if (currentOne == null) return false;
            String connectionKind = currentOne.getConnectionKind();
            // Only LOCALRELAY is rejected; RELAY and all other kinds pass.
            boolean isLocalRelay = ObjectUtils.isEqual(ConnectionMode.LOCALRELAY.name(), connectionKind);
            if (isLocalRelay) {
                logger.warn("[ServerBeanFilter] --> Skip the local relay ip:port- [[{}][{}] : {}]",
                        currentOne.getMacIP(),
                        currentOne.getMacAddr(),
                        currentOne.getMacPort()
                );
            }
            return !isLocalRelay;
        }
    }

    public static class DuplicateEndpointFilter implements ServerBeanCondition {
        @Override
        public boolean test(ServerBean currentOne, ServerBean previousOne) {
            if (currentOne == null) return false;
            if (previousOne == null) return true;

            // All five endpoint values must match for a bean to count as a duplicate; beans with
            // the same IP and port but different relay keys both survive.
            boolean sameEndpoint = ObjectUtils.isEqual(currentOne.getMacIP(), previousOne.getMacIP()) &&
                    ObjectUtils.isEqual(currentOne.getMacPort(), previousOne.getMacPort()) &&
                    ObjectUtils.isEqual(currentOne.getMacAddr(), previousOne.getMacAddr()) &&
                    ObjectUtils.isEqual(currentOne.getMacWorkType(), previousOne.getMacWorkType()) &&
                    ObjectUtils.isEqual(currentOne.getMacRelayKey(), previousOne.getMacRelayKey());
            if (sameEndpoint) {
                logger.warn("[ServerBeanFilter] --> Skip the duplicated ip:port- [[{}][{}] : {}]",
                        currentOne.getMacIP(),
                        currentOne.getMacAddr(),
                        currentOne.getMacPort()
                );
            }
            return !sameEndpoint;
        }
    }

    public static class DuplicateBeanFilter implements ServerBeanCondition {
        @Override
        public boolean test(ServerBean currentOne, ServerBean previousOne) {
            // Delegates entirely to ObjectUtils.isEqual, including for a null previous bean, so
            // what counts as a duplicate depends on ServerBean equality.
            boolean sameBean = ObjectUtils.isEqual(currentOne, previousOne);
            if (sameBean) {
                logger.warn("[ServerBeanFilter] --> Skip the duplicated equal serverBean");
            }
            return !sameBean;
        }
    }

    public static class InvalidHostFilter implements ServerBeanCondition {
        @Override
        public boolean test(ServerBean currentOne, ServerBean previousOne) {
            if (currentOne == null) return false;
            final String ip = currentOne.getMacIP();
            final String host = currentOne.getMacAddr();
            // Rejects only when both the IP and the host are empty; either one alone keeps the
            // bean.
            if (StringUtils.isEmpty(ip) && StringUtils.isEmpty(host)) {
                logger.warn("[ServerBeanFilter] --> Skip invalid IP or Host");
                return false;
            }
            return true;
        }
    }
}
