/*
 * Resolves the region host set for a context through a LookupApi, preferring a held result, then
 * the API's cache, then the network. The instance is a lazily created singleton built with
 * double-checked locking on a volatile field.
 */
package com.galsario.remote.lookup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupRepository {

    private final Logger logger = LoggerFactory.getLogger("ST-LookupRepo");

    private static volatile LookupRepository instance;

    /**
     * When non-null, getFqdn returns it before consulting the API at all.
     */
    public LookupApi.LookupResult<FqdnBean> cachedResult;

    private LookupRepository() {

    }

    public static final LookupRepository getInstance() {
        if (instance == null) {
            synchronized (LookupRepository.class) {
                if (instance == null) {
                    instance = new LookupRepository();
                }
            }
        }
        return instance;
    }



    /**
     * Re-wraps the API answer: success keeps only the data, and any other code keeps the code and
     * the error.
     */
    private LookupApi.LookupResult<FqdnBean> fetchFqdn(LookupApi api, LookupContext context) {

        LookupApi.LookupResult<FqdnBean> result = api.fetchFqdn(context);

        switch (result.resultCode) {
            case LookupApi.RESULT_SUCCESS:
                return new LookupApi.LookupResult<>(LookupApi.RESULT_SUCCESS, result.data);
            default:
                return new LookupApi.LookupResult<>(result.resultCode, result.error);
        }
    }

    /**
     * A cached bean whose version equals the context's server version is returned as success. For
     * a context without a region code, the recommended region of a fresh lookup is returned; if no
     * region matches, the result is success with null data.
     */
    public LookupApi.LookupResult<FqdnBean> getFqdn(LookupApi api, LookupContext context) {
        if (api == null || context == null) throw new IllegalArgumentException("Bad arguments");

        if (cachedResult != null) return cachedResult;

        FqdnBean fqdnBean = api.getCachedFqdn(context);
        if (fqdnBean == null) {
            // no cached fqdn: without a region code take the recommended one of a fresh lookup
            if (context.regionCode == null) {
                LookupApi.LookupResult<LookupBean> result = api.fetchLookup(context);
                switch (result.resultCode) {
                    case LookupApi.RESULT_SUCCESS:
                        FqdnBean recommend = LookupBean.getRecommend(result.data);
                        return new LookupApi.LookupResult<>(LookupApi.RESULT_SUCCESS, recommend);
                    default:
                        return new LookupApi.LookupResult<>(result.resultCode, result.error);
                }
            } else {
                return fetchFqdn(api, context);
            }
        } else if (!FqdnBean.isValid(fqdnBean, context.serverVersion)){
            // cached fqdn has another version: refetch its region
            String regionCode = fqdnBean.getRegionCode();
            // The copied context keeps every other field, so only the region changes for the
            // refetch.
            LookupContext bypassContext =  context.toBuilder().setRegionCode(regionCode).build();
            return fetchFqdn(api, bypassContext);
        }

        return new LookupApi.LookupResult<>(LookupApi.RESULT_SUCCESS, fqdnBean);
    }

}
