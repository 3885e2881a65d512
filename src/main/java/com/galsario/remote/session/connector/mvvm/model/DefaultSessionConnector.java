/*
 * Drives one remote connection through a bound client service and reports its progress to a single
 * callback. connect() starts a connector on the service and keeps the returned id as sessionId. If
 * the service is not yet bound, connect() queues the request instead, and onServiceBound starts it
 * later. Builder events arrive on builderListener, are filtered to the tracked session, and are
 * turned into ConnectResource states (running, suspending, error, cancelled, success) with numeric
 * codes. The service connection and the listener share sessionId, serverBean, connected and
 * pendingConnect; release() binds the service and reconnect() unbinds it.
 */
package com.galsario.remote.session.connector.mvvm.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.service.NoopSessionBinder;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.ServerAddressBuilder;
import com.galsario.remote.session.builder.ServerIdentity;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.utils.BitMask;
import com.galsario.remote.utils.KeyCodeUtils;
import com.galsario.remote.utils.Platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import v4.BackgroundSettings;

/**
 * One instance tracks at most one session id at a time; every getter returns null while sessionId
 * is 0.
 */
public class DefaultSessionConnector implements ConnectController {

    private final Logger           logger          = LoggerFactory.getLogger("ST-Remote");

    @Nullable
    private       ConnectCallback  callback;
    /**
     * Set on each connect() call. Read by onServiceBound for a queued start and by onStatusChanged
     * to derive the alternate id.
     */
    private       ServerBean       serverBean;
    private       SessionConfig    connectInfo;
    /**
     * 0 means no session. disconnect(), cancel() and every getter return early on 0.
     */
    private       long             sessionId       = 0;
    private final Context          context;
    /**
     * Read only inside onServiceBound, so settings stored after the service is bound take effect
     * at the next bind.
     */
    private       BackgroundSettings backgroundSettings;

    // a pending task until service is bounded
    // it will be triggered after service is bounded
    private boolean pendingConnect = false;
    /**
     * True from onServiceBound until unbinding or unbound. It decides whether connect() starts at
     * once or queues the request.
     */
    private boolean connected      = false;

    public DefaultSessionConnector(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Registered with the service in onServiceBound and unregistered when it unbinds, so it
     * receives events only while bound.
     */
    private final SessionBuilder.BuilderListener builderListener = new NoopSessionBinder() {

        @Override
        public void onBuildResult(long builderId, int streamerMode, long subId, ServerBean serverBean, SessionConfig sessionConfig) {
            super.onBuildResult(builderId, streamerMode, subId, serverBean, sessionConfig);
            if (streamerMode == 0 && callback != null) {
                // Only streamerMode 0 is reported, as a suspend with code 9, and only when a
                // callback is set.
                callback.onResult(ConnectResource.suspending(ConnectResult.createWithReason(builderId, serverBean, sessionConfig, 9 , null)));
            }
        }

        @Override
        public void onStatusChanged(long builderId, SessionBuilder.BuilderStatus builderStatus, @NonNull SessionBuilder.BuilderResult result) {
            // Stays 0 when the service has no session for builderId or no server is stored; a 0
            // subId can never match in the filter below.
            long subId = 0;

            BaseSession session = serviceConnection.getSessionById(builderId);

            if (session != null) {
                if (serverBean != null) {
                    // Derives a second id for the same connection from the stored server's mac
                    // uid, the session's mode and its identity. The alternate host is used only
                    // when the server category is a supported key.
                    subId = new ServerAddressBuilder()
                            .host(serverBean.getMacUid())
                            .port(session.mode)
                            .alternateHost(ServerIdentity.fromBean(serverBean).get())
                            .useAlternate(KeyCodeUtils.isSupportedKey(serverBean.getCategory()))
                            .resolve();
                }
            }

            // An event is kept when builderId equals sessionId, or when a non-zero subId does.
            // Example: sessionId 42, builderId 7, subId 42 is kept; the same event with subId 0 is
            // dropped.
            if (builderId != sessionId && (subId == 0 || sessionId != subId)) {
                logger.warn("buildId mismatch, builderId:{}, subId:{}, mSessionId:{}", builderId, subId, sessionId);
                return;
            }

            // It is passed the field's own value, so sessionId is unchanged here; the call only
            // logs when it is 0.
            assignSessionId(sessionId);
            // The filter runs first, so mismatched events are logged as mismatches even when no
            // callback is set.
            if(callback==null){
                logger.warn("no callback, skip");
                return;
            }

            switch (builderStatus) {
                // A PAUSE without an error reports nothing.
                case PAUSE:
                    if (result.error != null) {
                        // Each error case sets at most one of the three codes. These three codes
                        // then decide which kind of result is reported.
                        int errorCode = 0;
                        int reason = 0;
                        int specReason = 0;
                        switch (result.error) {
                            case ERROR_FULONG_INVALID_TOKEN:
                                errorCode = 101;
                                break;
                            case ERROR_FULONG_AUTH_FAILED:
                                errorCode = 104;
                                break;
                            case ERROR_FULONG_NOT_ALLOWED:
                                errorCode = 102;
                                break;
                            case ERROR_FULONG_NEED_REFRESH:
                                errorCode = 100;
                                break;
                            case ERROR_FULONG_NEED_RELAY:
                                errorCode = 103;
                                break;
                            case ERROR_FEAT_STREAMER_NOT_SUPPORT:
                                errorCode = 200;
                                break;
                            case ERROR_FEAT_MAX_CONCURRENT:
                                errorCode = 201;
                                break;
                            case ERROR_AUTH_NEED_OSC:
                                reason = 2;
                                break;
                            case ERROR_AUTH_OSC_EXPIRED:
                                reason = 12;
                                break;
                            case ERROR_AUTH_OSC_INVALID:
                                reason = 13;
                                break;
                            case ERROR_AUTH_EMPTY_PWD:
                                reason = 1;
                                break;
                            case ERROR_AUTH_ACCOUNT_LOCKED:
                                reason = 14;
                                break;
                            case ERROR_AUTH_PERFORMANCE_PACK_INCOMPATIBLE:
                                errorCode = 7;
                                break;
                            case ERROR_PROXY_AUTH_FAILED:
                            // All three proxy errors share errorCode 300.
                            case ERROR_AUTH_PROXY:
                            case ERROR_PROXY_NEED_AUTH:
                                errorCode = 300;
                                break;
                            case ERROR_AUTH_PASSIVE_RDP:
                                specReason = 11;
                                break;
                            case ERROR_FEAT_NO_ACCESS_PERMISSION_FILETRANSFER:
                                errorCode = 203;
                                break;
                            case ERROR_FEAT_NO_ACCESS_PERMISSION_CHAT:
                                errorCode = 204;
                                break;
                            case ERROR_FEAT_NO_ACCESS_PERMISSION_AR:
                                errorCode = 205;
                                break;
                            case ERROR_FEAT_NO_ACCESS_PERMISSION_SUPPORT_SESSION:
                                errorCode = 206;
                                break;
                            case ERROR_AUTH_FAILED:
                                // With a null authAck, or an ack not listed below, the result
                                // stays errorCode 6.
                                Integer authCode = result.authAck;
                                // generic authentication failure unless the auth code says otherwise
                                errorCode = 6;
                                if (authCode != null) {
                                    switch (authCode) {
                                        case 1:
                                            // For ack 1, whether the server's force-auth mask has
                                            // flag 1 or flag 4 decides the outcome: a suspend with
                                            // reason 5, or an error with code 2.
                                            if (BitMask.of(result.server.getMacForceAuth()).hasFlag1Or4()) {
                                                reason = 5;
                                            } else {
                                                errorCode = 2;
                                            }
                                            break;
                                        case 2:
                                            errorCode = 3;
                                            break;
                                        case 9:
                                            errorCode = 4;
                                            break;
                                        case 10:
                                            errorCode = 5;
                                            break;
                                        case 12:
                                            reason = 3;
                                            break;
                                        case 13:
                                            reason = 4;
                                            break;
                                        case 20:
                                            reason = 8;
                                            break;
                                        case 15:
                                            reason = 10;
                                            break;
                                        case 16:
                                            reason = 9;
                                            break;
                                        case 17:
                                            reason = 6;
                                            break;
                                        case 18:
                                            reason = 7;
                                            break;
                                    }
                                }
                                break;
                            case ERROR_AUTH_NO_AS_ADMIN:
                                reason = 207;
                                break;
                            // Sets no code, so it falls through to an error report with errorCode
                            // 0.
                            case ERROR_CONNECT_BUILDER_CANCEL:
                                break;
                            case ERROR_CONNECT_BUILDER_BUSY:
                                errorCode = 401;
                                break;
                            // Any error not listed above becomes errorCode 400.
                            default:
                                errorCode = 400;
                                break;
                        }
                        // a reason code is reported as a suspended connection, otherwise as an error
                        if (reason != 0) {
                            callback.onResult(ConnectResource.suspending(ConnectResult.createWithReason(builderId, result.server , result.config , reason , result.message)));
                        }else if(specReason != 0){
                            int finalReason = specReason;
                            callback.onResult(ConnectResource.suspending(ConnectResult.createWithReason(builderId, result.server , result.config , finalReason , result.message)));
                        }else{
                            // Reached when both reason codes are 0. Example:
                            // ERROR_FEAT_MAX_CONCURRENT reports an error with code 201.
                            callback.onResult(ConnectResource.error(ConnectResult.createError(builderId, result.server , result.config , errorCode , result.message)));
                        }

                    }
                    break;
                case STARTED:
                case RESUME:
                    // STARTED and RESUME are treated alike: status 5 becomes a suspend with reason
                    // 10, and any other status is running.
                    if (result.status != 5) {
                        callback.onResult(ConnectResource.running(ConnectResult.create(builderId, result.server, result.config)));
                    } else {
                        callback.onResult(ConnectResource.suspending(ConnectResult.createWithReason(builderId, result.server, result.config, 10, result.message)));
                    }
                    break;
                case STOPPED:
                    // STOPPED reports cancelled, and FINISH reports success carrying the result's
                    // deviceId.
                    callback.onResult(ConnectResource.cancelled(ConnectResult.createDefault(builderId, result.server, result.config)));
                    break;
                case FINISH:
                    callback.onResult(ConnectResource.success(ConnectResult.createWithDeviceId(builderId, result.server, result.config, result.deviceId)));
                    break;
            }
        }
    };

    /**
     * Bridges bind state into this connector by setting connected and pendingConnect and by
     * registering builderListener.
     */
    private final ClientServiceConnection serviceConnection = new ClientServiceConnection() {
        @Override
        public void onServiceBound(ClientServiceApi clientServiceApi) {
            // Registering before the queued start runs means events from that start reach
            // builderListener.
            registerBuilderListener(builderListener);
            connected = true;
            // Options are pushed once per bind, and only when settings were stored beforehand.
            // Network degradation is also gated by Platform.isEnabled().
            if (backgroundSettings != null) {
                // Network Degradation
                if (Platform.isEnabled()) {
                    serviceConnection.setSessionManagerOption(ClientService.ServerOption.OPT_ENABLE_NETWORK_DEGRADATION, backgroundSettings.isNetworkDegradation() ? 1 : 0);
                }

                // Each timeout option is read from backgroundSettings with its own argument value.
                serviceConnection.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT, backgroundSettings.getBackgroundTimeout(0));
                serviceConnection.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT_FILE, backgroundSettings.getBackgroundTimeout(3));
                serviceConnection.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT_CHAT, backgroundSettings.getBackgroundTimeout(2));
                serviceConnection.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT_CMPT, backgroundSettings.getBackgroundTimeout(4));
            }
            if (pendingConnect) {
                logger.info("execute the pending action when ClientServiceConnection connected");
                // Starts with the serverBean and connectInfo of the latest connect() call, so
                // several calls made while unbound collapse into this one start.
                long sessionId = clientServiceApi.startConnector(serverBean, connectInfo);
                assignSessionId(sessionId);
                pendingConnect = false;
            }
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi clientServiceApi) {
            // A null api skips unregistering. The flags are reset either way, so a queued connect
            // is dropped.
            if (clientServiceApi != null) {
                unregisterBuilderListener(builderListener);
            }
            pendingConnect = false;
            connected = false;
        }

        @Override
        public void onServiceUnbound(ClientServiceApi clientServiceApi) {
            // Same handling as onServiceUnbinding, so the state ends the same whichever callback
            // runs.
            if (clientServiceApi != null) {
                unregisterBuilderListener(builderListener);
            }
            pendingConnect = false;
            connected = false;
        }


    };

    /**
     * Stores the id only when it differs, logging the change. It also logs whenever the resulting
     * id is 0.
     */
    private void assignSessionId(long sessionId) {
        if (this.sessionId != sessionId) {
            logger.info("assigned the sessionId:{}", sessionId);
            this.sessionId = sessionId;
        }
        if (this.sessionId == 0) {
            logger.info("assign an invalid sessionId:{}", sessionId);
        }
    }

    /**
     * Asks the service for the server of the tracked session; returns null while no session id is
     * assigned.
     */
    @Nullable
    @Override
    public ServerBean getServer() {
        if(sessionId==0){
            return null;
        }
        return serviceConnection.getConnectorServer(sessionId);
    }

    /**
     * Calls resumeConnector on the tracked session and does nothing when sessionId is 0.
     */
    @Override
    public void disconnect() {
        logger.trace("this:{}", this);
        if(sessionId ==0){
            return;
        }
        serviceConnection.resumeConnector(sessionId);
    }

    /**
     * Unbinds the service from the stored context. sessionId is left as it is.
     */
    @Override
    public void reconnect() {
        logger.trace("this:{}", this);
        serviceConnection.unbindService(context);
    }

    /**
     * pendingConnect is cleared before the id check, so a queued start is dropped even when no id
     * exists yet.
     */
    @Override
    public void cancel() {
        logger.trace("this:{}", this);
        pendingConnect = false;
        if(sessionId ==0){
            return;
        }
        serviceConnection.stopConnectorById(sessionId);
    }

    /**
     * Returns the service's session id, or 0 when the request was queued.
     */
    @Override
    public long connect(@NonNull ServerBean serverBean, @NonNull SessionConfig connectInfo) {
        logger.trace("this:{}", this);
        this.serverBean = serverBean;
        this.connectInfo = connectInfo;
        // While unbound, the request is queued and 0 is returned. The real id is assigned in
        // onServiceBound. When a callback is set, running is reported immediately with builder
        // id 0.
        if (!connected) {
            pendingConnect = true;
            if (callback != null) {
                callback.onResult(ConnectResource.running(ConnectResult.create(0L, serverBean, connectInfo)));
            }
            return 0;
        }
        // The service assigns the id. It becomes the id that onStatusChanged filters on.
        long sessionId = serviceConnection.startConnector(serverBean, connectInfo);
        assignSessionId(sessionId);
        logger.debug("session id:{}", sessionId);
        return sessionId;
    }

    /**
     * Asks the service for the tracked session's options; returns null when sessionId is 0.
     */
    @Nullable
    @Override
    public SessionConfig getOption() {
        if(sessionId == 0){
            return null;
        }
        return serviceConnection.getConnectorOption(sessionId);
    }

    /**
     * A null callback silences every result, both the running report in connect() and those from
     * builderListener.
     */
    @Override
    public void setCallback(@Nullable ConnectCallback callback) {
        this.callback = callback;
    }

    /**
     * Unbinds the service through reconnect() when the instance is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        logger.trace("this:{}", this);
        super.finalize();
        reconnect();
    }

    /**
     * Only stores the settings; onServiceBound applies them.
     */
    @Override
    public void setEventListener(@NonNull BackgroundSettings backgroundSettings) {
        this.backgroundSettings = backgroundSettings;
    }

    @Nullable
    @Override
    public BaseSession getSession() {
        if(sessionId==0){
            return null;
        }
        return serviceConnection.getSessionById(sessionId);
    }

    /**
     * Binds the service with the stored context and starts pending capture. Once bound, connect()
     * can start a session at once instead of queueing.
     */
    @Override
    public void release() {
        logger.trace("this:{}", this);
        serviceConnection.bindService(context);
        serviceConnection.startPendingCapture();
    }
}
