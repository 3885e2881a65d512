/*
 * Builds one server by layering up to three sources, each set through the chained with methods.
 * selectServer clones the base, then copies connection fields from the override, or from the
 * fallback only when no override is set. Without a base it clones whichever of those two applies.
 * The sources themselves are never changed, since every change goes to the clone.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MergingServerSelector implements ServerSelector {
    private final Logger log = LoggerFactory.getLogger("ST-Refresh");

    private ServerBean2 baseServer;
    private ServerBean2 overrideServer;
    private ServerBean2 fallbackServer;

    @Override
    @Nullable
    public ServerBean2 selectServer() {
        // A null result means no source is set, so callers must handle it.
        if (baseServer == null
                && overrideServer == null
                && fallbackServer == null) {
            return null;
        }

        ServerBean2 resultServer = null;

        // A failed clone is only logged and leaves resultServer null, so the override or fallback
        // below is cloned in its place.
        if (baseServer != null) {
            try {
                resultServer = (ServerBean2) baseServer.clone();
            } catch (CloneNotSupportedException e) {
                log.error("CloneNotSupportedException:\n", e);
            }
        }

        // The override wins, and when it is set the fallback is not read at all. With a base
        // present, only priority, mode, port, server address, IP address and online are replaced.
        // Every other field keeps the base value, and online is forced true.
        if (overrideServer != null) {
            if (resultServer != null) {
                resultServer.setPriority(overrideServer.getPriority());
                resultServer.setMode(overrideServer.getMode());
                resultServer.setPort(overrideServer.getPort());
                resultServer.setServerAddress(overrideServer.getServerAddress());
                resultServer.setIpAddress(overrideServer.getIpAddress());
                resultServer.setOnline(true);
            } else {
                // Without a usable base the override is cloned whole, so it keeps its own online
                // value rather than having it set to true.
                try {
                    resultServer = (ServerBean2) overrideServer.clone();
                } catch (CloneNotSupportedException e) {
                    log.error("CloneNotSupportedException:\n", e);
                }
            }
        } else if (fallbackServer != null) {
            // This is the same merge as for the override, and it is reached only when no override
            // is set.
            if (resultServer != null) {
                resultServer.setPriority(fallbackServer.getPriority());
                resultServer.setMode(fallbackServer.getMode());
                resultServer.setPort(fallbackServer.getPort());
                resultServer.setServerAddress(fallbackServer.getServerAddress());
                resultServer.setIpAddress(fallbackServer.getIpAddress());
                resultServer.setOnline(true);
            } else {
                try {
                    resultServer = (ServerBean2) fallbackServer.clone();
                } catch (CloneNotSupportedException e) {
                    log.error("CloneNotSupportedException:\n", e);
                }
            }
        }

        return resultServer;
    }

    public MergingServerSelector withOverride(ServerBean2 server) {
        this.overrideServer = server;
        return this;
    }

    public MergingServerSelector withBase(ServerBean2 server) {
        this.baseServer = server;
        return this;
    }

    public MergingServerSelector withFallback(ServerBean2 server) {
        this.fallbackServer = server;
        return this;
    }
}
