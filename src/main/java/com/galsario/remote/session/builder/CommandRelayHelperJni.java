/*
 * Bridges a native command-relay authentication to a blocking Java call. The constructor gets a
 * native handle. startCommandAuth starts the native attempt, sleeps on stateLock until
 * onStateChanged moves relayState out of SESSION_CMD_RELAY_START, and then stops the native side.
 * The JNI callbacks onAckResult, onError and onStateChanged fill ackResult, authError and
 * relayState, which the waiting thread then reads. finalize frees the handle through release.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.galsario.remote.bean.QuicInfoBean;
import com.galsario.remote.bean.RelayInfoBean;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.jni.StreamError;
import com.galsario.remote.utils.ByteUtils;
import com.galsario.remote.utils.json.GsonHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandRelayHelperJni {
    private static final Logger log = LoggerFactory.getLogger("ST-CmdRelay");

    static {
        try {
            // Runs once when the class is initialized. A load failure is only logged, so the
            // constructor's nativeInitialize call would then throw UnsatisfiedLinkError.
            Runtime.getRuntime().loadLibrary("iris-jni");
        } catch (UnsatisfiedLinkError ex) {
            log.error("[CommandAuthAck] --> Failed to load native library\n", ex);
        }
    }

    /**
     * Holds the handle returned by nativeInitialize. A value of 0 means not initialized or already
     * released, and release, startCommandAuth and stopCommandAuth each check for it first.
     */
    @Keep
    @SuppressWarnings("unused")
    private long nativePtr;


    /**
     * A zero-length array used only as a monitor: setRelayState notifies on it and
     * startCommandAuth waits on it.
     */
    private final byte[] stateLock = new byte[0];
    private CommandAckResult ackResult;
    private SessionBuilder.ErrorTracking authError;

    /**
     * The order of these constants matters, because onStateChanged maps the native int through
     * values()[state]. Reordering or inserting a constant changes which state a number means; for
     * example, 2 is SESSION_CMD_RELAY_FINISH.
     */
    public enum CommandRelayState {
        SESSION_CMD_RELAY_IDLE,
        SESSION_CMD_RELAY_START,
        SESSION_CMD_RELAY_FINISH,
        SESSION_CMD_RELAY_FAILED,
        SESSION_CMD_RELAY_STOPPING,
        SESSION_CMD_RELAY_STOP;
    }

    private CommandRelayState relayState = CommandRelayState.SESSION_CMD_RELAY_IDLE;

    /**
     * Called from finalize. The zero check makes a second call log and return without calling
     * nativeDeinitialize again.
     */
    private void release() {
        if (nativePtr == 0) {
            log.error("[CommandAuthAck] --> not initialized");
            return;
        }
        nativeDeinitialize();
        nativePtr = 0;
    }

    private void initialize() {
        nativePtr = nativeInitialize();
        log.trace("nativePtr:{}", nativePtr);
    }

    public CommandRelayHelperJni() {
        initialize();
    }

    /**
     * Setting the current state again does nothing. Only the three terminal states wake the
     * waiter. SESSION_CMD_RELAY_STOPPING is recorded, but startCommandAuth keeps sleeping until a
     * later terminal state arrives.
     */
    private void setRelayState(CommandRelayState state) {
        if (relayState != state) {
            log.trace("state:{}", state);
            relayState = state;
            synchronized (stateLock) {
                switch (state) {
                    case SESSION_CMD_RELAY_STOP:
                    case SESSION_CMD_RELAY_FAILED:
                    case SESSION_CMD_RELAY_FINISH:
                        stateLock.notifyAll();
                        break;
                    default:
                        break;

                }
            }
        }
    }


    /**
     * Returns null when the helper is not initialized, when the thread is already interrupted, or
     * when the native start fails. Otherwise it returns what onAckResult stored, which is null if
     * no ack arrived before the state left SESSION_CMD_RELAY_START. Only the setup holds this
     * object's monitor, so stopCommandAuth and getAuthError can run during the wait.
     */
    public final CommandAckResult startCommandAuth(final long sessionHandle, ServerBean currentServerBean, @NonNull CommandAuth commandAuth) throws InterruptedException {
        log.trace("+");
        synchronized (this) {
            if (nativePtr == 0) {
                log.error("[CommandAuthAck] --> not initialized");
                log.trace("-");
                return null;
            }

            if (Thread.currentThread().isInterrupted()) {
                log.warn("[CommandAuthAck] --> currentThread isInterrupted, skip");
                return null;
            }

            // Cleared before each start so getAuthError and the returned ack report only this attempt.
            authError = null;
            ackResult = null;
            if (!nativeStartCommandAuth(sessionHandle, currentServerBean, commandAuth)) {
                log.trace("-");
                return null;
            }
        }
        try {
            // The loop rechecks relayState after every wake-up, so a spurious wake-up does not end
            // it. An interrupt during wait throws InterruptedException out of this method.
            synchronized (stateLock) {
                while (CommandRelayState.SESSION_CMD_RELAY_START == relayState &&
                        !Thread.currentThread().isInterrupted()) {
                    stateLock.wait();
                }
            }
        } finally {
            // Runs both on a normal exit and on InterruptedException, so the native attempt is
            // stopped however the wait ends.
            nativeStopCommandAuth();
        }
        log.trace("-");
        return ackResult;
    }

    public final synchronized void stopCommandAuth() {
        log.trace("+");
        if (nativePtr == 0) {
            log.error("[CommandAuthAck] --> not initialized");
            log.trace("-");
            return;
        }
        nativeStopCommandAuth();
        // Because the ack is cleared here, a startCommandAuth that returns after this call can
        // report null instead of an earlier ack.
        ackResult = null;
        log.trace("-");
    }

    public final synchronized SessionBuilder.ErrorTracking getAuthError() {
        return authError;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    // initialize
    private native long nativeInitialize();

    private native void nativeDeinitialize();

    // Command relay auth
    private native boolean nativeStartCommandAuth(long sessionHandle, ServerBean currentServerBean, @NonNull CommandAuth commandAuth);

    private native void nativeStopCommandAuth();

    /**
     * JNI to java callbacks
     */

    // Ack result, call from jni
    @Keep
    @SuppressWarnings("unused")
    public void onAckResult(int ackError, byte[] response) {
        log.trace("ack:{}", ackError);
        // The JSON is parsed here on the calling thread, inside CommandAckResult's constructor. A
        // later ack replaces an earlier one.
        ackResult = new CommandAckResult(ackError, response);
    }

    // Error, call from jni
    @Keep
    @SuppressWarnings("unused")
    public void onError(int nativeError, StreamError streamError) {
        log.trace("nativeError:{}, streamError:{}", nativeError, streamError);
        try {
            // The native code is mapped by ordinal. A negative or too-large value throws
            // ArrayIndexOutOfBoundsException, which this catch handles, and authError keeps its
            // previous value.
            SessionBuilder.AuthInfo info = SessionBuilder.AuthInfo.values()[nativeError];
            authError = new SessionBuilder.ErrorTracking(info, streamError);
        } catch (IndexOutOfBoundsException ex) {
            log.error("[CommandAuthAck] --> Unknown SESSION_BUILDER_NATIVE_ERROR, error:{}", nativeError);
        }
    }

    // State changed, call from jni
    @Keep
    @SuppressWarnings("unused")
    public void onStateChanged(int state) {
        log.trace("state:{}", state);
        try {
            // An out-of-range state is logged and ignored, so relayState is unchanged and no
            // waiter is woken.
            setRelayState(CommandRelayState.values()[state]);
        } catch (Exception ex) {
            log.error("Exception:\n", ex);
        }
    }

    @Keep
    public static class CommandAuth {
        public String uuid;
        public String type;
        public String command;
        public String sessionPermission;
        public String spid;
        public int quicVersion;
        public boolean premiumRelay;
    }

    /**
     * Gson target for the ack body. The SerializedName values are the JSON keys, and the boxed
     * types let an absent key stay null instead of becoming 0 or false.
     */
    public static class CommandAuthJson {
        @SerializedName("relay_info")
        public RelayInfoBean relayInfo;
        @SerializedName("quic_info")
        public QuicInfoBean quicInfo;
        @SerializedName("quicVersion")
        public Integer quicVersion;
        @SerializedName("quicTimeout")
        public Integer quicTimeout;
        @SerializedName("message")
        public String message;
        @SerializedName("premiumRelay")
        public Boolean premiumRelay;

        @Override
        public String toString() {
            return "CommandAuthJson{" +
                    "relay_info=" + relayInfo +
                    "quic_info=" + quicInfo +
                    ", message='" + message + '\'' +
                    ", premiumRelay=" + premiumRelay +
                    '}';
        }
    }

    public static class CommandAckResult {
        public final int code;
        public final CommandAuthJson json;

        /**
         * The code is kept even when parsing fails. Any exception from the conversion or from Gson
         * is logged and json stays null, so callers must check json before using it.
         */
        CommandAckResult(int code, byte[] response) {
            this.code = code;
            CommandAuthJson json = null;
            try {
                String rawJsonStr = ByteUtils.nullTerminatedToString(response);
                log.trace("CommandAuthAck raw relay json str:{}", rawJsonStr);
                json = GsonHolder.getGson().fromJson(rawJsonStr, CommandAuthJson.class);
                log.info("CommandAuthAck Got new relay info from CmdRelay {}", json);
            } catch (Exception e) {
                log.error("CommandAuthAck Parser ack json str exception:\n", e);
            }
            this.json = json;
        }
    }
}
