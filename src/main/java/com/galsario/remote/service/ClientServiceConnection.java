/*
 * Client-side proxy for ClientService. It implements ServiceConnection to take the service API
 * from the binder, and implements ClientServiceApi by forwarding each call to that API once it is
 * set. While unbound, most calls only log a warning, and getters return null or 0. Session start,
 * stop, pause and resume and the two pending starts are instead recorded in protected fields.
 * onServiceConnected replays them before the subclass's onServiceBound runs. Subclasses supply the
 * three lifecycle hooks, and bindService and unbindService drive the binding.
 */
package com.galsario.remote.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.galsario.remote.SessionSupplier;
import com.galsario.remote.bean.ControlMessage;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.SessionBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ClientServiceConnection implements ServiceConnection, ClientServiceApi {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");
    public final static String BIND_ACTION = "com.galsario.reomte.client.BIND";
    /**
     * Set only in onServiceConnected and cleared in unbindService and onServiceDisconnected. Every
     * forwarding method checks it for null first.
     */
    private ClientServiceApi serviceApi;

    /**
     * Queued state for calls made before binding. pendingStartFlag replays startPendingCapture and
     * pendingHoldFlag replays startPendingSession. Each session action keeps one id, so
     * startSession(1) then startSession(2) while unbound replays only id 2.
     */
    protected boolean pendingStartFlag = false;
    protected boolean pendingHoldFlag = false;
    protected boolean pendingStartSessionFlag = false;
    protected Long pendingStartId;
    protected boolean pendingStopFlag = false;
    protected Long pendingStopId;
    protected boolean pendingPauseFlag = false;
    protected Long pendingPauseId;
    protected boolean pendingResumeFlag = false;
    protected Long pendingResumeId;
    protected Long pendingUnused;
    protected Integer pendingTimeout;

    /**
     * Runs after onServiceConnected has replayed all queued calls, so the subclass gets a service
     * that has already received them.
     */
    public abstract void onServiceBound(final ClientServiceApi serviceApi);

    /**
     * Runs from unbindService before the actual unbind. The argument is null if binding never
     * completed.
     */
    public abstract void onServiceUnbinding(final ClientServiceApi serviceApi);

    /**
     * Runs only from onServiceDisconnected. Android calls that when the connection is lost, not on
     * a normal unbindService, so an ordinary unbind reaches onServiceUnbinding but not this hook.
     */
    public abstract void onServiceUnbound(final ClientServiceApi serviceApi);


    public final void bindService(Context context) {
        LOG.trace("");
        Intent intent = new Intent(context, ClientService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The boolean result of
        // bindService is not checked, so a failed bind leaves serviceApi null and calls keep
        // logging warnings.
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public final void unbindService(Context context) {
        onServiceUnbinding(serviceApi);
        try {
            // Android throws IllegalArgumentException when this connection is not registered, for
            // example on a second unbind. That case is swallowed so the field is still cleared.
            context.unbindService(this);
        } catch (IllegalArgumentException e) {
        }
        // Pending flags are not reset here. Anything queued before or after an unbind is replayed
        // on the next successful bind.
        serviceApi = null;
    }


    @Override
    public final void stopSession(long id) {
        // A forwarded stop also discards any stale queued stop. While unbound, only the most
        // recent id is remembered.
        if (serviceApi != null) {
            serviceApi.stopSession(id);
            pendingStopFlag = false;
            pendingStopId = null;
        } else {
            LOG.warn("doSessionStop, Service haven't bind yet");
            pendingStopFlag = true;
            pendingStopId = id;
        }
    }

    @Override
    public void resumeSession(long id) {
        if (serviceApi != null) {
            serviceApi.resumeSession(id);
            pendingResumeFlag = false;
            pendingResumeId = null;
        } else {
            LOG.warn("doSessionResume, Service haven't bind yet");
            pendingResumeFlag = true;
            pendingResumeId = id;
            // A later resume cancels a queued pause. So pauseSession(5) then resumeSession(5)
            // while unbound replays only the resume.
            pendingPauseFlag = false;
            pendingPauseId = null;
        }
    }

    @Override
    public final void startSession(long id) {
        if (serviceApi != null) {
            serviceApi.startSession(id);
            pendingStartSessionFlag = false;
            pendingStartId = null;
        } else {
            LOG.warn("doSessionStart, Service haven't bind yet");
            pendingStartSessionFlag = true;
            pendingStartId = id;
        }
    }

    @Override
    public final void pauseSession(long id) {
        if (serviceApi != null) {
            serviceApi.pauseSession(id);
            pendingPauseFlag = false;
            pendingPauseId = null;
        } else {
            LOG.warn("doSessionPause, Service haven't bind yet");
            pendingPauseFlag = true;
            pendingPauseId = id;
            // A later pause clears the queued resume flag but not pendingResumeId. Replay needs
            // both flag and id, so resumeSession(5) then pauseSession(5) while unbound replays
            // only the pause.
            pendingResumeFlag = false;
        }
    }

    @Override
    public final void stopConnector(ServerBean server, int flags) {
        if (serviceApi != null) {
            // Connector calls are never queued. While unbound they are dropped after the warning,
            // and a retry has to be issued again after binding.
            serviceApi.stopConnector(server, flags);
        } else {
            LOG.warn("doConnectorStop, Service haven't bind yet");
        }
    }

    @Override
    public final void setSessionManagerOption(ClientService.ServerOption option, int value) {
        if (serviceApi != null) {
            serviceApi.setSessionManagerOption(option, value);
        } else {
            LOG.warn("setSessionManagerOption, Service haven't bind yet");
        }
    }

    @Override
    public final void registerSessionListener(ClientService.SessionStateListener listener) {
        if (serviceApi != null) {
            serviceApi.registerSessionListener(listener);
        } else {
            LOG.warn("registerSessionListener, Service haven't bind yet");
        }
    }

    @Override
    public final void registerClient(ClientService.ServiceStatusListener listener) {
        if (serviceApi != null) {
            serviceApi.registerClient(listener);
        } else {
            LOG.warn("registerClient, Service haven't bind yet");
        }
    }

    @Override
    public BaseSession getSessionByKey(String serial, String extra, int mode) {
        if (serviceApi != null) {
            return serviceApi.getSessionByKey(serial, extra, mode);
        } else {
            LOG.warn("getSession, Service haven't bind yet");
        }
        // Null is also what an unbound connection returns, so a null here does not show that the
        // key matches no session.
        return null;
    }

    @Override
    public final void retryConnector(ServerBean server, int flags) {
        if (serviceApi != null) {
            serviceApi.retryConnector(server, flags);
        } else {
            LOG.warn("doConnectorResume, Service haven't bind yet");
        }
    }

    @Override
    public final void sendCommand(long id, SessionCmdBean cmdBean) {
        if (serviceApi != null) {
            serviceApi.sendCommand(id, cmdBean);
        } else {
            LOG.warn("doSendCommand, Service haven't bind yet");
        }
    }

    @Override
    public final void unregisterSessionListener(ClientService.SessionStateListener listener) {
        if (serviceApi != null) {
            serviceApi.unregisterSessionListener(listener);
        } else {
            LOG.warn("unregisterSessionListener, Service haven't bind yet");
        }
    }

    /**
     * The hook gets the last API before it is dropped. Pending flags survive, so calls made while
     * disconnected queue up again. They are replayed if Android delivers onServiceConnected again
     * for the still-held binding.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LOG.info("");
        onServiceUnbound(serviceApi);
        serviceApi = null;
    }

    @Override
    public final void retryConnectorById(long id) {
        if (serviceApi != null) {
            serviceApi.retryConnectorById(id);
        } else {
            LOG.warn("doConnectorRetry, Service haven't bind yet");
        }
    }

    @Override
    public void stopConnectorById(long id) {
        if (serviceApi != null) {
            serviceApi.stopConnectorById(id);
        } else {
            LOG.warn("doConnectorStop, Service haven't bind yet");
        }
    }

    @Override
    public final void registerBuilderListener(SessionBuilder.BuilderListener listener) {
        if (serviceApi != null) {
            serviceApi.registerBuilderListener(listener);
        } else {
            LOG.warn("registerBuilderListener, Service haven't bind yet");
        }
    }

    @Override
    public final BaseSession getSessionById(long id) {
        if (serviceApi != null) {
            return serviceApi.getSessionById(id);
        } else {
            LOG.warn("getSession, Service haven't bind yet");
        }
        return null;
    }

    @Override
    public void registerCallback(ClientCallback callback) {
        if (serviceApi != null) {
            serviceApi.registerCallback(callback);
        } else {
            LOG.warn("sendWSMessage, Service haven't bind yet");
        }
    }

    @Override
    public final void unregisterClient(ClientService.ServiceStatusListener listener) {
        if (serviceApi != null) {
            serviceApi.unregisterClient(listener);
        } else {
            LOG.warn("unregisterClient, Service haven't bind yet");
        }
    }

    @Override
    public final ServerBean getConnectorServer(long id) {
        if (serviceApi != null) {
            return serviceApi.getConnectorServer(id);
        } else {
            LOG.warn("getConnectorServer, Service haven't bind yet");
        }
        return null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to be ClientService.LocalBinder, which only an in-process
        // bind to ClientService provides. Any other binder throws ClassCastException here.
        ClientService.LocalBinder binder = (ClientService.LocalBinder) service;
        serviceApi = binder.getService();

        // Replays run after serviceApi is set, so each public call forwards and clears its own
        // flag. The order is capture, pending session, start, stop, resume, pause. For example, a
        // queued start and a queued stop for one id reach the service as start then stop.
        if (pendingStartFlag) {
            startPendingCapture();
        }

        if (pendingHoldFlag) {
            startPendingSession();
        }

        // Replay needs both flag and id, so a flag whose id has been reset to null is skipped.
        if (pendingStartSessionFlag && pendingStartId != null) {
            startSession(pendingStartId);
        }

        if (pendingStopFlag && pendingStopId != null) {
            stopSession(pendingStopId);
        }

        if (pendingResumeFlag && pendingResumeId != null) {
            resumeSession(pendingResumeId);
        }

        if (pendingPauseFlag && pendingPauseId != null) {
            pauseSession(pendingPauseId);
        }
        ClientServiceConnection.this.onServiceBound(serviceApi);
    }

    @Override
    public int getSessionCount() {
        if (serviceApi != null) {
            return serviceApi.getSessionCount();
        } else {
            LOG.warn("getSessionCnt, Service haven't bind yet");
        }
        // An unbound connection also returns 0, so this cannot tell an empty session list from a
        // missing service.
        return 0;
    }

    @Override
    public int getSessionBuilderCount() {
        if (serviceApi != null) {
            return serviceApi.getSessionBuilderCount();
        } else {
            LOG.warn("getSessionBuilderCnt, Service haven't bind yet");
        }
        return 0;
    }

    @Override
    public final void startPendingSession() {
        // Only a flag is queued, with no argument, so several calls made while unbound replay as
        // one call.
        if (serviceApi != null) {
            serviceApi.startPendingSession();
            pendingHoldFlag = false;
        } else {
            pendingHoldFlag = true;
        }
    }

    @Override
    public final void startPendingCapture() {
        if (serviceApi != null) {
            serviceApi.startPendingCapture();
            pendingStartFlag = false;
        } else {
            pendingStartFlag = true;
        }
    }

    @Override
    public void onSessionEvent(long id) {
        // Unlike the other forwarding methods, this drops the call silently while unbound, without
        // a warning.
        if (serviceApi != null) {
            serviceApi.onSessionEvent(id);
        }
    }

    @Override
    public final void unregisterBuilderListener(SessionBuilder.BuilderListener listener) {
        if (serviceApi != null) {
            serviceApi.unregisterBuilderListener(listener);
        } else {
            LOG.warn("unregisterBuilderListener, Service haven't bind yet");
        }
    }

    @Override
    public void sendSessionChatMessage(long id, String msg) {
        if (serviceApi != null) {
            serviceApi.sendSessionChatMessage(id, msg);
        } else {
            LOG.warn("doSendSessionChatMessage, Service haven't bind yet");
        }
    }

    @Override
    public void removeSession(long id) {
        if (serviceApi != null) {
            serviceApi.removeSession(id);
        } else {
            LOG.warn("doSessionRemove, Service haven't bind yet");
        }
    }

    @Override
    public void doSessionAction(long id, ServerBeanArgs args) {
        if (serviceApi != null) {
            serviceApi.doSessionAction(id, args);
        } else {
            LOG.warn("doSessionAction, Service haven't bind yet");
        }
    }

    @Override
    public final void sendMouse(long id, ControlMessage message) {
        if (serviceApi != null) {
            serviceApi.sendMouse(id, message);
        } else {
            LOG.warn("doSendMouse, Service haven't bind yet");
        }
    }

    @Override
    public final void sendKeyboard(long id, ControlMessage message) {
        if (serviceApi != null) {
            serviceApi.sendKeyboard(id, message);
        } else {
            LOG.warn("doSendKdb, Service haven't bind yet");
        }
    }

    @Override
    public void sendChatWebSocketMessage(String message) {
        if (serviceApi != null) {
            serviceApi.sendChatWebSocketMessage(message);
        } else {
            LOG.warn("sendWSMessage, Service haven't bind yet");
        }
    }

    @Override
    public final void resumeConnector(long id) {
        if (serviceApi != null) {
            serviceApi.resumeConnector(id);
        } else {
            LOG.warn("doConnectorResume, Service haven't bind yet");
        }
    }

    @Override
    public final void setFulongContextHolder(SessionSupplier holder) {
        if (serviceApi != null) {
            serviceApi.setFulongContextHolder(holder);
        } else {
            LOG.warn("setFulongContextHolder, Service haven't bind yet");
        }
    }

    @Override
    public final long startConnector(ServerBean server, @NonNull SessionConfig options) {
        if (serviceApi != null) {
            return serviceApi.startConnector(server, options);
        } else {
            LOG.warn("doConnectorStart, Service haven't bind yet");
        }
        // While unbound nothing is started and 0 is returned in place of a real result.
        return 0;
    }

    @Override
    public final SessionConfig getConnectorOption(long id) {
        if (serviceApi != null) {
            return serviceApi.getConnectorOption(id);
        } else {
            LOG.warn("getConnectorOption, Service haven't bind yet");
        }
        return null;
    }

    @Override
    public void unregisterCallback(ClientCallback callback) {
        if (serviceApi != null) {
            serviceApi.unregisterCallback(callback);
        } else {
            LOG.warn("unregisterCallback, Service haven't bind yet");
        }
    }
}
