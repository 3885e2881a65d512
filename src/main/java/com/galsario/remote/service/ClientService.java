/*
 * Runs remote sessions on top of a native client: onCreate starts a worker HandlerThread and
 * builds the native client and chat history on its looper. Each startConnector call creates a
 * SessionBuilder under a new id in builders. The shared builderListener relays builder status and,
 * on READY, posts takeSession to the worker handler, which moves the finished session into
 * sessions and tells the session listeners. The native library's callbacks then find sessions by
 * id and forward to them, and onSessionDisconnected reports the stop and removes the session.
 * onDestroy stops the builders, then the native client, then the worker thread.
 */
package com.galsario.remote.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.AppComponent;
import com.galsario.remote.JNILib2;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.audio.AudioClient;
import com.galsario.remote.audio.AudioClientSink;
import com.galsario.remote.audio.AudioSink2;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.ClientInfoBean;
import com.galsario.remote.bean.ConnBenchmark;
import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.bean.DataCommandJson;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.clipboard.SessionClipData;
import com.galsario.remote.filemanager.FileClient;
import com.galsario.remote.filemanager.FileUtils;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.BaseSessionBuilder;
import com.galsario.remote.session.builder.MessageSink;
import com.galsario.remote.session.builder.PlainSessionBuilder;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.SessionAudioManagerImpl;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.builder.SessionBuilderImpl;
import com.galsario.remote.session.builder.SessionCmptBuilder;
import com.galsario.remote.session.builder.SessionEofReason;
import com.galsario.remote.session.builder.SessionTypeUtils;
import com.galsario.remote.session.builder.StreamSessionBuilder;
import com.galsario.remote.session.sessionevent.SessionEventManager;
import com.galsario.remote.video.stream.VideoSink;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The service that holds the connections: it owns the native client, runs one SessionBuilder per
 * connect request, keeps the sessions that the builders produce, and tells the bound screens
 * about them. Binding without an action gives LocalBinder; ACTION_BIND_CLOUD_SERVICE gives the
 * cloud client and ACTION_BIND_CHAT_HISTORY the chat history. ACTION_DELETE (the notification's
 * dismiss) ends every session.
 */
public class ClientService extends Service implements ClientServiceApi, JNILib2.SessionEventListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-ClientService");

    public static final String ACTION_BIND_CLOUD_SERVICE = "ACTION_BIND_CLOUD_SERVICE";
    public static final String ACTION_BIND_CHAT_HISTORY = "ACTION_BIND_CHAT_HISTORY";
    /** Reason 1 (no heartbeat): a session the connection dropped under. */
    private static final SessionEofReason CONNECTION_LOST = new SessionEofReason.SessionEofReasonBuilder().setReason(1).build();

    /**
     * Within this class onCreate sets STARTING then STARTED, and onDestroy sets STOPPING then
     * STOP; QUIT is never set here.
     */
    public enum ServerStatus {
        STATUS_SERVER_UNDEFINED,
        STATUS_SERVER_STARTING,
        STATUS_SERVER_STARTED,
        STATUS_SERVER_STOPPING,
        STATUS_SERVER_STOP,
        STATUS_SERVER_QUIT
    }

    /**
     * Options of the native session manager; code is the number the library knows them by.
     */
    public enum ServerOption {
        /**
         * Codes are written out rather than taken from ordinal, so reordering these constants does
         * not change the number passed through setSessionManagerOption.
         */
        OPT_BACKGROUND_TIMEOUT(0),
        OPT_BACKGROUND_TIMEOUT_FILE(1),
        OPT_BACKGROUND_TIMEOUT_CHAT(2),
        OPT_BACKGROUND_TIMEOUT_CMPT(3),
        OPT_ENABLE_NETWORK_DEGRADATION(4),
        OPT_RELAY_SSL_PROBE(5),
        OPT_QUIC_TIMEOUT(6);

        public final int code;

        ServerOption(int code) {
            this.code = code;
        }
    }

    /**
     * Per-session options; the library knows them by ordinal.
     */
    public enum ClientOption {
        /**
         * New constants must go at the end, since inserting one shifts the ordinal of every
         * constant after it.
         */
        OPT_ENABLE_MOUSE_CMD_MODE,
        OPT_ENABLE_KBD_CMD_MODE,
        OPT_LEGACY_SWITCH_MONITOR
    }

    /**
     * registerClient calls onStatusUpdate at once with the current state, and setServerStatus
     * calls it again on every change.
     */
    public interface ServiceStatusListener extends IInterface {
        void onStatusUpdate(StreamerStatus status);
    }

    public interface SessionStateListener extends IInterface {
        void onErrorCode(BaseSession session, int err);

        void onSessionStatusChanged(long sessionId, BaseSession.SessionStatus status, BaseSession session);

        void onStatusChanged(long connId, int status);

        void onTimeUpdated(long connId, long time);

        void onSessionClosed(BaseSession session);

        void onIndicesChanged(long connId, int[] indices, boolean[] isChangeds);

        void onSecureChanged(BaseSession session, boolean secured);

        void onStartedChanged(BaseSession session, boolean isStarted);

        void onReadyChanged(BaseSession session, boolean ready);

        void onPrivilegeChanged(BaseSession session, boolean bLock);

        void onMessageReceived(BaseSession session, SessionMessage.CmptMessage message);

        void onCommandReceived(BaseSession session, DataCommandJson msg);

        void onSessionRemoved(long connId);

        /**
         * The session's log record on the cloud (its id there) is ready.
         */
        void onSessionLog(long sessionId, long otlSessionId);
    }

    /**
     * onBind returns this for a null intent and for any action other than the two bind actions,
     * giving the caller a direct in-process reference.
     */
    public class LocalBinder extends Binder {
        public ClientServiceApi getService() {
            return ClientService.this;
        }
    }

    private final LocalBinder localBinder = new LocalBinder();
    /**
     * Starts at 1 and getAndIncrement returns the old value, so ids run 1, 2, 3. The native
     * library reports back under this same number in onBuilderStatus and registerFileClient, where
     * builders is looked up by their sessionId argument.
     */
    private final AtomicLong nextBuilderId = new AtomicLong(1);
    /**
     * Filled by startConnector and emptied entry by entry when a builder reports FINISH or
     * STOPPED; onDestroy clears it.
     */
    private final Map<Long, SessionBuilder> builders = new ConcurrentHashMap<>();
    /**
     * Keyed by session.sessionId, not by builder id; takeSession adds entries and removeSession
     * drops them.
     */
    private final Map<Long, BaseSession> sessions = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists let a listener unregister from inside its own callback while another
     * loop over the list is still running, without a ConcurrentModificationException.
     */
    private final List<SessionStateListener> sessionListeners = new CopyOnWriteArrayList<>();
    /** The last session lost while no screen listened: the next listeners hear its stop. */
    private BaseSession unheardStop;
    private final List<ServiceStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<SessionBuilder.BuilderListener> builderListeners = new CopyOnWriteArrayList<>();
    private final List<ClientCallback> callbacks = new CopyOnWriteArrayList<>();
    private HandlerThread workerThread;
    /**
     * Runs on the worker thread; takeSession is posted here and every taken session is handed this
     * handler.
     */
    private Handler handler;
    private JNILib2 jniClient;
    private ChatHistoryBinder chatHistory;
    /**
     * Null until setFulongContextHolder; startConnector and onBind then fall back to the
     * application's device info.
     */
    private SessionSupplier fulongContextHolder;
    private ServerStatus serverStatus = ServerStatus.STATUS_SERVER_UNDEFINED;
    /**
     * Made at the first cloud bind and then reused, so it keeps the holder that was current at
     * that moment.
     */
    private CloudService cloudService;
    /** Keeps the sessions' notification, which holds the service in the foreground. */
    private final ServiceEventHandler serviceEvents = new ServiceEventHandler();

    /**
     * Hears every builder; a builder that reaches READY hands over its session and finishes.
     */
    private final SessionBuilder.BuilderListener builderListener = new NoopSessionBinder() {
        // Passes each build result on unchanged to every registered builder listener.
        @Override
        public void onBuildResult(long builderId, int streamerMode, long subId, ServerBean serverBean, SessionConfig sessionConfig) {
            for (SessionBuilder.BuilderListener l : builderListeners) {
                l.onBuildResult(builderId, streamerMode, subId, serverBean, sessionConfig);
            }
        }

        @Override
        public void onStatusChanged(long builderId, SessionBuilder.BuilderStatus status, @NonNull SessionBuilder.BuilderResult result) {
            LOG.trace("builder:{}, status:{}", builderId, status);
            // The builder may already be gone from the map, in which case the event manager hears
            // nothing.
            final SessionBuilder builder = builders.get(builderId);
            if (builder != null) {
                SessionEventManager.getInstance().onSessionStatus(builder);
            }
            if (SessionBuilder.BuilderStatus.READY == status) {
                // Posted rather than called, so the session is taken on the worker thread after
                // this callback and the listeners below have already heard READY.
                handler.post(() -> takeSession(builderId));
            }
            for (SessionBuilder.BuilderListener l : builderListeners) {
                l.onStatusChanged(builderId, status, result);
            }
            // Removal comes after the listeners run, so during a FINISH or STOPPED callback
            // getConnectorOption and getConnectorServer still find this builder.
            if (SessionBuilder.BuilderStatus.FINISH == status || SessionBuilder.BuilderStatus.STOPPED == status) {
                builders.remove(builderId);
            }
        }
    };

    /**
     * Commands that the cloud pushes to this client.
     */
    private final CommandListener cloudCommands = new BaseCommandListener() {
        @Override
        public void onUploadLog() {
            LOG.info("log upload requested");
        }

        // Seconds become milliseconds, for example 30 gives 30000; the long literal keeps the
        // product from overflowing int. Ignored while no cloud client is bound.
        @Override
        public void onNotificationUpdated(int retrySec) {
            if (cloudService != null) {
                cloudService.scheduleRefresh(retrySec * 1000L);
            }
        }

        @Override
        public void onInfraGenUpdated(int gen) {
            LOG.info("infra generation:{}", gen);
        }

        @Override
        public void onPolicyUpdated() {
            LOG.info("policy updated");
        }

        @Override
        public void onForceLogOff(String reason, boolean forced) {
            LOG.info("forced log off:{}", reason);
            // stopSession only asks the native client to stop, so the sessions leave the map
            // later, in onSessionDisconnected; the concurrent map's key view tolerates that
            // removal.
            for (Long id : sessions.keySet()) {
                stopSession(id);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.trace("");
        // The thread must be started before its looper is read, and handler, chat history and
        // native client all need that looper.
        workerThread = new HandlerThread("ClientService");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        chatHistory = new ChatHistoryBinder(workerThread.getLooper());
        jniClient = new JNILib2(workerThread.getLooper(), this, this, this::onRedirectMicStatus);
        jniClient.setChatListener(chatHistory);
        // Only sessions that are also MessageSink can take chat; any other or unknown id yields
        // null.
        chatHistory.setSessionProvider(id -> {
            final BaseSession session = sessions.get(id);
            return session instanceof MessageSink ? (MessageSink) session : null;
        });
        // Each chat line is saved for the chat list: its orientation (0 in, 1 out) is the row type.
        chatHistory.setMessageListener((id, data, orientation) -> {
            final BaseSession session = sessions.get(id);
            // Lines for a session that is no longer in the map are not saved.
            if (session != null) {
                ((AppComponent) getApplicationContext()).getRemoteService().connect(session.server, orientation, data, true);
            }
        });
        serviceEvents.onServiceCreated(this);
        // STARTING is reported before the native client is initialized and STARTED only after
        // start returns.
        setServerStatus(ServerStatus.STATUS_SERVER_STARTING);
        jniClient.initialize();
        jniClient.start(0);
        setServerStatus(ServerStatus.STATUS_SERVER_STARTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sessions end later, through onSessionDisconnected, not within this call.
        if (intent != null && Intent.ACTION_DELETE.equals(intent.getAction())) {
            for (Long id : sessions.keySet()) {
                stopSession(id);
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        final String action = intent != null ? intent.getAction() : null;
        if (ACTION_BIND_CHAT_HISTORY.equals(action)) {
            return chatHistory;
        }
        if (ACTION_BIND_CLOUD_SERVICE.equals(action)) {
            if (cloudService == null) {
                // Later binds reuse this instance, so a holder set after the first cloud bind does
                // not reach the cloud client.
                cloudService = new CloudService(cloudCommands, fulongContextHolder != null ? fulongContextHolder : ((AppComponent) getApplicationContext()).getDeviceInfo());
            }
            return cloudService;
        }
        return localBinder;
    }

    @Override
    public void onDestroy() {
        LOG.trace("");
        // Builders are stopped and forgotten before the native client goes down, so none can
        // report into a stopped client.
        for (SessionBuilder builder : builders.values()) {
            builder.stop(true);
        }
        builders.clear();
        setServerStatus(ServerStatus.STATUS_SERVER_STOPPING);
        jniClient.stop();
        jniClient.deinitialize();
        setServerStatus(ServerStatus.STATUS_SERVER_STOP);
        serviceEvents.onEventC();
        // quitSafely still runs messages already due, such as a posted takeSession, before the
        // looper ends.
        workerThread.quitSafely();
        super.onDestroy();
    }

    private void setServerStatus(ServerStatus status) {
        serverStatus = status;
        serviceEvents.onStatusChanged(status);
        // One status object is built per change and the same instance goes to every listener.
        final StreamerStatus.Builder builder = new StreamerStatus.Builder();
        builder.setState(status);
        final StreamerStatus streamerStatus = builder.build();
        for (ServiceStatusListener l : statusListeners) {
            l.onStatusUpdate(streamerStatus);
        }
    }

    /**
     * Takes the session of a builder that reached READY, keeps it and lets the builder finish.
     */
    private void takeSession(long builderId) {
        // The builder can be gone if it stopped between READY and this posted call; then nothing
        // is taken.
        final SessionBuilder builder = builders.get(builderId);
        if (builder == null) {
            return;
        }
        BaseSession session = null;
        try {
            session = builder.getSession();
        } catch (InterruptedException e) {
            // getSession can block; if interrupted, the flag is restored and session stays null,
            // so the warning below is logged and nothing is stored.
            Thread.currentThread().interrupt();
        }
        if (session == null) {
            LOG.warn("builder:{} gave no session", builderId);
            return;
        }
        session.setHandler(handler);
        sessions.put(session.sessionId, session);
        // A new session exists, so listeners registered from now on no longer replay the previous
        // lost session.
        unheardStop = null;
        serviceEvents.onSessionChanged(session);
        for (SessionStateListener l : sessionListeners) {
            l.onSessionStatusChanged(session.sessionId, session.status, session);
        }
        // Called only after the session is stored and announced, so nothing reporting from the
        // builder's stop can find the session missing.
        builder.stop(false);
    }

    private BaseSessionBuilder.Builder factoryFor(int sessionType) {
        // Desktop and camera share one factory, file transfer and FTC another; any unknown type
        // falls through to the plain builder.
        switch (sessionType) {
            case SessionTypeUtils.TYPE_DESKTOP:
            case SessionTypeUtils.TYPE_CAMERA:
                return new StreamSessionBuilder.StreamSessionBuilderFactory();
            case SessionTypeUtils.TYPE_FILE_TRANSFER:
            case SessionTypeUtils.TYPE_FTC:
                return new SessionBuilderImpl.Factory();
            case SessionTypeUtils.TYPE_CMPT:
                return new SessionCmptBuilder.SessionCmptBuilderFactory();
            default:
                return new PlainSessionBuilder.PlainSessionBuilderFactory();
        }
    }

    // ClientServiceApi

    @Override
    public long startConnector(ServerBean server, @NonNull SessionConfig options) {
        // The id is both the builders key and the number returned to the caller, who uses it with
        // the *ById methods.
        final long id = nextBuilderId.getAndIncrement();
        // The session manager takes the saved settings (background timeouts, QUIC timeout) before each session.
        SessionOptionsApplier.applyOptions(this, this);
        final AppComponent app = (AppComponent) getApplicationContext();
        final SessionSupplier holder = fulongContextHolder != null ? fulongContextHolder : app.getDeviceInfo();
        // The signed-in account authenticates to its own computers.
        final FulongConfig config = holder.get();
        // The client info carries the auth account as spid and the device UUID as udid from the
        // same config.
        final ClientInfoBean clientInfo = new ClientInfoBean();
        clientInfo.spid = config.getAuthAccount();
        clientInfo.udid = config.getDeviceUuid();
        // options.bitrate is used both to choose the factory and as the builder's type.
        final SessionBuilder builder = factoryFor(options.bitrate)
                .setBuilderId(id)
                .setType(options.bitrate)
                .setJniClient(jniClient)
                .setServerBean(server)
                .setBuilderOption(options)
                .setContext(this)
                .setFulongContextHolder(holder)
                .setAccount(app.getAccount())
                .setUserInfo(config.getAuthAccount(), config.getAuthToken())
                .setClientInfo(clientInfo)
                .setListener(builderListener)
                .create();
        builders.put(id, builder);
        // Started once the caller holds the id: the builder's first report (STARTED) carries it.
        new Handler(getMainLooper()).post(builder::build);
        return id;
    }

    @Override
    public SessionConfig getConnectorOption(long id) {
        // Null for an unknown id and for a builder already removed after FINISH or STOPPED.
        final SessionBuilder builder = builders.get(id);
        return builder != null ? builder.getBuilderOption() : null;
    }

    @Override
    public ServerBean getConnectorServer(long id) {
        final SessionBuilder builder = builders.get(id);
        return builder != null ? builder.getServerBean() : null;
    }

    @Nullable
    private SessionBuilder findBuilder(ServerBean server) {
        // Matches by MacUid; a null server or a builder with no MacUid never matches. With several
        // matches, the one returned depends on the map's unspecified iteration order.
        for (SessionBuilder builder : builders.values()) {
            final ServerBean bean = builder.getServerBean();
            if (bean != null && server != null && bean.getMacUid() != null
                    && bean.getMacUid().equals(server.getMacUid())) {
                return builder;
            }
        }
        return null;
    }

    @Override
    public void stopConnector(ServerBean server, int flags) {
        // Only the first matching builder is stopped; with no match the call does nothing.
        final SessionBuilder builder = findBuilder(server);
        if (builder != null) {
            builder.stop(true);
        }
    }

    @Override
    public void retryConnector(ServerBean server, int flags) {
        final SessionBuilder builder = findBuilder(server);
        if (builder != null) {
            builder.retry();
        }
    }

    @Override
    public void stopConnectorById(long connectorId) {
        final SessionBuilder builder = builders.get(connectorId);
        if (builder != null) {
            builder.stop(true);
        }
    }

    @Override
    public void retryConnectorById(long connectorId) {
        final SessionBuilder builder = builders.get(connectorId);
        if (builder != null) {
            builder.retry();
        }
    }

    @Override
    public void resumeConnector(long connectorId) {
        final SessionBuilder builder = builders.get(connectorId);
        if (builder != null) {
            builder.resume();
        }
    }

    @Override
    public void registerBuilderListener(SessionBuilder.BuilderListener listener) {
        builderListeners.add(listener);
    }

    @Override
    public void unregisterBuilderListener(SessionBuilder.BuilderListener listener) {
        builderListeners.remove(listener);
    }

    @Override
    public void registerSessionListener(SessionStateListener l) {
        // Kept once: the unbind that ends a screen's listening removes it once.
        if (sessionListeners.contains(l)) {
            return;
        }
        sessionListeners.add(l);
        // unheardStop is not cleared after the replay, so every new listener hears the same stop
        // until takeSession stores a new session.
        if (unheardStop != null) {
            l.onSessionStatusChanged(unheardStop.sessionId, unheardStop.status, unheardStop);
        }
    }

    @Override
    public void unregisterSessionListener(SessionStateListener l) {
        sessionListeners.remove(l);
    }

    @Override
    public void registerClient(ServiceStatusListener listener) {
        statusListeners.add(listener);
        // A client that registers late still learns the current state, for example STARTED,
        // without waiting for a change.
        final StreamerStatus.Builder builder = new StreamerStatus.Builder();
        builder.setState(serverStatus);
        listener.onStatusUpdate(builder.build());
    }

    @Override
    public void unregisterClient(ServiceStatusListener listener) {
        statusListeners.remove(listener);
    }

    @Override
    public void registerCallback(ClientCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public BaseSession getSessionByKey(String serial, String extra, int mode) {
        // mode must match and serial must be non-null and equal deviceId; a null extra matches any
        // subDeviceId. The first match found is returned.
        for (BaseSession session : sessions.values()) {
            if (mode == session.mode && serial != null && serial.equals(session.deviceId)
                    && (extra == null || extra.equals(session.subDeviceId))) {
                return session;
            }
        }
        return null;
    }

    @Override
    public BaseSession getSessionById(long id) {
        return sessions.get(id);
    }

    /**
     * The native client's redirect-mic status (2 can init, 3 init sent, 4 ready) goes to the
     * session's redirect mic, which opens once it is ready, and to the session screen.
     */
    private void onRedirectMicStatus(long sessionId, int status) {
        final BaseSession session = sessions.get(sessionId);
        // Sessions that are not RemoteSession ignore the status.
        if (session instanceof RemoteSession) {
            final RemoteSession remote = (RemoteSession) session;
            ((com.galsario.remote.audio.MicClient.MicClientHandle) remote.mediaControl.getAudioDevice(2)).setStatus(status);
            remote.getSessionViewModel().micStatus.postValue(new com.galsario.remote.session.MicState.Status(status));
        }
    }

    @Override
    public int getSessionCount() {
        return sessions.size();
    }

    @Override
    public int getSessionBuilderCount() {
        return builders.size();
    }

    @Override
    public void startSession(long id) {
        final BaseSession session = sessions.get(id);
        if (session == null) {
            return;
        }
        // The Java session starts before the native one and listeners hear about it afterwards;
        // onSessionConnected relies on isStarted to skip a second start.
        session.start();
        jniClient.startSession(id);
        notifyStatus(session);
    }

    @Override
    public void stopSession(long id) {
        final BaseSession session = sessions.get(id);
        if (session == null) {
            return;
        }
        // The reason is set before the native stop, so onSessionDisconnected finds CANCELLED
        // rather than NO_ERROR and keeps it instead of replacing it with CONNECTION_LOST.
        session.setDisconnectReason(SessionEofReason.CANCELLED);
        jniClient.stopSession(id, SessionEofReason.CANCELLED.reason);
    }

    @Override
    public void pauseSession(long id) {
        final BaseSession session = sessions.get(id);
        if (session == null) {
            return;
        }
        // Native pause comes before the Java pause, the reverse of startSession; listeners hear
        // the new status after both.
        jniClient.pauseSession(id);
        session.pause();
        notifyStatus(session);
    }

    @Override
    public void resumeSession(long id) {
        final BaseSession session = sessions.get(id);
        if (session == null) {
            return;
        }
        jniClient.resumeSession(id);
        session.resume();
        serviceEvents.onEventB(id);
        notifyStatus(session);
    }

    @Override
    public void removeSession(long id) {
        // Stopping happens only if the id was present, but the service events and every listener's
        // onSessionRemoved run even for an unknown id.
        final BaseSession session = sessions.remove(id);
        if (session != null) {
            session.stop();
        }
        serviceEvents.onEventD(id);
        for (SessionStateListener l : sessionListeners) {
            l.onSessionRemoved(id);
        }
    }

    @Override
    public void sendCommand(long id, SessionCmdBean cmdBean) {
        jniClient.sendCommand(id, cmdBean);
    }

    @Override
    public void setSessionManagerOption(ServerOption option, int value) {
        // Passes the option through unchanged; the library receives the constant's code.
        jniClient.setOption(option, value);
    }

    @Override
    public void startPendingSession() {
        LOG.trace("");
    }

    @Override
    public void startPendingCapture() {
        LOG.trace("");
    }

    @Override
    public void onSessionEvent(long id) {
        // Events for unknown ids are dropped.
        final BaseSession session = sessions.get(id);
        if (session != null) {
            notifyStatus(session);
        }
    }

    @Override
    public void sendMouse(long id, ControlMessage message) {
        jniClient.sendMouseEvent(id, message);
    }

    @Override
    public void sendKeyboard(long id, ControlMessage message) {
        jniClient.sendKeyboardEvent(id, message);
    }

    @Override
    public void sendChatWebSocketMessage(String message) {
        LOG.warn("no chat web socket in this service, message dropped");
    }

    @Override
    public void sendSessionChatMessage(long id, String message) {
        jniClient.sendChatMessage(id, message);
    }

    @Override
    public void doSessionAction(long id, ServerBeanArgs args) {
        LOG.warn("session:{}, no action for {}", id, args);
    }

    @Override
    public void setFulongContextHolder(SessionSupplier holder) {
        // Affects builders started after this call and the cloud client only if it has not been
        // made yet.
        this.fulongContextHolder = holder;
    }

    private void notifyStatus(@NonNull BaseSession session) {
        for (SessionStateListener l : sessionListeners) {
            l.onSessionStatusChanged(session.sessionId, session.status, session);
        }
    }

    // JNILib2.SessionEventListener: the native library's callbacks

    @Override
    public void onSessionPrepare(long sessionId) {
        LOG.trace("id:{}", sessionId);
    }

    @Override
    public void onSessionAdd2(long sessionId, ServerInfoBean sessionInfo) {
        LOG.trace("id:{}", sessionId);
    }

    @Override
    public void onSessionStarted(long sessionId) {
        // Reported by id alone, without checking sessions, so listeners can hear CONNECTING for an
        // id that has no session here yet.
        for (SessionStateListener l : sessionListeners) {
            l.onStatusChanged(sessionId, JNILib2.SessionState.CONNECTING);
        }
    }

    @Override
    public void onSessionConnected(long sessionId) {
        final BaseSession session = sessions.get(sessionId);
        // startSession already reported the start; a second START would undo a resume.
        if (session != null && !session.isStarted()) {
            session.start();
            notifyStatus(session);
            for (SessionStateListener l : sessionListeners) {
                l.onStartedChanged(session, true);
            }
        }
    }

    @Override
    public void onSessionDisconnected(long sessionId) {
        final BaseSession session = sessions.get(sessionId);
        if (session == null) {
            return;
        }
        // Example: a user stop arrives as CANCELLED and stays; a drop with no reason set arrives
        // as NO_ERROR and becomes CONNECTION_LOST.
        if (SessionEofReason.NO_ERROR.isSameReason(session.getDisconnectReason())) {
            // Neither the user nor the computer ended it: the connection was lost.
            session.setDisconnectReason(CONNECTION_LOST);
        }
        session.onSessionStopped();
        session.status = BaseSession.SessionStatus.STATUS_SESSION_STOP;
        // A stopped remote session with nobody listening is kept so registerSessionListener can
        // replay it to the next screen.
        if (sessionListeners.isEmpty() && session instanceof RemoteSession) {
            unheardStop = session;
        }
        notifyStatus(session);
        for (SessionStateListener l : sessionListeners) {
            l.onSessionClosed(session);
        }
        // Removal comes last, so listeners can still fetch the session with getSessionById during
        // onSessionClosed.
        removeSession(sessionId);
    }

    @Override
    public void onSessionStatus(long sessionId, int action, int status, BenchmarkBean bean) {
        final BaseSession session = sessions.get(sessionId);
        // The action and status values are not used; only the benchmark is passed on, and only for
        // a known session.
        if (session != null && bean != null) {
            session.onBenchmark(bean);
        }
    }

    @Override
    public void onSessionCommand(long sessionId, SessionCmdBean command) {
        final BaseSession session = sessions.get(sessionId);
        if (session != null) {
            // Commands are queued on the session; unknown ids drop them.
            session.enqueueCommand(command);
        }
    }

    @Override
    public void onDataOther(long sessionId, byte[] data) {
        LOG.trace("id:{}", sessionId);
    }

    @Override
    public void onDataPush(long sessionId, int type, byte[] data) {
        LOG.trace("id:{}, type:{}", sessionId, type);
        final BaseSession session = sessions.get(sessionId);
        if (session instanceof RemoteSession) {
            ((RemoteSession) session).onDataPush(type, data);
        }
    }

    @Override
    public VideoSink getVideoSink(long sessionId) {
        final BaseSession session = sessions.get(sessionId);
        // Null for unknown ids and for sessions that are not RemoteSession.
        return session instanceof RemoteSession ? ((RemoteSession) session).videoSink : null;
    }

    @Override
    public void onCursorUpdate(long sessionId, int width, int height, byte[] data) {
        LOG.trace("id:{}, {}x{}", sessionId, width, height);
    }

    @Override
    public void onDataCmpt(long sessionId, byte[] data) {
        LOG.trace("id:{}", sessionId);
        final SessionMessage.CmptMessage message = new SessionMessage.CmptMessage(sessionId, data);
        for (SessionStateListener l : sessionListeners) {
            // The session is looked up per listener and can be null for an unknown id, so
            // listeners must accept a null session.
            l.onMessageReceived(sessions.get(sessionId), message);
        }
    }

    @Override
    public void onDataCommand(long sessionId, byte[] data) {
        LOG.trace("id:{}", sessionId);
    }

    @Override
    public void onFileDownload(long sessionId, byte[] toPath, byte[] fromPath, long size, long index, int err) {
        LOG.trace("id:{}", sessionId);
    }

    @Override
    public void onFileUpload(long sessionId, byte[] toPath, byte[] fromPath, long size, long index, int err) {
        LOG.trace("id:{}", sessionId);
    }

    @Override
    public void onBuilderMessage(long sessionId, int argi1, long argi2) {
        LOG.trace("id:{}, {}, {}", sessionId, argi1, argi2);
    }

    @Override
    public void onSessionMessage(long sessionId, int argi1, long argi2) {
        LOG.trace("id:{}, {}, {}", sessionId, argi1, argi2);
    }

    /**
     * The library opens one of a session's audio streams (AudioClient.AUDIO, MIC or VOICE) and
     * delivers it to that stream's native client in the session's media control.
     */
    @Override
    public AudioSink2 createAudioSink(long sessionId, int streamId) {
        final BaseSession session = sessions.get(sessionId);
        if (!(session instanceof RemoteSession)) {
            return null;
        }
        final SessionAudioManagerImpl media = ((RemoteSession) session).mediaControl;
        // AUDIO picks the playback client, MIC the capture client, and any other stream id the
        // voice client.
        final AudioClient client = streamId == AudioClient.AUDIO ? media.playbackClient : streamId == AudioClient.MIC ? media.captureClient : media.voiceClient;
        // A wrapping AudioClientSink is unwrapped so the sink comes from the inner client.
        return client instanceof AudioClientSink ? ((AudioClientSink) client).getClient().getSink() : client.getSink();
    }

    @Override
    public void onReset() {
        LOG.trace("");
    }

    @Override
    public void onProfileData(long sessionId, byte[] data) {
        LOG.trace("id:{}", sessionId);
    }

    /**
     * The library reports the outcome of a builder's connect and authentication here, under the
     * builder's id.
     */
    @Override
    public void onBuilderStatus(long sessionId, int state, SessionBuilder.AuthInfo remark, ServerInfoBean data, @Nullable ConnBenchmark benchmark) {
        // The library reports under the builder's id; reports for a builder already removed are
        // logged and dropped.
        final SessionBuilder builder = builders.get(sessionId);
        if (builder == null) {
            LOG.warn("no builder:{}", sessionId);
            return;
        }
        // A null remark is replaced with BUILDER_ERROR_NONE, so the builder never receives null.
        builder.onAuthAck(state, remark != null ? remark : SessionBuilder.AuthInfo.BUILDER_ERROR_NONE, data, benchmark);
    }

    @Override
    public int onClipboardDescription(long sessionId, long sequence, int formatFlag) {
        // Returns 0 for a known session and -2 for any other id.
        return sessions.containsKey(sessionId) ? 0 : -2;
    }

    @Override
    public void onClipboardData(long sessionId, long sequence, SessionClipData[] clipData) {
        final BaseSession session = sessions.get(sessionId);
        if (session != null) {
            // The service itself goes along as the last argument; clipboard data for unknown ids
            // is dropped.
            session.onClipboardData(sequence, sessionId, clipData, this);
        }
    }

    @Override
    public void onClipboardStatusChanged(long sessionId, long sequence, int status, int err) {
        LOG.trace("id:{}, status:{}, err:{}", sessionId, status, err);
    }

    @Override
    public void registerFileClient(long sessionId, FileClient.Client fileClient) {
        LOG.trace("id:{}", sessionId);
        // The file session that the builder of this id makes works through this client.
        final SessionBuilder builder = builders.get(sessionId);
        // Builders of any other kind ignore the file client.
        if (builder instanceof SessionBuilderImpl) {
            ((SessionBuilderImpl) builder).setFileClient(fileClient);
        }
    }

    @Override
    public FileUtils getFileUtils(long sessionId) {
        // Returns null for every session id.
        return null;
    }

    @Override
    public void unregisterCallback(ClientCallback callback) {
        callbacks.remove(callback);
    }
}
