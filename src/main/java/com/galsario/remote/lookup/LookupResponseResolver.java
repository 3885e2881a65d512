/*
 * Runs lookup requests against a list of lookup servers, turns each outcome into a WorkerResult,
 * and reads cached lookup data from a LookupPersist. Each fetch method builds a ServerLookupClient
 * for its request and server list and executes it. It passes the returned LookupSelection (chosen
 * server index, result code, response) to buildLookupResult, which translates the client's code
 * into the worker's own result code. Failure codes carry a LookupResponse that toResponseInfo
 * builds from the raw response. The cache getters hand straight through to the persist object; the
 * class keeps no state of its own.
 */
package com.galsario.remote.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.lookup.api.AllRegionRequest;
import com.galsario.lookup.api.LookupRequest;
import com.galsario.lookup.api.RegionInfoRequest;
import com.galsario.lookup.json.BaseResponse;

import java.util.List;

import lookup.client.ServerLookupClient;
import netstatus.LookupSelection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupResponseResolver implements LookupWorker {
    private static final Logger logger = LoggerFactory.getLogger("ST-Lookup");

    /**
     * Copies HTTP code and message, result code, first message text, certificate and error from
     * the raw response into a LookupResponse. A null response yields whatever an untouched builder
     * builds. A null or empty msg list gives an empty message string, and only msg entry 0 is ever
     * kept.
     */
    private LookupResponse toResponseInfo(BaseResponse baseResponse) {
        LookupResponse.ResponseInfoBuilder responseInfoBuilder = new LookupResponse.ResponseInfoBuilder();
        if (baseResponse != null) {
            if (baseResponse.getHttpRes() != null) {
                responseInfoBuilder.setHttp(baseResponse.getHttpRes().getCode(), baseResponse.getHttpRes().getMessage());
            }
            String msg = (baseResponse.getMsg() != null && baseResponse.getMsg().size() > 0) ? baseResponse.getMsg().get(0) : "";
            responseInfoBuilder.setResult(baseResponse.getResult(), msg);
            responseInfoBuilder.setCertificate(baseResponse.getCertificate());
            responseInfoBuilder.setError(baseResponse.getError());
        }
        return responseInfoBuilder.build();
    }

    // Maps the lookup client's result code to the worker's result code
    private WorkerResult buildLookupResult(int requestType, int serverIndex, String server, int code, BaseResponse baseResponse) {
        // Only code 1 with a result of 20200 counts as success and fills server, serverIndex and
        // data. Code 1 with any other result becomes resultCode 2 and still records which server
        // answered. The other listed codes set the error info without setting server. Example:
        // client code 6 gives resultCode 4 with error set, client code 0 gives resultCode 9 with
        // no error, and an unlisted code returns the WorkerResult with its default fields.
        WorkerResult result = new WorkerResult();
        switch (code) {
            case -1:
            case 2:
                result.resultCode = 2;
                result.error = toResponseInfo(baseResponse);
                break;
            case 0:
                result.resultCode = 9;
                break;
            case 1: {
                BaseResponse data = baseResponse;
                if (data.getResult() == 20200) {
                    result.resultCode = 1;
                    result.server = server;
                    result.serverIndex = serverIndex;
                    result.data = baseResponse.getData();
                } else {
                    result.resultCode = 2;
                    result.serverIndex = serverIndex;
                    result.server = server;
                    result.error = toResponseInfo(baseResponse);
                }
                break;
            }
            case 3:
                result.resultCode = 8;
                result.error = toResponseInfo(baseResponse);
                break;
            case 4:
                result.resultCode = 5;
                result.error = toResponseInfo(baseResponse);
                break;
            case 5:
                result.resultCode = 6;
                result.error = toResponseInfo(baseResponse);
                break;
            case 6:
                result.resultCode = 4;
                result.error = toResponseInfo(baseResponse);
                break;
            case 7:
                result.resultCode = 3;
                result.error = toResponseInfo(baseResponse);
                break;
            case 8:
                result.resultCode = -1;
                result.error = toResponseInfo(baseResponse);
                break;
            case 9:
                result.resultCode = 7;
                result.error = toResponseInfo(baseResponse);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public WorkerResult fetchLookup(LookupRequest request, @NonNull final List<String> servers) {
        // The selection's server index is passed to servers.get, so the client must report an
        // index inside the list. List.get throws IndexOutOfBoundsException otherwise, even for
        // failure codes that never use the server string.
        final LookupSelection selection = new ServerLookupClient(request, servers).execute();
        return buildLookupResult(
                1,
                selection.getServerIndex(),
                servers.get(selection.getServerIndex()),
                selection.getResultCode(),
                selection.getResponse()
        );
    }

    @Override
    public WorkerResult fetchAllRegions(AllRegionRequest request, @NonNull List<String> servers) {
        // Same flow as fetchLookup, applied to an all-regions request.
        final LookupSelection selection = new ServerLookupClient(request, servers).execute();
        return buildLookupResult(
                3,
                selection.getServerIndex(),
                servers.get(selection.getServerIndex()),
                selection.getResultCode(),
                selection.getResponse()
        );
    }

    @Nullable
    @Override
    public List<FqdnBean> getCachedFqdnBeans(String lookupServer, LookupPersist persist) {
        // Returns whatever the persist layer holds for this lookup server, which may be null.
        return persist.loadFqdnList(lookupServer);
    }

    @Override
    public WorkerResult fetchFqdn(RegionInfoRequest request, @NonNull List<String> servers) {
        // Same flow as fetchLookup, applied to a region-info request.
        final LookupSelection selection = new ServerLookupClient(request, servers).execute();
        return buildLookupResult(
                2,
                selection.getServerIndex(),
                servers.get(selection.getServerIndex()),
                selection.getResultCode(),
                selection.getResponse()
        );
    }

    @Nullable
    @Override
    public FqdnBean getCachedFqdn(String lookupServer, LookupPersist persist) {
        // Returns the single stored entry for this lookup server from the persist layer, or null.
        return persist.loadFqdn(lookupServer);
    }

    @Nullable
    @Override
    public LookupBean getCachedLookup(String account, LookupPersist persist) {
        // Cached lookup data is keyed by account rather than by server.
        return persist.loadLookup(account);
    }
}
