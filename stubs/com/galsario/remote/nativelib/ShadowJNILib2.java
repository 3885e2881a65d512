package com.galsario.remote.nativelib;

import android.content.Context;

import com.galsario.remote.JNILib2;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.ClientInfoBean;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionConnectOption;
import com.galsario.remote.clipboard.SessionClipData;
import com.galsario.remote.session.builder.SessionTypeUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native library (libiris-jni) behind JNILib2, which cannot load under
 * Robolectric: a Robolectric shadow of JNILib2's native methods. It connects to the remote
 * computer named by the server bean (see RemoteComputer), authenticates with the bean's key,
 * streams, disconnects, and drives JNILib2's callbacks as the library does: builder states,
 * session added, connected, the remote screen size and frames, chat, the computer's settings,
 * disconnected; mouse and keyboard events, chat, clipboard text, session commands and command-line
 * commands go over the link to the computer, whose command-line output comes back as data. The
 * computer's sound goes to the sound stream once the Java side registers its audio client, and a
 * switch of its format (audio quality) goes to the computer. The
 * integrity check reports not verified. The session manager's options (setOption) are kept by
 * their code (options). The session's figures (frame rate, bitrates, round trip)
 * are measured on what arrives over the link. Native methods not written here do nothing, as
 * Robolectric leaves them. Use with @Config(shadows = ShadowJNILib2.class, instrumentedPackages = "com.galsario.remote.JNILib2").
 */
@Implements(JNILib2.class)
public class ShadowJNILib2 {
    /** What nativeVerify answers: the integrity check did not pass. */
    public static final int NOT_VERIFIED = -1;

    private static final AtomicLong HANDLES = new AtomicLong(1);

    @RealObject
    private JNILib2 real;

    private final Map<Long, NativeSession> sessions = new ConcurrentHashMap<>();
    /** The session manager's options as the library last received them, by option code. */
    private static final Map<Integer, Integer> OPTIONS = new ConcurrentHashMap<>();

    public static Map<Integer, Integer> options() {
        return OPTIONS;
    }

    @Resetter
    public static void reset() {
        OPTIONS.clear();
    }

    @Implementation
    protected static void nativeClassInitialize() {
    }

    @Implementation
    protected static int nativeVerify(Context context) {
        return NOT_VERIFIED;
    }

    @Implementation
    protected long nativeInitialize() {
        return HANDLES.getAndIncrement();
    }

    @Implementation
    protected void nativeStop() {
        closeAll();
    }

    @Implementation
    protected void nativeDeinitialize() {
        closeAll();
    }

    @Implementation
    protected void nativeSetOption(int option, int value) {
        OPTIONS.put(option, value);
    }

    @Implementation
    protected long nativeConnectToServer(ServerBean server, SessionConnectOption option, long builderId, ClientInfoBean clientInfo) {
        final NativeSession session = new NativeSession(real, builderId, server.getMacIP(), server.getMacPort());
        if (option.getSessionType() == SessionTypeUtils.TYPE_FILE_TRANSFER) {
            session.withFiles();
        }
        sessions.put(builderId, session);
        session.authenticate(authKey(server));
        return builderId;
    }

    @Implementation
    protected boolean nativeConnectorAuth(long sessionId, ServerBean server, SessionConnectOption option) {
        final NativeSession session = sessions.get(sessionId);
        if (session == null) {
            return false;
        }
        session.authenticate(authKey(server));
        return true;
    }

    /**
     * Releases a builder's connection; one that already carries a session stays for it.
     */
    @Implementation
    protected int nativeDisconnectFromServer(long sessionId) {
        final NativeSession session = sessions.get(sessionId);
        if (session != null && !session.isAdded()) {
            sessions.remove(sessionId);
            session.close();
        }
        return 0;
    }

    @Implementation
    protected void nativeSessionStart(long sessionId) {
        final NativeSession session = sessions.get(sessionId);
        if (session != null) {
            session.startStream();
        }
    }

    @Implementation
    protected boolean nativeSessionStop(long sessionId, int exitCode) {
        final NativeSession session = sessions.remove(sessionId);
        if (session == null) {
            return false;
        }
        session.close();
        return true;
    }

    /**
     * The library forwards each session command over the link to the computer.
     */
    @Implementation
    protected boolean nativeSessionCmdSend(long sessionId, SessionCmdBean bean) {
        final NativeSession session = sessions.get(sessionId);
        if (session == null) {
            return false;
        }
        session.sendInput("CMD " + bean.getPluginId() + " " + bean.getMsgType() + " " + bean.getWparam() + " " + bean.getLparam()
                + (bean.getRes() != null ? " " + NativeSession.hex(bean.getRes()) : ""));
        return true;
    }

    /**
     * The library forwards each mouse event over the session's link to the computer.
     */
    @Implementation
    protected void nativeSendMouseEvent(long sessionId, int id, int x, int y) {
        sendInput(sessionId, "MOUSE " + id + " " + x + " " + y);
    }

    /**
     * The Java side opens one of the session's audio streams (AudioClient.AUDIO, MIC, VOICE).
     */
    @Implementation
    protected void nativeRegisterAudioClient(long sessionId, int type) {
        final NativeSession session = sessions.get(sessionId);
        if (session != null) {
            session.openAudio(type);
        }
    }

    @Implementation
    protected void nativeUnregisterAudioClient(long sessionId, int type) {
        final NativeSession session = sessions.get(sessionId);
        if (session != null) {
            session.closeAudio(type);
        }
    }

    /**
     * The library asks the computer for its sound in another format (an audio quality).
     */
    @Implementation
    protected void nativeSwitchAudioQuality(long sessionId, AudioFormat f) {
        sendInput(sessionId, "AUDIOFORMAT " + f.codec + " " + f.sampleRate + " " + f.sampleBits + " " + f.frameSize + " " + f.channels + " " + f.bitrate);
    }

    @Implementation
    protected void nativeSendChatMessage(long sessionId, String message) {
        sendInput(sessionId, "CHAT " + message);
    }

    /** A command-line session's command (its JSON) goes the same way. */
    @Implementation
    protected void nativeSendDataCmpt(long sessionId, String cmpt) {
        sendInput(sessionId, "CMPT " + cmpt);
    }

    /**
     * Keyboard events go the same way.
     */
    @Implementation
    protected void nativeSendKeyboardEvent(long sessionId, int id, int virtualKey, int keyState) {
        sendInput(sessionId, "KEY " + id + " " + virtualKey + " " + keyState);
    }

    /**
     * The library sends the clip copied on the phone over the link; its text clips go as "CLIP text".
     */
    @Implementation
    protected void nativeSendClipboard2(long sessionId, SessionClipData[] clip) {
        final NativeSession session = sessions.get(sessionId);
        if (session == null || clip == null) {
            return;
        }
        for (SessionClipData c : clip) {
            if (c != null && c.getText() != null) {
                session.sendInput("CLIP " + c.getText());
            }
        }
    }

    /**
     * The library fills in the session's figures (see NativeSession.benchmark); an unknown
     * session's stay as they are.
     */
    @Implementation
    protected void nativeGetBenchmark(long sessionId, BenchmarkBean benchmark) {
        final NativeSession session = sessions.get(sessionId);
        if (session != null) {
            session.benchmark(benchmark);
        }
    }

    /** Sends a line over the session's link to the computer; dropped when there is no such session. */
    private void sendInput(long sessionId, String line) {
        final NativeSession session = sessions.get(sessionId);
        if (session != null) {
            session.sendInput(line);
        }
    }

    private void closeAll() {
        for (NativeSession session : sessions.values()) {
            session.close();
        }
        sessions.clear();
    }

    /**
     * The library reads the key from the bean's field, as it reads every bean field, by name.
     */
    private static byte[] authKey(ServerBean server) {
        try {
            final Field f = ServerBean.class.getDeclaredField("macAuthKey");
            f.setAccessible(true);
            return (byte[]) f.get(server);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
