/*
 * Sends one lookup request to a list of candidate base URLs, moving to the next candidate whenever
 * the response code is not 200. It returns a LookupSelection holding the candidate index, a status
 * and the parsed response. A host that answered successfully is kept in preferredServer and tried
 * first on later calls. serverIndex is never reset, so later calls start from the last candidate
 * reached.
 */
package lookup.client;

import androidx.annotation.Nullable;

import com.galsario.http.HttpClient;
import com.galsario.http.base.Response;
import com.galsario.http.utils.Preconditions;
import com.galsario.http.utils.UrlUtils;
import com.galsario.lookup.api.BaseRequest;
import com.galsario.lookup.json.BaseResponse;

import httpservice.HttpServiceProvider;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import netstatus.ErrorClassifier;
import netstatus.LookupSelection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the http lookup that iterates the server candidates.
 */
public class ServerLookupClient {
    private static final Logger log = LoggerFactory.getLogger("ST-Lookup");
    /**
     * Shared request whose base URL is overwritten before every attempt.
     */
    private final BaseRequest api;
    private HttpClient httpService;
    private int serverIndex = 0;
    private ArrayList<String> serverCandidates = new ArrayList<>();
    private String preferredServer;

    public ServerLookupClient(BaseRequest http, List<String> serverCandidates) {
        // The caller's list is copied, so later changes to it are not seen.
        this.serverCandidates.addAll(serverCandidates);
        this.api = http;
    }

    private void validateServers() {
        ArrayList<String> servers = this.serverCandidates;
        if (servers == null || servers.isEmpty()) {
            throw new IllegalStateException("server candidate is empty");
        }
    }

    /**
     * Once a server has answered successfully, it is used on every attempt until an attempt on it
     * needs a retry; then serverIndex picks the host again.
     */
    private String currentServer() {
        if (UrlUtils.isEmpty(preferredServer)) {
            return serverCandidates.get(serverIndex);
        } else {
            return preferredServer;
        }
    }

    private HttpClient getHttpService() {
        // The provider's client is looked up on each call until setHttpService supplies one.
        return httpService == null ? HttpServiceProvider.getInstance().getHttpClient() : httpService;
    }

    private boolean shouldRetry(int code) {
        // Because serverIndex only grows while below this bound, it always stays a valid index.
        if (serverIndex == serverCandidates.size() - 1) {
            // last candidate, no further server to try
            return false;
        }
        // Any other code, including other 2xx codes, moves on to the next candidate.
        return code != 200;
    }

    public X509Certificate[] getCertificates() {
        return getHttpService().getCertificates();
    }

    /**
     * Execute lookup.
     */
    @Nullable
    public LookupSelection execute() {
        validateServers();
        // Pre-decrement allows at most 9 attempts. With three candidates all answering 503,
        // indexes 0 and 1 retry and index 2 returns its failing response, so null needs ten or
        // more candidates.
        int retry = 10;
        while (--retry > 0) {
            String server = currentServer();
            api.setBaseUrl(server);
            Response resp = getHttpService().execute(api.buildRequest());
            boolean chosen = shouldRetry(resp.getCode());
            if (chosen) {
                // Clearing the preferred host makes the next attempt use the next candidate.
                this.preferredServer = null;
                serverIndex++;
                continue;
            }
            BaseResponse baseResponse = new BaseResponse(resp, api.getResponseType());
            baseResponse.setCertificate(getCertificates());
            if (getHttpService().isApiLogEnabled()) {
                log.trace("API:{}({})--", api.getRequestName(), baseResponse.getResult());
            }
            if (resp.isSuccessful()) {
                // pick good endpoint for later use.
                this.preferredServer = server;
            }
            // Status is 1 without an error, 2 for an error without details, and otherwise the
            // classifier's value.
            int status;
            if (baseResponse.isError()) {
                if (baseResponse.getError() != null) {
                    status = ErrorClassifier.classify(baseResponse.getError());
                } else {
                    status = 2;
                }
            } else {
                status = 1;
            }
            return new LookupSelection(serverIndex, status, baseResponse);
        }
        return null;
    }

    public void setHttpService(HttpClient httpService) {
        Preconditions.checkNotNull(httpService, "service == null");
        this.httpService = httpService;
    }
}
