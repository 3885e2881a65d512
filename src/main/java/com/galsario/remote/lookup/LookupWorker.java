/*
 * Contract for the component that sends lookup requests to a list of servers and reads cached
 * beans from a LookupPersist.
 */
package com.galsario.remote.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.lookup.api.AllRegionRequest;
import com.galsario.lookup.api.LookupRequest;
import com.galsario.lookup.api.RegionInfoRequest;

import java.util.List;

public interface LookupWorker {

    /**
     * Task types that LookupManager passes to handleResult to choose how the data is converted.
     */
    int TYPE_LOOKUP = 1;
    int TYPE_FQDN = 2;
    int TYPE_ALL_REGIONS = 3;

    interface WorkerCallback {
        void onResult(int type, WorkerResult result);
    }

    class WorkerResult {
        // values found in Api
        int resultCode;

        /**
         * Position of the answering server in the list; LookupManager uses it to derive the saved
         * infrastructure generation.
         */
        int serverIndex;

        String server;

        /**
         * Raw JSON answer, which LookupManager casts to the type matching the task.
         */
        Object data;

        LookupResponse  error;

        @Override
        public String toString() {
            return "Result{" + "result=" + resultCode + ", serverIndex=" + serverIndex + ", server='" + server + '\'' + ", data=" + data + ", error=" + error + '}';
        }
    }


    WorkerResult fetchLookup(LookupRequest lookupRequest, @NonNull List<String> servers);


    @Nullable
    List<FqdnBean> getCachedFqdnBeans(String version,LookupPersist persist);

    WorkerResult fetchAllRegions(AllRegionRequest request, @NonNull List<String> servers);


    @Nullable
    FqdnBean getCachedFqdn(String account, LookupPersist persist);

    @Nullable
    LookupBean getCachedLookup(String account, LookupPersist persist);

    WorkerResult fetchFqdn(RegionInfoRequest regionInfoRequest, @NonNull List<String> servers);
}
