/*
 * Wraps JNILib2 connector authentication and session start, and turns state updates into one
 * result that another thread collects. authenticate and startSession clear the previous result and
 * then call into JNILib2. onStateUpdate posts a ConnectorAuthResult for state 4 with a real error
 * and for states 6 and 9. waitResult blocks on resultLock until a result is posted. Starting calls
 * hold this object's monitor while the result uses resultLock, so a thread waiting in waitResult
 * does not block disconnect.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.JNILib2;
import com.galsario.remote.bean.ClientInfoBean;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConnectOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectorAuthHelper {
    private static final Logger LOG = LoggerFactory.getLogger("ST-ConnectorAuthHelper");
    /**
     * Guards result and resultReady; postResult notifies on it.
     */
    private final byte[] resultLock = new byte[0];

    private boolean resultReady = false;
    private ConnectorAuthResult result;
    /**
     * Only stored, and logged when it changes. The switch in onStateUpdate uses its argument, not
     * this field.
     */
    private int state;
    @NonNull
    private final JNILib2 jniLib;

    public ConnectorAuthHelper(@NonNull JNILib2 jniLib) {
        this.jniLib = jniLib;
    }

    private void reset() {
        LOG.trace("+");
        synchronized (resultLock) {
            result = null;
            resultReady = false;
        }
        LOG.trace("-");
    }

    private void postResult(boolean pass, ServerInfoBean serverInfo, SessionBuilder.ErrorTracking error) {
        LOG.trace("+");
        synchronized (resultLock) {
            result = new ConnectorAuthResult();
            result.success = pass;
            result.serverInfo = serverInfo;
            result.error = error;
            resultReady = true;
            resultLock.notifyAll();
        }
        LOG.trace("-");
    }

    private void setState(int state) {
        if (this.state != state) {
            LOG.trace("state:{}", state);
            this.state = state;
        }
    }

    /**
     * Returns false without resetting when the handle is null or the thread is already
     * interrupted. The reset comes before the JNI call, so a result posted while authConnector
     * runs is not wiped.
     */
    public synchronized boolean authenticate(Long sessionHandle, ServerBean currentServerBean, SessionConnectOption sessionConnectOption) {
        LOG.trace("+");
        if (sessionHandle == null) {
            LOG.warn("Invalid sessionId");
            LOG.trace("-");
            return false;
        }
        if (Thread.currentThread().isInterrupted()) {
            LOG.warn("[ConnectorAuth] --> currentThread isInterrupted, skip");
            return false;
        }

        reset();

        boolean result = jniLib.authConnector(sessionHandle, currentServerBean, sessionConnectOption);
        LOG.trace("-");
        return result;
    }

    public synchronized void disconnect(Long sessionHandle) {
        LOG.trace("+");
        if (sessionHandle == null) {
            LOG.warn("Invalid sessionId");
            LOG.trace("-");
            return;
        }
        jniLib.disconnectFromServer(sessionHandle);
        LOG.trace("-");
    }

    /**
     * Returns 0 when the thread is already interrupted. Otherwise it clears any earlier result and
     * returns the handle from connectToServer.
     */
    public synchronized long startSession(ServerBean currentServerBean, SessionConnectOption sessionConnectOption, long authHandle, ClientInfoBean clientInfoBean) {
        LOG.trace("+");
        if (Thread.currentThread().isInterrupted()) {
            LOG.warn("[ConnectorAuth] --> currentThread isInterrupted, skip");
            return 0;
        }
        reset();
        long sessionHandle = jniLib.connectToServer(currentServerBean, sessionConnectOption, authHandle, clientInfoBean);
        LOG.trace("-, sessionId:{}", sessionHandle);
        return sessionHandle;
    }

    /**
     * Returns null if the thread was interrupted before any result was posted, because the loop
     * then exits without waiting. An interrupt during the wait throws InterruptedException
     * instead.
     */
    public ConnectorAuthResult waitResult() throws InterruptedException {
        LOG.trace("+");
        synchronized (resultLock) {
            while (!resultReady && !Thread.currentThread().isInterrupted())
                resultLock.wait();
        }
        LOG.trace("-");
        return result;
    }

    /**
     * State 4 with BUILDER_ERROR_NONE posts nothing. State 6 posts success with serverInfo. State
     * 9 posts failure with a null serverInfo but still takes socketErr and sslErr from the
     * serverInfo passed in. Any other state only updates the state field.
     */
    public void onStateUpdate(int state, @NonNull SessionBuilder.AuthInfo error, @NonNull ServerInfoBean serverInfo) {
        setState(state);
        switch (state) {
            case 4: {
                if (error != null) {
                    switch (error) {
                        case BUILDER_ERROR_NONE:
                            break;
                        default:
                            postResult(false, serverInfo, new SessionBuilder.ErrorTracking(error, serverInfo.socketErr, serverInfo.sslErr));
                    }
                }
                break;
            }
            case 6:
                postResult(true, serverInfo, null);
                break;
            case 9:
                postResult(false, null, new SessionBuilder.ErrorTracking(error, serverInfo.socketErr, serverInfo.sslErr));
                break;
            default:
                break;
        }
    }

    public static class ConnectorAuthResult {
        public boolean success;
        public ServerInfoBean serverInfo;
        public SessionBuilder.ErrorTracking error;
    }
}
