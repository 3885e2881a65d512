/*
 * Drives a remote session connection through a chain of connection-state objects, run one at a
 * time on a dedicated HandlerThread, and then hands a finished session to callers blocked in
 * getSession. build() starts the thread and the first InitState, either directly or through a
 * retry timer. onStopped routes each finished state's result, by its type, to a handler that
 * either starts the next state (token fetch, handshake, wake-up, relay or security check, command
 * auth, authentication) or pauses. Builder status is guarded by the object's monitor: setStatus
 * wakes getSession waiters and informs the listener. States reach builder data only through the
 * connStateContext adapter, and stop() quits and joins the thread before clearing shared state.
 */
package com.galsario.remote.session.builder;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.remote.AccountItem;
import com.galsario.remote.AppComponent;
import com.galsario.remote.FlagStore;
import com.galsario.remote.JNILib2;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.bean.ClientInfoBean;
import com.galsario.remote.bean.ConnBenchmark;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SessionConnectOption;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.service.CloudServiceApi;
import com.galsario.remote.session.builder.task.CommandAuthState;
import com.galsario.remote.session.builder.task.ConnStateDoAuth;
import com.galsario.remote.session.builder.task.ConnectTarget;
import com.galsario.remote.session.builder.task.ConnectionStateTracker;
import com.galsario.remote.session.builder.task.HandshakeState;
import com.galsario.remote.session.builder.task.InitState;
import com.galsario.remote.session.builder.task.RelayCheckState;
import com.galsario.remote.session.builder.task.SecurityCheckState;
import com.galsario.remote.session.builder.task.ShareTokenTask;
import com.galsario.remote.session.builder.task.WakeupState;
import com.galsario.remote.utils.BitSetUtils;
import com.galsario.remote.utils.LocaleUtils;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.utils.retry.impl.RetryAgent;
import retry.RetryController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSessionBuilder implements SessionBuilder, ConnectionStateTracker.ConnectionStateListener {
    private static final Logger logger = LoggerFactory.getLogger("ST-SessionBuilder");

    /**
     * Credentials passed to CommandAuthState and ConnStateDoAuth as a Pair. The constructor
     * rejects null for both.
     */
    @NonNull
    private final String userName;
    @NonNull
    private final String userSecret;

    private final Context context;
    private final CloudServiceApi serviceHolder;
    @NonNull
    private final AccountItem account;
    private final long builderId;
    private final int sessionType;
    private final int connectMode;
    private final SessionSupplier fulongContextHolder;
    private final JNILib2 jniClient;
    private final BuilderListener listener;

    /**
     * Per-session options that drive most branch choices: compression, bitrate, autoRetry,
     * authMode, directMode and relayCheckEnabled.
     */
    @NonNull
    private final SessionConfig builderOption;
    private final FulongCapability clientCapability;
    private final FulongCapability serverCapability;
    private final List<ServerBean> serverList = new ArrayList<>();
    private final SessionOptions sessionInfo;
    private final ServerSelector2 serverSelector;
    private final ClientInfoBean clientInfo;
    private final SessionConnectOption connectOption;
    /**
     * Wall-clock time of the first wake-up after a failed handshake. Zero means no wake-up window
     * is open; onServerSelectResult and stop() set it back to zero.
     */
    private long handshakeStartTime;
    private String errorMessage;
    /**
     * State currently owned by the builder. It is replaced only through switchConnState, which
     * resets the outgoing state first.
     */
    private ConnectionStateTracker connState;
    private BuilderStatus status;
    private SessionBuilder.ConnectError error;
    /**
     * Created in build() when autoRetry is on, or lazily in pause(). It fires onConnectRetry or
     * onPauseRetry on the connecting thread's handler.
     */
    private RetryController retryTimer;
    /**
     * Set only from the server token, when both the stored server capability and the token's
     * server capability carry capability 61. It enables the wake-up path in onServerSelectResult.
     */
    private boolean capabilityEnabled = false;
    /**
     * Created once in build(), together with its Handler. Every posted state runs on this thread.
     */
    private HandlerThread connectingThread;
    private Handler handler;
    private Long startTime;
    private String deviceId;
    private ServerBean serverBean;
    private ServerInfoBean serverInfo;
    private Integer authAck;
    private SessionControlInfo sessionControl;
    private WaterMarkConfig waterMark;
    private ShareTokenTask tokenTask;
    /**
     * Latched by isTerminalResult when an auth failure carries ack 15. After that, any fatal error
     * counts as terminal.
     */
    private boolean authRetried = false;
    /**
     * Zero means getResult reports builderOption.authMode as status. Otherwise this value is
     * reported instead, for example 5 after an ack of 15.
     */
    private int authCodeOverride = 0;
    private int retryCount;
    /**
     * Step timings keyed by step number, kept in insertion order. stop() clears them.
     */
    private final LinkedHashMap<Integer, Long> stepResults = new LinkedHashMap<>();

    /**
     * Copies every builder field, then validates the required ones and throws
     * IllegalArgumentException on the first null. It derives the connect options and ends in INIT,
     * so build() can run exactly once.
     */
    protected BaseSessionBuilder(@NonNull Builder builder) {
        if (null == builder) {
            throw new IllegalArgumentException("IllegalArgument builder");
        }
        builderId = builder.builderId;
        connectMode = builder.connectMode;
        sessionType = builder.sessionType;
        jniClient = builder.jniClient;
        serviceHolder = builder.serviceHolder;
        listener = builder.listener;
        builderOption = builder.builderOption;
        context = builder.context;
        fulongContextHolder = builder.fulongContextHolder;
        // Assigned before setServer so that a deviceId supplied by the Builder takes precedence.
        // setServer falls back to the server's mac name only when this is empty.
        deviceId = builder.deviceId;
        clientInfo = builder.clientInfo;
        userName = builder.userName;
        userSecret = builder.userSecret;
        account = builder.account;
        clientCapability = builder.clientCapability;
        serverCapability = builder.serverCapability;
        setServer(builder.serverBean);

        if (null == jniClient) {
            throw new IllegalArgumentException("IllegalArgument, JniClient should not be null");
        }
        if (null == listener) {
            throw new IllegalArgumentException("IllegalArgument, BuilderListener should not be null");
        }
        if (null == serverBean) {
            throw new IllegalArgumentException("IllegalArgument, ServerBean should not be null");
        }
        if (null == builderOption) {
            throw new IllegalArgumentException("IllegalArgument, BuilderOption should not be null");
        }
        if (null == clientInfo) {
            throw new IllegalArgumentException("IllegalArgument, ClientInfo should not be null");
        }
        if (null == context) {
            throw new IllegalArgumentException("IllegalArgument, Context should not be null");
        }
        if (null == fulongContextHolder) {
            throw new IllegalArgumentException("IllegalArgument, FulongContextHolder should not be null");
        }
        if (null == userName || null == userSecret) {
            throw new IllegalArgumentException("IllegalArgument, userInfo should not be null");
        }

        if (null == account) {
            throw new IllegalArgumentException("IllegalArgument, account should not be null");
        }

        // The Builder's session parameter becomes the thread setting of the session options.
        sessionInfo = new SessionOptions().setThreads(builder.sessionParam);

        boolean clipboardPerm = false;
        // The application context must implement AppComponent, or this cast throws
        // ClassCastException. The stored flag is read only for session type 0; other types keep
        // clipboard off.
        final FlagStore preferences = ((AppComponent) context.getApplicationContext()).getPreferences(null);
        if (sessionType == 0) {
            clipboardPerm = ((Boolean) preferences.get(30)).booleanValue();
        }

        // Multi-video stream is requested only for mac server types 3 and 5, and only when the
        // option also asks for it. For example, type 5 with multiVideoStream=true enables it,
        // while type 4 disables it whatever the option says.
        int macServerType = serverBean.macServerType;
        // setup override permissions
        connectOption = new SessionConnectOption.SessionConnectOptionBuilder()
                .setAggregatePerm(builderOption.aggregatePerm)
                .setPerformancePack(builderOption.performancePack)
                .setPerformanceConfig(builderOption.getTimeout())
                .setPerformanceEncoderProfile(builderOption.performanceEncoderProfile)
                .setViewOnlyAnnotation(builderOption.viewOnlyAnnotation)
                .setArFlashlight(builderOption.arFlashlight)
                .setPermissionToken(builderOption.permissionToken)
                .setSessionType(sessionType)
                .setNoAudio(builderOption.noAudio)
                .setVoiceCall(builderOption.voiceCall)
                .setLangCode(LocaleUtils.getLanguageTag(Locale.getDefault()))
                .setHasQuic(builderOption.isQuicEnabled())
                .setMultiVideoStream((macServerType == 3 || macServerType == 5) && builderOption.multiVideoStream)
                .setClipboard2(sessionType == 0 ? clipboardPerm : false).build();

        // The Builder's list is copied into the builder's own list. A null list leaves it empty.
        replaceServerList(builder.serverList);
        this.serverSelector = new ServerSelector();

        // INIT is the only status from which build() proceeds. setStatus here also notifies the
        // listener for the first time.
        setStatus(BuilderStatus.INIT);
    }

    /**
     * A null argument clears the list. An equal list leaves it untouched. Any other list replaces
     * the contents, for example [A] with [B, C] becomes [B, C]. The final field is never
     * reassigned, so callers holding getServerList() see the change.
     */
    private final BaseSessionBuilder replaceServerList(@Nullable List<ServerBean> serverList) {
        if (serverList == null) {
            this.serverList.clear();
        } else if (!this.serverList.equals(serverList)) {
            this.serverList.clear();
            this.serverList.addAll(serverList);
        }
        return this;
    }

    private final void setCapabilityEnabled(boolean enable) {
        capabilityEnabled = enable;
    }

    /**
     * Stores a clone, so later mutation of the caller's bean, such as setMacUid, does not leak
     * back. If cloning fails, the error is only logged and the previous bean is kept.
     */
    private final void setServer(@NonNull ServerBean serverBean) {
        try {
            this.serverBean = (ServerBean) serverBean.clone();
        } catch (CloneNotSupportedException e) {
            logger.error("CloneNotSupportedException:\n", e);
        }

        if (TextUtils.isEmpty(deviceId)) {
            setDeviceId(serverBean.getMacName());
        }
    }

    /**
     * Compares and updates under the monitor and calls notifyAll so getSession re-checks its loop.
     * The listener is called after the lock is released, and only when the status really changed.
     */
    private final void setStatus(BuilderStatus status) {
        boolean isChanged = false;
        synchronized (this) {
            if (this.status != status) {
                this.status = status;

                logger.info("[SessionBuilder]<{}> --> [{}]", builderId, status);

                this.notifyAll();

                isChanged = true;
            }
        }

        if (isChanged) {
            if (listener != null) {
                listener.onStatusChanged(builderId, this.status, getResult());
            }
        }
    }

    /**
     * Applies the fetched share token. It adopts session control and watermark settings when
     * present, adjusts the aggregate permission bits and connect flags, and then picks the next
     * state from the token's candidate servers.
     */
    private void applySessionToken(final ShareTokenTask tokenTask) {
        final ServerBean serverBean = getServerBean();
        final SessionConfig builderOption = getBuilderOption();
        final SessionConnectOption connectOption = getConnectOption();

        final FulongServiceTokenJson.SessionControl tokenControl = tokenTask.getSessionControl();

        // A missing control or watermark leaves any earlier value in place rather than clearing
        // it.
        if (null != tokenControl) {
            this.sessionControl = SessionControlInfo.fromControl(tokenControl);
        }

        FulongServiceTokenJson.WaterMark tokenWaterMark = tokenTask.getWaterMark();
        if (WaterMarkConfig.hasWaterMark(tokenWaterMark)) {
            this.waterMark = WaterMarkConfig.fromWaterMark(tokenWaterMark, ViewUtils.isTablet(context));
        }

        // The hex permission string is parsed to a BitSet that may be null. Every bit edit below
        // checks for null first.
        final BitSet aggregatePerm = BitSetUtils.parseHexBitSet(tokenTask.getAggregatePermission());

        // For bitrate 3 the permissions are rewritten only if client capability 49 exists. Bits 17
        // and 16 are also set when capability 47 is missing.
        if (3 == builderOption.bitrate) {
            if (clientCapability != null && clientCapability.hasCapability(49)) {
                if (!clientCapability.hasCapability(47) && aggregatePerm != null) {
                    com.galsario.remote.session.BitSetUtils.setBitIfChanged(aggregatePerm, 17, true);
                    com.galsario.remote.session.BitSetUtils.setBitIfChanged(aggregatePerm, 16, true);
                }
                connectOption.setAggregatePerm(BitSetUtils.encodeBitsCompact(aggregatePerm));
            }
        } else {
            // For other bitrates, bits 19 and 18 are set when client capability 48 is missing. The
            // result is always written back to the connect option.
            if (clientCapability != null && !clientCapability.hasCapability(48)) {
                if (aggregatePerm != null) {
                    com.galsario.remote.session.BitSetUtils.setBitIfChanged(aggregatePerm, 19, true);
                    com.galsario.remote.session.BitSetUtils.setBitIfChanged(aggregatePerm, 18, true);
                }
            }
            connectOption.setAggregatePerm(BitSetUtils.encodeBitsCompact(aggregatePerm));
            // With bit 6 clear in the token permissions, voice call is turned off even if the
            // session options asked for it.
            if (aggregatePerm != null && !com.galsario.remote.session.BitSetUtils.getBitOrDefault(aggregatePerm, 6, false)) {
                connectOption.setVoiceCall(false);
            }
            // For bitrate 0, with client capability 53 and bit 21 set, QUIC is forced off.
            if (builderOption.bitrate == 0 && clientCapability != null && clientCapability.hasCapability(53)) {
                if (aggregatePerm != null && com.galsario.remote.session.BitSetUtils.getBitOrDefault(aggregatePerm, 21, false)) {
                    logger.info("Force disabled QUIC supported for CSR session");
                    connectOption.setHasQuic(false);
                }
            }
        }

        final List<ServerBean> candidateServers = tokenTask.getCandidateServers();
        // canConnect may switch the selector to mode 2 as a side effect, which affects the second
        // select call below. When it allows a connection, a handshake runs over all candidates
        // with strategy 5, which needs capability 53 and bit 21, or 4 otherwise.
        if (canConnect(builderOption, serverSelector.select(candidateServers).getMacServerType())) {
            HandshakeState handshakeState = new HandshakeState(this, candidateServers, builderOption.quality, serverSelector);
            handshakeState.setStrategy(clientCapability != null && clientCapability.hasCapability(53) && aggregatePerm != null && com.galsario.remote.session.BitSetUtils.getBitOrDefault(aggregatePerm, 21, false) ? 5 : 4);
            runConnState(handshakeState);
        } else {
            // Without a handshake, the selected candidate becomes the current server. Work type 2
            // with relay check enabled goes through RelayCheckState first; anything else goes
            // straight to the security check.
            final ServerBean selectedServer = serverSelector.select(candidateServers);
            this.setServer(selectedServer);

            if ((2 == selectedServer.getMacWorkType()) && builderOption.relayCheckEnabled) {
                this.runConnState(new RelayCheckState(this));
            } else {
                this.runConnState(new SecurityCheckState(this));
            }
        }
    }

    /**
     * Callback invoked when the retry timer expired
     *
     * @param elapsedRealtime certain timer had elapsed since system boot
     */
    private void onPauseRetry(long elapsedRealtime) {
        // The elapsed time is not used. Expiry simply restarts from InitState through retry(),
        // which does nothing unless the status is STARTED or RESUME.
        retry();
    }

    private void onConnectRetry(long elapsedRealtime) {
        // do retry
        retry();
    }

    /**
     * Posts only while STARTED or RESUME and while the connecting thread is not interrupted.
     * Otherwise the runnable is dropped with a warning, so nothing runs after a pause or stop.
     */
    private synchronized void postToHandler(final Runnable r) {
        if (BuilderStatus.STARTED == status || BuilderStatus.RESUME == status) {
            if (connectingThread.isInterrupted()) {
                logger.warn("[SessionBuilder]<{}>, Running looper executor had interrupted", builderId);
            } else {
                handler.post(r);
            }
        } else {
            logger.warn("[SessionBuilder]<{}>, Running handler had interrupted", builderId);
        }
    }

    /**
     * Clears only the per-attempt result: ack, error and message. Server, state and timers are
     * kept.
     */
    private final void resetState() {
        logger.trace("");

        authAck = null;
        error = null;
        errorMessage = null;
    }

    /**
     * Exactly six errors count as fatal. Every other error, including ERROR_AUTH_FAILED, returns
     * false.
     */
    private boolean isFatalError(@NonNull ConnectError error) {
        boolean isFatal = false;
        switch (error) {
            case ERROR_CONNECT_BUILDER_BUSY:
            case ERROR_FULONG_TIMEOUT:
            case ERROR_FULONG_NOT_ALLOWED:
            case ERROR_SESSION_CONNECT_FAILED:
            case ERROR_CONNECT_BUILDER_EXCEPTION:
            case ERROR_HANDSHAKE_FAILED:
                isFatal = true;
                break;
        }
        return isFatal;
    }

    /**
     * Returns false for null or uncompressed options. Bitrate 4 with server type 4 or 5 also
     * returns false, and in that case switches the selector to mode 2 first.
     */
    private boolean canConnect(SessionConfig builderOption, int serverType) {
        if (null == builderOption) {
            return false;
        }

        if (!builderOption.isCompressed()) {
            return false;
        }

        if (builderOption.bitrate == 4 && (serverType == 4 || serverType == 5)) {
            if (this.serverSelector instanceof ServerSelector) {
                ((ServerSelector) this.serverSelector).setMode(2);
            }
            return false;
        }

        return true;
    }

    /**
     * Decides whether a failed result should stop further attempts. It is not side-effect free: it
     * may call begin() on the current auth state and latch authRetried and authCodeOverride. A
     * result with no error is never terminal.
     */
    private boolean isTerminalResult(@NonNull BuilderResult result) {
        if (result.error == null) {
            return false;
        }

        if (authRetried && isFatalError(result.error)) {
            return true;
        }

        // With authMode 1, an auth failure acknowledged with 1 calls begin() on the current auth
        // state, if there is one, and counts as terminal.
        if (ConnectError.ERROR_AUTH_FAILED == result.error && 1 == builderOption.authMode) {
            if (result.authAck != null && 1 == result.authAck) {
                if (this.connState instanceof ConnStateDoAuth) {
                    this.connState.begin();
                }
                return true;
            }
        }
        // An auth failure acknowledged with 15 is terminal and switches the reported status to 5
        // for all later results.
        if (ConnectError.ERROR_AUTH_FAILED == result.error
                && result.authAck != null && 15 == result.authAck) {
            authRetried = true;
            authCodeOverride = 5;
            return true;
        }

        // Further rules apply only with autoRetry. Fatal errors are terminal, and so are auth
        // failures with a null ack or an ack of 2. Any other error is not terminal.
        if (this.builderOption.autoRetry) {
            if (isFatalError(result.error)) {
                return true;
            }

            if (ConnectError.ERROR_AUTH_FAILED == result.error && null == result.authAck) {
                logger.warn("[SessionBuilder]<{}>, onBuilderFailed ERROR_AUTH_FAILED authAck NPE", this.builderId);
                return true;
            }
            int authParam = 2;
            // The null-ack case has already returned, so unboxing authAck here is reached only
            // with a non-null value for auth failures. For other errors the first operand
            // short-circuits the comparison.
            if (ConnectError.ERROR_AUTH_FAILED == result.error && authParam == result.authAck) {
                return true;
            }
        }

        return false;
    }

    private final void setAuthAck(Integer authAck) {
        if (!ObjectUtils.isEqual(this.authAck, authAck)) {
            this.authAck = authAck;
            logger.trace("authAck --> {}", this.authAck);
        }
    }

    /**
     * Resets the outgoing state before dropping it. Passing the current instance changes nothing,
     * so re-running the same state does not reset it. It returns whichever state is current
     * afterwards.
     */
    private final synchronized ConnectionStateTracker switchConnState(ConnectionStateTracker connState) {
        if (this.connState != connState) {
            logger.info("[SessionBuilder]<ConnState><{}> --> {}", builderId, connState != null ? connState.getName() : null);
            if (null != this.connState) {
                this.connState.reset();
            }

            this.connState = connState;
        }
        return this.connState;
    }

    /**
     * Adapter through which states read and update the builder. Its methods map to builder fields
     * as written: getPriority returns connectMode, setPriority stores the auth ack, getListener
     * returns the account, getServerInfo returns the session options, and isReady returns
     * autoRetry.
     */
    private final ConnectTarget connStateContext = new ConnectTarget() {
        @Override
        public long getId() {
            return builderId;
        }

        @Override
        public int getPriority() {
            return connectMode;
        }

        @Override
        public boolean isAborted() {
            // Builds a fresh result and applies isTerminalResult, so asking this question can also
            // latch authRetried or call begin() on the auth state.
            return BaseSessionBuilder.this.isTerminalResult(BaseSessionBuilder.this.getResult());
        }


        @Override
        public ConnectError getState() {
            return error;
        }


        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void reportError(ConnectError error, String errorString) {
            BaseSessionBuilder.this.setError(error, errorString);
        }

        @Override
        public void setPriority(Integer authAck) {
            BaseSessionBuilder.this.setAuthAck(authAck);
        }

        @Override
        public SessionOptions getSessionContext() {
            return sessionInfo;
        }

        @Override
        public SessionSupplier getSessionSettings() {
            return fulongContextHolder;
        }

        @Override
        public void setServerList(List<ServerBean> list) {
            replaceServerList(list);
        }

        @Override
        public ServerBean getServer() {
            return serverBean;
        }

        @Override
        public void setServer(ServerBean server) {
            BaseSessionBuilder.this.setServer(server);
        }

        @Override
        public void setServerInfo(ServerInfoBean server) {
            serverInfo = server;
        }

        @Override
        public AccountItem getListener() {
            return account;
        }

        @Override
        public Pair<String, String> getCredentials() {
            // Returns a new Pair on each call, holding the same two credential strings.
            return new Pair<>(userName, userSecret);
        }

        @Override
        @NonNull
        public SessionConfig getServerInfo() {
            return builderOption;
        }

        @Override
        public ClientInfoBean getClientInfo() {
            return clientInfo;
        }

        @Override
        public SessionConnectOption getConnectOption() {
            return connectOption;
        }

        @Override
        public boolean isReady() {
            return builderOption.autoRetry;
        }

    };

    private final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Once cancel has been recorded, later errors are ignored. Only stop() or resetState clear it,
     * by assigning the fields directly. Repeating the same error and message skips the trace log.
     */
    protected final void setError(ConnectError error, String errorString) {
        if (ConnectError.ERROR_CONNECT_BUILDER_CANCEL == this.error) {
            return;
        }

        if (this.error != error || !ObjectUtils.isEqual(this.errorMessage, errorString)) {
            logger.trace("error --> {}:({})", error, errorString);
            this.error = error;
            this.errorMessage = errorString;
        }
    }

    @Override
    public String toString() {
        return "SessionBuilder{" +
                "mStatus=" + status +
                ", mErrorStr='" + errorMessage + '\'' +
                ", mAckResult=" + authAck +
                ", mId=" + builderId +
                ", mType=" + sessionType +
                ", mDeviceId='" + deviceId + '\'' +
                '}';
    }

    public final void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * For derived class to run ConnState
     *
     * @param connState the ConnState to run on the connecting thread
     */
    protected final void runConnState(@NonNull ConnectionStateTracker connState) {
        if (null == connState) {
            logger.warn("[SessionBuilder]<{}>, empty ConnState", builderId);
        } else {
            Runnable connStateRunnable = new ConnStateRunnable(connState);
            if (Thread.currentThread() == connectingThread) {
                connStateRunnable.run();
            } else {
                postToHandler(connStateRunnable);
            }
        }
    }

    @Nullable
    public FulongCapability getClientCapability() {
        return clientCapability;
    }

    @Nullable
    public FulongCapability getServerCapability() {
        return serverCapability;
    }

    @Override
    public final synchronized void pause() {
        logger.trace("");
        if (BuilderStatus.STARTED != status && BuilderStatus.RESUME != status) {
            logger.warn("[SessionBuilder]<{}>, pause illegal builder status:{}", builderId, status);
            return;
        }

        boolean isPauseOk = false;
        if (isTerminalResult(getResult())) {
            if (null == retryTimer) {
                // The timer is created on the first pause that needs it and then reused. Each
                // later terminal pause just calls start() again.
                retryTimer = new RetryAgent(handler, RetryPolicies.create(2));
                retryTimer.setListener(this::onPauseRetry);
                retryTimer.reset();
            }
            long elapsed = retryTimer.start();
            if (-1 != elapsed) {
                retryCount++;
                if (listener != null) {
                    listener.onStatusChanged(builderId, status, getResult());
                }
                isPauseOk = true;
            }
        }
        if(!isPauseOk) {
            setStatus(BuilderStatus.PAUSE);
        }
    }

    @Override
    public final void resume() {
        synchronized (this) {
            logger.trace("");
            if (BuilderStatus.PAUSE != status) {
                logger.warn("[SessionBuilder]<{}>, resume illegal builder status:{}", builderId, status);
                return;
            }

            resetState();

            setStatus(BuilderStatus.RESUME);
        }
        // Called outside the lock, because posting and inline execution take the monitor
        // themselves.
        this.runConnState(this.connState);
    }

    @Override
    public void retry() {
        synchronized (this) {
            logger.trace("");
            if (BuilderStatus.STARTED != status && BuilderStatus.RESUME != status) {
                logger.warn("[SessionBuilder]<{}>, retry illegal builder status:{}", builderId, status);
                return;
            }

            resetState();

            setStatus(BuilderStatus.RESUME);
        }
        this.runConnState(new InitState(this));
    }

    @Override
    public final void stop(boolean isCancel) {
        logger.trace("+");
        BuilderStatus statusToSet = null;
        synchronized (this) {
            logger.trace("obtain lock");
            // 还未开始，或，不是正常业务流程
            if (BuilderStatus.INIT == status || BuilderStatus.STOPPED == status || BuilderStatus.STOPPING == status || BuilderStatus.FINISH == status) {
                logger.info("[SessionBuilder]<{}>, already idle or in stopping", builderId);
                if (isCancel) {
                    setError(ConnectError.ERROR_CONNECT_BUILDER_CANCEL, null);
                }
                logger.trace("-");
                return;
            }

            // 需要停止
            error = null;
            errorMessage = null;

            handshakeStartTime = 0;

            // A null token removes every pending runnable and retry message on this handler.
            handler.removeCallbacksAndMessages(null);

            if (isCancel) {
                setError(ConnectError.ERROR_CONNECT_BUILDER_CANCEL, null);
            }
            setStatus(BuilderStatus.STOPPING);
            connectingThread.quit();
            connectingThread.interrupt();
            logger.info("[SessionBuilder]<{}>, interrupted", builderId);
        }

        // Outside the lock, so a state running on the connecting thread can still enter
        // synchronized code while this thread waits in join.
        if (null != this.connState) {
            this.connState.begin();
        }

        // wait for thread finished
        try {
            logger.info("[SessionBuilder]<{}>, joining +", builderId);
            // Joining while holding the monitor could block forever, because ConnStateRunnable and
            // setStatus synchronize on this builder.
            connectingThread.join();
        } catch (InterruptedException e) {
            logger.warn("[SessionBuilder]<{}>, stop exception:\n", builderId, e);
            // Restores the caller's interrupt flag after the failed join and interrupts the
            // connecting thread again. The cleanup in finally still runs.
            Thread.currentThread().interrupt();
            connectingThread.interrupt();
        } finally {
            logger.info("[SessionBuilder]<{}>, joining -", builderId);
            // reset status & flags
            synchronized (this) {
                // 重置查询状态
                resetState();

                connectOption.setGatewayRelay(false);

                stepResults.clear();

                // Switching to null resets the last state, so a later run begins from a clean
                // state object.
                this.switchConnState(null);

                replaceServerList(null);

                if (isCancel) {
                    statusToSet = BuilderStatus.STOPPED;
                } else {
                    statusToSet = BuilderStatus.FINISH;
                }
                setStatus(statusToSet);
            }
        }

        logger.trace("-");
    }

    @Override
    public final void build() {
        logger.trace("+");
        boolean skipRunStart = false;
        synchronized (this) {
            if (BuilderStatus.INIT != status) {
                setError(ConnectError.ERROR_CONNECT_BUILDER_BUSY, null);

                logger.trace("-");
                return;
            }

            setStatus(BuilderStatus.STARTED);
            setStartTime(null);

            connectingThread = new HandlerThread("BuilderConnecting");
            connectingThread.start();

            handler = new Handler(connectingThread.getLooper());

            if (builderOption.autoRetry) {
                this.retryTimer = new RetryAgent(handler, RetryPolicies.create(builderOption.retryType));
                this.retryTimer.setListener(this::onConnectRetry);
                this.retryTimer.reset();
                // The status is already STARTED, so the timer's first expiry passes the state
                // check in retry().
                this.retryTimer.start();
                skipRunStart = true;
            }
        }

        if (!skipRunStart) {
            this.runConnState(new InitState(this));
        }

        logger.trace("-");
    }

    @Override
    public void onAuthAck(
            int authAck,
            @NonNull AuthInfo authInfo,
            @NonNull ServerInfoBean serverInfo,
            @Nullable ConnBenchmark benchmark
    ) {
        // The auth ack belongs to the authentication state. If another state, or none, is current,
        // the attempt is marked as a session-connect failure and paused.
        if (null != this.connState && this.connState instanceof ConnStateDoAuth) {
            ((ConnStateDoAuth) this.connState).updateBuildInfo(authAck, authInfo, serverInfo, benchmark);
        } else {
            logger.warn("[SessionBuilder]<{}>, Illegal state, can't find ConnStateDoAuth, mConnState:{}", builderId, this.connState);
            setError(ConnectError.ERROR_SESSION_CONNECT_FAILED, null);

            pause();
        }
    }

    /**
     * Result of InitState. A server with a display name fetches a share token with its category,
     * and direct mode fetches one without. Compressed options handshake with only the current
     * server. Work type 2 with relay check runs the relay check, and anything else runs the
     * security check. Failure pauses.
     */
    protected void onStartResult(@NonNull ConnectionStateTracker connState, boolean result) {
        if (result) {
            final ServerBean serverBean = getServerBean();
            final SessionConfig builderOption = getBuilderOption();

            if (!TextUtils.isEmpty(serverBean.getDisplayName())) {
                this.runConnState(new ShareTokenTask(this).setCategory(serverBean.getCategory()).setForceRelay(builderOption.forceRelay));
            } else if (builderOption.directMode) {
                this.runConnState(new ShareTokenTask(this).setForceRelay(builderOption.forceRelay));
            } else if (builderOption.isCompressed()) {
                final List<ServerBean> serverList = new ArrayList<>(Arrays.asList(serverBean));
                this.runConnState(new HandshakeState(this, serverList, builderOption.quality, serverSelector));
            } else if ((2 == this.getServerBean().getMacWorkType()) && builderOption.relayCheckEnabled) {
                this.runConnState(new RelayCheckState(this));
            } else {
                this.runConnState(new SecurityCheckState(this));
            }
        } else {
            this.pause();
        }
    }

    protected void onTokenResult(@NonNull ConnectionStateTracker connState, boolean result) {
        // The cast relies on onStopped routing only ShareTokenTask results here. The task is kept
        // so its token fields stay reachable.
        this.tokenTask = (ShareTokenTask) connState;

        if (result) {
            FulongServiceTokenJson tokenJson = this.tokenTask.getServiceToken();
            // The token's device UUID is written into the stored server clone.
            getServerBean().setMacUid(tokenJson.getServer().getDevUUID());

            // check capability
            if (null != serverCapability && serverCapability.hasCapability(61)) {
                FulongCapability tokenCapability = tokenJson.getServer().getCapability();
                if (tokenCapability != null && tokenCapability.hasCapability(61)) {
                    setCapabilityEnabled(true);
                } else {
                    setCapabilityEnabled(false);
                }
            }

            applySessionToken(this.tokenTask);
        } else {
            pause();
        }
    }

    /**
     * Receives WakeupState results, and is also called from onServerSelectResult. Success restarts
     * the chain from InitState with status RESUME, provided the builder is still STARTED or
     * RESUME.
     */
    protected void onHandshakeResult(@NonNull ConnectionStateTracker connState, boolean result) {
        if (result) {
            synchronized (this) {
                logger.trace("");
                if (BuilderStatus.STARTED != status && BuilderStatus.RESUME != status) {
                    logger.warn("[SessionBuilder]<{}>, onConnStateWakeupResult illegal builder status:{}", builderId, status);
                    return;
                }

                resetState();

                setStatus(BuilderStatus.RESUME);
            }
            this.runConnState(new InitState(this));
        } else {
            this.pause();
        }
    }

    /**
     * Result of HandshakeState. Success closes the wake-up window and continues to the relay or
     * security check. Failure with capability enabled first opens a wake-up window and runs
     * WakeupState.
     */
    protected void onServerSelectResult(@NonNull ConnectionStateTracker connState, boolean result) {
        if (result) {
            handshakeStartTime = 0;
            final ServerBean serverBean = this.getServerBean();
            final SessionConfig builderOption = this.getBuilderOption();
            if (2 == serverBean.getMacWorkType() && builderOption.relayCheckEnabled) {
                this.runConnState(new RelayCheckState(this));
            } else {
                this.runConnState(new SecurityCheckState(this));
            }
        } else {
            if (capabilityEnabled && handshakeStartTime == 0) {
                handshakeStartTime = System.currentTimeMillis();
                final WakeupState s = new WakeupState(this);
                this.runConnState(s);
            } else if (capabilityEnabled && getResult().error == ConnectError.ERROR_HANDSHAKE_FAILED && System.currentTimeMillis() - handshakeStartTime <= 40000) {
                onHandshakeResult(connState, true);
            } else {
                handshakeStartTime = 0;
                this.pause();
            }


        }
    }

    /**
     * Gate for ConnStateDoAuth. With compressed options it queues a handshake over the whole
     * server list and reports true; otherwise it refuses.
     */
    protected boolean canRunDoAuth(@NonNull ConnectionStateTracker connState) {
        logger.trace("");

        final SessionConfig builderOption = this.getBuilderOption();

        if (builderOption.isCompressed()) {
            this.runConnState(new HandshakeState(this, getServerList(), builderOption.quality, this.serverSelector));
            return true;
        } else {
            return false;
        }
    }

    protected void onDoAuthResult(@NonNull ConnectionStateTracker connState, boolean result) {
        // READY ends getSession's wait loop.
        if (result) {
            setStatus(BuilderStatus.READY);
        } else {
            this.pause();
        }
    }

    protected void onCommandAuthResult(@NonNull ConnectionStateTracker connState, boolean result) {
        if (result) {
            this.runConnState(new ConnStateDoAuth(this, jniClient, new Pair<>(userName, userSecret)));
        } else {
            this.pause();
        }
    }

    /**
     * The canRun gates default to false; subclasses override them to allow a state.
     */
    protected boolean canRunNewSession(@NonNull ConnectionStateTracker connState) {
        return false;
    }

    protected void onCheckResult(@NonNull ConnectionStateTracker connState, boolean result) {
        if (result) {
            this.runConnState(new SecurityCheckState(this));
        } else {
            this.pause();
        }
    }

    protected boolean canRunCheck(@NonNull ConnectionStateTracker connState) {
        return false;
    }

    protected boolean canRunServerSelect(@NonNull ConnectionStateTracker connState) {
        return false;
    }

    protected boolean canRunStart(@NonNull ConnectionStateTracker connState) {
        return false;
    }

    protected boolean canRunToken(@NonNull ConnectionStateTracker connState) {
        return false;
    }

    @Override
    public final long getId() {
        return builderId;
    }

    @Override
    public final int getType() {
        return sessionType;
    }

    @NonNull
    @Override
    public final SessionConfig getBuilderOption() {
        return builderOption;
    }

    @NonNull
    public final SessionConnectOption getConnectOption() {
        return connectOption;
    }

    public final int getConnectMode() {
        return connectMode;
    }

    @Override
    public final String getDeviceId() {
        return deviceId;
    }

    @Override
    public final BuilderStatus getStatus() {
        return status;
    }

    public final ConnectError getError() {
        return error;
    }

    public final List<ServerBean> getServerList() {
        return serverList;
    }

    protected final JNILib2 getJniClient() {
        return jniClient;
    }

    @NonNull
    @Override
    public final ServerBean getServerBean() {
        return serverBean;
    }

    public final ServerInfoBean getServerInfo() {
        return serverInfo;
    }

    public final Context getContext() {
        return context;
    }

    public final Long getStartTime() {
        return startTime;
    }

    @Override
    public final LinkedHashMap<Integer, Long> getStepResults() {
        return stepResults;
    }

    @Override
    public final Long getStepValue(int step) {
        return stepResults.get(step);
    }

    @Override
    public final void putStepResult(int step, Long result) {
        stepResults.put(step, result);
    }

    /**
     * Builds a new snapshot on every call, so later changes are not reflected in results already
     * handed out. Status carries the auth override when set, for example 5 after an ack of 15, and
     * the configured authMode otherwise.
     */
    @Override
    public final BuilderResult getResult() {
        return new BuilderResult.BuilderResultBuilder().deviceId(deviceId)
                .error(error)
                .errorMessage(errorMessage)
                .authAck(authAck)
                .serverBean(serverBean)
                .builderOption(builderOption)
                .retryCount(retryCount)
                .status(authCodeOverride == 0 ? builderOption.authMode : authCodeOverride)
                .build();
    }

    @Override
    public final void onStopped(@NonNull ConnectionStateTracker connState, boolean result) {
        logger.trace("connState:{}, result:{}", connState, result);
        if (connState instanceof InitState) {
            onStartResult(connState, result);
        } else if (connState instanceof ShareTokenTask) {
            onTokenResult(connState, result);
        } else if (connState instanceof WakeupState) {
            onHandshakeResult(connState, result);
        } else if (connState instanceof SecurityCheckState) {
            onConnectResult(connState, result);
        } else if (connState instanceof HandshakeState) {
            onServerSelectResult(connState, result);
        } else if (connState instanceof CommandAuthState) {
            onCommandAuthResult(connState, result);
        } else if (connState instanceof ConnStateDoAuth) {
            onDoAuthResult(connState, result);
        } else if (connState instanceof RelayCheckState) {
            onCheckResult(connState, result);
        } else {
            logger.warn("[SessionBuilder]<{}>, Unknown ConnState:{}, result:{}", builderId, connState, result);
        }
    }

    public final boolean isAutoRetry() {
        return builderOption.autoRetry;
    }

    @Override
    public final boolean isAllowed(@NonNull ConnectionStateTracker connState) {
        logger.trace("");
        boolean isAllowed = false;

        if (connState instanceof InitState) {
            isAllowed = canRunStart(connState);
        } else if (connState instanceof ShareTokenTask) {
            isAllowed = canRunToken(connState);
        } else if (connState instanceof SecurityCheckState) {
            isAllowed = canRunConnect(connState);
        } else if (connState instanceof HandshakeState) {
            isAllowed = canRunServerSelect(connState);
        } else if (connState instanceof CommandAuthState) {
            isAllowed = canRunNewSession(connState);
        } else if (connState instanceof ConnStateDoAuth) {
            isAllowed = canRunDoAuth(connState);
        } else if (connState instanceof RelayCheckState) {
            isAllowed = canRunCheck(connState);
        } else {
            logger.warn("[SessionBuilder]<{}>, Unknown ConnState:{}", builderId, connState);
            isAllowed = false;
        }
        return isAllowed;
    }

    protected boolean canRunConnect(@NonNull ConnectionStateTracker connState) {
        return false;
    }

    public final SessionOptions getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Result of the security check. Work type 2 runs a command auth with the session type's name
     * and "newSession"; other servers authenticate directly. Failure pauses.
     */
    protected void onConnectResult(@NonNull ConnectionStateTracker connState, boolean result) {
        if (result) {
            final ServerBean serverBean = this.getServerBean();
            if (serverBean.getMacWorkType() == 2) {
                String scopes = SessionTypeUtils.getTypeName(this.sessionType);
                this.runConnState(new CommandAuthState(this, scopes, "newSession", new Pair<>(userName, userSecret)));
            } else {
                this.runConnState(new ConnStateDoAuth(this, jniClient, new Pair<>(userName, userSecret)));
            }
        } else {
            pause();
        }
    }

    @Override
    public final synchronized BaseSession getSession() throws InterruptedException {
        logger.info("[SessionBuilder]<{}>, getSession +", builderId);

        final Thread currentThread = Thread.currentThread();

        while (!currentThread.isInterrupted()) {
            boolean isDone = false;
            switch (status) {
                case STARTED:
                case PAUSE:
                case RESUME:
                    this.wait();
                    break;
                default:
                    isDone = true;
                    break;
            }
            if (isDone) {
                break;
            }
        }

        BuilderStatus st = getStatus();
        // A session is created only for a successful status on a non-interrupted thread, and it
        // receives the control, watermark and autoRetry settings from the token. Otherwise null is
        // returned.
        boolean finalSucc = !Thread.currentThread().isInterrupted() && st.isSuccess();
        if (finalSucc) {
            BaseSession session = this.createSession(this.getServerInfo());
            session.setSessionInfo(this.sessionControl);
            session.setSessionUnit(this.waterMark);
            session.setReady(builderOption.autoRetry);

            if (null != this.sessionControl) {
                logger.trace("session_control:{}", this.sessionControl.initMsg);
            }
            logger.info("[SessionBuilder]<{}>, -", builderId);

            return session;
        } else {
            logger.info("[SessionBuilder]<{}>, getSession -, isSucc:{}, st:{}", builderId, st.isSuccess(), st);
            return null;
        }
    }

    // 子类实现
    public abstract BaseSession createSession(@NonNull ServerInfoBean serverInfoBean);

    /**
     * Runs one state on the connecting thread. The status and interrupt flag are checked under the
     * monitor first, so work queued before a pause or stop is skipped.
     */
    private final class ConnStateRunnable implements Runnable {
        private final ConnectionStateTracker connState;

        public ConnStateRunnable(ConnectionStateTracker connState) {
            this.connState = connState;
        }

        @Override
        public void run() {
            if (null == connState) {
                logger.warn("[SessionBuilder]<{}>, empty ConnState", builderId);
            } else {
                synchronized (BaseSessionBuilder.this) {
                    if (BuilderStatus.STARTED != status && BuilderStatus.RESUME != status) {
                        logger.warn("[SessionBuilder]<{}>, Running handler had interrupted", builderId);
                        return;
                    }
                    if (connectingThread.isInterrupted()) {
                        logger.warn("[SessionBuilder]<{}>, Running looper executor had interrupted", builderId);
                        return;
                    }
                }
                // Swapping in this state resets the previous one. Because resume passes the same
                // instance, the current state is not reset in that case.
                ConnectionStateTracker connState = switchConnState(this.connState);
                if (null != connState) {
                    // update runs only on an idle state that has not already connected, so a state
                    // that already succeeded is not executed twice.
                    if (!connState.isConnected() && connState.isIdle()) {
                        connState.update(connStateContext);
                    } else {
                        logger.warn("[SessionBuilder]<{}>, ConnState not idle or had already executed successfully", builderId);
                    }
                } else {
                    logger.warn("[SessionBuilder]<{}>, empty ConnState to run", builderId);
                }
            }
        }
    }

    /**
     * Collects constructor inputs for a concrete subclass. Fields left unset stay null or zero,
     * and the required ones are rejected by the BaseSessionBuilder constructor.
     */
    public static abstract class Builder {
        private int sessionType;
        private long builderId;
        private int connectMode;
        private JNILib2 jniClient;
        private ServerBean serverBean;
        private String deviceId;
        private String userName;
        private String userSecret;
        private AccountItem account;
        private FulongCapability clientCapability;
        private FulongCapability serverCapability;
        private List<ServerBean> serverList;
        private SessionConfig builderOption = null;
        private BuilderListener listener;
        private Context context = null;
        private CloudServiceApi serviceHolder;
        private SessionSupplier fulongContextHolder = null;
        private int sessionParam;
        private ClientInfoBean clientInfo;

        public Builder setClientInfo(ClientInfoBean clientInfoBean){
            this.clientInfo = clientInfoBean;
            return this;
        }
        public Builder setServiceHolder(CloudServiceApi cloudServiceApi){
            this.serviceHolder = cloudServiceApi;
            return this;
        }
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setFulongContextHolder(SessionSupplier fulongContextHolder) {
            this.fulongContextHolder = fulongContextHolder;
            return this;
        }

        public Builder setServerList(List<ServerBean> serverList) {
            this.serverList = serverList;
            return this;
        }

        public Builder setBuilderId(long id) {
            builderId = id;
            return this;
        }

        public Builder setConnectMode(int connectMode) {
            this.connectMode = connectMode;
            return this;
        }

        public Builder setJniClient(JNILib2 jniClient) {
            this.jniClient = jniClient;
            return this;
        }

        public Builder setServerBean(ServerBean serverBean) {
            this.serverBean = serverBean;
            return this;
        }

        public Builder setType(int type) {
            sessionType = type;
            return this;
        }

        /**
         * Both values must be non-null, or the builder constructor throws.
         */
        public Builder setUserInfo(String uname, String password) {
            this.userName = uname;
            this.userSecret = password;
            return this;
        }

        public Builder setClientCapability(@Nullable FulongCapability clientCapability) {
            this.clientCapability = clientCapability;
            return this;
        }

        public Builder setServerCapability(@Nullable FulongCapability serverCapability) {
            this.serverCapability = serverCapability;
            return this;
        }

        /**
         * Stored as the thread setting of the builder's SessionOptions.
         */
        public Builder setSessionParam(int threads) {
            this.sessionParam = threads;
            return this;
        }

        public Builder setAccount(AccountItem account) {
            this.account = account;
            return this;
        }

        public Builder setListener(BuilderListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBuilderOption(SessionConfig builderOption) {
            this.builderOption = builderOption;
            return this;
        }

        /**
         * Subclasses return their concrete builder, which passes this object to the protected
         * constructor.
         */
        public abstract SessionBuilder create();
    }
}
