/*
 * Watches connectivity and DNS changes and forwards them to one listener. register stores the
 * listener, subscribes this receiver to the connectivity broadcast on the given handler, registers
 * a network callback, and reads the DNS servers once; unregister undoes these steps in turn. Each
 * DNS read is compared with the kept list, and the listener hears about it only when it differs or
 * is null. The listener field and the DNS list are guarded by this object's monitor; connect and
 * disconnect callbacks run after leaving it, while the DNS callback runs inside setDnsServers with
 * the monitor still held.
 */
package com.galsario.remote.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.DnsServers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Logger LOG = LoggerFactory.getLogger("ST-Main");
    /**
     * Holds the registered NetworkCallback, typed as Object; null before register and after
     * unregister.
     */
    private Object binding;


    public interface NetworkChangeListener {
        void onConnectivityOn(Context context, NetworkInfo info);

        void onConnectivityOff(Context context);

        void onDnsChanged(InetAddress[] addresses);
    }

    private NetworkChangeListener listener;

    private final DnsServers.DefaultDnsServerProvider addressProvider = new DnsServers.DefaultDnsServerProvider();
    /**
     * Last DNS list handed to the listener, kept to tell whether a new read is a change.
     */
    private final List<InetAddress> dnsServers = new ArrayList<>();

    private void notifyConnected(Context context, NetworkInfo info) {
        final NetworkChangeListener listener;
        // The listener is copied under the lock and called outside it, so its callback does not
        // hold this monitor.
        synchronized (this) {
            listener = this.listener;
        }
        if (listener != null) listener.onConnectivityOn(context, info);
    }

    private void notifyDnsChanged(@Nullable InetAddress[] addresses) {
        final NetworkChangeListener listener;
        // Called from within the synchronized setDnsServers, so the monitor is still held here
        // through reentrancy while the listener runs.
        synchronized (this) {
            listener = this.listener;
        }
        if (listener != null) listener.onDnsChanged(addresses);
    }

    private void notifyDisconnected(Context context) {
        final NetworkChangeListener listener;
        synchronized (this) {
            listener = this.listener;
        }
        if (listener != null) listener.onConnectivityOff(context);
    }

    private synchronized void setDnsServers(@Nullable List<InetAddress> addresses) {
        LOG.trace("+");
        boolean dirty =false;
        // A null read clears the kept list and always counts as a change, so the listener receives
        // an empty array.
        if (addresses == null) {
            dnsServers.clear();
            dirty = true;
        }else if (dnsServers.size() == addresses.size() && dnsServers.containsAll(addresses)) {
            LOG.trace("no change");
        } else {
            dnsServers.clear();
            dnsServers.addAll(addresses);
            dirty = true;
        }
        if (dirty) {
            LOG.info("setDnsServers --> {}", addresses);
            // The listener gets a new array built from the kept list, not the list itself.
            notifyDnsChanged(dnsServers.toArray(new InetAddress[dnsServers.size()]));
        } else if (dnsServers.isEmpty()){
            LOG.warn("setDnsServers IllegalArgument: empty DnsServer");
        }
        LOG.trace("-");
    }

    private synchronized void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public synchronized void register(Context context, Handler handler, final NetworkChangeListener listener) {
        LOG.trace("+");
        // The listener is set before the receiver is registered, so a broadcast delivered right
        // after registration already finds it.
        setListener(listener);
        // Broadcasts run on the given handler's thread, and the null permission means senders need
        // none.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, handler);
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only onLinkPropertiesChanged adds behaviour; the other overrides just call the base
        // class.
        binding = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                LOG.trace("+");
                super.onLinkPropertiesChanged(network, linkProperties);
                // DNS servers are read afresh from the provider using the register context;
                // linkProperties itself is not consulted.
                setDnsServers(addressProvider.getDnsServers(context));
                LOG.trace("-");
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        };
        // The callback is kept in binding so that unregister can pass back the same instance.
        cm.registerNetworkCallback(new NetworkRequest.Builder().build(), (ConnectivityManager.NetworkCallback) binding);
        // An initial read reports the current DNS servers without waiting for a change event.
        setDnsServers(addressProvider.getDnsServers(context));
        LOG.trace("-");
    }

    public synchronized void unregister(Context context) {
        LOG.trace("+");
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // logged here, and the callback and listener teardown still run.
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            LOG.error("unregisterBroadcasts exception:\n", e);
        }
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // binding is cleared after removal, so a second unregister skips this step.
        if (cm != null && binding != null) {
            cm.unregisterNetworkCallback((ConnectivityManager.NetworkCallback) binding);
            binding = null;
        }
        // The listener is cleared last, so no later event reaches the old listener.
        setListener(null);
        LOG.trace("-");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.trace("+");
        // Intents with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            LOG.trace("onReceive, NetworkInfo:{}", info);
            // A null or unconnected active network counts as disconnected; on connect the listener
            // hears first, and then DNS is refreshed.
            if (info != null && info.isConnected()) {
                notifyConnected(context, info);
                setDnsServers(addressProvider.getDnsServers(context));
            } else {
                notifyDisconnected(context);
            }
        }
        LOG.trace("-");
    }
}
