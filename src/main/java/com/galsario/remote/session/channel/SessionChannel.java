package com.galsario.remote.session.channel;

import com.galsario.remote.bean.SessionCmdBean;

/**
 * Commands a session screen sends to the remote computer, and the display result it gets back.
 */
public interface SessionChannel {

    void handleResult(int code);

    void setFps(int fps);

    void setMicMuted(boolean mute);

    void setSpeakerMuted(boolean mute);

    void setVideoEnabled(boolean enabled);

    void selectRdpSession(int id);

    void setHidden(boolean hide);

    void setEnabled(boolean enable);

    void switchMonitor(int value);

    void requestStatus();

    void requestClose();

    void sendCommand(SessionCmdBean bean);

    /**
     * Marks that the user has answered the remote computer's login prompt.
     */
    void setLoggedIn(boolean loggedIn);
}
