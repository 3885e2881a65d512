/*
 * Runs the connect-and-authenticate step of a session build as one state of a connection tracker.
 * update reads the target's server and config and builds an auth key from the stored credentials.
 * It then either opens a new session through connectAndAuth or, when a session id is already held,
 * re-authenticates it through doAuth. Both paths block on the helper's waitResult, keep the result
 * in buildResult, translate failures with mapServerError and mapBuilderError, and report to the
 * target. begin disconnects the held session and clears sessionId, buildResult and
 * authStartOffset, while onError and onTracked read those fields and benchmark to fill
 * SessionOptions for tracking.
 */
package com.galsario.remote.session.builder.task;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.JNILib2;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.bean.ClientInfoBean;
import com.galsario.remote.bean.ConnBenchmark;
import com.galsario.remote.bean.Resolutions;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SessionConnectOption;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.TrackingEntries;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.session.builder.ConnectorAuthHelper;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.utils.ConnectKeys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * This class step by step to build proper session, then auth result.
 * Stop it if any errors are found
 *
 * </pre>
 */
public class ConnStateDoAuth extends ConnectionStateTracker {
    private static final Logger logger = LoggerFactory.getLogger("ST-SessionBuilder");

    /**
     * Helper that starts sessions, authenticates and hands results back through waitResult;
     * updateBuildInfo forwards native state updates to this same instance.
     */
    private final ConnectorAuthHelper sessionBuilder;
    /**
     * Last result returned by waitResult on either path, kept on failure as well as success; it is
     * null before any result and after begin, and onError and onTracked read its serverInfo and
     * error.
     */
    @Nullable
    private ConnectorAuthHelper.ConnectorAuthResult buildResult;
    /**
     * Set only by updateBuildInfo and not cleared by begin, so a benchmark from an earlier attempt
     * stays until updateBuildInfo replaces it.
     */
    @Nullable
    private ConnBenchmark benchmark;

    /**
     * Native session id, or null when none is held; a zero id from startSession is stored as null,
     * and a non-null id makes update take the re-authentication path.
     */
    private Long sessionId;
    /**
     * first is used as the account and second as the password when update builds the auth key.
     */
    private final Pair<String, String> credentials;

    /**
     * getDuration value captured when doAuth starts, subtracted in onTracked; connectAndAuth never
     * sets it, so on that path it stays 0 and the whole duration is reported.
     */
    private long authStartOffset;

    /**
     * Builds its own auth helper from the native library and keeps the credentials for every later
     * update.
     */
    public ConnStateDoAuth(ConnectionStateListener listener, @NonNull JNILib2 jniLib, @NonNull Pair<String, String> credentials) {
        super(listener);

        this.sessionBuilder = new ConnectorAuthHelper(jniLib);
        this.credentials = credentials;
    }

    /**
     * Opens a new session and blocks until its outcome arrives. Success stores the server info on
     * the target and stops with true; any other outcome reports a mapped error and stops with
     * false. An interrupt becomes ERROR_CONNECT_BUILDER_CANCEL, and begin drops the session that
     * was just opened.
     */
    private void connectAndAuth(@NonNull final ConnectTarget connectTarget,
                                @NonNull final ServerBean server,
                                @NonNull final SessionConnectOption sessionConnectOption,
                                @NonNull final ClientInfoBean clientInfoBean) {
        logger.trace("+");

        logger.trace("SessionConnectOption:{}", sessionConnectOption);

        start(connectTarget);

        boolean success = false;
        SessionBuilder.ConnectError buildError = null;
        ConnectorAuthHelper.ConnectorAuthResult sessionBuildResult = null;
        String message = null;
        boolean cancelled = false;

        // startSession signals failure with 0, which is kept as a null id so a later update opens
        // a fresh session instead of re-authenticating.
        long msid = sessionBuilder.startSession(server, sessionConnectOption, connectTarget.getId(), clientInfoBean);
        setSessionId(msid == 0L ? null : msid);

        if (msid == 0L) {
            buildError = SessionBuilder.ConnectError.ERROR_SESSION_CONNECT_FAILED;
        } else if (Thread.currentThread().isInterrupted()) {
            cancelled = true;
        } else {
            try {
                sessionBuildResult = sessionBuilder.waitResult();
                if (null == sessionBuildResult) {
                    buildError = SessionBuilder.ConnectError.ERROR_SESSION_CONNECT_FAILED;
                } else {
                    // The target's priority takes the server ack even when the result failed, and
                    // null when there is no server info.
                    connectTarget.setPriority((null != sessionBuildResult.serverInfo) ?
                            sessionBuildResult.serverInfo.ack : null);
                    if (sessionBuildResult.success) {
                        success = true;
                    } else {
                        // Server info decides the error first; the builder's own error is used
                        // only where mapServerError falls back to it.
                        buildError = mapServerError(sessionBuildResult.serverInfo, sessionBuildResult.error.builderError);
                        message = (null != sessionBuildResult.serverInfo) ?
                                sessionBuildResult.serverInfo.message : null;
                    }
                }
                // Stored on failure too, so onError can read the tracking code and connection type
                // of the failed attempt.
                buildResult = sessionBuildResult;
            } catch (InterruptedException e) {
                logger.trace("connectAndAuth exception:\n", e);
                // Catching InterruptedException clears the thread's flag, so it is set again for
                // callers further up to see the cancellation.
                Thread.currentThread().interrupt();
                cancelled = true;
            }
        }
        if (cancelled) {
            buildError = SessionBuilder.ConnectError.ERROR_CONNECT_BUILDER_CANCEL;
            // Disconnects the session opened above and clears state, so the next update starts
            // with no session id.
            begin();
        }

        if (success) {
            // sessionBuildResult is non-null here, because success is only set after the null
            // check.
            connectTarget.setServerInfo(sessionBuildResult.serverInfo);
            stop(connectTarget, true);
        } else {
            connectTarget.reportError(buildError, message);
            stop(connectTarget, false);
        }

        logger.trace("-");
    }

    /**
     * Re-authenticates an already open session and returns whether it succeeded. It marks the
     * start time before start, so onTracked measures only this step. When authenticate refuses to
     * begin, the session is dropped through begin, and failure is reported and stopped only if
     * canStart returns false; otherwise it returns false with neither.
     */
    private boolean doAuth(@NonNull final ConnectTarget connectTarget,
                           @NonNull final ServerBean server,
                           @NonNull final SessionConnectOption sessionConnectOption,
                           @Nullable final Long sessionId) {
        logger.trace("+");

        boolean success = false;
        SessionBuilder.ConnectError buildError = null;
        ConnectorAuthHelper.ConnectorAuthResult sessionBuildResult;
        String message = null;
        // cancelled has no initial value; every branch assigns it before it is read below, as Java
        // requires.
        boolean cancelled;

        markStartTime();
        start(connectTarget);
        if (sessionBuilder.authenticate(sessionId, server, sessionConnectOption)) {
            if (Thread.currentThread().isInterrupted()) {
                cancelled = true;
            } else {
                try {
                    sessionBuildResult = sessionBuilder.waitResult();
                    if (null == sessionBuildResult) {
                        buildError = SessionBuilder.ConnectError.ERROR_SESSION_CONNECT_FAILED;
                    } else {
                        connectTarget.setPriority((null != sessionBuildResult.serverInfo) ?
                                sessionBuildResult.serverInfo.ack : null);
                        if (sessionBuildResult.success) {
                            success = true;
                        } else {
                            buildError = mapServerError(sessionBuildResult.serverInfo, sessionBuildResult.error.builderError);
                            message = (null != sessionBuildResult.serverInfo) ?
                                    sessionBuildResult.serverInfo.message : null;
                        }
                    }
                    this.buildResult = sessionBuildResult;
                    cancelled = false;
                } catch (InterruptedException e) {
                    logger.trace("doAuth exception:\n", e);
                    Thread.currentThread().interrupt();
                    cancelled = true;
                }
            }
            // Cancellation overrides any error set above and drops the session through begin.
            if (cancelled) {
                buildError = SessionBuilder.ConnectError.ERROR_CONNECT_BUILDER_CANCEL;
                begin();
            }
            // notify result to listener
            if (success) {
                // Reads the field, which was just set to this same non-null result, since success
                // implies a result arrived.
                connectTarget.setServerInfo(this.buildResult.serverInfo);
                stop(connectTarget, true);
            } else {
                connectTarget.reportError(buildError, message);
                stop(connectTarget, false);
            }
        } else {
            // authenticate returned false, so the session is disconnected and the step state
            // cleared.
            begin();
            if (!canStart()) {
                connectTarget.reportError(SessionBuilder.ConnectError.ERROR_SESSION_CONNECT_FAILED, null);
                stop(connectTarget, false);
            }
        }

        logger.trace("-");
        return success;
    }

    /**
     * The server's error code is checked first: codes 4, 5, 1, 6 and 3 map directly. Any other
     * code falls back to the ack: 1, 12, 13 and any unlisted ack give ERROR_AUTH_FAILED, -1 gives
     * a connect failure, and 0 defers to the builder error. For example, error 0 with ack 0 and
     * BUILDER_ERROR_SOCKET_PROXY_AUTH_FAILED yields ERROR_AUTH_PROXY. Without server info, only
     * the builder error counts.
     */
    static SessionBuilder.ConnectError mapServerError(final ServerInfoBean serverInfo,
                                                      final SessionBuilder.AuthInfo builderError) {
        logger.trace("");
        if (null != serverInfo) {
            return switch (serverInfo.error) {
                case 4 ->
                        SessionBuilder.ConnectError.ERROR_AUTH_OSC_EXPIRED;
                case 5 ->
                        SessionBuilder.ConnectError.ERROR_AUTH_OSC_INVALID;
                case 1 ->
                        SessionBuilder.ConnectError.ERROR_AUTH_PERFORMANCE_PACK_INCOMPATIBLE;
                case 6 ->
                        SessionBuilder.ConnectError.ERROR_AUTH_ACCOUNT_LOCKED;
                case 3 ->
                        SessionBuilder.ConnectError.ERROR_SESSION_CONNECT_FAILED;
                default -> {
                    yield switch (serverInfo.ack) {
                        case 1, 12, 13 ->
                                SessionBuilder.ConnectError.ERROR_AUTH_FAILED;
                        case -1 ->
                                SessionBuilder.ConnectError.ERROR_SESSION_CONNECT_FAILED;
                        // With ack 0 and a builder error of BUILDER_ERROR_NONE, the result is
                        // ERROR_NONE, which onError then treats as nothing to track.
                        case 0 -> {
                            SessionBuilder.ConnectError localError = mapBuilderError(builderError);
                            if (SessionBuilder.ConnectError.ERROR_NONE == localError) {
                                logger.warn("should not meet such case, ack:{}, error:{}", serverInfo.ack, builderError);
                            }
                            yield localError;
                        }
                        default -> SessionBuilder.ConnectError.ERROR_AUTH_FAILED;
                    };
                }
            };
        } else {
            return mapBuilderError(builderError);
        }
    }

    /**
     * A null or unlisted builder error becomes ERROR_SESSION_CONNECT_FAILED; only
     * BUILDER_ERROR_NONE yields ERROR_NONE.
     */
    static SessionBuilder.ConnectError mapBuilderError(final SessionBuilder.AuthInfo builderError) {
        if (null != builderError) {
            return switch (builderError) {
                case BUILDER_ERROR_SOCKET_PROXY_AUTH_FAILED ->
                        SessionBuilder.ConnectError.ERROR_AUTH_PROXY;
                case BUILDER_ERROR_AUTH -> SessionBuilder.ConnectError.ERROR_AUTH_FAILED;
                case BUILDER_ERROR_NONE -> {
                    logger.warn("should not meet such case, error:{}", builderError);
                    yield SessionBuilder.ConnectError.ERROR_NONE;
                }
                default -> SessionBuilder.ConnectError.ERROR_SESSION_CONNECT_FAILED;
            };
        }
        return SessionBuilder.ConnectError.ERROR_SESSION_CONNECT_FAILED;
    }

    /**
     * Records the start of the auth step
     */
    private void markStartTime() {
        authStartOffset = getDuration();
    }

    private void setSessionId(Long msid) {
        logger.trace("setSessionId --> {}", msid);

        this.sessionId = msid;
    }

    /**
     * Resets the step. The held id is passed to disconnect before it is cleared, so this order
     * keeps the session from being left open; benchmark is kept.
     */
    @Override
    public void begin() {
        logger.trace("+, isIdle:{}", isIdle());

        sessionBuilder.disconnect(this.sessionId);
        sessionId = null;
        buildResult = null;
        authStartOffset = 0;

        logger.trace("-");
    }

    /**
     * Tracks only a real error: null, cancellation and ERROR_NONE are skipped. It tags the options
     * with the result's tracking code and sends a connection event, sets the connection type from
     * the server info, and then sends a second event from the benchmark if one is held.
     */
    @Override
    protected void onError(@NonNull final SessionOptions sessionOptions,
                           @NonNull final SessionBuilder.ConnectError error) {
        logger.trace("");

        if (null != error
                && (SessionBuilder.ConnectError.ERROR_CONNECT_BUILDER_CANCEL != error)
                && (SessionBuilder.ConnectError.ERROR_NONE != error)) {
            sessionOptions.setCallback(false, error);
            if (null != buildResult && null != buildResult.error) {
                try {
                    final String errToken = buildResult.error.getTrackingCode();
                    // A null or empty tracking code leaves the tag unset.
                    if (!TextUtils.isEmpty(errToken)) {
                        sessionOptions.setTag(errToken);
                    }
                } catch (IllegalArgumentException ex) {
                    logger.warn("IllegalArgumentException ex:\n", ex);
                }
            }
            // A NullPointerException while building or sending the event is logged and the
            // remaining steps still run.
            try {
                TrackingReporter.reportEvent(TrackingEntries.createConnectionEntry(sessionOptions));
            } catch (NullPointerException npe) {
                logger.warn("ConnStateDoAuth doErrorTracking tracking exception: can't get tracking code from {}", error);
            }

            final ServerInfoBean serverInfo = (null != buildResult) ? buildResult.serverInfo : null;
            if (null != serverInfo) {
                sessionOptions.setDisplayInfo(BaseSession.ConnectionType.fromCode(serverInfo.sessionConnType()));
            }

            // The four benchmark fields are cast to int and copied into the options before the
            // second event is sent.
            if (null != benchmark) {
                sessionOptions.setProfile(benchmark.error);
                sessionOptions.setTimeout((int) benchmark.t_quic_cmd_bindr);
                sessionOptions.setPort((int) benchmark.t_quic_cmd_regr);
                sessionOptions.setPriority((int) benchmark.t_quic_session);
                try {
                    TrackingReporter.reportEvent(TrackingEntries.createQuicEntry(sessionOptions));
                } catch (NullPointerException npe) {
                    logger.warn("ConnStateDoAuth doErrorTracking TrackingQuicEntry exception:", npe);
                }
            }
        } else {
            logger.trace("ConnStateDoAuth skip tracking, no match error type:{}", error);
        }
    }

    /**
     * Entry point for this step. It builds the auth key and stores it on the server, optionally
     * waits, and then branches on sessionId: no id means a full connect and auth with resolution
     * and option setup, and an existing id means re-authentication with only the RDP address
     * refreshed.
     */
    @Override
    public void update(final ConnectTarget connectTarget) {
        logger.trace("");

        start(connectTarget);

        logger.trace("mSessionId:{}", this.sessionId);

        ServerBean server = connectTarget.getServer();
        SessionConfig sessionConfig = connectTarget.getServerInfo();

        Pair<String, String> credential = credentials;

        String account = credential.first;
        String pwd = credential.second;
        byte[] keyExtra = server.getPayload();

        byte[] authKey = null;
        // When bitrate equals 3, the server payload is not passed as the extra key.
        if (3 == sessionConfig.bitrate) {
            keyExtra = null;
        }
        // Any failure here is only logged and leaves authKey null, and that null is still written
        // to the server below.
        try {
            authKey = ConnectKeys.AuthKeys.AuthKeyBuilder.fromServerBean(ConnectionStateTracker.resolveAuthType(server), server)
                    .setSpid(account)
                    .setPwd(pwd)
                    .setExtraKey(keyExtra)
                    .build()
                    .get();
        } catch (Exception ex) {
            logger.error("Generate SessionAuth exception:\n", ex);
        }

        server.setMacAuthKey(authKey);

        // An encrypted config pauses for 4000 ms before connecting. An interrupt during the pause
        // cancels the step: state is reset, cancellation is reported, and the method returns
        // without connecting.
        if (sessionConfig.isEncrypted()) {
            logger.info("ConnStateDoAuth sleep 4000 ms");
            try {
                Thread.sleep(4000L);
            } catch (InterruptedException ex) {
                logger.warn("ConnStateDoAuth delay exception:\n", ex);
                Thread.currentThread().interrupt();
                begin();
                connectTarget.reportError(SessionBuilder.ConnectError.ERROR_CONNECT_BUILDER_CANCEL, null);
                stop(connectTarget, false);
                return;
            }
        }

        // A null id means a fresh session must be opened, so resolution and connect options are
        // prepared before connectAndAuth.
        if (null == sessionId) {
            // 1. build Session
            // 2. Auth
            server.applyBuilderResolution(ServerBean.ResolutionBuilder.fromBean(server)
                    .setContext(connectTarget.getContext()));

            // Only the five listed resolution types set best fit; a null or any other type leaves
            // it false.
            boolean IsBestFitResolution = false;
            final Resolutions.Resolution resolutionType = server.getResolutionType();
            if (null != resolutionType) {
                switch (resolutionType) {
                    case RESOLUTION_CLIENT_NATIVE, RESOLUTION_1280_800, RESOLUTION_1366_768, RESOLUTION_1600_900,
                         RESOLUTION_1920_1080 -> IsBestFitResolution = true;
                }
            }

            final SessionConnectOption connOpt = connectTarget.getConnectOption();
            connOpt.setBestFitResolution(IsBestFitResolution);
            if (null != server.getRdpAddress()) {
                connOpt.setRdpAddr(server.getRdpAddress());
            }

            // The WHA option is set only for server type 5 with bitrate 0; otherwise the option
            // keeps whatever value it already holds.
            if (5 == server.getMacServerType()
                    && (0 == sessionConfig.bitrate)) {
                connOpt.setEnableWHA(!sessionConfig.disableWha);
            }
            // Multi-monitor is enabled only when the server has capability 31 and the config asks
            // for it.
            connOpt.setMultiMonitor(server.hasCapability(31)
                    && sessionConfig.multiMonitor);
            // The elevation prompt is requested only when audio is set and the mouse is not
            // enabled.
            connOpt.setAskUserToElevate(sessionConfig.audio
                    && !sessionConfig.mouseEnabled);
            connectAndAuth(connectTarget, server, connOpt, connectTarget.getClientInfo());
        } else {
            // Re-authentication reuses the target's options as they are and only updates the RDP
            // address when the server has one.
            final SessionConnectOption connOpt = connectTarget.getConnectOption();
            if (null != server.getRdpAddress()) {
                connOpt.setRdpAddr(server.getRdpAddress());
            }
            doAuth(connectTarget, server, connOpt, sessionId);
        }
    }

    @Override
    public String getName() {
        return "ConnStateDoAuth";
    }

    /**
     * Fills tracking data on a tracked outcome: the duration since the auth mark, a host name, an
     * attempts value from account features, the connection type and the benchmark fields.
     */
    @Override
    protected void onTracked(@NonNull SessionOptions sessionOptions, @NonNull ServerBean server) {
        logger.trace("");

        // Duration is measured from the auth mark; for example, getDuration of 1800 with a mark of
        // 1200 records 600.
        sessionOptions.addTxStats(getDuration() - authStartOffset, getStartTime(), getEndTime());
        sessionOptions.setFrames(6);

        final ServerInfoBean serverInfo = (null != buildResult) ? buildResult.serverInfo : null;
        logger.trace("serverInfo:{}", buildResult);
        // The server's host name is preferred, and the server info's version string is used only
        // when the host name is null.
        String ver = server.getHostName();
        if (null == ver && null != serverInfo) {
            ver = serverInfo.versionStr();
        }
        if (null != ver) {
            sessionOptions.setHost(ver);
        }
        if (2 == server.getMacWorkType()) {
            FeatureManager featureData = FeatureViewModel.getInstance().getCurrentFeatures();
            // Checked in order, so any of the three active teams gives 1 even if the features
            // below are also on; next comes 2, then 3, and none of them leaves attempts unset.
            if (featureData.isTeamActive("business_team") ||
                    featureData.isTeamActive("support_team") ||
                    featureData.isTeamActive("rmm_team")) {
                sessionOptions.setAttempts(1);
            } else if (featureData.isFeatureEnabled("anywhere_access")) {
                sessionOptions.setAttempts(2);
            } else if (featureData.isFeatureEnabled("galsario_freemium")) {
                sessionOptions.setAttempts(3);
            }
        }
        if (null != serverInfo) {
            sessionOptions.setDisplayInfo(BaseSession.ConnectionType.fromCode(serverInfo.sessionConnType()));
        }

        if (null != benchmark) {
            sessionOptions.setProfile(benchmark.error);
            sessionOptions.setTimeout((int) benchmark.t_quic_cmd_bindr);
            sessionOptions.setPort((int) benchmark.t_quic_cmd_regr);
            sessionOptions.setPriority((int) benchmark.t_quic_session);
        }
    }

    /**
     * Stores the benchmark, where null clears it, and forwards the error code, error type and
     * server info to the helper's onStateUpdate.
     */
    public void updateBuildInfo(int error,
                                @NonNull SessionBuilder.AuthInfo errorType,
                                @NonNull ServerInfoBean info,
                                @Nullable ConnBenchmark benchmark) {
        this.benchmark = benchmark;
        sessionBuilder.onStateUpdate(error, errorType, info);
    }


}
