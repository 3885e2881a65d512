/*
 * Sends mode changes to a remote session through JNILib2. The four named methods map to setMode
 * with 2, 0, 3 or 1. setMode builds a fresh SessionCmdBean with plugin id 0, message type 23,
 * wparam 12 and the mode as lparam, and sends it for the session id fixed at construction.
 */
package app.session;

import com.galsario.remote.JNILib2;
import com.galsario.remote.bean.SessionCmdBean;

public class JniModeCommands implements ModeCommands {
    private final JNILib2 jniClient;
    private final long sessionId;

    public JniModeCommands(JNILib2 jniClient, long sessionId) {
        this.jniClient = jniClient;
        this.sessionId = sessionId;

        // Fails fast on a null client; sessionId is not checked.
        if (null == jniClient) {
            throw new IllegalArgumentException("IllegalArgument, jniClient should not be null");
        }
    }

    @Override
    public void setModeTwo() {
        setMode(2);
    }

    @Override
    public void setModeZero() {
        setMode(0);
    }

    @Override
    public void setModeThree() {
        setMode(3);
    }

    @Override
    public void setModeOne() {
        setMode(1);
    }

    @Override
    public void setMode(int mode) {
        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0)
                .setMsgType((short) 23)
                .setLparam(mode)
                .setWparam(12);
        jniClient.sendCommand(sessionId, cmdBean);
    }
}
