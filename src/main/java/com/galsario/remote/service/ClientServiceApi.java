/*
 * Operations a client uses on the bound service. Clients can register listeners and callbacks, and
 * look up, start, stop, pause, resume and remove sessions by a long id. They can start, stop and
 * retry connectors by server or by id, and send mouse, keyboard, command and chat input to a
 * session. ClientServiceConnection implements every method here by forwarding it to the instance
 * that ClientService's LocalBinder returns.
 */
package com.galsario.remote.service;

import androidx.annotation.NonNull;

import com.galsario.remote.SessionSupplier;
import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.SessionBuilder;

public interface ClientServiceApi {
    public void registerSessionListener(ClientService.SessionStateListener l);
    public void unregisterSessionListener(ClientService.SessionStateListener l);

    /**
     * Looks sessions up by serial, extra and mode instead of by id. Through
     * ClientServiceConnection it yields null while the service is unbound.
     */
    public BaseSession getSessionByKey(String serial, String extra, int mode);
    public BaseSession getSessionById(long id);
    public int getSessionCount();
    public int getSessionBuilderCount();
    public void startSession(long id);
    public void stopSession(long id);
    public void pauseSession(long id);
    public void resumeSession(long id);

    public void sendCommand(long id, SessionCmdBean cmdBean);
    public void setSessionManagerOption(ClientService.ServerOption server, int value);

    public void registerClient(ClientService.ServiceStatusListener listener);
    public void unregisterClient(ClientService.ServiceStatusListener listener);

    public void resumeConnector(final long connectorId);
    public void stopConnectorById(long connectorId);

    public void stopConnector(ServerBean server, int flags);
    public void retryConnector(final ServerBean server, int flags);
    public void retryConnectorById(long connectorId);

    public void registerBuilderListener(SessionBuilder.BuilderListener listener);
    public void unregisterBuilderListener(SessionBuilder.BuilderListener listener);

    /**
     * These two calls and the four per-id session lifecycle calls are the only ones that
     * ClientServiceConnection queues while unbound and replays once connected.
     */
    public void startPendingSession();
    public void startPendingCapture();

    public void onSessionEvent(long id);

    public void sendMouse(long id, ControlMessage message);
    public void sendKeyboard(long id, ControlMessage message);
    public void sendChatWebSocketMessage(String message);
    public void sendSessionChatMessage(long id, String message);

    public void doSessionAction(long id, ServerBeanArgs args);
    public void removeSession(long id);

    public void registerCallback(ClientCallback callback);

    ServerBean getConnectorServer(long id);

    void setFulongContextHolder(final SessionSupplier holder);
    /**
     * Returns a long. Through ClientServiceConnection this is 0 while unbound, and nothing is
     * started.
     */
    long startConnector(ServerBean server, @NonNull SessionConfig options);
    /**
     * Through ClientServiceConnection this yields null while unbound, just like
     * getConnectorServer.
     */
    SessionConfig getConnectorOption(long id);

    /**
     * Removes a callback given to registerCallback.
     */
    void unregisterCallback(ClientCallback callback);
}
