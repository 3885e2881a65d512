/*
 * Finds the DNS server addresses of the device's current network through ConnectivityManager.
 * DefaultDnsServerProvider creates an AndroidDnsServer26 for each call and delegates to it. That
 * first asks for the active Network, available from API 23. If this yields nothing, it scans all
 * networks for one whose NetworkInfo matches the active NetworkInfo. Servers are read from the
 * chosen network's LinkProperties only when the network is connected, preferring link properties
 * that have a default route. The answer is a fresh list, or null when nothing is found or any
 * exception occurs.
 */
package com.galsario.remote.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide current DNS servers
 */
public class DnsServers {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * The single strategy through which callers obtain DNS servers for a Context.
     */
    private interface DnsServerProvider {
        List<InetAddress> getDnsServers(Context context);
    }

    @TargetApi(21)
    private static class AndroidDnsServer26 implements DnsServerProvider {
        /**
         * These filter interfaces let getDnsServersForNetwork and getDnsServersFiltered take their
         * acceptance rule as an argument.
         */
        private interface NetworkInfoFilter {
            boolean accepts(@Nullable NetworkInfo networkInfo);
        }

        private static class ConnectedNetworkFilter implements NetworkInfoFilter {
            @Override
            public boolean accepts(@Nullable NetworkInfo networkInfo) {
                // Rejects null info as well as networks that are not connected.
                return (null != networkInfo) && networkInfo.isConnected();
            }
        }

        private interface LinkPropertiesFilter {
            boolean accepts(@Nullable LinkProperties linkProperties);
        }

        private static class AnyLinkPropertiesFilter implements LinkPropertiesFilter {
            @Override
            public boolean accepts(@Nullable LinkProperties linkProperties) {
                // Accepts any non-null link properties, serving as the fallback rule.
                return (null != linkProperties);
            }
        }

        private static class DefaultRouteFilter implements LinkPropertiesFilter {
            @Override
            public boolean accepts(@Nullable LinkProperties linkProperties) {
                // Accepts only link properties with at least one default route.
                return (null != linkProperties) && hasDefaultRoute(linkProperties);
            }
        }

        private static boolean hasDefaultRoute(LinkProperties linkProperties) {
            List<RouteInfo> routeInfoList = linkProperties.getRoutes();
            // Returns true on the first default route; an empty route list gives false.
            for (RouteInfo routeInfo : routeInfoList) {
                if (routeInfo.isDefaultRoute()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        @TargetApi(21)
        public List<InetAddress> getDnsServers(Context context) {
            LOG.trace("+");
            try {
                // Stays null unless a network lookup succeeds; null and an empty list both trigger
                // the fallback below.
                List<InetAddress> inetAddressList = null;

                List<InetAddress> output = new ArrayList<>();
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // Below API 23 this is always null, so the fallback search always runs there.
                    Network activeNetwork = getActiveNetwork(connectivityManager);
                    if (activeNetwork != null) {
                        inetAddressList = getDnsServersForNetwork(connectivityManager, activeNetwork, new ConnectedNetworkFilter());
                    }

                    if ((null == inetAddressList) || inetAddressList.isEmpty()) {
                        // Not active network or it's empty list
                        // Get all the networks and use the first that matches the active
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                        // Cleared so that, when no network matches, the else branch logs and
                        // inetAddressList keeps its earlier null or empty value.
                        activeNetwork = null;
                        Network[] networks = connectivityManager.getAllNetworks();
                        // The first match wins. A match needs the same type, equal extra info (two
                        // nulls count as equal through Objects.equals) and the same state.
                        for (Network network : networks) {
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                            try {
                                // A null active NetworkInfo throws here,
                                // which only skips that candidate.
                                if ((activeNetworkInfo.getType() == networkInfo.getType()) &&
                                        Objects.equals(activeNetworkInfo.getExtraInfo(), networkInfo.getExtraInfo()) &&
                                        activeNetworkInfo.getState().equals(networkInfo.getState()))
                                {
                                    activeNetwork = network;
                                    break;
                                }
                            } catch (Exception ex) {
                                // null NetworkInfo
                            }
                        }

                        if (null != activeNetwork) {
                            inetAddressList = getDnsServersForNetwork(connectivityManager, activeNetwork, new ConnectedNetworkFilter());
                        } else {
                            LOG.trace("AndroidDnsServerImpl26 can't get default active Network");
                        }
                    }
                }

                // collect
                if ((null != inetAddressList) && !inetAddressList.isEmpty()) {
                    output.addAll(inetAddressList);
                    LOG.trace("-");
                    return output;
                }

            } catch (Exception ex) {
                LOG.error("AndroidDnsServerImpl26 exception:\n", ex);
            }

            LOG.trace("-");
            return null;
        }

        @TargetApi(23)
        private static Network getActiveNetwork(ConnectivityManager connectivityManager) {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? connectivityManager.getActiveNetwork() : null;
        }

        @TargetApi(21)
        private static List<InetAddress> getDnsServersForNetwork(@Nullable ConnectivityManager connectivityManager,
                                                                 @Nullable Network network,
                                                                 @NonNull NetworkInfoFilter networkInfoFilter) {
            if ((null == connectivityManager) || (null == network)) {
                return null;
            }

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);

            // A disconnected network yields null so the caller can fall back to another candidate.
            if (networkInfoFilter.accepts(networkInfo)) {
                LOG.trace("networkInfo:{}", networkInfo);
            } else {
                LOG.trace("AndroidDnsServerImpl26, networkInfo haven't connected yet:{}", networkInfo);
                return null;
            }

            //dump network capabilities
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (null != networkCapabilities) {
                LOG.trace("hasInternet:{}, isWifi:{}, isCellular:{}, isEthernet:{}",
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI),
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR),
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
            }

            LinkProperties linkProperties = connectivityManager.getLinkProperties(network);

            List<InetAddress> dnsServers = null;

            if (null != linkProperties) {
                LOG.info("AndroidDnsServerImpl26, networkInfo:{}, linkProperties:{}", networkInfo, linkProperties);
                // ok for this network interface so it contributes DNS servers
                List<InetAddress> pickedDnsServers = getDnsServersFiltered(linkProperties, new DefaultRouteFilter());
                if ((null == pickedDnsServers) || pickedDnsServers.isEmpty()) {
                    LOG.trace("AndroidDnsServerImpl26, networkInfo does't has default route");
                    pickedDnsServers = getDnsServersFiltered(linkProperties, new AnyLinkPropertiesFilter());
                }

                dnsServers = pickedDnsServers;
            } else {
                LOG.trace("AndroidDnsServerImpl26, networkInfo has an empty linkProperties:{}", networkInfo);
            }

            return dnsServers;
        }

        @Nullable
        @TargetApi(21)
        private static List<InetAddress> getDnsServersFiltered(@Nullable LinkProperties linkProperties, @NonNull LinkPropertiesFilter filter) {
            // The filter checks for null before the dereference, so null linkProperties yields
            // null here.
            return filter.accepts(linkProperties) ? linkProperties.getDnsServers() : null;
        }
    }

    public static class DefaultDnsServerProvider implements DnsServerProvider {
        @Override
        public List<InetAddress> getDnsServers(Context context) {
            // Builds a new provider each call, with no caching; callers must handle a null result.
            return new AndroidDnsServer26().getDnsServers(context);
        }
    }
}
