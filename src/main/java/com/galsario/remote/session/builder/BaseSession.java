/*
 * Holds the state of one remote session and relays its actions to the native JNILib2 client under
 * the session's id. A concrete subclass of the abstract Builder collects server, identity and
 * option values. The package-private constructor copies them into final fields and builds the
 * SessionContext tracking data and a SessionState of options. Callers feed work into two blocking
 * queues, drive the lifecycle status through start, pause, resume and stop, and route server data
 * commands and setting events through onSessionDataCommand and dispatchSettingChange, which report
 * changes back through the listener interfaces. Calls to the native client are skipped with a
 * logged warning when no client was supplied.
 */
package com.galsario.remote.session.builder;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongCapability;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.remote.JNILib2;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.bean.DataCommandJson;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionConnectOption;
import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.clipboard.SessionClipData;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.session.BitSetUtils;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.tracking.ClipboardTracker;
import com.galsario.remote.session.tracking.SessionContext;
import com.galsario.remote.utils.KeyCodeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.BitSet;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseSession {
    private final Logger log = LoggerFactory.getLogger("ST-Session");
    /**
     * Event codes taken by dispatchSettingChange; 10 to 12 are accepted there and ignored.
     */
    public static final int EVENT_VIDEO_CHANGED = 0;
    public static final int EVENT_AUDIO_CHANGED = 1;
    public static final int EVENT_MIC_CHANGED = 2;
    public static final int EVENT_DISPLAY_CHANGED = 3;
    public static final int EVENT_REFRESH = 4;
    public static final int EVENT_CURSOR_CHANGED = 5;
    public static final int EVENT_PRIVILEGE_16 = 6;
    public static final int EVENT_PRIVILEGE_17 = 7;
    public static final int EVENT_PRIVILEGE_18 = 8;
    public static final int EVENT_PRIVILEGE_19 = 9;
    public static final int EVENT_UNUSED_10 = 10;
    public static final int EVENT_UNUSED_11 = 11;
    public static final int EVENT_UNUSED_12 = 12;
    public static final int PROTOCOL_VERSION = 3;
    /**
     * dispatchSettingChange uses STATUS_CODE_16 to STATUS_CODE_18 as bit indexes into
     * sessionOptions.sharedFlags.
     */
    public static final int STATUS_CODE_4 = 4;
    public static final int STATUS_CODE_8 = 8;
    public static final int STATUS_CODE_9 = 9;
    public static final int STATUS_CODE_10 = 10;
    public static final int STATUS_CODE_13 = 13;
    public static final int STATUS_CODE_14 = 14;
    public static final int STATUS_CODE_15 = 15;
    public static final int STATUS_CODE_16 = 16;
    public static final int STATUS_CODE_17 = 17;
    public static final int STATUS_CODE_18 = 18;

    /**
     * Created empty in the constructor; stop hands sessionUnit to its reportSession.
     */
    public final ClipboardTracker sessionTracker;
    /**
     * The user's changes in this session, marked by the session screen before it applies them.
     */
    public final SessionUsage usage = new SessionUsage();

    /**
     * Collects constructor inputs for a session; each setter returns the builder for chaining. A
     * subclass supplies build, and since the BaseSession constructor is package-private, only code
     * in this package can call it. status starts as STATUS_SESSION_INITILIZED unless setStatus
     * changes it.
     */
    public abstract static class Builder {
        ServerBean server;
        ServerInfoBean serverInfo;
        int mode;
        JNILib2 jniClient;
        String deviceId;

        boolean secure;
        FulongCapability connectionInfo;
        SessionConnectOption connectOption;
        boolean privateSession;
        private boolean locked;

        long id;
        long startTime;
        SessionStatus status = SessionStatus.STATUS_SESSION_INITILIZED;
        SessionOptions sessionUnit;
        String subDeviceId;
        /**
         * Handed to SessionState as sharedFlags, whose bits 16 to 19 dispatchSettingChange
         * updates.
         */
        BitSet features;
        /**
         * Becomes SessionState's recording value in the constructor.
         */
        boolean flag;
        String sessionKey;
        boolean noAudio;
        /**
         * Becomes SessionState's enabled value in the constructor.
         */
        boolean relay;
        boolean enabled;

        public Builder setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public Builder setPrivate(boolean privateSession) {
            this.privateSession = privateSession;
            return this;
        }

        public Builder setConnectionInfo(FulongCapability connectionInfo) {
            this.connectionInfo = connectionInfo;
            return this;
        }

        public Builder setConnectOption(SessionConnectOption connectOption) {
            this.connectOption = connectOption;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setJniClient(JNILib2 client) {
            this.jniClient = client;
            return this;
        }

        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public Builder setNoAudio(boolean noAudio) {
            this.noAudio = noAudio;
            return this;
        }

        public Builder setRelay(boolean relay) {
            this.relay = relay;
            return this;
        }

        public Builder setFeatures(BitSet features) {
            this.features = features;
            return this;
        }

        public Builder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public Builder setServer(ServerBean server) {
            this.server = server;
            return this;
        }

        public Builder setServerInfo(ServerInfoBean serverInfo) {
            this.serverInfo = serverInfo;
            return this;
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setStatus(SessionStatus status) {
            this.status = status;
            return this;
        }

        public Builder setSubDeviceId(String subDeviceId) {
            this.subDeviceId = subDeviceId;
            return this;
        }

        public Builder setSessionUnit(SessionOptions sessionUnit) {
            this.sessionUnit = sessionUnit;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        abstract public BaseSession build();
    }

    /**
     * Passed as the first argument in every call this class makes to the native client.
     */
    public final long sessionId;
    protected final JNILib2 jniClient;
    public final ServerBean server;
    public final ServerInfoBean serverInfo;
    public final boolean secure;
    public final String deviceId;
    public final String subDeviceId;
    public final int mode;
    public final String sessionKey;
    /**
     * Replaced by setTrackingInfo; getTrackingType and getTrackingStartTime read from whichever
     * context is current.
     */
    public SessionContext trackingInfo;
    /**
     * Unbounded queues filled by enqueueData and enqueueCommand and emptied by stop; this class
     * only fills and clears them.
     */
    public final LinkedBlockingQueue<SessionMessage> dataEventQueue;
    public final LinkedBlockingQueue<SessionCmdBean> commandEventQueue;
    /**
     * Built in the constructor and then updated by onSessionDataCommand and dispatchSettingChange.
     */
    public final SessionState sessionOptions;
    /**
     * Handed to the tracker's reportSession on stop; getSessionUnit and setSessionUnit work on the
     * separate unitHolder field, not on this one.
     */
    public final SessionOptions sessionUnit;
    /**
     * The client capabilities the session was connected with (null when the builder had none).
     */
    @Nullable
    public final FulongCapability connectionInfo;
    /**
     * Public and written directly by pause, resume, start and stop. isStarted counts START,
     * PAUSED and RESUME as started.
     */
    public SessionStatus status = SessionStatus.STATUS_SESSION_INITILIZED;
    @NonNull
    protected SessionEofReason disconnectReason = SessionEofReason.NO_ERROR;
    private boolean ready;
    private WaterMarkConfig unitHolder;
    private SessionControlInfo sessionInfo;
    protected Handler handler;
    /**
     * Backs the user name, password, server address, key and secret accessors; getDataStore
     * exposes this same instance.
     */
    private final SessionTicketHolder dataStore = new SessionTicketHolder();
    /**
     * Last display index sent by switchActiveDisplay; it is -1 before any switch, so the first
     * request for a real display differs from it.
     */
    private int activeDisplay = -1;
    /**
     * Timestamp of the last sent display switch, starting at 0, so the first switch needs a
     * positive timestamp to be sent.
     */
    private long lastCommandTime;

    /**
     * builder.server and builder.serverInfo must be non-null, because their members are read here.
     */
    BaseSession(Builder builder) {
        sessionId = builder.id;
        deviceId = builder.deviceId;
        subDeviceId = builder.subDeviceId;
        jniClient = builder.jniClient;
        mode = builder.mode;
        sessionKey = builder.sessionKey;
        server = builder.server;
        serverInfo = builder.serverInfo;
        status = builder.status;
        secure = builder.secure;
        // record tracking info
        trackingInfo = new SessionContext.Builder()
                .setStartTime(System.currentTimeMillis())
                .setSessionId(sessionId)
                .setConnPoolTargetId(KeyCodeUtils.isSpecialKey(server.getCategory()) ? server.getMacUid() : null)
                .setPermissionToken(serverInfo.permissionToken)
                .build();

        dataEventQueue = new LinkedBlockingQueue<>();
        commandEventQueue = new LinkedBlockingQueue<>();
        // viewOnly is true only for server category 9; the builder's flag, features and relay
        // become recording, sharedFlags and enabled.
        sessionOptions = new SessionState.SessionStateBuilder()
                .recording(builder.flag)
                .viewOnly(9 == builder.server.getCategory())
                .sharedFlags(builder.features)
                .enabled(builder.relay)
                .build();
        sessionUnit = builder.sessionUnit;

        sessionTracker = new ClipboardTracker();
        connectionInfo = builder.connectionInfo;
    }

    /**
     * Starts from the connection type's priority, or from 1 when the type is null, and lets the
     * server's connection mode override it: mode 4 gives 7 and mode 5 gives 10. For example,
     * SESSION_CONN_TYPE_RELAY (priority 6) on a server with mode 4 yields 7, while the same type
     * with mode 2 or a null server yields 6.
     */
    protected static int resolveConnectionType(ConnectionType connectionType, ServerBean serverBean) {
        int priority = connectionType != null ? connectionType.getPriority() : 1;
        if (serverBean != null) {
            final int os = serverBean.getConnectionMode();
            if (os == 4) {
                priority = 7;
            } else if (os == 5) {
                priority = 10;
            }
        }
        return priority;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * User name, password and server address are kept in the holder's ticket, sessionId and key
     * slots, and the getters below read those same slots back.
     */
    public void setUserName(String userName) {
        dataStore.setTicket(userName);
    }

    public void setPassword(String password) {
        dataStore.setSessionId(password);
    }

    public void setServerAddress(String serverAddress) {
        dataStore.setKey(serverAddress);
    }

    public String getUserName() {
        return dataStore.getTicket();
    }

    public String getPassword() {
        return dataStore.getSessionId();
    }

    public String getServerAddress() {
        return dataStore.getKey();
    }

    /**
     * Key and secret go into the holder's cookie and payload slots, which getKey and getSecret
     * read back.
     */
    public void setKey(byte[] key) {
        dataStore.setCookie(key);
    }

    public void setSecret(byte[] data) {
        dataStore.setPayload(data);
    }

    @NonNull
    public final SessionEofReason getDisconnectReason() {
        return disconnectReason;
    }

    public byte[] getKey() {
        return dataStore.getCookie();
    }

    public byte[] getSecret() {
        return dataStore.getPayload();
    }

    /**
     * Returns the tracking context's retry count.
     */
    public int getTrackingType() {
        return trackingInfo.getRetryCount();
    }

    public SessionControlInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionControlInfo info) {
        sessionInfo = info;
    }

    public long getTrackingStartTime() {
        return trackingInfo.startTime;
    }

    /**
     * Returns the WaterMarkConfig stored by setSessionUnit, or null before one is stored.
     */
    public WaterMarkConfig getSessionUnit() {
        return unitHolder;
    }

    public void setSessionUnit(WaterMarkConfig unit) {
        unitHolder = unit;
    }

    public boolean isReady() {
        return ready;
    }

    public final boolean isStarted() {
        return (status == SessionStatus.STATUS_SESSION_START) ||
                (status == SessionStatus.STATUS_SESSION_PAUSED) ||
                (status == SessionStatus.STATUS_SESSION_RESUME);
    }

    /**
     * pause, resume and start only assign status; none of them sends anything to the native
     * client.
     */
    public void pause() {
        status = SessionStatus.STATUS_SESSION_PAUSED;
    }

    public void resume() {
        status = SessionStatus.STATUS_SESSION_RESUME;
    }

    public void start() {
        status = SessionStatus.STATUS_SESSION_START;
    }

    /**
     * Marks the session stopped, reports sessionUnit to the tracker and drops every queued event
     * and command, so items not yet taken are lost.
     */
    public void stop() {
        status = SessionStatus.STATUS_SESSION_STOP;
        sessionTracker.reportSession(this.sessionUnit);
        dataEventQueue.clear();
        commandEventQueue.clear();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onSessionStopped() {

    }

    /**
     * Hook for subclasses: returning true keeps a command out of the queue. The base version keeps
     * every command.
     */
    protected boolean filterCommand(@NonNull SessionCmdBean cmd) {
        return false;
    }

    public final void enqueueCommand(SessionCmdBean bean) {
        if (bean == null) {
            return;
        }
        try {
            if (!filterCommand(bean)) {
                // The queue has no capacity limit, so put never waits for space.
                commandEventQueue.put(bean);
            }
        } catch (InterruptedException e) {
            log.error("commandEventQueue exception:\n", e);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for the caller's thread to see.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Works like enqueueCommand but without the filterCommand step.
     */
    public final void enqueueData(final SessionMessage event) {
        if (event == null) {
            return;
        }
        try {
            dataEventQueue.put(event);
        } catch (InterruptedException e) {
            log.error("dataEventQueue exception:\n", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onClipboardData(long clientId, final long sessionId,
                                final SessionClipData[] clipDataSet,
                                final Context context) {
    }

    /**
     * Acts on a server data command according to its command string, and ignores commands it does
     * not know. cmd.command must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public final void onSessionDataCommand(DataCommandJson cmd, @NonNull CommandListener listener) {
        if (cmd == null) {
            return;
        }
        log.trace("onSessionDataCommand commandJson:{}", cmd.toString());
        String command = cmd.command;
        switch (command) {
            case "RDPDisconnect": {
                String message = cmd.message;
                Integer code = cmd.code;
                // Sends session command 14, then records a disconnect reason carrying 14 and the
                // server's error code and message. The reason is recorded even when no native
                // client is set.
                sendSessionCommand(14);
                setDisconnectReason(new SessionEofReason.SessionEofReasonBuilder()
                        .setReason(14)
                        .setError(code)
                        .setMessage(message)
                        .build());
                break;
            }
            case "updateAutoLogin": {
                Integer autoLogin = cmd.autoLogin;
                if (autoLogin != null) {
                    // Stores the value and reports the stored value through onVideoModeChanged; a
                    // missing value changes nothing.
                    sessionOptions.setAutoLogin(autoLogin);
                    listener.onVideoModeChanged(sessionOptions.getAutoLogin());
                }
                break;
            }
            // These three commands go to the listener unchanged.
            case "reboot":
            case "elevatePrivilege":
            case "switchUser":
                listener.onCommandReceived(cmd);
                break;
            case "updatePrivilege": {
                Integer privilege = cmd.sosPrivilegeState;
                if (privilege != null) {
                    // Only 1 marks the session privileged; any other number clears the mark.
                    sessionOptions.setPrivileged(privilege.intValue() == 1);
                    listener.onPrivilegeChanged(sessionOptions.isPrivileged());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A reason that isSameReason matches leaves the stored reason in place, so the first of a
     * repeated reason is kept. The current reason is logged in both cases.
     */
    public final void setDisconnectReason(@Nullable SessionEofReason reason) {
        if (reason == null) {
            return;
        }
        if (!disconnectReason.isSameReason(reason)) {
            this.disconnectReason = reason;
        }
        log.info("session disconnect reason:{}", this.disconnectReason);
    }


    /**
     * Null keeps the current context; otherwise stores the result of rebuilding track through its
     * builder.
     */
    public void setTrackingInfo(@Nullable SessionContext track) {
        if (track != null) {
            this.trackingInfo = track.toBuilder().build();
        }
    }

    /**
     * Builds a reboot data command and sends it as Gson JSON. type is 0 for a silent reboot and 1
     * otherwise, and autoLogin is 1 when forceRelay is set. With autoReconnect, the args' label,
     * hostLabel and title fill the OS account, password and domain; without it, the command asks
     * the user for credentials.
     */
    private void sendReboot(ServerBeanArgs args) {
        DataCommandJson reboot_message = new DataCommandJson();
        reboot_message.setCommand("reboot");
        reboot_message.setType(args.silent ? 0 : 1);
        reboot_message.setAutoLogin(args.forceRelay ? 1 : 0);
        if (args.autoReconnect) {
            reboot_message.setOsAccount(args.label)
                    .setOsPassword(args.hostLabel)
                    .setOsDomain(args.title);
            jniClient.sendDataCommand(sessionId, GsonHolder.getGson().toJson(reboot_message));
        } else {
            reboot_message.setAskUserForCredentials(1);
            jniClient.sendDataCommand(sessionId, GsonHolder.getGson().toJson(reboot_message));
        }
    }

    /**
     * Sends type 0 with the OS account, password and domain taken from label, hostLabel and title
     * when autoReconnect is set, and otherwise type 1 with no credentials.
     */
    private void sendElevatePrivilege(ServerBeanArgs args) {
        DataCommandJson ele_message = new DataCommandJson();
        ele_message.setCommand("elevatePrivilege");
        if (args.autoReconnect) {
            ele_message.setType(0)
                    .setOsAccount(args.label)
                    .setOsPassword(args.hostLabel)
                    .setOsDomain(args.title);
        } else {
            ele_message.setType(1);
        }
        jniClient.sendDataCommand(sessionId, GsonHolder.getGson().toJson(ele_message));
    }

    /**
     * requireAuth takes precedence over autoReconnect: with both set, type 1 is sent without
     * credentials. Only autoReconnect alone sends type 0 with label, hostLabel and title as the OS
     * account, password and domain.
     */
    private void sendSwitchUser(ServerBeanArgs args) {
        DataCommandJson switch_message = new DataCommandJson();
        switch_message.setCommand("switchUser");
        if (args.requireAuth) {
            switch_message.setType(1);
            jniClient.sendDataCommand(sessionId, GsonHolder.getGson().toJson(switch_message));
        } else if (args.autoReconnect) {
            switch_message.setType(0)
                    .setOsAccount(args.label)
                    .setOsPassword(args.hostLabel)
                    .setOsDomain(args.title);
            jniClient.sendDataCommand(sessionId, GsonHolder.getGson().toJson(switch_message));
        } else {
            switch_message.setType(1);
            jniClient.sendDataCommand(sessionId, GsonHolder.getGson().toJson(switch_message));
        }
    }

    /**
     * Sends session command 7 through sendSessionCommand and returns its result, which is false
     * when no native client is set.
     */
    public final boolean startSession() {
        return sendSessionCommand(7);
    }

    public final void sendSessionStart() {
        log.trace("id:{}", sessionId);
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.pauseAudio(sessionId);
    }

    public final void sendSessionStop() {
        log.trace("id:{}", sessionId);
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.resumeSession(sessionId);
    }

    public final void sendSessionPause() {
        log.trace("id:{}", sessionId);
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.resumeAudio(sessionId);
    }

    public final void sendPauseState() {
        log.trace("id:{}", sessionId);
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.startSession(sessionId);
    }

    public final void sendSessionResume() {
        log.trace("id:{}", sessionId);
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.pauseSession(sessionId);
    }

    /**
     * Returns false when no native client is set, and otherwise the native client's result for
     * this command code.
     */
    public final boolean sendSessionCommand(int cmdSessionStart) {
        log.trace("id:{}", sessionId);
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return false;
        }
        return jniClient.stopSession(sessionId, cmdSessionStart);
    }


    public final void sendCommand(SessionCmdBean cmd) {
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.sendCommand(sessionId, cmd);
    }

    public final void sendData(SessionDataBean cmd) {
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.sendData(sessionId, cmd);
    }

    public void sendSetting(final ControlMessage cmd) {
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.sendKeyboardEvent(sessionId, cmd);
    }

    public void sendSettingUpdate(final ControlMessage cmd) {
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.sendMouseEvent(sessionId, cmd);
    }

    public final void sendText(String text) {
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.sendChatMessage(sessionId, text);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onBenchmark(BenchmarkBean bean) {
    }

    public final void sendBenchmark(BenchmarkBean cmd) {
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        jniClient.getBenchmark(sessionId, cmd);
    }

    /**
     * Routes on args.connectionType: 1 elevates privilege, 2 switches user, 3 reboots, and any
     * other value sends nothing. The private senders it calls do not check the native client
     * themselves, so the check here covers them.
     */
    public final void sendPrivilegeRequest(@NonNull ServerBeanArgs args) {

        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        switch (args.connectionType) {
            case 1:
                sendElevatePrivilege(args);
                break;
            case 2:
                sendSwitchUser(args);
                break;
            case 3:
                sendReboot(args);
                break;
        }
    }

    /**
     * Sends a command with plugin 0, message type 26 and the display index as wparam, but only
     * when timeStamp is newer than the last sent switch and the display differs from the active
     * one. For example, after a switch to display 1 at time 100, (2, 150) is sent and becomes
     * current. (0, 120) is then skipped with an outdated warning. (2, 200) is newer but names the
     * active display, so it is dropped silently and lastCommandTime stays 150.
     */
    public final void switchActiveDisplay(int display, long timeStamp) {
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        if (timeStamp > lastCommandTime && display != activeDisplay) {
            SessionCmdBean cmd = new SessionCmdBean()
                    .setPluginId((short) 0)
                    .setMsgType((short) 26)
                    .setWparam(display);
            // activeDisplay and lastCommandTime change only on this sending path.
            activeDisplay = display;
            log.info("Try to switch remote session activated display to {}", display);
            jniClient.sendCommand(sessionId, cmd);
            lastCommandTime = timeStamp;
        } else if (timeStamp <= lastCommandTime) {
            log.warn("skip the outdated active command");
        }
    }

    public final void setOption(ClientService.ClientOption option, int value) {
        if (jniClient == null) {
            log.warn("JNIClient haven't initialized");
            return;
        }
        log.trace("option:{}, value:{}", option, value);
        jniClient.setSessionOption(sessionId, option, value);
    }


    /**
     * Source-only markers: the compiler discards them, so they cannot be seen through reflection
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface InternalMarker {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NoRuntimeMarker {
    }

    /**
     * Applies one setting event to sessionOptions and notifies the listener only when the matching
     * setter, or BitSetUtils.setBitIfChanged, returns true. The video, audio, mic, refresh and
     * cursor events each pass true to their setter. The first three report the value read back
     * from sessionOptions, and the last two call a callback with no argument.
     * EVENT_DISPLAY_CHANGED ignores a null value, and codes outside 0 to 12 do nothing.
     */
    public void dispatchSettingChange(int eventType, Long value, @NonNull final SettingListener listener) {
        switch (eventType) {
            case EVENT_VIDEO_CHANGED:
                if (sessionOptions.setRecording(true)) {
                    listener.onVideoChanged(sessionOptions.isRecording());
                }
                break;
            case EVENT_AUDIO_CHANGED:
                if (sessionOptions.setSecure(true)) {
                    listener.onAudioChanged(sessionOptions.isSecure());
                }
                break;
            case EVENT_MIC_CHANGED:
                if (sessionOptions.setRelayed(true)) {
                    listener.onMicChanged(sessionOptions.isRelayed());
                }
                break;
            case EVENT_DISPLAY_CHANGED:
                if (value != null && sessionOptions.setSessionId(value)) {
                    listener.onDisplayChanged(sessionOptions.getSessionId());
                }
                break;
            case EVENT_REFRESH:
                if (sessionOptions.setReconnecting(true)) {
                    listener.onRefresh();
                }
                break;
            case EVENT_CURSOR_CHANGED:
                if (sessionOptions.setClosing(true)) {
                    listener.onInputReset();
                }
                break;
            case EVENT_PRIVILEGE_16: {
                // Privilege events set the bit only when value is exactly 1; null or any other
                // number clears it. For example, EVENT_PRIVILEGE_17 with 1 sets bit 17 of
                // sharedFlags and, if the bit changed, reports {17} and {true} in one-element
                // arrays.
                boolean check = value != null && value == 1L;
                if (BitSetUtils.setBitIfChanged(sessionOptions.sharedFlags, STATUS_CODE_16, check)) {
                    listener.onPrivilegesChanged(
                            new int[]{STATUS_CODE_16},
                            new boolean[]{check});
                }
                break;
            }
            case EVENT_PRIVILEGE_17: {
                boolean check = value != null && value == 1L;
                if (BitSetUtils.setBitIfChanged(sessionOptions.sharedFlags, STATUS_CODE_17, check)) {
                    listener.onPrivilegesChanged(
                            new int[]{STATUS_CODE_17},
                            new boolean[]{check});
                }
                break;
            }
            case EVENT_PRIVILEGE_18: {
                boolean check = value != null && value == 1L;
                if (BitSetUtils.setBitIfChanged(sessionOptions.sharedFlags, STATUS_CODE_18, check)) {
                    listener.onPrivilegesChanged(
                            new int[]{STATUS_CODE_18},
                            new boolean[]{check});
                }
                break;
            }
            case EVENT_PRIVILEGE_19: {
                boolean check = value != null && value == 1L;
                if (BitSetUtils.setBitIfChanged(sessionOptions.sharedFlags, 19, check)) {
                    listener.onPrivilegesChanged(
                            new int[]{19},
                            new boolean[]{check});
                }
                break;
            }
            // Accepted codes with no effect.
            case EVENT_UNUSED_10:
            case EVENT_UNUSED_11:
            case EVENT_UNUSED_12:
                break;
        }
    }

    /**
     * Renders the identity hash, both device ids, the session id in hex and in decimal, and the
     * status. For sessionId 255 this gives sessionId:0xff sessionId:255.
     */
    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder();
        sb.append("<");
        sb.append("@");
        sb.append(Integer.toHexString(hashCode()));
        sb.append(" deviceId:");
        sb.append(deviceId);
        sb.append(" subDeviceId:");
        sb.append(subDeviceId);
        sb.append(" sessionId:0x");
        sb.append(Long.toHexString(sessionId));
        sb.append(" sessionId:");
        sb.append(sessionId);

        sb.append(" state:");
        sb.append(status);

        sb.append(">");
        return sb.toString();
    }

    /**
     * Values assigned by the lifecycle methods; a new Builder starts at STATUS_SESSION_INITILIZED,
     * and stop is the method here that sets STATUS_SESSION_STOP.
     */
    public enum SessionStatus {
        STATUS_SESSION_INITILIZED,
        STATUS_SESSION_STOP,
        STATUS_SESSION_START,
        STATUS_SESSION_PAUSED,
        STATUS_SESSION_RESUME
    }

    /**
     * Transport kinds, each with a protocol name, numeric code, priority and display name. The
     * constructor takes code before priority, so SESSION_CONN_TYPE_LOCAL_SSL has code 102 and
     * priority 8.
     */
    public enum ConnectionType {
        SESSION_CONN_TYPE_NONE("N/A", 0, 1, "N/A"),
        SESSION_CONN_TYPE_LOCAL_SSL("LANS", 102, 8, "Local"),
        SESSION_CONN_TYPE_RELAY("RELAY", 201, 6, "Relay"),
        SESSION_CONN_TYPE_RELAY_TUNNEL("RELAYT", 201, 6, "Relay"),
        SESSION_CONN_TYPE_QUIC_DIRECT("QUICD", 301, 11, "Quic"),
        SESSION_CONN_TYPE_QUIC_STUN("QUICS", 303, 11, "Quic"),
        SESSION_CONN_TYPE_QUIC_TURN("QUICT", 304, 11, "Quic");

        private final String protocolName;
        public final String displayName;
        private final int priority;
        private final int code;

        ConnectionType(String protocolName, int code, int priority, String displayName) {
            this.protocolName = protocolName;
            this.code = code;
            this.priority = priority;
            this.displayName = displayName;
        }

        /** The type whose code the server info reports; an unknown code gives SESSION_CONN_TYPE_NONE. */
        public static ConnectionType fromCode(int code) {
            // Returns the first match in declaration order, so code 201, which RELAY and
            // RELAY_TUNNEL share, always yields SESSION_CONN_TYPE_RELAY.
            for (ConnectionType type : values()) {
                if (type.code == code) return type;
            }
            return SESSION_CONN_TYPE_NONE;
        }

        /**
         * A null type gives false here and in isRelay.
         */
        public final static boolean isQuic(ConnectionType type) {
            return SESSION_CONN_TYPE_QUIC_DIRECT == type ||
                    SESSION_CONN_TYPE_QUIC_STUN == type ||
                    SESSION_CONN_TYPE_QUIC_TURN == type;
        }

        public final static boolean isRelay(ConnectionType type) {
            return SESSION_CONN_TYPE_RELAY == type ||
                    SESSION_CONN_TYPE_RELAY_TUNNEL == type;
        }

        /**
         * Gets protocol name.
         *
         * @return the protocol name
         */
        public final String getProtocolName() {
            return protocolName;
        }

        /**
         * Gets priority.
         *
         * @return the priority
         */
        public final int getPriority() {
            // resolveConnectionType starts from this value before any server override.
            return priority;
        }

        /**
         * Gets code.
         *
         * @return the code
         */
        public final int getCode() {
            return code;
        }

    }

    public enum VideoSwitchMode {
        VIDEO_SWITCH_MONITOR_DISABLE,
        VIDEO_SWITCH_MONITOR_PREVIOUS,
        VIDEO_SWITCH_MONITOR_NEXT
    }

    /**
     * Receives the changes that dispatchSettingChange applies, one callback per changed setting.
     */
    public interface SettingListener {
        void onAudioChanged(boolean enabled);

        void onInputReset();

        void onVideoChanged(boolean enabled);

        void onMicChanged(boolean enabled);

        void onDisplayChanged(long displayId);

        void onRefresh();

        /**
         * The two arrays are parallel; dispatchSettingChange always passes one flag index with its
         * new state.
         */
        void onPrivilegesChanged(int[] flagId, boolean[] states);
    }

    /**
     * Receives what onSessionDataCommand takes from server data commands: privilege updates, the
     * stored auto-login value through onVideoModeChanged, and reboot, elevation and user-switch
     * commands as they arrived.
     */
    public interface CommandListener {
        void onPrivilegeChanged(boolean paused);

        void onVideoModeChanged(int quality);

        void onCommandReceived(DataCommandJson cmd);
    }

    /**
     * Changes made through the returned holder show in getUserName and the other credential
     * getters, since they read the same instance.
     */
    public SessionTicketHolder getDataStore() {
        return dataStore;
    }
}
