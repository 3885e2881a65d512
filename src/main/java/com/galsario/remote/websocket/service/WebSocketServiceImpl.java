/*
 * Wraps a Netty WebSocket client as a start/stop service: it turns options into a connection
 * config, reconnects on retryable failures and routes server JSON commands to a registered
 * ServiceCallback. setOption fills configBuilder, and start snapshots it, resets retry state,
 * wires messageListener and connectionListener into the client and connects. connectionListener
 * records the latest error through onError, and each real status change decides whether to stop
 * retries, switch to drop mode or start a retry. A retry builds a fresh config and connects again.
 * Service and connection status changes go to the ServiceStatusListener when one is registered.
 */
package com.galsario.remote.websocket.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.AbstractMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.galsario.remote.utils.retry.impl.RetryAgent;
import com.galsario.remote.websocket.WebSocketConfig;
import com.galsario.remote.websocket.impl.netty.NettyWebSocketClient;

import retry.RetryConfig;
import retry.RetryController;
import com.galsario.remote.websocket.AddressUtils;
import com.galsario.remote.websocket.WebSocketClient;
import com.galsario.remote.websocket.WebSocketClientCallback;
import com.galsario.remote.websocket.WebSocketClientControl;
import com.galsario.remote.websocket.WebSocketCommand;
import com.galsario.remote.websocket.WebSocketEnvelope;
import com.galsario.remote.websocket.WebSocketEvent;

public class WebSocketServiceImpl implements WebSocketService, Handler.Callback {

    private final Logger LOG = LoggerFactory.getLogger("ST-WS");

    /**
     * Collects options between connections; each createConfig call takes a snapshot, so later
     * setOption calls affect only the next start or retry.
     */
    private final WebSocketConfig.Builder configBuilder;
    /**
     * The config last passed to connect; start compares its server URI to decide between skipping
     * and restarting.
     */
    private volatile WebSocketConfig config;

    private final WebSocketClientControl client;
    /**
     * RetryAgent driven by handler; its start returns -1 once the maximum number of retries has
     * been reached.
     */
    private final RetryController retryPolicy;
    private volatile ServiceStatusListener statusListener;

    /**
     * Built on the given looper with this object as callback; handleMessage handles nothing, and
     * the handler is passed to RetryAgent.
     */
    private final Handler handler;

    private WebSocketClientCallback.ConnectStatus connectStatus;
    /**
     * Latest error reported by the client; it is only read when a later status change arrives, to
     * decide whether to retry.
     */
    private WebSocketClientCallback.ConnectError connectError;
    /**
     * Starts as null, not IDLE, so the first setStatus call always reports a change.
     */
    private ServiceStatus status;

    private volatile ServiceCallback callback;

    private enum RetryMode {
        RETRY_NONE,
        RETRY_INIT_CONNECTION,
        RETRY_DROP
    }

    /**
     * The first connection starts in RETRY_INIT_CONNECTION; only a drop from CONNECTED switches to
     * RETRY_DROP.
     */
    private RetryMode retryMode = RetryMode.RETRY_INIT_CONNECTION;

    public WebSocketServiceImpl(Looper looper, RetryConfig retryConfig) {
        this.handler = new Handler(looper, this);
        this.client = new NettyWebSocketClient();
        this.configBuilder = new WebSocketConfig.Builder();

        this.retryPolicy = new RetryAgent(handler, retryConfig);
        this.retryPolicy.setListener(new RetryController.RetryListener() {
            @Override
            public void onRetry(long retryCount) {
                LOG.trace("retry count:{}", retryCount);
                if (statusListener != null) {
                    statusListener.onRetry(retryCount);
                }

                // A fresh snapshot here means options changed since start, such as a ping-pong
                // value sent by the server, apply to the reconnection.
                WebSocketConfig config = configBuilder.createConfig();
                client.connect(setConfig(config));
            }
        });
    }

    /**
     * Every error except NONE and CANCEL triggers a retry; for example CONNECT_ERR_CANCEL returns
     * false, while CONNECT_ERR_CLOSED_BY_PEER falls to default and returns true.
     */
    private static boolean isRetryableError(@NonNull WebSocketClientCallback.ConnectError error) {
        boolean retryable;
        switch (error) {
            case CONNECT_ERR_NONE:
            case CONNECT_ERR_CANCEL:
                retryable = false;
                break;
            default:
                retryable = true;
                break;
        }
        return retryable;
    }


    /**
     * Routed through setOption so that one server value updates both the reconnect interval in the
     * builder and the client's live ping interval.
     */
    private void updatePingPong(long pingPong) {
        setOption(ServiceOption.OPTION_PING_PONG, pingPong);
    }

    private final WebSocketClient messageListener = new WebSocketClient() {

        @Override
        public void onPing() {

        }

        @Override
        public boolean isBinaryMode() {
            return false;
        }

        @Override
        public void onPong() {

        }

        // Parses each text message as a WebSocketEnvelope and turns every field set in its command
        // into a callback, in the order below. One message can fire several callbacks.
        @Override
        public void onMessage(String message) {
            LOG.trace("message:{}", message);
            final Gson gson = new Gson();
            try {
                final WebSocketEnvelope envelope = gson.fromJson(message, WebSocketEnvelope.class);
                // A JSON null parses to a null envelope, which is dropped.
                if (envelope == null) {
                    return;
                }
                LOG.trace("message:{}", envelope.getData());

                final WebSocketCommand command = envelope.getCommand();
                if (command == null) {
                    return;
                }
                final Long pingPongTimeout = command.getPingPong();
                if (pingPongTimeout != null) {
                    updatePingPong(pingPongTimeout);
                }

                // Each command field is checked on its own, and callbacks are skipped while none
                // is registered.
                if (command.hasSession() && callback != null) {
                    callback.onSessionReceived(envelope.getData());
                }
                if (command.isRenewServerInfo() && callback != null) {
                    callback.onServerInfoRenew();
                }
                if (command.isSessionClosed() && callback != null) {
                    callback.onSessionClosed();
                }
                if (command.getTimeout() != null && callback != null) {
                    callback.onTimeoutChanged(command.getTimeout());
                }
                if (command.getSupportSession() != null && callback != null) {
                    final WebSocketEvent event = new WebSocketEvent("update_support_session", command.getSupportSession());
                    callback.onEvent(event);
                }
                if (command.getChannel() != null && callback != null) {
                    final WebSocketEvent event = new WebSocketEvent("update_channel", command.getChannel());
                    callback.onEvent(event);
                }
                if (command.getSupportSessionLog() != null && callback != null) {
                    final WebSocketEvent event = new WebSocketEvent("update_support_session_log", command.getSupportSessionLog());
                    callback.onEvent(event);
                }
            } catch (JsonSyntaxException e) {
                LOG.error("WebSocketService JsonSyntaxException:\n", e);
            } catch (Exception ex) {
                LOG.error("WebSocketService fromJson Exception:\n", ex);
            }
        }
    };

    /**
     * Reports only real changes, so setting the same status twice notifies nothing.
     */
    private void setStatus(ServiceStatus status) {
        if (this.status != status) {
            this.status = status;

            LOG.trace("--> WS service status:{}", status);
            if (statusListener != null) {
                statusListener.onServiceStatusChanged(status);
            }
        }
    }

    /**
     * Records the error without notifying anyone; the returned flag is not used by onError.
     */
    private boolean setConnectError(WebSocketClientCallback.ConnectError error) {
        boolean changed = false;
        if (connectError != error) {
            connectError = error;
            LOG.trace("--> WebSocket error:{}", error);

            changed = true;
        }
        return changed;
    }

    /**
     * Notifies and returns true only on a real change, so the switch in onStatusChanged runs once
     * per transition, not once per repeated report.
     */
    private boolean setConnectStatus(WebSocketClientCallback.ConnectStatus status) {
        boolean changed = false;
        if (connectStatus != status) {
            connectStatus = status;
            LOG.trace("--> WebSocket status:{}", status);
            if (statusListener != null) {
                statusListener.onConnectStatusChanged(status);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Records the config being connected with and returns it, so each connect call keeps config
     * current for start's URI check.
     */
    private WebSocketConfig setConfig(WebSocketConfig config) {
        this.config = config;
        return this.config;
    }

    private final WebSocketClientCallback connectionListener = new WebSocketClientCallback() {

        @Override
        public void onStatusChanged(WebSocketClientCallback.ConnectStatus status) {
            // Captured before setConnectStatus overwrites it; the DISCONNECTING case needs to know
            // whether the connection was up.
            final WebSocketClientCallback.ConnectStatus previous = getConnectStatus();
            if (setConnectStatus(status)) {
                switch (status) {
                    case CONNECTED:
                        retryPolicy.stop();
                        break;
                    case DISCONNECTED:
                        // With no recorded error, or a non-retryable one, a disconnect stays
                        // final. If retries are exhausted in RETRY_DROP mode, the callback is
                        // asked to renew the server info. In RETRY_INIT_CONNECTION mode exhaustion
                        // is only logged.
                        if (connectError != null && isRetryableError(connectError)) {
                            final long retry = retryPolicy.start();
                            if (retry == -1) {
                                LOG.warn("WebSocketService give up the retry due to have reach the Maximum number of retries");
                                if (retryMode == RetryMode.RETRY_DROP) {
                                    LOG.info("WebSocketService retry policy to renew websocket server info");
                                    if (callback != null) {
                                        callback.onServerInfoRenew();
                                    }
                                }
                            }
                        }
                        break;
                    case DISCONNECTING:
                        if (connectError != null && isRetryableError(connectError)) {
                            // A drop of a live connection switches to drop mode and resets the
                            // count, giving the dropped session a full retry budget.
                            if (WebSocketClientCallback.ConnectStatus.CONNECTED == previous) {
                                setRetryMode(RetryMode.RETRY_DROP);
                                retryPolicy.reset();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onError(WebSocketClientCallback.ConnectError error) {
            setConnectError(error);
        }
    };

    private void setRetryMode(RetryMode retryMode) {
        if (this.retryMode != retryMode) {
            this.retryMode = retryMode;
            LOG.trace("--> WebSocket retry mode:{}", retryMode);
        }
    }

    @Override
    public synchronized void unregisterCallbacks(ServiceCallback callback, ServiceStatusListener statusListener) {
        this.callback = null;
        this.statusListener = null;
    }

    @Override
    public void sendMessage(String message) {
        // Messages are sent only while CONNECTED; otherwise they are dropped with a warning, not
        // queued.
        if (getConnectStatus() == WebSocketClientCallback.ConnectStatus.CONNECTED) {
            LOG.trace("ws send msg:{}", message);
            this.client.send(message);
        } else {
            LOG.warn("ws has not connected.");
        }
    }

    @Override
    public synchronized void registerCallbacks(ServiceCallback callback, ServiceStatusListener statusListener) {
        this.callback = callback;
        this.statusListener = statusListener;
    }

    @Override
    public synchronized void setOption(@NonNull ServiceOption key, Object value) {
        switch (key) {
            case OPTION_ADDRESS:
                final String address = (String) value;
                this.configBuilder.setServerUri(AddressUtils.buildUri(address, AddressUtils.AddressScheme.WSS));
                break;
            case OPTION_USER_AGENT:
                this.configBuilder.setUserAgent((String) value);
                break;
            case OPTION_DEVICE_UUID:
                this.configBuilder.setDeviceUuid((String) value);
                break;
            case OPTION_AUTHORIZATION:
                this.configBuilder.setAuthorization((String) value);
                break;
            case OPTION_PING_PONG:
                this.configBuilder.setReconnectInterval((Long) value);
                this.client.setPingInterval((Long) value);
                break;
            case OPTION_PROXY_AUTH:
                final AbstractMap.SimpleEntry<String, String> kvPair = (AbstractMap.SimpleEntry) value;
                this.configBuilder.setSessionId(kvPair.getKey());
                this.configBuilder.setClientId(kvPair.getValue());
                break;
            case OPTION_CONNECTION_TIMEOUT:
                this.configBuilder.setConnectTimeout((Integer) value);
                break;
            case OPTION_READ_TIMEOUT:
                this.configBuilder.setReadTimeout((Integer) value);
                break;
            default:
                LOG.warn("WebSocketService Unknown key:{}", key);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means no message is consumed here.
        return false;
    }

    @VisibleForTesting
    public WebSocketClientCallback.ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    @Override
    public synchronized void start() throws IllegalArgumentException {
        LOG.trace("");

        final WebSocketConfig newConfig = this.configBuilder.createConfig();
        if (this.config != null && this.config.getServerUri().equals(newConfig.getServerUri())) {
            if (status == ServiceStatus.STARTING || status == ServiceStatus.STARTED) {
                LOG.info("WebSocketService already in start, skip, status:{}", status);
                return;
            }
        } else {
            if (status == ServiceStatus.STARTING || status == ServiceStatus.STARTED) {
                LOG.info("WebSocketService already in start, disconnect the previous one immediately, status:{}", status);
                stop();
            }
        }

        setStatus(ServiceStatus.STARTING);
        // Each start begins with a fresh retry count in initial-connection mode, whatever an
        // earlier session left behind.
        retryPolicy.reset();
        setRetryMode(RetryMode.RETRY_INIT_CONNECTION);

        this.client.init(messageListener, connectionListener);
        this.client.connect(setConfig(newConfig));

        // STARTED means connect was called, not that the socket is up; connection progress is
        // reported separately through onConnectStatusChanged.
        setStatus(ServiceStatus.STARTED);
    }

    @Override
    public synchronized void stop() {
        LOG.trace("");
        // Stopping twice, or before any start moved the status out of IDLE, is a no-op.
        if ((status == ServiceStatus.STOPPING ||
                status == ServiceStatus.STOPPED ||
                status == ServiceStatus.IDLE)) {
            LOG.info("WebSocketService already in stop or idle, skip, status:{}", status);
            return;
        }
        setStatus(ServiceStatus.STOPPING);

        // Retries are stopped before disconnecting, so that no pending retry reconnects after the
        // disconnect.
        this.retryPolicy.stop();

        this.client.disconnect(true);

        setStatus(ServiceStatus.STOPPED);
    }
}
