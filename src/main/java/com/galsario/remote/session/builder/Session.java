/*
 * Represents one remote session, identified by sessionId, and forwards stream, input, command and
 * disconnect requests to JNILib2 together with that id. State moves from STATUS_SESSION_INITILIZED
 * to START through markStarted, between PAUSED and RESUME through pause and resume, and to STOP
 * through markStopped, which also clears the two event queues; isActive reads it. Incoming
 * commands are handled by dispatchSessionData and local queries by dispatchQuery, both consulting
 * the shared SessionConfig and reporting to a listener, while executeCommand builds outgoing JSON
 * commands with Gson. Concrete sessions are made by subclasses of the abstract SessionBuilder.
 */
package com.galsario.remote.session.builder;

import android.os.Handler;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.remote.JNILib2;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.InputEvent;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionCommandJson;
import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.bean.SessionRequest;
import com.galsario.remote.event.SessionEventListener;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.session.timer.SessionTimingData;
import com.galsario.remote.stream.ConnectionInfo;
import com.galsario.remote.stream.StreamConfig;
import com.galsario.remote.stream.StreamParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The definition of an expecting to active session.
 */
public class Session {
    private final Logger logger = LoggerFactory.getLogger("ST-Session");

    @Retention(RetentionPolicy.SOURCE)
    public @interface SessionMarker {
    }

    // reasons that client would like to disconnect the connection to server.
    // the value here will be passed to JNI,
    // so you'd better make sure they match with the reasons defined in c_model
    public enum DisconnectReason {
        /**
         * Each reason carries the DisconnectResult returned by getResult. disconnect sends the
         * ordinal, so the position of a constant in this list, not its name, is what reaches
         * jniClient.disconnect: DISCON_REASON_UI is 7.
         */
        DISCON_REASON_NONE(StreamConfig.DisconnectResult.RESULT_DROP),                // disconnect for no specified reason
        DISCON_REASON_HEARTBEAT_TIMEOUT(StreamConfig.DisconnectResult.RESULT_DROP),    // no heart beat for the duration
        DISCON_REASON_SOCKET_SSL(StreamConfig.DisconnectResult.RESULT_DROP),        // failed to established socket over SSL
        DISCON_REASON_BACKGROUND(StreamConfig.DisconnectResult.RESULT_BACKGROUND_TIMEOUT),            // disconnected due to "background mode enabled" and timeout
        DISCON_REASON_IDLE(StreamConfig.DisconnectResult.RESULT_IDLE_TIMEOUT),                // disconnected due to "idle mode enabled" and timeout
        DISCON_REASON_BACKEND(StreamConfig.DisconnectResult.RESULT_DROP),
        DISCON_REASON_SRS(StreamConfig.DisconnectResult.RESULT_REJECT),                    // disconnect by the srs server
        DISCON_REASON_UI(StreamConfig.DisconnectResult.RESULT_NORMAL_TERMINATE),    // disconnect simply by user request
        DISCON_REASON_SCHEDULED_TIMEUP(StreamConfig.DisconnectResult.RESULT_NORMAL_TERMINATE);

        private StreamConfig.DisconnectResult result;

        DisconnectReason(StreamConfig.DisconnectResult result) {
            this.result = result;
        }

        public StreamConfig.DisconnectResult getResult() {
            return result;
        }

        /**
         * Reverse of ordinal(): values()[index], giving null, with no default and no log, when the
         * index is negative or past DISCON_REASON_SCHEDULED_TIMEUP at 8.
         */
        @Nullable
        public static DisconnectReason fromIndex(int index) {
            DisconnectReason type = null;
            try {
                type = DisconnectReason.values()[index];
            } catch (Exception ignored) {
            }
            return type;
        }
    }

    // the status of a created & possibly alive session
    public static enum SessionStatus {
        STATUS_SESSION_INITILIZED, STATUS_SESSION_STOP, STATUS_SESSION_START, STATUS_SESSION_PAUSED, STATUS_SESSION_RESUME
    }

    public static enum SessionState {
        STATUS_SESSION_INITILIZED, STATUS_SESSION_STOP, STATUS_SESSION_START, STATUS_SESSION_PAUSED, STATUS_SESSION_RESUME
    }

    /**
     * Written by markStarted, pause, resume and markStopped and read by isActive; it starts at
     * STATUS_SESSION_INITILIZED.
     */
    public SessionState status = SessionState.STATUS_SESSION_INITILIZED;
    public DisconnectReason disconnectReason = DisconnectReason.DISCON_REASON_NONE;
    /**
     * Holds account, token, address, public key and session key. The matching getters and setters
     * here delegate to it, and getSessionData exposes the same instance.
     */
    private final SessionData sessionData = new SessionData();
    /**
     * Start time and count for the session. markStarted stamps the start, and restoreTimer copies
     * both values from another SessionTimingData.
     */
    public final SessionTimingData timer = new SessionTimingData();
    public final long sessionId;
    public final String deviceId;
    public final String subDeviceId;
    public final String serverId;
    protected final JNILib2 jniClient;
    protected Handler handler;
    public final ServerBean serverBean;
    public final ServerInfoBean serverInfo;
    private SessionCallback callback;
    /**
     * Filled by enqueueData and enqueueCommand and emptied by markStopped. Both queues are
     * unbounded, so put never waits for room.
     */
    public final LinkedBlockingQueue<SessionCommandJson> dataEventQueue;
    public final LinkedBlockingQueue<SessionCmdBean> commandEventQueue;
    public final SessionConfig sessionConfig;
    /**
     * Timestamp of the last command sent by sendActiveCommand. It starts at 0, so a command needs
     * a positive time to go out.
     */
    private long lastCommandTime;

    private boolean enabled;
    private ConnectionListener connectionListener;

    public final SESSION_TYPE type;

    /**
     * Keep preserves the names of this enum's constants through code shrinking. Several types
     * share a typeString: DESKTOP, COMMAND and CAMERA all return remote.
     */
    @Keep
    public static enum SESSION_TYPE {
        DESKTOP("remote"),
        COMMAND("remote"),
        CHAT("chat"),
        FILE_TRANSFER("file"),
        CMPT("cmpt"),
        FTC("fileop"),
        CAMERA("remote");

        private static final Logger mLogger = LoggerFactory.getLogger("ST-Session");

        private final String typeString;

        SESSION_TYPE(String typeString) {
            this.typeString = typeString;
        }

        /**
         * Maps an ordinal to its type, logging and returning null when i is out of range: get(5)
         * is FTC, while get(7) is null.
         */
        @Nullable
        public static SESSION_TYPE get(int i) {
            SESSION_TYPE type = null;
            try {
                type = values()[i];
            } catch (Exception ignored) {
                mLogger.error("SessionType unknown type:{}", i);
            }
            return type;
        }

        public String getTypeString() {
            return typeString;
        }
    }

    /**
     * Each kind has a short label, a ConnectionInfo.ConnectionKind and a weight. The two relay
     * types share CONN_TYPE_RELAY and weight 6 and differ only in label, so getConnectionKind
     * can't tell them apart.
     */
    public static enum ConnectionType {
        SESSION_CONN_TYPE_NONE("N/A",
                ConnectionInfo.ConnectionKind.CONN_TYPE_UNKNOWN, 1),
        SESSION_CONN_TYPE_LOCAL("LAN",
                ConnectionInfo.ConnectionKind.CONN_TYPE_LAN, 1),
        SESSION_CONN_TYPE_LOCAL_SSL("LANS",
                ConnectionInfo.ConnectionKind.CONN_TYPE_SLAN, 8),
        SESSION_CONN_TYPE_RELAY("RELAY",
                ConnectionInfo.ConnectionKind.CONN_TYPE_RELAY, 6),
        SESSION_CONN_TYPE_RELAY_TUNNEL("RELAYT",
                ConnectionInfo.ConnectionKind.CONN_TYPE_RELAY, 6),
        ;
        private String label;
        private int weight;

        private ConnectionInfo.ConnectionKind connectionKind;

        ConnectionType(String label,
                       ConnectionInfo.ConnectionKind connKind,
                       int connWeight) {
            this.label = label;
            this.connectionKind = connKind;
            this.weight = connWeight;
        }

        public final String getLabel() {
            return this.label;
        }

        public final int getWeight() {
            return this.weight;
        }

        public final ConnectionInfo.ConnectionKind getConnectionKind() {
            return this.connectionKind;
        }
    }

    /**
     * Command codes. executeCommand matches commandType against CMD_ELEVATE_PRIVILEGE, CMD_REBOOT
     * and CMD_SWITCH_USER, and the QUERY_ values below reuse these numbers.
     */
    public static final int CMD_UPDATE_PRIVILEGE = 0;
    public static final int CMD_UPDATE_AUTO_LOGIN = 1;
    public static final int CMD_SWITCH_USER = 2;
    public static final int CMD_REBOOT = 3;
    public static final int CMD_ELEVATE_PRIVILEGE = 4;

    /**
     * Lets lint check that an annotated int is one of the QUERY_ values; with SOURCE retention it
     * leaves no trace at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            QUERY_PRIVILEGE,
            QUERY_AUTO_LOGIN,
            QUERY_SWITCH_USER,
            QUERY_REBOOT,
            QUERY_ELEVATE,
            QUERY_RESERVED_A,
            QUERY_RESERVED_B,
    })
    public @interface SessionTag {

    }

    public static final int QUERY_PRIVILEGE = CMD_UPDATE_PRIVILEGE;
    public static final int QUERY_AUTO_LOGIN = CMD_UPDATE_AUTO_LOGIN;
    public static final int QUERY_SWITCH_USER = CMD_SWITCH_USER;
    public static final int QUERY_REBOOT = CMD_REBOOT;
    public static final int QUERY_ELEVATE = CMD_ELEVATE_PRIVILEGE;
    /**
     * QUERY_RESERVED_A and QUERY_RESERVED_B have no case in dispatchQuery, so querying them calls
     * no callback.
     */
    public static final int QUERY_RESERVED_A = 5;
    public static final int QUERY_RESERVED_B = 6;

    /**
     * Only stores the given values and builds sessionConfig. serverBean is dereferenced here, so
     * it must not be null. The service-agent flag is set only when serverBean.getSessionFrom()
     * returns 9, and elevation always starts off.
     */
    Session(final long sessionId,
            final String deviceId,
            final String subDeviceId,
            final String serverId,
            final boolean viewOnly,
            final ServerBean serverBean,
            final ServerInfoBean serverInfo,
            final JNILib2 jniClient,
            final SESSION_TYPE type) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.subDeviceId = subDeviceId;
        this.jniClient = jniClient;
        this.type = type;
        this.serverId = serverId;
        this.serverBean = serverBean;
        this.serverInfo = serverInfo;
        this.dataEventQueue = new LinkedBlockingQueue<>();
        this.commandEventQueue = new LinkedBlockingQueue<>();
        this.sessionConfig = new SessionConfig.SessionConfigBuilder()
                .setViewOnly(viewOnly)
                .setFromServiceAgent(9 == serverBean.getSessionFrom())
                .setElevated(false)
                .build();
    }

    /**
     * checking session active status
     *
     * @return true if the session is started, paused or resumed
     */
    public final boolean isActive() {
        // A paused session, for example, still counts as active, while one that is only
        // initialized or has been stopped does not.
        return status == SessionState.STATUS_SESSION_START
                || status == SessionState.STATUS_SESSION_PAUSED
                || status == SessionState.STATUS_SESSION_RESUME;
    }

    /**
     * pause this stream.
     */
    public void pause() {
        status = SessionState.STATUS_SESSION_PAUSED;
    }

    public void resume() {
        status = SessionState.STATUS_SESSION_RESUME;
    }

    public long getStartTime() {
        return timer.getStartTime();
    }

    /**
     * mark this session started
     */
    public void markStarted() {
        // Overwrites any start time set earlier by restoreTimer, so call restoreTimer after
        // markStarted to keep a restored time.
        timer.setStartTime(System.currentTimeMillis());
        status = SessionState.STATUS_SESSION_START;
    }

    /**
     * mark this session stopped
     */
    public void markStopped() {
        status = SessionState.STATUS_SESSION_STOP;
        // Clearing both queues drops any data and commands that were enqueued but not yet taken.
        dataEventQueue.clear();
        commandEventQueue.clear();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCallback(SessionCallback callback) {
        this.callback = callback;
    }

    public SessionCallback getCallback() {
        return callback;
    }

    public void setAccount(String account) {
        sessionData.setAccount(account);
    }

    public String getAccount() {
        return sessionData.getAccount();
    }

    public void setToken(String token) {
        sessionData.setToken(token);
    }

    public String getToken() {
        return sessionData.getToken();
    }

    public void setAddress(String address) {
        sessionData.setAddress(address);
    }

    public String getAddress() {
        return sessionData.getAddress();
    }

    public void setPublicKey(byte[] pubKey) {
        sessionData.setPublicKey(pubKey);
    }

    public byte[] getPublicKey() {
        return sessionData.getPublicKey();
    }

    public void setSessionKey(String key) {
        sessionData.setSessionKey(key);
    }

    public String getSessionKey() {
        return sessionData.getSessionKey();
    }

    public void setEnabled(boolean e) {
        enabled = e;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void restoreTimer(SessionTimingData timingData) {
        // A null timingData leaves the timer unchanged.
        if (timingData != null) {
            timer.setStartTime(timingData.getStartTime());
            timer.setCount(timingData.getCount());
        }
    }

    public void setViewOnly(boolean enable) {
        logger.info("Session change viewOnly mode to {}", enable ? "On" : "Off");
        // Changes sessionConfig, which sendMouseEvent and sendTouchEvent check on each call, so
        // the switch applies from the next input event.
        sessionConfig.setViewOnly(enable);
    }

    public int getTimerCount() {
        return timer.getCount();
    }

    public void onBenchmark(final BenchmarkBean bean) {
    }

    public void onStopped() {
    }

    public void onActiveCommand(SessionCommandJson.ActiveCommandCallback commandCallback) {

    }

    public final boolean disconnectByUi() {
        return disconnect(DisconnectReason.DISCON_REASON_UI);
    }

    /**
     * Sends the reason's ordinal, not its DisconnectResult, and returns whatever
     * jniClient.disconnect reports; the initial true in ret is always overwritten.
     */
    public final boolean disconnect(final @NonNull DisconnectReason reason) {
        boolean ret = true;
        logger.trace("id:{}", sessionId);
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        ret = jniClient.disconnect(sessionId, reason.ordinal());
        return ret;
    }

    public final void enqueueData(final SessionCommandJson commandJson) {
        if (commandJson != null) {
            try {
                // The queue is unbounded, so put returns at once. If the thread is interrupted,
                // the exception is logged and this item is dropped; a null argument is ignored.
                dataEventQueue.put(commandJson);
            } catch (InterruptedException e) {
                logger.error("dataEventQueue exception:\n", e);
            }
        }
    }

    public final void enqueueCommand(final SessionCmdBean commandData) {
        if (commandData != null) {
            try {
                commandEventQueue.put(commandData);
            } catch (InterruptedException e) {
                logger.error("commandEventQueue exception:\n", e);
            }
        }

    }

    /**
     * Each case asks sessionConfig through a queryX call and fires the matching callback only when
     * that call returns true. longValue is used only by QUERY_REBOOT, and QUERY_RESERVED_A,
     * QUERY_RESERVED_B or any other value does nothing.
     */
    public void dispatchQuery(final int data, final Long longValue, @NonNull SessionDataListener callback) {
        switch (data) {
            case QUERY_AUTO_LOGIN:
                if (sessionConfig.queryAutoLogin(true)) {
                    callback.onAutoLogin(sessionConfig.isAutoLoginEnabled());
                }
                break;
            case QUERY_ELEVATE:
                if (sessionConfig.queryElevate(true)) {
                    callback.onElevate();
                }
                break;
            case QUERY_PRIVILEGE:
                if (sessionConfig.queryPrivilege(true)) {
                    callback.onPrivilege(sessionConfig.isPrivilegeEnabled());
                }
                break;
            case QUERY_REBOOT:
                if (sessionConfig.queryReboot(longValue)) {
                    callback.onReboot(sessionConfig.getRebootTime());
                }
                break;
            case QUERY_SWITCH_USER:
                if (sessionConfig.querySwitchUser(true)) {
                    callback.onSwitchUser(sessionConfig.canSwitchUser());
                }
                break;
        }
    }

    public static interface SessionDataListener {
        void onAutoLogin(boolean autoLogin);

        void onSwitchUser(boolean canSwitch);

        void onElevate();

        void onReboot(final long timer);

        void onPrivilege(boolean enabled);
    }

    public final void dispatchSessionData(final SessionCommandJson.SessionCommandBuilder commandJson, final @NonNull CommandListener commandListener) {
        if (commandJson == null) {
            return;
        }
        logger.trace("onSessionDataCommand commandJson:{}", commandJson.toString());
        // Command strings that match no case fall through the switch with no effect.
        switch (commandJson.command) {
            case "updatePrivilege": {
                if (commandJson.privilege != null) {
                    // Only exactly 1 counts as privileged: a privilege of 1 sets true, while 0 or
                    // 2 set false. A null privilege leaves sessionConfig and the listener
                    // untouched.
                    sessionConfig.setPrivilege(commandJson.privilege == 1L);
                    commandListener.onPrivilegeChanged(sessionConfig.isPrivileged());
                }
                break;
            }
            // These three commands are passed to onCommand unchanged, and sessionConfig is not
            // updated for them.
            case "elevatePrivilege":
            case "reboot":
            case "switchUser":
                commandListener.onCommand(commandJson);
                break;
            case "updateAutoLogin": {
                if (commandJson.autoLogin != null) {
                    // The listener receives the value read back from sessionConfig, not the raw
                    // autoLogin field; a null autoLogin skips both steps.
                    sessionConfig.setAutoLogin(commandJson.autoLogin);
                    commandListener.onAutoLoginChanged(sessionConfig.getAutoLogin());
                }
                break;
            }
        }
    }

    public static interface CommandListener {
        void onAutoLoginChanged(int option);

        void onCommand(SessionCommandJson.SessionCommandBuilder command);

        void onPrivilegeChanged(boolean enabled);
    }


    public final void sendData(final SessionDataBean cmdBean) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.sendData(sessionId, cmdBean);
    }

    public final void sendCommand(final SessionCmdBean cmdBean) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.sendCommand(sessionId, cmdBean);
    }

    public final void closeSession() {
        logger.trace("id:{}", sessionId);
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.closeSession(sessionId);
    }

    public final void sendMouseEvent(final InputEvent evt) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        // In view-only mode, mouse input is dropped without a call to jniClient; the same check
        // guards sendTouchEvent.
        if (sessionConfig.isViewOnly()) return;
        jniClient.sendMouseEvent(sessionId, evt);
    }

    /**
     * send touch events
     */
    public final void sendTouchEvent(final InputEvent evt) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        if (sessionConfig.isViewOnly()) return;
        jniClient.sendTouchEvent(sessionId, evt);
    }

    public final void sendText(final String text) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.sendText(sessionId, text);
    }

    public final void executeCommand(@NonNull SessionRequest sessionRequest) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        // CMD_ELEVATE_PRIVILEGE (4) routes to elevation, CMD_REBOOT (3) to reboot and CMD_SWITCH_USER (2) to switch
        // user. Any other value does nothing.
        switch (sessionRequest.commandType) {
            case CMD_ELEVATE_PRIVILEGE:
                sendElevatePrivilege(sessionRequest);
                break;
            case CMD_REBOOT:
                sendReboot(sessionRequest);
                break;
            case CMD_SWITCH_USER:
                sendSwitchUser(sessionRequest);
                break;
        }
    }

    public final void sendBenchmark(final BenchmarkBean benchmarkBean, int interval) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.sendBenchmark(sessionId, benchmarkBean, interval);
    }

    /**
     * Pipeline the session active command
     *
     * @param commandData active command related {@link SessionCmdBean}.
     * @param time        active command timestamp. It prevents resending the duplicated command.
     */
    public final void sendActiveCommand(final SessionCmdBean commandData, long time) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        // Only strictly newer times are sent. With lastCommandTime at 100, a command at 100 is
        // skipped, while one at 101 is sent and becomes the new mark; since the mark starts at 0,
        // a time of 0 or less never sends.
        if (time > lastCommandTime) {
            jniClient.sendCommand(sessionId, commandData);
            lastCommandTime = time;
        } else {
            logger.warn("skip the outdated active command");
        }
    }

    private void sendElevatePrivilege(SessionRequest sessionRequest) {
        SessionCommandJson.SessionCommandBuilder commandJson = new SessionCommandJson.SessionCommandBuilder();
        commandJson.setCommand("elevatePrivilege");
        // loginType 0 carries account, password and domain, while loginType 1 sends no
        // credentials.
        if (sessionRequest.hasCredential) {
            commandJson.setLoginType(0)
                    .setAccount(sessionRequest.account)
                    .setPassword(sessionRequest.password)
                    .setDomain(sessionRequest.domain);
        } else {
            commandJson.setLoginType(1);
        }
        jniClient.sendCommandJson(sessionId, GsonHolder.getGson().toJson(commandJson));
    }

    private void sendReboot(SessionRequest sessionRequest) {
        SessionCommandJson.SessionCommandBuilder commandJson = new SessionCommandJson.SessionCommandBuilder();
        commandJson.setCommand("reboot");
        // Here loginType follows rebootLogin (true gives 0) regardless of credentials, and
        // safeMode is sent as 1 or 0.
        commandJson.setLoginType(sessionRequest.rebootLogin ? 0 : 1);
        commandJson.setSafeMode(sessionRequest.safeMode ? 1 : 0);
        if (sessionRequest.hasCredential) {
            commandJson.setAccount(sessionRequest.account)
                    .setPassword(sessionRequest.password)
                    .setDomain(sessionRequest.domain);
            jniClient.sendCommandJson(sessionId, GsonHolder.getGson().toJson(commandJson));
        } else {
            // Without credentials, the JSON carries noCredential set to 1 in place of the account
            // fields.
            commandJson.setNoCredential(1);
            jniClient.sendCommandJson(sessionId, GsonHolder.getGson().toJson(commandJson));
        }
    }

    private void sendSwitchUser(SessionRequest sessionRequest) {
        SessionCommandJson.SessionCommandBuilder commandJson = new SessionCommandJson.SessionCommandBuilder();
        commandJson.setCommand("switchUser");
        // skipCredential takes precedence over hasCredential. When it is set, the request goes out
        // with loginType 1 even if credentials are present, giving the same JSON as the
        // no-credential branch below.
        if (sessionRequest.skipCredential) {
            commandJson.setLoginType(1);
            jniClient.sendCommandJson(sessionId, GsonHolder.getGson().toJson(commandJson));
        } else {
            if (sessionRequest.hasCredential) {
                commandJson.setLoginType(0)
                        .setAccount(sessionRequest.account)
                        .setPassword(sessionRequest.password)
                        .setDomain(sessionRequest.domain);
                jniClient.sendCommandJson(sessionId, GsonHolder.getGson().toJson(commandJson));
            } else {
                commandJson.setLoginType(1);
                jniClient.sendCommandJson(sessionId, GsonHolder.getGson().toJson(commandJson));
            }
        }
    }

    public final void setOption(ClientService.ClientOption option, int value) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        logger.trace("option:{}, value:{}", option, value);
        jniClient.setOption(sessionId, option, value);
    }

    public final void startStream() {
        logger.trace("id:{}", sessionId);
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.startStream(sessionId);
    }

    public final void stopStream() {
        logger.trace("id:{}", sessionId);
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.stopStream(sessionId);
    }

    public final void resetStream() {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        // Unlike the other stream calls, reset goes through the stream controller obtained from
        // jniClient.
        jniClient.getStreamController().resetStream(sessionId);
    }

    public final void flushStream() {
        logger.trace("id:{}", sessionId);
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.flushStream(sessionId);
    }

    public final void requestKeyframe() {
        logger.trace("id:{}", sessionId);
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.requestKeyframe(sessionId);
    }

    public final void sendMessage(final String message) {
        if (null == jniClient) {
            logger.warn("JNIClient haven't initialized");
        }
        jniClient.sendMessage(sessionId, message);
    }

    @Override
    public String toString() {
        // Prints sessionId twice, in hex and in decimal: sessionId 255 shows as 0xff and 255.
        return "<@"
                + Integer.toHexString(hashCode())
                + " deviceId:" + deviceId
                + " subDeviceId:" + subDeviceId
                + " sessionId:" + "0x" + Long.toHexString(sessionId)
                + " sessionId:" + sessionId
                + " state:" + status
                + ">";
    }

    /**
     * Abstract base for subclass builders that implement build(). Every setter returns this for
     * chaining, and the package-private fields let same-package subclasses read what was set.
     * status stays STATUS_SESSION_INITILIZED if setStatus is never called.
     */
    abstract static class SessionBuilder {
        String deviceId;
        long sessionId;
        SESSION_TYPE type;
        private boolean keepAlive;
        long startTime;
        SessionState status = SessionState.STATUS_SESSION_INITILIZED;
        String deviceName;
        JNILib2 jniClient;
        ServerBean serverBean;
        ServerInfoBean serverInfo;
        StreamConfig streamConfig;
        SessionEventListener eventListener;
        boolean secure;
        boolean viewOnly;
        StreamParams streamParams;
        String subDeviceId;

        public abstract Session build();

        public SessionBuilder setSubDeviceId(final String subDeviceId) {
            this.subDeviceId = subDeviceId;
            return this;
        }

        public SessionBuilder setEventListener(SessionEventListener listener) {
            eventListener = listener;
            return this;
        }

        public SessionBuilder setStreamParams(StreamParams params) {
            streamParams = params;
            return this;
        }

        public SessionBuilder setDeviceId(final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public SessionBuilder setJniClient(JNILib2 jniClient) {
            this.jniClient = jniClient;
            return this;
        }

        public SessionBuilder setViewOnly(boolean enable) {
            viewOnly = enable;
            return this;
        }

        public SessionBuilder setKeepAlive(boolean enable) {
            keepAlive = enable;
            return this;
        }

        public SessionBuilder setServerBean(ServerBean serverBean) {
            this.serverBean = serverBean;
            return this;
        }

        public SessionBuilder setServerInfo(ServerInfoBean serverInfo) {
            this.serverInfo = serverInfo;
            return this;
        }

        public SessionBuilder setSessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public SessionBuilder setStreamConfig(StreamConfig streamConfig) {
            this.streamConfig = streamConfig;
            return this;
        }

        public SessionBuilder setType(@NonNull SESSION_TYPE type) {
            this.type = type;
            return this;
        }

        public SessionBuilder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public SessionBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public SessionBuilder setStatus(SessionState status) {
            this.status = status;
            return this;
        }

        public SessionBuilder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

    }

    public enum VideoSwitchMonitor {
        VIDEO_SWITCH_MONITOR_DISABLE,
        VIDEO_SWITCH_MONITOR_PREVIOUS,
        VIDEO_SWITCH_MONITOR_NEXT,
    }

    /**
     * Returns the live SessionData instance, the same one behind getAccount, getToken and the
     * other delegating accessors, so changes made through it show up there.
     */
    public SessionData getSessionData() {
        return sessionData;
    }
}
