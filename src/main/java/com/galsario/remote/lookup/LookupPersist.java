/*
 * Storage contract used by LookupManager: server records, lookups and single region beans are
 * keyed by account, and region lists by version. The load methods may return null.
 */
package com.galsario.remote.lookup;

import androidx.annotation.Nullable;

import java.util.List;

public interface LookupPersist {

    void saveServer(LookupServer server);

    void saveLookup(LookupBean lookupBean);

    void saveFqdn(FqdnBean fqdnBean);

    @Nullable
    FqdnBean loadFqdn(String account);

    @Nullable
    LookupBean loadLookup(String account);

    void saveFqdnList(String version, List<FqdnBean> list);

    @Nullable
    List<FqdnBean> loadFqdnList(String version);

    @Nullable
    LookupServer loadServer(String account);



}
