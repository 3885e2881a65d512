/*
 * Queries the Fulong service for a remote server's token and turns the reply into an ordered list
 * of connection candidates, reporting the outcome to the ConnectionStateTracker base class.
 * update() calls doQueryServiceToken, which builds a TokenQueryTask, blocks on it through a
 * SyncTaskWaiter and passes the result code to applyQueryResult. On result code 2,
 * applyQueryResult builds candidates with CandidateBuilder and checks feature access; other codes
 * become ConnectError reports. The retryStatus field allows one extra query by device UUID after
 * result code 30 on a category-3 query, and gatewayRelay is cleared before each request. After a
 * query, the getters expose the token, watermark, session control, aggregate permission and
 * candidates, and onTracked copies the first candidate into tracking options.
 */
package com.galsario.remote.session.builder.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.galsario.fulong.Platform;
import com.galsario.fulong.json.FulongCommandJson;
import com.galsario.fulong.json.FulongNetworkInterfaceJson;
import com.galsario.fulong.json.FulongRelayInfoJson;
import com.galsario.fulong.json.FulongServerJson;
import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.SyncTaskWaiter;
import com.galsario.fulong.task.TokenQueryTask;
import com.galsario.remote.AppComponent;
import com.galsario.remote.SessionNotice;
import com.galsario.remote.bean.ProxyInfo;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.service.ProxyManager;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.TrackingEntries;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.session.builder.ConnectionMode;
import com.galsario.remote.session.builder.SessionBuilder.ConnectError;
import com.galsario.remote.session.builder.SessionTypeUtils;
import com.galsario.remote.utils.IpAddressUtils;
import com.galsario.remote.utils.KeyCodeUtils;
import com.galsario.remote.utils.StringUtils;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareTokenTask extends ConnectionStateTracker {
    /**
     * Shared with the static CandidateBuilder methods, so their log lines use the same tag.
     */
    private static final Logger logger = LoggerFactory.getLogger("ST-SessionBuilder");

    /**
     * Query type used when no retry is in progress; with the default of 4 the query token is the
     * server's macUid, with any other value it is the display name.
     */
    private int category = 4;
    private boolean forceRelay;

    /**
     * Set to RETRY_UUID_NEED only by applyQueryResult, moved to RETRY_UUID_DONE when the UUID
     * retry is issued, and set back to RETRY_NONE when a query is cancelled.
     */
    private RetryStatus retryStatus = RetryStatus.RETRY_NONE;

    // API Json
    private SyncTaskWaiter waiter;
    /**
     * Assigned only on result code 2 in applyQueryResult, so after a failed query it still holds
     * whatever an earlier query stored.
     */
    private FulongServiceTokenJson serviceToken;
    /**
     * Taken from the returned token whenever one exists, even if applyQueryResult reported an
     * error.
     */
    private FulongServiceTokenJson.SessionControl sessionControl;
    private FulongServiceTokenJson.WaterMark waterMark;
    // AR Aggregated Permission
    private String aggregatePermission;

    // Candidate
    private List<ServerBean> candidateServers;

    public ShareTokenTask(ConnectionStateListener listener) {
        super(listener);
    }

    /**
     * Cleared before each request and then only ever switched on by updateGatewayRelay, so it
     * reflects the latest response that carried a gateway-relay command.
     */
    private boolean gatewayRelay = false;

    /**
     * Maps the query's result code to either an error report or a built candidate list, and
     * returns true only for code 2 with a token that has a server, a non-empty candidate list and
     * a passing feature check. Whatever the code, it finishes by updating the shared
     * FulongCommandQueue.
     */
    private boolean applyQueryResult(ConnectTarget connectTarget, ServerBean serverInfo,
                                     FulongTask task, int category, int errCode) {
        // record the gateway relay flag
        updateGatewayRelay(task.getLastResponse());

        boolean success = false;
        // An empty summary is sent with errors when the task has no session result.
        String apiResultSummary = task.getSession() == null ? "" : task.getSession().getSummary();
        switch (errCode) {
            // Cancellation only logs: no error is reported and the method returns false.
            case 1: {
                logger.info("query token task canceled.");
            }
            break;
            case 3: {
                connectTarget.reportError(ConnectError.ERROR_FULONG_AUTH_FAILED, apiResultSummary);
            }
            break;
            case 7: {
                connectTarget.reportError(ConnectError.ERROR_FULONG_TIMEOUT, apiResultSummary);
            }
            break;
            case 6: {
                connectTarget.reportError(ConnectError.ERROR_PROXY_NEED_AUTH, apiResultSummary);
            }
            break;
            case 2: {
                // The cast holds because doQueryServiceToken always passes the TokenQueryTask it
                // built.
                serviceToken = ((TokenQueryTask) task).getToken();
                if (serviceToken == null || serviceToken.getServer() == null) {
                    connectTarget.reportError(ConnectError.ERROR_FULONG_UNKNOWN, apiResultSummary);
                } else {
                    // save os version into server info
                    connectTarget.getServerInfo().setOsVersion(serviceToken.getServer().getOsVersion());
                    // Copied before candidates are built so the connect option matches the relay
                    // decision CandidateBuilder makes from the same flag.
                    connectTarget.getConnectOption().setGatewayRelay(gatewayRelay);

                    SessionNotice sessionNotice = SessionNotice.fromNotification(serviceToken.getSessionNotification());
                    if (sessionNotice != null) {
                        connectTarget.getConnectOption().setSessionNotification(sessionNotice.encodeFlags());
                        if (connectTarget.getClientInfo() != null) {
                            connectTarget.getClientInfo().setTrialTeam(sessionNotice.isTrialTeam()).setSrcPubIp(sessionNotice.getSrcPubIp());
                        }
                    }

                    logger.trace("service token category:{}, name:{}",
                            serviceToken.getCategory(),
                            serviceToken.getInfo() == null ? "" : serviceToken.getInfo().getName());

                    CandidateBuilder candidateBuilder = new CandidateBuilder();
                    // When gatewayRelay is true, the relay candidate uses the session settings'
                    // command relay URL instead of the relay address in the token.
                    candidateServers = candidateBuilder
                            .setCommandRelay(gatewayRelay, connectTarget.getSessionSettings().get().getCommandRelayUrl())
                            .setDefaultSpid(connectTarget.getSessionSettings().get().getDefaultSpid())
                            .createCandidates(serviceToken, serverInfo, category);

                    if (candidateServers == null || candidateServers.size() <= 0) {
                        connectTarget.reportError(ConnectError.ERROR_FULONG_UNKNOWN, apiResultSummary);
                    } else {
                        for (ServerBean serverBean : candidateServers) {
                            logger.trace("candidate:{}", serverBean.describe());

                            // Each candidate with a WebSocket relay URI starts the proxy from the
                            // preference stored under key 31 and gets a secure proxy whose header
                            // carries that URI; if ProxyManager returns no builder, the candidate
                            // keeps no relay proxy.
                            if (serverBean.getRelayWssUri() != null) {
                                ProxyInfo info = (ProxyInfo) ((AppComponent) connectTarget.getContext().getApplicationContext())
                                        .getPreferences(null).get(31);
                                ProxyManager.startProxy(info);
                                ProxyInfo.Builder builder = ProxyManager.getProxyInfo();
                                if (builder != null) {
                                    serverBean.setRelayProxy(builder
                                            .setSecure(true)
                                            .addHeader("X-SP-WebSocketURI", serverBean.getRelayWssUri())
                                            .build());
                                }
                            }
                        }

                        // The first entry is treated as the target; its position follows the
                        // insertion order of createCandidates (network interfaces, relay, QUIC,
                        // public IP, carried-over LAN address).
                        ServerBean bean = candidateServers.get(0);

                        logger.debug("query category:{} token:{}", serverInfo.getCategory(), serverInfo.getDisplayName());
                        logger.debug("target category:{}, token:{}", bean.getCategory(), bean.getDisplayName());
                        logger.debug("service category:{}", serviceToken.getCategory());
                        connectTarget.getConnectOption().setPinned(bean.isPinned());

                        // Features Access Check
                        SessionConfig config = connectTarget.getServerInfo();
                        // The token is marked verified before the feature check, so it stays
                        // verified even when that check reports an error.
                        config.setTokenVerified(true);
                        ConnectError error = checkFeatureAccess(connectTarget, bean, config);
                        if (error != null) {
                            connectTarget.reportError(error, apiResultSummary);
                        } else {
                            success = true;
                        }
                    }
                }
            }
            break;
            case 30: {
                // Here category is the parameter, i.e. the type actually used for this query. On
                // the first failure of a category-3 query the status moves to RETRY_UUID_NEED so
                // doQueryServiceToken reruns with the macUid as category 4; after that retry the
                // status is no longer RETRY_NONE and is left unchanged.
                if (category == 3) {
                    if (retryStatus == RetryStatus.RETRY_NONE) {
                        setRetryStatus(RetryStatus.RETRY_UUID_NEED);
                    }
                    connectTarget.reportError(ConnectError.ERROR_FULONG_UNKNOWN_JSON, apiResultSummary);
                } else {
                    connectTarget.reportError(ConnectError.ERROR_FULONG_INVALID_TOKEN, apiResultSummary);
                    connectTarget.reportError(ConnectError.ERROR_FULONG_UNKNOWN, apiResultSummary);
                }
            }
            break;
            case 14: {
                connectTarget.reportError(ConnectError.ERROR_FULONG_NEED_REFRESH, apiResultSummary);
            }
            break;
            case 32: {
                // The error chosen depends on whether the queried server is a relay category.
                connectTarget.reportError(
                        serverInfo.isRelayCategory() ?
                                ConnectError.ERROR_FEAT_NO_ACCESS_PERMISSION_SUPPORT_SESSION :
                                ConnectError.ERROR_FEAT_NO_ACCESS_PERMISSION_AR,
                        apiResultSummary);
            }
            break;
            default: {
                // Code 31 and any unlisted code, including the -99 used when no waiter ran, end
                // here.
                if (errCode == 31) {
                    // Fulong JSON exception
                    connectTarget.reportError(ConnectError.ERROR_FULONG_UNKNOWN_JSON, apiResultSummary);
                } else {
                    connectTarget.reportError(ConnectError.ERROR_FULONG_UNKNOWN, apiResultSummary);
                }
            }
        }

        FulongCommandQueue commandQ = FulongCommandQueue.getInstance();
        // A success leaves the queue's previous error message untouched.
        if (errCode != 2) {
            commandQ.setErrorMessage(apiResultSummary);
        }
        // The queue state comes from the task's own result code rather than from errCode, so the
        // two can differ when no waiter ran.
        commandQ.setState(task.getResultCode());

        return success;
    }

    private void setRetryStatus(RetryStatus status) {
        // Every transition is logged with the tracker name for tracing the retry flow.
        logger.info("set " + getName() + " retry --> <{}>", status);
        retryStatus = status;
    }

    private void updateGatewayRelay(FulongResponse response) {
        FulongCommandJson command = response != null ? response.getCommands() : null;
        // Acts as a sticky OR: a null response or a response without commands leaves the current
        // value unchanged.
        gatewayRelay = gatewayRelay || command != null && command.isGatewayRelay();
    }

    /**
     * Chooses a required capability from config.bitrate and returns the matching permission error,
     * or null when allowed. For example, bitrate 2 with a bean whose hasCapabilityAndFlag() is
     * false gives ERROR_FEAT_NO_ACCESS_PERMISSION_CHAT; bitrate 0 fails only for a legacy-type
     * bean when no team has permission 38; bitrate values other than 0, 2 and 3 are never blocked.
     */
    @VisibleForTesting
    public static ConnectError checkFeatureAccess(ConnectTarget connectTarget,
                                                  ServerBean serverBean,
                                                  SessionConfig config) {
        switch (config.bitrate) {
            case 0: {
                if (serverBean.isLegacyType() && !FeatureViewModel.getInstance().getCurrentFeatures().anyTeamHasPermission(38)) {
                    return ConnectError.ERROR_FEAT_NO_ACCESS_PERMISSION_AR;
                }
            }
            break;
            case 2: {
                if (!serverBean.hasCapabilityAndFlag()) {
                    return ConnectError.ERROR_FEAT_NO_ACCESS_PERMISSION_CHAT;
                }
            }
            break;
            case 3: {
                if (!serverBean.canConnectDirectly()) {
                    return ConnectError.ERROR_FEAT_NO_ACCESS_PERMISSION_FILETRANSFER;
                }
            }
        }
        return null;
    }

    /**
     * Runs one blocking token query on the calling thread and ends by calling stop() on the base
     * class with the outcome, or re-enters itself through update() for the UUID retry.
     */
    private void doQueryServiceToken(@NonNull ConnectTarget connectTarget,
                                           @NonNull ServerBean serverBean) {
        logger.trace("+");
        start(connectTarget);

        // The session kind sent with the query is derived from the same bitrate value that
        // checkFeatureAccess uses.
        String sessionKind = SessionTypeUtils.toSessionKind(connectTarget.getServerInfo().bitrate);
        String sessionToken = null;

        // A local copy lets the UUID retry switch to type 4 without changing the configured
        // category.
        int type = category;
        switch (retryStatus) {
            case RETRY_NONE: {
                sessionToken = (4 == type) ?
                        serverBean.getMacUid() : serverBean.getDisplayName();
            }
            break;
            // The retry always queries by macUid as type 4, and marks the retry as used before the
            // query runs, so it happens at most once.
            case RETRY_UUID_NEED: {
                // change to uuid connection
                sessionToken = serverBean.getMacUid();
                type = 4;
                setRetryStatus(RetryStatus.RETRY_UUID_DONE);
            }
            break;
            // RETRY_UUID_DONE also lands here: a builder exception is reported and sessionToken
            // stays null, so no query is sent.
            default: {
                logger.warn(getName() + " Invalid RETRY_STATUS:{}", retryStatus);
                connectTarget.reportError(ConnectError.ERROR_CONNECT_BUILDER_EXCEPTION, null);
            }
        }

        boolean success = false;
        boolean skip = false;
        // A null token (also possible when getMacUid or getDisplayName returns null) skips the
        // query entirely and leads to stop() with failure.
        if (sessionToken != null) {
            TokenQueryTask.TokenQueryTaskBuilder builder =
                    new TokenQueryTask.TokenQueryTaskBuilder(connectTarget.getSessionSettings().get(), sessionToken)
                            .setCategory(type)
                            .setKind(sessionKind);

            // Types 34 and 35 also send the macUid as the service name; type 42 sends the session
            // id only when the bean has one.
            if (type == 34 || type == 35) {
                builder.setServiceName(serverBean.getMacUid());
            }

            if (type == 42 && serverBean.getSessionId() != null) {
                builder.setSessionKey(String.valueOf(serverBean.getSessionId()));
            }

            TokenQueryTask taskQueryToken = builder.build();

            // reset flag before every request
            gatewayRelay = false;

            // skip the query if the thread was already interrupted
            synchronized (ShareTokenTask.this) {
                // The interrupt check and the waiter start happen together under the instance
                // lock, so an interrupted thread never starts a new request.
                if (Thread.currentThread().isInterrupted()) {
                    logger.error(getName() + " had already interrupted");
                    skip = true;
                } else {
                    waiter = new SyncTaskWaiter(taskQueryToken);
                    waiter.start();
                }
            }

            // Stays -99 when no waiter exists, which applyQueryResult treats as an unknown error.
            int errCode = -99;
            if (waiter != null) {
                try {
                    // Blocks until the task completes or begin() stops the waiter from another
                    // thread.
                    errCode = waiter.await();
                } catch (InterruptedException e) {
                    logger.error("{} doQueryServiceToken InterruptedException:\n", getName(), e);
                    // Restores the interrupt flag that the InterruptedException cleared, so code
                    // further up the stack still sees the interruption.
                    Thread.currentThread().interrupt();
                    skip = true;
                }
            }

            if (!skip) {
                // The effective type is passed, so a retried query is judged as category 4 and
                // cannot trigger a second retry.
                success = applyQueryResult(connectTarget, serverBean, taskQueryToken, type, errCode);
                // This local shadows the field, so sessionControl, waterMark and
                // aggregatePermission are updated from any returned token, not only on success.
                FulongServiceTokenJson serviceToken = taskQueryToken.getToken();
                if (serviceToken != null) {
                    sessionControl = serviceToken.getSessionControl();
                    waterMark = serviceToken.getWaterMark();
                    aggregatePermission = serviceToken.getAggregatePermission();
                }
            } else {
                // Cancel path: begin() stops any running waiter, the retry state is reset, and the
                // cancel error is reported, which onError excludes from tracking.
                begin();
                setRetryStatus(RetryStatus.RETRY_NONE);
                connectTarget.reportError(ConnectError.ERROR_CONNECT_BUILDER_CANCEL, null);
            }
        }

        if (!success) {
            switch (retryStatus) {
                // The retry runs on the same thread: setIdle(true) marks the tracker idle again,
                // and update() calls doQueryServiceToken recursively with the RETRY_UUID_NEED
                // status.
                case RETRY_UUID_NEED: {
                    // re-run query service token
                    setIdle(true);
                    update(connectTarget);
                }
                break;
                default: {
                    // A failure with no retry pending, including RETRY_UUID_DONE, stops the
                    // tracker with failure.
                    stop(connectTarget, false);
                }
            }
        } else {
            stop(connectTarget, true);
        }

        logger.trace("-");
    }

    public FulongServiceTokenJson getServiceToken() {
        return serviceToken;
    }

    public FulongServiceTokenJson.WaterMark getWaterMark() {
        return waterMark;
    }

    /**
     * Affects only queries started after this call; returns this so calls can be chained.
     */
    public ShareTokenTask setCategory(int category) {
        logger.info(getName() + " category:({})", category);
        this.category = category;
        return this;
    }

    public ShareTokenTask setForceRelay(boolean force) {
        this.forceRelay = force;
        return this;
    }

    /**
     * Stops the current waiter only while the tracker is not idle; stopping it wakes the thread
     * blocked in await() inside doQueryServiceToken.
     */
    @Override
    public void begin() {
        logger.trace("+, isIdle:{}", isIdle());
        if (!isIdle()) {
            SyncTaskWaiter _waiter = ShareTokenTask.this.waiter;
            if (_waiter != null) {
                _waiter.stop();
            }
        }
        logger.trace("-");
    }

    @Override
    protected void onError(@NonNull SessionOptions options,
                           @NonNull ConnectError connErrCode) {
        logger.trace("");
        // Null, cancel and no-error codes are not tracked; every other code is recorded as a
        // failed callback with the query's result code as tag.
        if (connErrCode == null || ConnectError.ERROR_CONNECT_BUILDER_CANCEL == connErrCode ||
                ConnectError.ERROR_NONE == connErrCode) {
            // Connection Error Skip
            logger.trace(getName() + " skip tracking, no match error type:{}", connErrCode);
        } else {
            options.setCallback(false, connErrCode);

            // Any exception here, such as when no waiter has been created yet, leaves the tag
            // unset.
            try {
                ApiResult apiResult = waiter.getTask().getSession();
                options.setTag(apiResult == null ? null : String.valueOf(apiResult.getResultCode()));
            } catch (Exception ignored) {
            }

            try {
                // A NullPointerException while building the entry is logged instead of passed on,
                // so tracking never breaks error handling.
                TrackingReporter.reportEvent(TrackingEntries.createConnectionEntry(options));
            } catch (NullPointerException ex) {
                logger.warn("{} doErrorTracking tracking exception: can't get tracking code from {}", getName()
                        , connErrCode);
            }
        }
    }

    @Override
    public void update(ConnectTarget connectTarget) {
        logger.trace("");
        ServerBean serverBean = connectTarget.getServer();
        doQueryServiceToken(connectTarget, serverBean);
    }

    @Override
    public String getName() {
        return "ConnStateShareToken";
    }

    /**
     * Adds timing stats, and when candidates exist, copies the first candidate's type, token,
     * host, connection mode and flags into the options, plus the server's public IP and a relay
     * address.
     */
    @Override
    protected void onTracked(@NonNull SessionOptions options, @NonNull ServerBean serverBean) {
        logger.trace("");
        int transfer = 1;
        options.addRxStats(getDuration(), getStartTime(), getEndTime());

        // With no candidates only the timing stats are recorded.
        if (candidateServers != null && candidateServers.size() > 0) {
            ServerBean bean = candidateServers.get(0);
            options.setSessionType(bean.getMacServerType());
            options.setToken(bean.getMacUid());
            options.setHost(bean.getHostName());
            options.setQualityLevel(bean.getConnectionMode());
            options.setCompressed(bean.isLegacyType());
            options.setLocked(bean.isRelayCategory());

            String sLocale = null;
            String sLanIpFqdn = null;
            String sLanIp = null;
            // Only relay candidates (work type 2) are examined and the last one found wins; its
            // FQDN is preferred and is converted by IpAddressUtils.toIpAddress before being passed
            // to setPassphrase.
            for (ServerBean candidate : candidateServers) {
                if (candidate.getMacWorkType() == 2) {
                    if (!StringUtils.isEmpty(candidate.getMacAddr())) {
                        sLanIpFqdn = candidate.getMacAddr();
                    } else if (!StringUtils.isEmpty(candidate.getMacIP())) {
                        sLanIp = candidate.getMacIP();
                    }
                }
            }

            if (serviceToken != null && serviceToken.getServer() != null &&
                    !StringUtils.isEmpty(serviceToken.getServer().getPupIp())) {
                sLocale = serviceToken.getServer().getPupIp();
            }

            if (!StringUtils.isEmpty(sLanIpFqdn)) {
                options.setPassphrase(IpAddressUtils.toIpAddress(sLanIpFqdn));
            } else if (!StringUtils.isEmpty(sLanIp)) {
                options.setPassphrase(sLanIp);
            }

            options.setLocale(sLocale)
                    .setFrames(transfer);
        }
    }

    public List<ServerBean> getCandidateServers() {
        return candidateServers;
    }

    public FulongServiceTokenJson.SessionControl getSessionControl() {
        return sessionControl;
    }

    @Nullable
    public String getAggregatePermission() {
        return aggregatePermission;
    }

    /**
     * Turns one token response into a list of ServerBean copies, one per reachable address,
     * starting from a template copy that carries the token's server details.
     */
    public static class CandidateBuilder {
        private String defaultSpid;
        private boolean commandRelay;
        private URL commandRelayUrl;

        /**
         * Clones the source bean, resets it and fills it from the token's server entry; returns
         * null when cloning fails. The category 42 set for a non-empty RDS UUID is later replaced
         * in createCandidates by the value from resolveCategory.
         */
        private static ServerBean copyServerBean(@NonNull ServerBean source,
                                                 @NonNull FulongServiceTokenJson token) {
            ServerBean copy;

            try {
                copy = (ServerBean) source.clone();
            } catch (CloneNotSupportedException e) {
                logger.error("clone server bean error!", e);
                return null;
            }

            copy.reset();
            copy.setMacWorkType(0);
            FulongServerJson server = token.getServer();
            copy.setConnectionMode(server.getSrsType());
            copy.setMacName(server.getName());
            copy.setMacUid(server.getDevUUID());
            copy.setCapabilities(server.getCapability());
            copy.setFlags(server.getAccessPermission());
            copy.setToken(token.getAggregatePermission()); // AR aggregated permission
            copy.setHostName(server.getVersion());
            if (!StringUtils.isEmpty(server.getRdsUuid())) {
                copy.setGateway(server.getRdsUuid());
                copy.setCategory(42);
            }
            // Get extendInfo
            FulongServerJson.FulongServerExtraInfoJson mExtraInfo = server.getExtraInfo();
            if (mExtraInfo != null) {
                // When isDigitNineKey accepts the token's category and a getForceAuthRmm value
                // exists, that value replaces getForceAuth and the copy is marked pinned.
                boolean isDigit9 = KeyCodeUtils.isDigitNineKey(token.getCategory());
                Integer mForceAuthCode = mExtraInfo.getForceAuth();
                if (isDigit9 && mExtraInfo.getForceAuthRmm() != null) {
                    mForceAuthCode = mExtraInfo.getForceAuthRmm();
                    copy.setPinned(true);
                }
                if (mForceAuthCode != null)
                    copy.setMacForceAuth(mForceAuthCode);
                if (mExtraInfo.getCapability() != null)
                    copy.setFeatureFlags(mExtraInfo.getCapability());
                copy.setMacServerType(mExtraInfo.getOs());
                if (mExtraInfo.getDomain() != null)
                    copy.setAddresses(mExtraInfo.getDomain());
                copy.setSharedKey(mExtraInfo.getSrsState());
            } else {
                if (server.getCapability() != null)
                    copy.setFeatureFlags(1L);
                copy.setMacServerType(Platform.fromType(server.getOs()).code);
            }

            return copy;
        }

        @VisibleForTesting
        public static int resolveCategory(int category, @NonNull FulongServiceTokenJson token) {
            final int tokenCategory = token.getCategory();
            switch (category) {
                case 0:
                case 4:
                case 33:
                case 34:
                case 35: {
                    if ((4 == tokenCategory)) {
                        // both the share token and the spid are needed for category 3
                        if (!StringUtils.isEmpty(token.getServer().getShareToken()) && !StringUtils.isEmpty(token.getServer().getSpid())) {
                            category = 3;
                        } else {
                            category = 4;
                        }
                    } else if ((3 == tokenCategory)) {
                        category = 3;
                    }
                    break;
                }
                default:
                    break;
            }
            return category;
        }

        /**
         * Sets kind, display name and label on the template from the token; category 4 leaves the
         * bean unchanged.
         */
        private static void applyTokenInfo(@NonNull ServerBean bean, int category, @NonNull FulongServiceTokenJson token,
                                           String defaultSpid) {
            if (category == 4) {
                return;
            }
            String kind = token.getInfo() == null ? null : token.getInfo().getCredential();
            if (!StringUtils.isEmpty(kind)) {
                bean.setKind(kind);
            }

            String spid = token.getServer().getSpid();
            String shareToken = token.getServer().getShareToken();
            int respCategory = token.getCategory();  // token category from fulong
            String tokenName = token.getToken(); // target token from fulong
            String hostName = token.getInfo() == null ? null : token.getInfo().getHostName();
            switch (category) {
                // A missing SPID falls back to the builder's default SPID, so the label is set
                // whenever a default was configured.
                case 32: {
                    if (4 != respCategory) {
                        bean.setDisplayName(tokenName);
                    }
                    if (!StringUtils.isEmpty(spid)) {
                        bean.setLabel(spid);
                    } else {
                        bean.setLabel(defaultSpid);
                    }

                    break;
                }
                case 8:
                case 9:
                case 10:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 37:
                case 38:
                case 40:
                case 43: {
                    // For these categories only the display name changes, and not when the service
                    // answered with category 4.
                    if (4 != respCategory) {
                        bean.setDisplayName(tokenName);
                    }
                    break;
                }
                case 3:  // spid, shared token
                {
                    // Empty share token or SPID leave the existing display name or label in place.
                    if (!StringUtils.isEmpty(shareToken)) {
                        bean.setDisplayName(shareToken);
                    }
                    if (!StringUtils.isEmpty(spid)) {
                        bean.setLabel(spid);
                    }
                    break;
                }
                // Uses the share token and host name, each only when non-empty.
                default: {
                    if (!StringUtils.isEmpty(shareToken)) {
                        bean.setDisplayName(shareToken);
                    }
                    if (!StringUtils.isEmpty(hostName)) {
                        bean.setLabel(hostName);
                    }
                }
            }
        }

        @VisibleForTesting
        @Nullable
        public List<ServerBean> createCandidates(@Nullable FulongServiceTokenJson token,
                                                 @NonNull ServerBean bean,
                                                 int category) {
            if (token == null || token.getServer() == null) {
                return null;
            }
            FulongServerJson server = token.getServer();
            ServerBean copy = copyServerBean(bean, token);
            if (copy == null) {
                return null;
            }
            // The resolved category is applied before token info, so applyTokenInfo follows the
            // resolved value rather than the requested one.
            final int resCategory = resolveCategory(category, token);
            copy.setCategory(resCategory);
            applyTokenInfo(copy, resCategory, token, defaultSpid);

            Map<Integer, ServerBean> candidates = new LinkedHashMap<>();
            try {
                // Network interfaces
                List<FulongNetworkInterfaceJson> regInterfaces = server.getNetworkInterfaces();
                if (regInterfaces != null && regInterfaces.size() > 0) {
                    for (FulongNetworkInterfaceJson networkInterface : regInterfaces) {
                        String sIpAddr = null;
                        try {
                            sIpAddr = networkInterface.getIpAddr();
                            // skip iPv6's scope information
                            if (sIpAddr != null && sIpAddr.contains("%")) {
                                final String[] arrIpAddr = sIpAddr.split("%");
                                sIpAddr = arrIpAddr[0];
                            }
                        } catch (IllegalArgumentException iex1) {
                            logger.warn("setMacIP:{} exception:\n", networkInterface.getIpAddr(), iex1);
                        }
                        // Interfaces without a usable address add no candidate.
                        if (StringUtils.isEmpty(sIpAddr)) continue;
                        ServerBean candidate = (ServerBean) copy.clone();
                        candidate.setMacIP(sIpAddr);
                        candidate.setMacPort(networkInterface.getPort());
                        candidate.setMacRelayKey(networkInterface.getKey());
                        candidate.setConnectionKind(networkInterface.getKind());
                        candidate.setMacWorkType(1);
                        candidates.put(candidate.hashCode(), candidate);
                    }
                }

                // Relay
                FulongRelayInfoJson.FulongRelayJson relayJson = server.getRelayInterface();
                FulongServiceTokenJson.RelayControl control = token.getRelayControl();
                if (relayJson != null && (!StringUtils.isEmpty(relayJson.getFqdn()) ||
                        !StringUtils.isEmpty(relayJson.getIpAddr()))) {
                    ServerBean candidate = (ServerBean) copy.clone();
                    String sRelayFqdn;
                    String sRelayIp;
                    int port;
                    // A relay enforced by RelayControl takes precedence; its host serves as both
                    // FQDN and IP, and a URI without a port gets 443, e.g. host h with no port
                    // becomes h:443.
                    if (control != null && !StringUtils.isEmpty(control.enforceSRCRelay)) {
                        // URI -> FQDN + port
                        final URI relayUri = new URI(control.enforceSRCRelay);
                        sRelayFqdn = relayUri.getHost();
                        sRelayIp = relayUri.getHost();
                        port = (-1 == relayUri.getPort()) ? 443 : relayUri.getPort();
                        candidate.setRelayWssUri(control.enforceSRCRelay);
                    } else if (commandRelay) {
                        // SRS URL -> FQDN + port
                        final URL relayUrl = commandRelayUrl;
                        logger.trace("commandRelay URL:{}", relayUrl);
                        sRelayFqdn = relayUrl.getHost();
                        sRelayIp = relayUrl.getHost();
                        port = (-1 == relayUrl.getPort()) ? relayUrl.getDefaultPort() : relayUrl.getPort();
                    } else {
                        // Otherwise the relay's own FQDN, IP and port from the token are used.
                        sRelayFqdn = relayJson.getFqdn();
                        sRelayIp = relayJson.getIpAddr();
                        port = relayJson.getPort();
                    }
                    try {
                        candidate.setMacIP(sRelayIp);
                    } catch (Exception e) {
                        logger.warn("set Relay MacIP:{} exception:\n", relayJson.getIpAddr(), e);
                    }
                    candidate.setMacAddr(sRelayFqdn);
                    candidate.setMacPort(port);
                    candidate.setMacRelayKey(relayJson.getRelayKeySrc());
                    candidate.setConnectionKind(ConnectionMode.RELAY.name());
                    candidate.setMacWorkType(2);
                    candidates.put(candidate.hashCode(), candidate);
                }
                // Quic
                FulongServerJson.FulongQuicInterface quicJson = server.getQuicInterface();
                if (quicJson != null) {
                    // reset() runs again on the clone before the QUIC address and port are set.
                    ServerBean candidate = (ServerBean) copy.clone();
                    candidate.reset();
                    if (!StringUtils.isEmpty(quicJson.getFqdn())) {
                        candidate.setMacAddr(quicJson.getFqdn());
                    }
                    candidate.setMacPort(quicJson.getPort());
                    candidate.setConnectionKind(ConnectionMode.RELAY.name());
                    candidate.setMacWorkType(3);
                    candidates.put(candidate.hashCode(), candidate);
                }
                // Public IP
                if (!StringUtils.isEmpty(server.getPupIp()) && server.getPubPort() > 0) {
                    ServerBean candidate = (ServerBean) copy.clone();
                    try {
                        candidate.setMacIP(server.getPupIp());
                    } catch (IllegalArgumentException iex2) {
                        logger.warn("set Public MacIP:{} exception:\n", server.getPupIp(), iex2);
                    }
                    candidate.setMacPort(server.getPubPort());
                    candidates.put(candidate.hashCode(), candidate);
                }
                // LAN_IP
                if (bean != null && bean.getMacWorkType() == 1 &&
                        (!StringUtils.isEmpty(bean.getMacAddr()) || !StringUtils.isEmpty(bean.getMacIP()))) {
                    ServerBean candidate = (ServerBean) copy.clone();
                    try {
                        candidate.setMacIP(bean.getMacIP());
                    } catch (IllegalArgumentException ignored) {
                    }
                    candidate.setMacAddr(bean.getMacAddr());
                    candidate.setMacPort(bean.getMacPort());
                    candidate.setMacNetDevType(bean.getMacNetDevType());
                    candidate.setConnectionKind(bean.getConnectionKind());
                    candidate.setMacHWAddr(bean.getMacHWAddr());
                    candidate.setMacWorkType(1);

                    candidates.put(candidate.hashCode(), candidate);
                }

                // in case nothing in candidate list
                if (candidates.isEmpty()) {
                    candidates.put(copy.hashCode(), copy);
                }

            } catch (Exception e) {
                logger.error("create candidate error", e);
            }
            return new ArrayList<>(candidates.values());
        }

        /**
         * Used by applyTokenInfo as the label for category 32 when the token has no SPID.
         */
        public CandidateBuilder setDefaultSpid(String spid) {
            this.defaultSpid = spid;
            return this;
        }

        /**
         * When commandRelay is true, the relay candidate reads this URL, unless RelayControl
         * enforces a relay.
         */
        public CandidateBuilder setCommandRelay(boolean commandRelay, URL url) {
            this.commandRelay = commandRelay;
            this.commandRelayUrl = url;
            return this;
        }
    }

    /**
     * Moves from RETRY_NONE to RETRY_UUID_NEED in applyQueryResult, then to RETRY_UUID_DONE when
     * doQueryServiceToken issues the retry; a cancelled query sets it back to RETRY_NONE.
     */
    private enum RetryStatus {
        RETRY_NONE,      // normal
        RETRY_UUID_NEED, // need to retry with uuid
        RETRY_UUID_DONE, // already retried with uuid
    }
}
