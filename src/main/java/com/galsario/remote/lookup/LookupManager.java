/*
 * Implements LookupApi on top of a LookupWorker, which makes the network calls, and a
 * LookupPersist, which stores the results. Each fetch first checks whether the saved lookup server
 * still matches the context's version and infrastructure generation; if so, it tries the cache.
 * Otherwise it sends a request and passes the worker's answer to handleResult, which records the
 * answering server, converts the JSON into beans and saves them. currentServer is shared state:
 * isCacheValid and handleResult set it, and once it is set, getServers sends later requests only
 * to that server.
 */
package com.galsario.remote.lookup;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.galsario.lookup.api.AllRegionRequest;
import com.galsario.lookup.api.LookupRequest;
import com.galsario.lookup.api.RegionInfoRequest;
import com.galsario.lookup.json.AllRegionJson;
import com.galsario.lookup.json.LookupJson;
import com.galsario.lookup.json.RegionInfoJson;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupManager implements LookupApi {

    private static final Logger logger = LoggerFactory.getLogger("ST-LookupManager");

    /**
     * Default worker; tests can replace it through setWorker.
     */
    private LookupWorker worker = new LookupResponseResolver();
    private List<String> servers;

    private LookupPersist persist;
    /**
     * Server that last answered, or that was loaded from a valid saved record; while it is empty,
     * the whole configured list is tried.
     */
    private String currentServer;

    /**
     * A null persist, or a null or empty server list, throws at construction.
     */
    public LookupManager(LookupPersist persist, List<String> servers) {
        this.persist = persist;
        this.servers = servers;
        if (persist == null) {
            throw new IllegalArgumentException(
                    "persist is null, persist should implements writeLookupServer function at least");
        }

        if (this.servers == null || this.servers.isEmpty()) {
            throw new IllegalArgumentException("servers is empty");
        }

    }

    private void checkContext(@NonNull LookupContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Bad argument !");
        }
    }

    /**
     * Pins requests to currentServer once it is known, returning a one-element list; before any
     * server is known it returns the full configured list.
     */
    private List<String> getServers() {
        if (TextUtils.isEmpty(currentServer)) {
            return servers;
        } else {
            List<String> r = new ArrayList<>();
            r.add(currentServer);
            return r;
        }
    }

    /**
     * Saves the answering server only when it differs from currentServer, so an unchanged server
     * is not written again. The saved generation is derived from the server's index and the
     * context's generation. On success the task type picks the bean: TYPE_LOOKUP gives a
     * LookupBean, TYPE_FQDN an FqdnBean and any other type the all-regions list, each saved before
     * being returned. Any other result code is returned with the worker's error and no data.
     */
    private LookupResult handleResult(LookupContext context,
                                      int type,
                                      LookupWorker.WorkerResult workerResult) {

        logger.trace("task:{}, result:{}", type, workerResult);

        if (!TextUtils.isEmpty(workerResult.server)
                && !workerResult.server.equals(currentServer)) {//Should persist the lookup server

            currentServer = workerResult.server;

            int newInfraGen = ServerAddressFactory.computeNewInfraGen(
                    workerResult.serverIndex, context.infraGen);

            persist.saveServer(new LookupServer.LookupServerBuilder()
                    .setServer(currentServer)
                    .setAccount(context.account)
                    .setInfraGen(newInfraGen)
                    .setVersion(context.lookupVersion)
                    .build());
        }

        switch (workerResult.resultCode) {
            case RESULT_SUCCESS:
                Object data = null;
                if (type == LookupWorker.TYPE_LOOKUP) {
                    // The casts rely on the worker putting the JSON type that matches the task
                    // into data.
                    LookupBean lookupBean = LookupBean.create(context.account, context.lookupVersion, (LookupJson) workerResult.data);
                    persist.saveLookup(lookupBean);
                    data = lookupBean;
                } else if (type == LookupWorker.TYPE_FQDN) {
                    FqdnBean fqdnBean = FqdnBean.create(context.account, context.lookupVersion, (RegionInfoJson) workerResult.data);
                    persist.saveFqdn(fqdnBean);
                    data = fqdnBean;
                } else {
                    List<FqdnBean> fqdnBeans = FqdnBean.createList(context.lookupVersion, (AllRegionJson) workerResult.data);
                    persist.saveFqdnList(context.lookupVersion, fqdnBeans);
                    data = fqdnBeans;
                }
                return new LookupResult(RESULT_SUCCESS, data);
            default:
                return new LookupResult(workerResult.resultCode, workerResult.error);
        }
    }

    @VisibleForTesting
    public void setWorker(LookupWorker worker) {
        if (worker == null) throw new IllegalArgumentException("worker is null");
        this.worker = worker;
    }

    /**
     * Returns a cached region only while the saved server is valid. It tries the account's stored
     * FqdnBean first, then the bean matching the cached lookup's recommended region, and otherwise
     * returns null. Unlike fetchFqdn, it does not check the stored bean's version.
     */
    @Override
    @Nullable
    public FqdnBean getCachedFqdn(LookupContext context) {
        if (!isCacheValid(context)) {
            return null;
        }

        String account = context.account;

        // find fqdn by given account
        FqdnBean cached = worker.getCachedFqdn(account, persist);

        if (cached != null) return cached;

        // find fqdn by given recommended region
        LookupBean cachedLookup = worker.getCachedLookup(account, persist);

        if (cachedLookup == null || cachedLookup.getRecommendedRegion() == null || cachedLookup.getFqdnBeans() == null) {
            return null;
        }

        for (FqdnBean fqdnBean : cachedLookup.getFqdnBeans()) {
            if (cachedLookup.getRecommendedRegion().equals(fqdnBean.getRegionCode())) {
                return fqdnBean;
            }
        }

        return null;
    }

    /**
     * A cached bean is returned only when the saved server is valid and the bean's version equals
     * the context's lookup version; otherwise the context's region is requested.
     */
    @Override
    public LookupResult<FqdnBean> fetchFqdn(@NonNull LookupContext context) {
        logger.trace("");
        checkContext(context);

        if (isCacheValid(context)) {
            String account =  context.account;

            FqdnBean bean = worker.getCachedFqdn(account, persist);

            if (bean != null && FqdnBean.isValid(bean, context.lookupVersion)) {
                return new LookupResult(LookupApi.RESULT_SUCCESS, bean);
            }
        }

        RegionInfoRequest lookupRequest = new RegionInfoRequest.RegionInfoRequestBuilder()
                .setRegionCode(context.regionCode)
                .build();

        return handleResult(context,
                            LookupWorker.TYPE_FQDN,
                            worker.fetchFqdn(lookupRequest, getServers()));
    }

    /**
     * Same cache rule as fetchFqdn, applied to the cached LookupBean; a miss sends the account and
     * purpose as a lookup request.
     */
    @Override
    public LookupResult<LookupBean> fetchLookup(@NonNull LookupContext context) {
        logger.trace("");
        checkContext(context);

        if (isCacheValid(context)) {
            String account =  context.account;

            LookupBean bean = worker.getCachedLookup(account, persist);

            if (bean != null && LookupBean.isValid(bean, context.lookupVersion)) {
                return new LookupResult(LookupApi.RESULT_SUCCESS, bean);
            }
        }

        LookupRequest lookupRequest = new LookupRequest.LookupRequestBuilder()
                .setEmail(context.account)
                .setPurpose(context.purpose)
                .build();

        return handleResult(context,
                            LookupWorker.TYPE_LOOKUP,
                            worker.fetchLookup(lookupRequest,getServers()));
    }

    /**
     * Cached regions are looked up by the context's server version, and an empty cached list
     * counts as a miss.
     */
    @Override
    public LookupResult<List<FqdnBean>> fetchFqdnList(@NonNull LookupContext context) {

        checkContext(context);

        if (isCacheValid(context)) {
            List<FqdnBean> fqdnBeanList = worker.getCachedFqdnBeans(context.serverVersion, persist);
            if (fqdnBeanList != null && !fqdnBeanList.isEmpty()) {
                return new LookupResult(LookupApi.RESULT_SUCCESS, fqdnBeanList);
            }
        }

        AllRegionRequest allRegionRequest = new AllRegionRequest.AllRegionRequestBuilder()
                .build();

        return  handleResult(context,
                             LookupWorker.TYPE_ALL_REGIONS,
                             worker.fetchAllRegions(allRegionRequest,getServers()));
    }


    /**
     * Special mode always reports invalid. Otherwise validity needs a saved server record for the
     * account whose version and generation equal the context's. For example, a record saved with
     * generation 1 fails for a context with generation 2. A valid check also sets currentServer,
     * so calling it pins later requests to that server.
     */
    @VisibleForTesting
    public boolean isCacheValid(LookupContext context) {
        if (context.specialMode) {
            return false;
        }

        String account =  context.account;
        String version = context.lookupVersion;
        int infraGen = context.infraGen;
        LookupServer lookupServer = persist.loadServer(account);
        boolean isValid = LookupServer.isValid(lookupServer,
                                               version,
                                               infraGen);
        if (isValid) {
            currentServer = lookupServer.getServer();
        }

        logger.info("lookup cache valid:{}", isValid);
        return isValid;
    }
}
