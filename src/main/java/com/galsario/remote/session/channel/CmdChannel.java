/*
 * Turns high-level session requests (frame rate, mute, video, monitor, status, close) into
 * SessionCmdBean commands sent through a bound ClientServiceApi for one session id. Incoming
 * result codes are forwarded to that session's switchActiveDisplay. A code that arrives before
 * bind() is held in the pending fields and delivered when bind() runs. Commands sent while unbound
 * are dropped without error. The binding is the only shared state: bind() sets it, and unbind()
 * clears it only when both the id and the service match.
 */
package com.galsario.remote.session.channel;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.utils.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdChannel implements SessionChannel {

    protected final Logger logger = LoggerFactory.getLogger("ST-CmdChannel");
    private ClientServiceApi service;

    /**
     * Id used both to address commands and to look up the session for results; unbind() resets it
     * to 0.
     */
    private long sessionId;

    /**
     * Pending result held while no service is bound; a time of 0 together with a null code means
     * nothing is pending.
     */
    private long pendingTime = 0L;
    private Integer pendingCode = null;

    /**
     * Clears the pending result even when the session is gone, so a stale code is never delivered
     * on a later bind().
     */
    private void notifySession(@Nullable BaseSession session, int result, long time) {
        if (session != null) {
            session.switchActiveDisplay(result, time);
        } else {
            logger.trace("session already removed");
        }
        clearPending();
    }

    private void clearPending() {
        pendingCode = null;
        pendingTime = 0L;
    }

    private void setPending(int code, long time) {
        pendingCode = code;
        pendingTime = time;
    }

    /**
     * Timestamps the result on arrival, so a result buffered before bind() keeps the time it was
     * received, not the time it is delivered.
     */
    @Override
    @UiThread
    public void handleResult(int code) {
        long time = System.currentTimeMillis();
        // Reads the field once into a local, so the null check and the call use the same reference
        // even if unbind() runs meanwhile.
        ClientServiceApi service = this.service;
        if (service != null) {
            notifySession(service.getSessionById(sessionId), code, time);
        } else {
            // no service bound yet, delivered on bind()
            setPending(code, time);
        }
    }

    @Override
    public final void setFps(int fps) {
        logger.trace("value:{}", fps);

        // 0 falls back to 30
        final SessionCmdBean cmdBean = new SessionCmdBean();
        // Type 2 is the desktop command SET_FPS. Negative values pass through unchanged. lparam
        // and wparam always carry the same value; for example, 0 sends 30 in both.
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 2).
                setLparam(fps == 0 ? 30 : fps).
                setWparam(fps == 0 ? 30 : fps);

        sendCommand(cmdBean);
    }

    @Override
    public void setMicMuted(boolean mute) {
        logger.trace("");

        // Message type 23 carries a setting selected by wparam and a value in lparam: 7 here, 6
        // for speaker, 13 for video, 4 for RDP session, 8 for enable, 5 for monitor.
        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 23).
                setLparam(mute ? 1 : 0).
                setWparam(7);

        sendCommand(cmdBean);
    }

    @Override
    public void setSpeakerMuted(boolean mute) {
        logger.trace("");

        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 23).
                setLparam(mute ? 1 : 0).
                setWparam(6);

        sendCommand(cmdBean);
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        logger.trace("");
        SessionCmdBean cmdBean = new SessionCmdBean();
        // The value is inverted here: enabled sends lparam 0, disabled sends 1.
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 23).
                setWparam(13).
                setLparam(enabled ? 0 : 1);

        sendCommand(cmdBean);
    }

    @Override
    public void selectRdpSession(int id) {
        logger.trace("rdp session id = {}", id);

        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 23).
                setLparam((id)).
                setWparam(4);
        sendCommand(cmdBean);
    }

    @Override
    public void setHidden(boolean hide) {
        logger.trace("hide:{}", hide);

        SessionCmdBean cmdBean = new SessionCmdBean();
        // Message type 3 sends only wparam, inverted: hide sends 0, show sends 1.
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 3).
                setWparam(hide ? 0 : 1);

        sendCommand(cmdBean);
    }

    @Override
    public void setEnabled(boolean enable) {
        logger.trace("enable:{}", enable);

        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 23).
                setLparam(enable ? 1 : 0).
                setWparam(8);

        sendCommand(cmdBean);
    }

    @Override
    public void switchMonitor(int value) {
        logger.info("doRequest switch video monitor to {}", value);
        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 23).
                setLparam(value).
                setWparam(5);
        sendCommand(cmdBean);
    }

    @Override
    public void requestStatus() {
        logger.trace("");

        SessionCmdBean cmdBean = new SessionCmdBean();
        // Status and close requests (types 13 and 14) carry no parameters, only the message type.
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 13);

        sendCommand(cmdBean);
    }

    @Override
    public void requestClose() {
        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0).
                setMsgType((short) 14);
        sendCommand(cmdBean);
    }

    /**
     * Every command funnels through here; with no bound service the bean is discarded silently.
     */
    @Override
    public void sendCommand(SessionCmdBean bean) {
        ClientServiceApi service = this.service;
        if (service != null) {
            service.sendCommand(sessionId, bean);
        }
    }

    /**
     * Binds and then flushes any buffered result. The time is always positive when set from the
     * clock, so the time > 0 check and the null check together mean a result was actually stored.
     */
    public final void bind(long sessionId, @NonNull ClientServiceApi service) {
        this.sessionId = sessionId;
        this.service = service;

        long time = pendingTime;
        Integer code = pendingCode;
        if (time > 0L && code != null) {
            notifySession(service.getSessionById(sessionId), code, time);
        }
    }

    /**
     * Only clears the binding if both the id and the service match the current one, so an unbind
     * for an older or different binding leaves a newer one in place.
     */
    public final void unbind(long sessionId, ClientServiceApi service) {
        if (sessionId == this.sessionId && ObjectUtils.isEqual(this.service, service)) {
            this.sessionId = 0L;
            this.service = null;
        }
    }

    /**
     * Stored login flag; this class only records it and reports it back.
     */
    private boolean loggedIn;

    @Override
    public void setLoggedIn(boolean loggedIn) {
        logger.trace("loggedIn:{}", loggedIn);
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
