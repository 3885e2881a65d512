/*
 * Turns the lookup persistence interface into a single callback: a saved server is handed on,
 * every other save is dropped, and every load returns null.
 */
package com.galsario.remote.lookup;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A LookupPersist that stores nothing and only hears of each lookup server saved
 * (onLookupResult); every load finds nothing.
 */
public abstract class LookupCallback implements LookupPersist {

    /**
     * Runs on the thread that called saveServer, once for each server saved.
     */
    public abstract void onLookupResult(LookupServer lookupServer);

    @Override
    public void saveServer(LookupServer server) {
        onLookupResult(server);
    }

    @Override
    public void saveLookup(LookupBean lookupBean) {
    }

    @Override
    public void saveFqdn(FqdnBean fqdnBean) {
    }

    @Nullable
    @Override
    public FqdnBean loadFqdn(String account) {
        return null;
    }

    @Nullable
    @Override
    public LookupBean loadLookup(String account) {
        return null;
    }

    /**
     * The list and its version are dropped, so loadFqdnList below returns null even for a version
     * just saved.
     */
    @Override
    public void saveFqdnList(String version, List<FqdnBean> list) {
    }

    @Nullable
    @Override
    public List<FqdnBean> loadFqdnList(String version) {
        return null;
    }

    @Nullable
    @Override
    public LookupServer loadServer(String account) {
        return null;
    }
}
