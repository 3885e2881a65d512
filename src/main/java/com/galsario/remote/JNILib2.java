/*
 * Bridges Java callers and a native remote-session engine, whose library is loaded and
 * class-initialized once in the static initializer. Outbound, public instance methods check
 * nativePtr, which initialize sets and deinitialize clears, and forward to native methods; while
 * it is zero they log and return false, 0 or nothing. Inbound, native code calls the @Keep
 * methods: data callbacks reach SessionEventListener on the calling thread, while session
 * add/remove, builder status, session status and session commands are delivered on the Handler's
 * looper thread. Factory callbacks wrap sinks and clients taken from the listener in JNI adapters
 * for native use.
 */
package com.galsario.remote;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.audio.AudioClient;
import com.galsario.remote.audio.AudioClientJniImpl;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.audio.AudioSink2;
import com.galsario.remote.audio.MicClient;
import com.galsario.remote.bean.AudioFormatBean;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.ClientInfoBean;
import com.galsario.remote.bean.ConnBenchmark;
import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionConnectOption;
import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.clipboard.SessionClipData;
import com.galsario.remote.filemanager.FileClient;
import com.galsario.remote.filemanager.FileManagerJniImpl;
import com.galsario.remote.filemanager.FileUtils;
import com.galsario.remote.filemanager.FileUtilsJni;
import com.galsario.remote.service.ClientService;
import com.galsario.remote.session.builder.ChatListener;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.session.input.stylus.SessionStylusBean;
import com.galsario.remote.utils.ByteUtils;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.VideoSinkJniImpl;
import com.galsario.remote.video.stream.VideoSink;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Wrapper for native library
public class JNILib2 extends Binder implements Handler.Callback {

    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    static {
        // A load failure is only logged, so the class still loads; any native method called
        // afterwards then fails with UnsatisfiedLinkError when it is invoked.
        try {
            Runtime.getRuntime().loadLibrary("iris-jni");
        } catch (UnsatisfiedLinkError e) {
            LOG.error("Failed to load native library\n", e);
        }

        // Runs after the library load attempt, once per class load; its failures are also logged
        // rather than rethrown, so construction is never blocked here.
        try {
            JNILib2.nativeClassInitialize();
        } catch (UnsatisfiedLinkError e) {
            LOG.error("nativeClassInitialize UnsatisfiedLinkError:\n", e);
        } catch (Exception ex) {
            LOG.error("nativeClassInitialize exception:\n", ex);
        }
    }

    /**
     * Values of the int state that native code reports to onSessionStatusChanged.
     * notifySessionStatus acts on CONNECTING, CONNECTED, DISCONNECTED and BENCHMARK; IDLE and
     * FAILED reach no listener method.
     */
    public interface SessionState {
        int IDLE             = 0;
        int CONNECTING       = 1;
        int CONNECTED        = 2;
        int DISCONNECTED     = 3;
        int FAILED           = 4;
        int BENCHMARK        = 5;

        /**
         * SOURCE retention means the annotation is discarded at compile time and cannot be seen at
         * runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface SessionStateSource {}
    }

    /**
     * Bound to the looper given to the constructor, with this object as its Callback; posted
     * callbacks run on that looper's thread.
     */
    private final Handler handler;
    /**
     * Not final and replaceable at any time through setChatListener; while null, incoming chat
     * text is logged and dropped.
     */
    private       ChatListener                    builderListener;
    private final SessionEventListener            listener;

    /**
     * Null when the test constructor is used; onRedirectMicStatusChanged checks for that before
     * forwarding.
     */
    private final MicClient.RedirectMicListener redirectMicListener;

    @Keep
    private long nativePtr;

    /**
     * Carries the status payload from the native calling thread to the looper thread inside a
     * posted lambda. Only BENCHMARK states fill it with real values; every other state gets zeros
     * and a null benchmark.
     */
    private static class StatusEvent implements Serializable {
        private final int sessionError;
        private final int detail;
        private final BenchmarkBean benchmark;

        public StatusEvent(int sessionError, int detail, BenchmarkBean benchmark) {
            this.sessionError = sessionError;
            this.detail = detail;
            this.benchmark = benchmark;
        }
    }

    /**
     * Test-only variant with no redirect-mic listener, so redirect-mic status changes are ignored.
     */
    @VisibleForTesting
    public JNILib2(Looper looper, SessionEventListener listener, Context context) {
        this.handler = new Handler(looper, this);
        this.listener = listener;
        this.redirectMicListener = null;
        // nativeVerify runs during construction, before initialize, because it is static and needs
        // no handle; its result is discarded here.
        verify(context);
    }

    public JNILib2(Looper looper, SessionEventListener listener, Context context,
            @NonNull MicClient.RedirectMicListener redirectMicListener) {
        this.handler = new Handler(looper, this);
        this.listener = listener;
        this.redirectMicListener = redirectMicListener;
        verify(context);
    }

    private static void verify(Context context) {
        JNILib2.nativeVerify(context);
    }

    /**
     * Same native check as the constructors run, but returns its int result to the caller.
     */
    public static int getVerifyResult(Context context) {
        return JNILib2.nativeVerify(context);
    }

    /**
     * Must be called before any other instance method does real work. If native returns 0, the
     * object stays uninitialized and later calls only log.
     */
    public void initialize() {
        nativePtr = nativeInitialize();
        LOG.trace("nativePtr:{}", nativePtr);
    }

    public void start(int hostPort) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        // hostPort is passed through unchanged; its meaning is defined by the native side.
        nativeStart(hostPort);
    }

    public void stop() {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeStop();
    }

    /**
     * Resetting nativePtr to 0 after teardown turns every later call, including a repeated
     * deinitialize, into a logged no-op instead of a call on a released handle.
     */
    public void deinitialize() {
        LOG.trace("");
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeDeinitialize();
        nativePtr = 0;
    }

    @Keep
    private List<String> getLocalAddressList() {
        List<String> hostAddressList = new ArrayList<>();
        for (InetAddress inetAddress : NetworkUtils.getLocalIpAddresses()) {
            hostAddressList.add(inetAddress.getHostAddress());
        }
        return hostAddressList;
    }

    public void setOption(ClientService.ServerOption option, Object value) {
        LOG.trace("option:{}, value:{}", option, value);

        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }

        // Only these options are forwarded, keyed by option.code. The value must be an Integer:
        // any other type throws ClassCastException, and null throws NullPointerException on
        // unboxing. Every other option is logged and ignored.
        switch (option) {
            case OPT_BACKGROUND_TIMEOUT:
            case OPT_BACKGROUND_TIMEOUT_FILE:
            case OPT_BACKGROUND_TIMEOUT_CHAT:
            case OPT_BACKGROUND_TIMEOUT_CMPT:
            case OPT_ENABLE_NETWORK_DEGRADATION:
            case OPT_RELAY_SSL_PROBE:
            case OPT_QUIC_TIMEOUT:
                nativeSetOption(option.code, (Integer) value);
                break;
            default:
                LOG.warn("Unknown SessionManagerOption:{}", option);
                break;
        }
    }

    /**
     * Returns false without contacting native code when uninitialized, so false does not always
     * mean the native auth failed.
     */
    public boolean authConnector(long sessionId, ServerBean serverBean, SessionConnectOption option) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return false;
        }
        return nativeConnectorAuth(sessionId, serverBean, option);
    }

    public boolean stopSession(long sessionId, int exitCode) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return false;
        }
        return nativeSessionStop(sessionId, exitCode);
    }

    /**
     * Returns 0 when uninitialized; otherwise it returns the native result unchanged.
     */
    public int disconnectFromServer(long sessionId) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return 0;
        }
        return nativeDisconnectFromServer(sessionId);
    }

    /**
     * Returns the native result, or 0 when uninitialized.
     */
    public long connectToServer(ServerBean serverBean, SessionConnectOption option, long sessionId, ClientInfoBean clientInfo) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return 0;
        }
        return nativeConnectToServer(serverBean, option, sessionId, clientInfo);
    }

    /**
     * Fills the caller's bean in place; the bean is left untouched when uninitialized.
     */
    public void getBenchmark(long sessionId, BenchmarkBean benchmark) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeGetBenchmark(sessionId, benchmark);
    }

    public void orderVideoToken(long sessionId, final int token) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeOrderVideoToken(sessionId, token);
    }

    /**
     * Annotated for worker threads, so callers are expected to make this native call off the main
     * thread.
     */
    @WorkerThread
    public void registerVideoClient(long sessionId) {
        LOG.trace("");
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeRegisterVideoClient(sessionId);
    }

    public void unregisterVideoClient(long sessionId) {
        LOG.trace("");
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeUnregisterVideoClient(sessionId);
    }

    public void registerAudioClient(long sessionId, int type) {
        LOG.trace("");
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeRegisterAudioClient(sessionId, type);
    }

    public void unregisterAudioClient(long sessionId, int type) {
        LOG.trace("");
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeUnregisterAudioClient(sessionId, type);
    }

    public void startSession(long sessionId) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeSessionStart(sessionId);
    }

    public void pauseSession(long sessionId) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeSessionPause(sessionId);
    }

    public void resumeSession(long sessionId) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeSessionResume(sessionId);
    }

    public void pauseSessionVideo(long sessionId, int token) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeSessionPauseVideo(sessionId, token);
    }

    public void resumeSessionVideo(long sessionId, int token) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeSessionResumeVideo(sessionId, token);
    }

    public boolean sendCommand(long sessionId, final SessionCmdBean sessionCmdBean) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return false;
        }
        return nativeSessionCmdSend(sessionId, sessionCmdBean);
    }

    /**
     * Fills the caller's bean in place and returns the native success flag, or false when
     * uninitialized.
     */
    public boolean readSessionCmd(long sessionId, SessionCmdBean sessionCmdBean) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return false;
        }
        return nativeSessionCmdRead(sessionId, sessionCmdBean);
    }

    public boolean sendData(long sessionId, final SessionDataBean sessionDataBean) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return false;
        }
        return nativeSessionDataSend(sessionId, sessionDataBean);
    }

    /**
     * Fills the caller's bean in place and returns the native success flag, or false when
     * uninitialized.
     */
    public boolean readSessionData(long sessionId, SessionDataBean sessionDataBean) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return false;
        }
        return nativeSessionDataRead(sessionId, sessionDataBean);
    }

    public void sendMouseEvent(long sessionId, ControlMessage controlMsg) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }

        if (controlMsg != null) {
            // The native signature is (id, x, y), so controlMsg.second is sent as x and
            // controlMsg.first as y. For example, first=100 and second=40 arrive as x=40, y=100.
            nativeSendMouseEvent(sessionId, controlMsg.kind, controlMsg.second, controlMsg.first);
        } else {
            LOG.error("Empty SessionInputControlBean");
        }
    }

    public void sendKeyboardEvent(long sessionId, ControlMessage controlMsg) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        // Maps kind to id, first to virtualKey and second to keyState, the opposite pairing of
        // first and second from sendMouseEvent.
        nativeSendKeyboardEvent(sessionId, controlMsg.kind, controlMsg.first, controlMsg.second);
    }

    public void sendVoice(long sessionId, ByteBuffer voice, int length) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        // length tells native code how many bytes of the buffer to send; the buffer's position and
        // limit are not consulted here.
        nativeSendVoice(sessionId, voice, length);
    }

    public void sendRedirectMic(long sessionId, ByteBuffer voice, int length) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeSendRedirectMic(sessionId, voice, length);
    }

    public void sendStylusEvent(long sessionId, SessionStylusBean stylus) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeSendStylusEvent(sessionId, stylus);
    }

    public void requestVideoIdr(long sessionId, int token) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeRequestVideoIDR(sessionId, token);
    }

    public void pauseAudio(long sessionId) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeAudioPause(sessionId);
    }

    public void resumeAudio(long sessionId) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeAudioResume(sessionId);
    }

    public void switchDisplays(long sessionId, int[] displays, int resetStatus, int switchType) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        // The displays array and both int flags are forwarded as given; their interpretation
        // belongs to native code.
        nativeSwitchDisplays(sessionId, displays, resetStatus, switchType);
    }

    public void switchAudioQuality(long sessionId, AudioFormat format) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeSwitchAudioQuality(sessionId, format);
    }

    public void setProxy(String proxy, int port, String password) {
        // The credential is not written to the log
        LOG.trace("host:{}, port:{}", proxy, port);

        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        nativeSetProxy(proxy, port, password);
    }

    /**
     * Returns false without touching native code, and does not check whether the object is
     * initialized.
     */
    @Deprecated
    public boolean setVideoFormat(long sessionId, VideoFormat videoFormat, int videoStreamType) {
        return false;
    }

    @Deprecated
    public void sendClipboardText(long sessionId, String clipText) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        // Wraps the text in a single-element clip array so it goes through the same native path as
        // sendClipboard2.
        SessionClipData clipData = SessionClipData.newTextClip(clipText);
        nativeSendClipboard2(sessionId, new SessionClipData[] { clipData });
    }

    public void sendClipboard2(long sessionId, SessionClipData[] clipData) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }

        nativeSendClipboard2(sessionId, clipData);
    }

    public void sendDataCmpt(long sessionId, String cmpt) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        // Logs the command text at trace level only after the initialization check, so nothing is
        // logged when uninitialized.
        LOG.trace("command:{}", cmpt);
        nativeSendDataCmpt(sessionId, cmpt);
    }

    public void sendDataCommand(long sessionId, String command) {
        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        LOG.trace("command:{}", command);
        nativeSendDataCommand(sessionId, command);
    }

    public void setChatListener(ChatListener chatListener) {
        // Only chat callbacks use this listener; passing null disables chat delivery.
        this.builderListener = chatListener;
    }

    public void sendChatMessage(long sessionId, String message) {
        if (nativePtr == 0) {
            LOG.error("not initialized");
            return;
        }
        nativeSendChatMessage(sessionId, message);
    }

    // Callbacks below are invoked from native code

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionDataCursorUpdate(long sessionId, int width, int height, byte[] data) {
        if (this.listener != null) {
            this.listener.onCursorUpdate(sessionId, width, height, data);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionDataPush(long sessionId, int type, byte[] data) {
        if (this.listener != null) {
            this.listener.onDataPush(sessionId, type, data);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionClipboard2(long sessionId, long sequence, SessionClipData[] dataList) {
        if (this.listener != null) {
            this.listener.onClipboardData(sessionId, sequence, dataList);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionDataChat(long sessionId, byte[] data) {
        // Native sends raw bytes; ByteUtils turns them into a String up to the terminating zero
        // before they reach the chat listener.
        String message = ByteUtils.nullTerminatedToString(data);
        LOG.trace("id:{} content:{}", sessionId, message);
        if (this.builderListener != null) {
            this.builderListener.onChatReceived(sessionId, message);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionDataCmpt(long sessionId, byte[] data) {
        if (this.listener != null) {
            this.listener.onDataCmpt(sessionId, data);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionDataCommand(long sessionId, byte[] data) {
        if (this.listener != null) {
            this.listener.onDataCommand(sessionId, data);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionDataProfile(long sessionId, byte[] data) {
        if (this.listener != null) {
            this.listener.onProfileData(sessionId, data);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionCommand(long sessionId, SessionCmdBean bean) {
        // Posted even when already on the looper thread, so the command always arrives on the next
        // looper turn and after any work already queued there.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSessionCommand(sessionId, bean);
                }
            }
        });
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionDataFileDownload(long sessionId, byte[] toPath, byte[] fromPath, long size, long index, int err) {
        // These paths are byte arrays, so the log shows array references rather than path text.
        LOG.trace("sessionId:{}, src:{}, dst:{}, fileSize:{}, tranSize:{}, status:{}", sessionId, toPath, fromPath, size, index, err);
        if (this.listener != null) {
            this.listener.onFileDownload(sessionId, toPath, fromPath, size, index, err);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionDataFileUpload(long sessionId, byte[] toPath, byte[] fromPath, long size, long index, int err) {
        LOG.trace("sessionId:{}, src:{}, dst:{}, fileSize:{}, tranSize:{}, status:{}", sessionId, toPath, fromPath, size, index, err);
        if (this.listener != null) {
            this.listener.onFileUpload(sessionId, toPath, fromPath, size, index, err);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleBuilderMsg(long sessionId, int argi1, long argi2) {
        LOG.trace("sessionId:{}, id:{}, option:{}", sessionId, argi1, argi2);
        if (this.listener != null) {
            // argi1 and argi2 are passed through untouched; their meaning lives on the native
            // side.
            this.listener.onBuilderMessage(sessionId, argi1, argi2);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void handleSessionMsg(long sessionId, int argi1, long argi2) {
        LOG.trace("sessionId:{}, id:{}, option:{}", sessionId, argi1, argi2);
        if (this.listener != null) {
            this.listener.onSessionMessage(sessionId, argi1, argi2);
        }
    }

    /**
     * Called by native code for each audio stream it opens. It builds a new adapter around the
     * listener's sink for that session and stream id, and the listener is called without a null
     * check.
     */
    @Keep
    private AudioClient createAudioClient(long sessionId, int streamId) {
        LOG.trace("");
        AudioSink2 sinkClient = listener.createAudioSink(sessionId, streamId);
        return new AudioClientJniImpl(sinkClient);
    }

    /**
     * Called by native code to get a video sink adapter; the listener supplies the per-session
     * sink and a new wrapper is returned on each call.
     */
    @Keep
    private VideoSinkJniImpl createVideoClient(long sessionId) {
        LOG.trace("");
        VideoSink VideoClient = listener.getVideoSink(sessionId);
        return new VideoSinkJniImpl(VideoClient);
    }

    @Keep
    private FileClient.Client createFileClient(long sessionId) {
        LOG.trace("sessionId:{}", sessionId);
        // The adapter is registered with the listener before it is returned, so native code and
        // the listener share the same instance for this session.
        FileManagerJniImpl client = new FileManagerJniImpl();
        listener.registerFileClient(sessionId, client);
        return client;
    }
    @Keep
    private FileUtils.Client createFileUtils(long sessionId) {
        LOG.trace("sessionId:{}", sessionId);
        // Wraps the listener's per-session FileUtils in a JNI adapter that native code calls back
        // into.
        return new FileUtilsJni(listener.getFileUtils(sessionId));
    }

    @Keep
    private void onRedirectMicStatusChanged(long sessionId, int id) {
        // Called from native code; does nothing when the object was built with the test
        // constructor.
        if (redirectMicListener != null) {
            redirectMicListener.onStatusChanged(sessionId, id);
        }
    }

    public int readVideoBuffer(long sessionId, ByteBuffer videoBuffer, VideoBufferInfo videoBufferInfo, int flags) {
        return 0;
    }

    /**
     * The post* helpers are the bodies of posted lambdas and run on the looper thread, where they
     * call the matching notify* method.
     */
    private void postSessionStatus(long sessionId, int state, StatusEvent event) {
        notifySessionStatus(sessionId, state, event);
    }

    private void postBuilderStatus(long sessionId, int state, SessionBuilder.AuthInfo remark, ServerInfoBean data, ConnBenchmark benchmark) {
        notifyBuilderStatus(sessionId, state, remark, data, benchmark);
    }

    private void postSessionAdd(long sessionId, ServerInfoBean sessionInfo) {
        notifySessionAdd(sessionId, sessionInfo);
    }

    private void postSessionRemove(long sessionId) {
        notifySessionRemove(sessionId);
    }

    public void setSessionOption(long sessionId, ClientService.ClientOption option, Object value) {
        LOG.trace("sessionId:{}, option:{}, value:{}", sessionId, option, value);

        if (nativePtr == 0) {
            LOG.error("--> not initialized");
            return;
        }
        // Unlike setOption, the native option id here is option.ordinal(), so reordering the
        // ClientOption constants changes which native option is set. The value follows the same
        // Integer cast rules as setOption.
        switch (option) {
            case OPT_ENABLE_MOUSE_CMD_MODE:
            case OPT_ENABLE_KBD_CMD_MODE:
            case OPT_LEGACY_SWITCH_MONITOR:
                nativeSetSessionOption(sessionId, option.ordinal(), (Integer) value);
                break;

            default:
                LOG.warn("Unknown SessionOption type:{}", option);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Keep
    public void onSessionAdd(long sessionId, ServerInfoBean sessionInfo) {
        Looper looper = this.handler.getLooper();
        // A direct call happens only when native code is already on the looper thread. Such a call
        // runs before anything already queued, so an add delivered this way can overtake a status
        // update posted earlier.
        if (Thread.currentThread() == looper.getThread()) {
            notifySessionAdd(sessionId, sessionInfo);
        } else {
            this.handler.post(() -> postSessionAdd(sessionId, sessionInfo));
        }
    }

    @Keep
    public void onSessionRemove(long sessionId) {
        Looper looper = this.handler.getLooper();
        // Same thread rule as onSessionAdd: immediate on the looper thread, otherwise queued.
        if (Thread.currentThread() == looper.getThread()) {
            notifySessionRemove(sessionId);
        } else {
            this.handler.post(() -> postSessionRemove(sessionId));
        }

    }

    @Keep
    public void onSessionStatusChanged(long sessionId, int state, int sessionError, int detail) {
        // Default payload for non-benchmark states: sessionError and detail from native are
        // dropped. For state CONNECTED (2) the listener only gets onSessionConnected(sessionId).
        StatusEvent event = new StatusEvent(0, 0, null);

        // For BENCHMARK (5), the benchmark is read from native code synchronously on the calling
        // thread before posting, so the listener sees the snapshot taken at callback time along
        // with the native error and detail.
        if (SessionState.BENCHMARK == state) {
            BenchmarkBean benchmark = new BenchmarkBean();
            getBenchmark(sessionId, benchmark);
            event = new StatusEvent(sessionError, detail, benchmark);
        }

        // The lambda can only capture an effectively final local, and event may be reassigned
        // above, hence the copy.
        StatusEvent finalEvent = event;
        // Always posted, unlike onSessionAdd, so status updates reach the listener on the looper
        // thread in the order native code reported them.
        this.handler.post(() -> postSessionStatus(sessionId, state, finalEvent));
    }

    @Keep
    public void onBuilderStatusChanged(long sessionId, int state, int sessionRemark, ServerInfoBean data, @Nullable ConnBenchmark benchmark) {

        SessionBuilder.AuthInfo remarkEnum = null;
        try {
            // An out-of-range or negative remark throws ArrayIndexOutOfBoundsException, which is
            // logged, and the status is still delivered with a null remark. The index follows
            // AuthInfo declaration order, so reordering that enum changes the mapping.
            remarkEnum = SessionBuilder.AuthInfo.values()[sessionRemark];
        } catch (Exception e) {
            LOG.error("MSG_SESSION_BUILDER invalid error:{} exception:\n", sessionRemark, e);
        }

        // Delivered directly when native code calls on the looper thread, otherwise queued. A null
        // remark from the lookup above is passed on as is.
        Looper looper = this.handler.getLooper();
        if (Thread.currentThread() == looper.getThread()) {
            notifyBuilderStatus(sessionId, state, remarkEnum, data, benchmark);
        } else {
            // remarkEnum is assigned inside the try, so it is not effectively final; this copy
            // lets the lambda capture it.
            final SessionBuilder.AuthInfo internalRemarkEnum = remarkEnum;
            this.handler.post(() -> postBuilderStatus(sessionId, state, internalRemarkEnum, data, benchmark));
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private void onChatMessage(long sessionId, byte[] data) {
        // Same handling as handleSessionDataChat: the bytes are decoded up to the zero terminator
        // and sent to the chat listener when one is set.
        String message = ByteUtils.nullTerminatedToString(data);
        LOG.trace("id:{} content:{}", sessionId, message);
        if (this.builderListener != null) {
            this.builderListener.onChatReceived(sessionId, message);
        }
    }

    @Keep
    @SuppressWarnings("unused")
    private int onClipboard2Description(long sessionId, long sequence, int formatFlag) {
        LOG.info("sessionId:{}, timestamp:{}, fmt:{}", sessionId, sequence, formatFlag);
        // The listener's int answer goes back to native code as this method's return value; -2 is
        // returned when no listener is set.
        if (listener != null) {
            return listener.onClipboardDescription(sessionId, sequence, formatFlag);
        }
        return -2;
    }

    @Keep
    @SuppressWarnings("unused")
    private void onClipboard2StatusChanged(long sessionId, long sequence, int status, int err) {
        // Forwarded on the native calling thread with no change to status or err.
        if (listener != null) {
            listener.onClipboardStatusChanged(sessionId, sequence, status, err);
        }
    }

    /**
     * Each notify* method runs only on the looper thread, either called directly after a thread
     * check or from a posted lambda.
     */
    private void notifySessionAdd(long sessionId, ServerInfoBean sessionInfo) {
        LOG.trace("id:{}, session:{}", sessionId, sessionInfo);
        if (this.listener != null) {
            this.listener.onSessionAdd2(sessionInfo.id, sessionInfo);
        }
    }

    private void notifySessionRemove(long sessionId) {
        LOG.trace("id:{}", sessionId);
        if (this.listener != null) {
            // The listener's removal hook receives the native session id unchanged.
            this.listener.removeSession(sessionId);
        }
    }

    private void notifyBuilderStatus(long sessionId, int state, @NonNull SessionBuilder.AuthInfo error, @NonNull ServerInfoBean data, @Nullable ConnBenchmark benchmark) {
        LOG.trace("id:{}, status:{}, error:{}", sessionId, state, error);
        if (this.listener != null) {
            this.listener.onBuilderStatus(sessionId, state, error, data, benchmark);
        }
    }

    private void notifySessionStatus(long sessionId, int state, @NonNull StatusEvent event) {
        LOG.trace("id:{}, native status:{}", sessionId, state);
        // A null listener here only logs a warning; the queued status event is discarded.
        if (this.listener == null) {
            LOG.warn("mClient should not be null");
            return;
        }

        // State to callback: 1 gives onSessionStarted, 2 onSessionConnected, 3
        // onSessionDisconnected, and 5 onSessionStatus with the benchmark snapshot; other values
        // are ignored.
        switch (state) {
            case SessionState.CONNECTING:
                this.listener.onSessionStarted(sessionId);
                break;
            case SessionState.CONNECTED:
                this.listener.onSessionConnected(sessionId);
                break;
            case SessionState.DISCONNECTED:
                this.listener.onSessionDisconnected(sessionId);
                break;
            case SessionState.BENCHMARK:
                this.listener.onSessionStatus(sessionId, event.sessionError, event.detail, event.benchmark);
                break;
        }
    }

    /**
     * Called only from the static initializer, before any instance exists.
     */
    private static native void nativeClassInitialize();

    /**
     * The returned handle is stored in nativePtr by initialize; 0 leaves the object uninitialized.
     */
    private native long nativeInitialize();

    private native void nativeStart(int hostPort);
    
    private native void nativeStop();

    private native void nativeDeinitialize();

    private native void nativeSetOption(int option, int value);

    private native void nativeSetOptionString(int option, String value);

    private native void nativeSetSessionOption(long sessionId, int option, int value);

    private native void nativeRequestVideoIDR(long sessionId, int token);

    private native void nativeGetBenchmark(long sessionId, BenchmarkBean benchmark);

    private native void nativeRegisterVideoClient(long sessionId);

    private native void nativeUnregisterVideoClient(long sessionId);

    private native void nativeRegisterAudioClient(long sessionId, int type);

    private native void nativeUnregisterAudioClient(long sessionId, int type);

    private native void nativeOrderVideoToken(long sessionId, int token);

    /**
     * Static, so it can run during construction before initialize has produced a handle.
     */
    private static native int nativeVerify(Context context);

    /**
     * The long passed as sessionOpt receives the sessionId argument of connectToServer.
     */
    private native long nativeConnectToServer(ServerBean serverInfo, SessionConnectOption connOpt, long sessionOpt, ClientInfoBean clientInfo);

    private native int nativeDisconnectFromServer(long sessionId);

    private native void nativeSessionStart(long sessionId);

    private native void nativeSessionPause(long sessionId);

    private native void nativeSessionResume(long sessionId);

    private native void nativeSessionPauseVideo(long sessionId, int token);

    private native void nativeSessionResumeVideo(long sessionId, int token);

    private native boolean nativeSessionCmdSend(long sessionId, SessionCmdBean sessionCmdBean);

    private native boolean nativeSessionCmdRead(long sessionId, SessionCmdBean sessionCmdBean);

    private native boolean nativeSessionDataSend(long sessionId, SessionDataBean sessionDataBean);

    private native boolean nativeSessionDataRead(long sessionId, SessionDataBean sessionDataBean);

    private native boolean nativeSessionStop(long sessionId, int exit_code);

    /**
     * Receives x and y in the order chosen by sendMouseEvent.
     */
    private native void nativeSendMouseEvent(long sessionId, int id, int x, int y);

    private native void nativeSendKeyboardEvent(long sessionId, int id, int virtualKey, int keyState);

    private native void nativeSendJoystickEvent(long sessionId, int eType, long data1, long data2);

    private native boolean nativeConnectorAuth(long sessionId, ServerBean serverInfo, SessionConnectOption connectOption);

    private native void nativeSendVoice(long sessionId, ByteBuffer voice, int length);

    private native void nativeSendRedirectMic(long sessionId, ByteBuffer voice, int length);

    private native void nativeSendChatMessage(long sessionId, String message);

    private native void nativeSendDataCmpt(long sessionId, String cmpt);

    private native void nativeSendDataCommand(long sessionId, String command);

    private native void nativeSendProfileData(long sessionId, int key, String value);

    private native void nativeAudioPause(long sessionId);

    private native void nativeAudioResume(long sessionId);

    @Deprecated
    private native boolean nativeAudioInit(long sessionId, AudioFormatBean audioFormat);

    private native void nativeSendClipboard2(long sessionId, SessionClipData[] clip);

    private native void nativeSetProxy(String host, int port, String password);

    private native void nativeSendStylusEvent(long sessionId, SessionStylusBean stylus);

    private native void nativeSwitchDisplays(long sessionId, int[] displays, int resetStatus, int switchType);

    private native void nativeSwitchAudioQuality(long sessionId, AudioFormat audioFormat);

    @Deprecated
    private native boolean nativeAudioGetShortArray(long sessionId, short[] audioSamples, long sampleNumber);

    @Deprecated
    private native void nativeAudioClose(long sessionId);

    /**
     * Implemented by the owner of this bridge. Data, file and clipboard callbacks arrive on native
     * threads, while add, remove, builder status, session status and session command callbacks
     * arrive on the handler's looper thread.
     */
    public interface SessionEventListener {
        void onSessionPrepare(long sessionId);

        void onSessionAdd2(long sessionId, ServerInfoBean sessionInfo);

        void removeSession(long sessionId);

        void onSessionStarted(long sessionId);

        void onSessionConnected(long sessionId);

        void onSessionDisconnected(long sessionId);

        /**
         * action and status receive the native sessionError and detail values from
         * notifySessionStatus, and bean is the benchmark read when the BENCHMARK state arrived.
         */
        void onSessionStatus(long sessionId, int action, int status, BenchmarkBean bean);

        void onSessionCommand(long sessionId, SessionCmdBean command);

        void onDataOther(long sessionId, byte[] data);

        void onDataPush(long sessionId, int type, byte[] data);

        /**
         * Called from createVideoClient on a native thread to get the sink for one session.
         */
        VideoSink getVideoSink(long sessionId);

        void onCursorUpdate(long sessionId, int width, int height, byte[] data);

        void onDataCmpt(long sessionId, byte[] data);

        void onDataCommand(long sessionId, byte[] data);

        void onFileDownload(long sessionId, byte[] toPath, byte[] fromPath, long size, long index, int err);

        void onFileUpload(long sessionId, byte[] toPath, byte[] fromPath, long size, long index, int err);

        void onBuilderMessage(long sessionId, int argi1, long argi2);

        void onSessionMessage(long sessionId, int argi1, long argi2);

        /**
         * Called from createAudioClient on a native thread, once per session and stream id pair
         * that native code asks for.
         */
        AudioSink2 createAudioSink(long sessionId, int streamId);

        void onReset();

        void onProfileData(long sessionId, byte[] data);

        /**
         * remark is null when the native remark index did not map to an AuthInfo constant, and
         * benchmark may also be null.
         */
        void onBuilderStatus(long sessionId, int state, SessionBuilder.AuthInfo remark, ServerInfoBean data, @Nullable ConnBenchmark benchmark);

        /**
         * The returned int is handed back to native code unchanged as the description answer.
         */
        int onClipboardDescription(long sessionId, long sequence, int formatFlag);

        void onClipboardData(long sessionId, long sequence, SessionClipData[] clipData);

        void onClipboardStatusChanged(long sessionId, long sequence, int status, int err);

        /**
         * Receives the same adapter instance that createFileClient returns to native code.
         */
        void registerFileClient(long sessionId, FileClient.Client fileClient);

        /**
         * Called from createFileUtils; the result is wrapped in a FileUtilsJni before native code
         * receives it.
         */
        FileUtils getFileUtils(long sessionId);
    }
}
