/*
 * Holds the settings for one server probe: a Fulong config, a probe key, a mode, a server list and
 * flags for auth, caching, probing and auto-connect. The fields are package-private, so classes in
 * this package read them directly, and every setter returns this so calls chain. The two factories
 * both build an account-based key and differ in context, mode and auto-connect. copy duplicates
 * the settings, and the nested comparator decides whether new arguments count as a change.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.task.ServersTask;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.utils.ConnectKeys;
import com.galsario.remote.utils.ProductUtils;

import java.util.Comparator;
import java.util.List;

public class ProbeArguments {

    FulongConfig fulongContext;
    boolean skipAuth;
    boolean probeEnabled;
    boolean autoConnect;
    boolean fromCache;
    ServersTask.ServersMode mode;
    byte[] key;
    List<ServerBean2> servers;

    public static ProbeArguments forAccount(@Nullable FulongConfig fulongContext, @NonNull String account) {
        // The key is a SPID-type probe key built from the account string; mode and servers stay
        // null, and skipAuth and fromCache stay false.
        byte[] key = new ConnectKeys.ProbeKeys.ProbeKeyBuilder().setType(ConnectKeys.ProbeKeys.ProbeType.PROBE_TYPE_SPID).setSpid(account).build().get();
        return new ProbeArguments()
                .setFulongContext(null)
                .setProbeEnabled(true)
                .setKey(key)
                .setAutoConnect(true);
    }

    public static ProbeArguments forAccountWithContext(@Nullable FulongConfig fulongContext, @NonNull String account) {
        // Unlike forAccount, this keeps the given context, takes its mode from
        // ProductUtils.findTaskModeByValue(2) and leaves autoConnect off, so the comparator treats
        // these arguments as new every time.
        byte[] key = new ConnectKeys.ProbeKeys.ProbeKeyBuilder().setType(ConnectKeys.ProbeKeys.ProbeType.PROBE_TYPE_SPID).setSpid(account).build().get();
        return new ProbeArguments()
                .setFulongContext(fulongContext)
                .setMode(ProductUtils.findTaskModeByValue(2))
                .setProbeEnabled(true)
                .setKey(key)
                .setAutoConnect(false);
    }

    public ProbeArguments setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
        return this;
    }

    public ProbeArguments setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return this;
    }

    public ProbeArguments setProbeEnabled(boolean probeEnabled) {
        this.probeEnabled = probeEnabled;
        return this;
    }

    /**
     * The copy is shallow: key and servers refer to the same array and list, so a change to their
     * contents through one object shows in the other, and only reassigning a field separates them.
     */
    public ProbeArguments copy() {
        ProbeArguments copy = new ProbeArguments();
        copy.fromCache = this.fromCache;
        copy.probeEnabled = this.probeEnabled;
        copy.fulongContext = this.fulongContext;
        copy.mode = this.mode;
        copy.key = this.key;
        copy.servers = this.servers;
        copy.autoConnect = this.autoConnect;
        copy.skipAuth = this.skipAuth;
        return copy;
    }

    public ProbeArguments setSkipAuth(boolean skipAuth) {
        this.skipAuth = skipAuth;
        return this;
    }

    public ProbeArguments setFulongContext(FulongConfig fulongContext) {
        this.fulongContext = fulongContext;
        return this;
    }

    public ServersTask.ServersMode getMode() {
        return mode;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isProbeEnabled() {
        return probeEnabled;
    }

    public ProbeArguments setMode(ServersTask.ServersMode mode) {
        this.mode = mode;
        return this;
    }

    public ProbeArguments setKey(byte[] key) {
        this.key = key;
        return this;
    }

    public ProbeArguments setServers(List<ServerBean2> servers) {
        this.servers = servers;
        return this;
    }

    public static class ProbeArgumentsComparator implements Comparator<ProbeArguments> {
        @Override
        public int compare(ProbeArguments newArguments, ProbeArguments oldArguments) {
            // A refresh that the screen asks for (arguments that do not auto-connect) is always
            // new: the screen hands the same arguments again, changed in place (new addresses),
            // and what the running refresh fetched may be out of date. Other pairs compare equal,
            // so this never returns a negative value.
            if (!newArguments.autoConnect) {
                return +1;
            }
            return 0;
        }
    }
}
