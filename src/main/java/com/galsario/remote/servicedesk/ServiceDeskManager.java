/*
 * Shared singleton that binds to the client service, subscribes to the service desk channel over
 * the chat WebSocket, and passes incoming update events to registered listeners. Bound and unbound
 * callbacks flip the subscribed flag, and that flag gates every outgoing message. Incoming
 * messages are posted to the main looper, parsed with Gson by type, and fanned out to every
 * listener. start must run before messages arrive, because onMessage uses the handler that start
 * creates. stop unsubscribes, unbinds and drops the singleton.
 */
package com.galsario.remote.servicedesk;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galsario.remote.websocket.WebSocketClientCallback;
import com.galsario.remote.websocket.WebSocketEvent;

import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.json.FulongSupportSessionJson;
import com.galsario.remote.service.ClientCallback;
import com.galsario.remote.service.ClientServiceApi;
import com.galsario.remote.service.ClientServiceConnection;
import com.galsario.remote.utils.json.GsonHolder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceDeskManager implements ClientCallback {
    public static final int TYPE_SESSION_LOG = 0;
    public static final int TYPE_SUPPORT_SESSION = 1;
    public static final int TYPE_CHANNEL = 2;

    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_REMOVE = "remove";
    public static final String CHANNEL_PERMISSION = "permission";

    public static final String SERVICE_DESK_CHANNEL = "service_desk";
    /**
     * Produces {"action": "subscribe","add_channels": ["service_desk"]}. The unsubscribe payload
     * uses the same action with remove_channels instead.
     */
    public static final String SUBSCRIBE_JSON = "{\"action\": \"subscribe\"," +
            "\"add_channels\": [\"" + SERVICE_DESK_CHANNEL + "\"]}";

    public static final String UNSUBSCRIBE_JSON = "{\"action\": \"subscribe\"," +
            "\"remove_channels\": [\"" + SERVICE_DESK_CHANNEL + "\"]}";

    private ServiceCallback serviceCallback;
    private ClientServiceApi service;
    private Handler handler;
    /**
     * True only between a service bind and the following unbinding or unbound callback. It guards
     * every use of service.
     */
    private boolean subscribed;
    private final Logger logger = LoggerFactory.getLogger("ST-ServiceDesk");

    private static ServiceDeskManager instance;
    /**
     * Being a HashSet, adding the same listener twice registers it once.
     */
    private final Set<ServiceDeskListener> listeners = new HashSet<>();

    private ServiceDeskManager() {
    }

    /**
     * Creation is synchronized on the class, so concurrent first calls still share one instance.
     * After stop, the next call builds a new manager.
     */
    public static ServiceDeskManager getInstance() {
        synchronized (ServiceDeskManager.class) {
            if (instance == null) {
                instance = new ServiceDeskManager();
            }
            return instance;
        }
    }

    /**
     * Source-retention marker annotations with no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ParamMarker {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface NullableParam {
    }

    public interface ServiceDeskListener {
        void onSessionLogUpdated(int supportSessionId, String log);

        void onChannelUpdated(int groupId, String action, @androidx.annotation.Nullable FulongChannelJson channel);

        void onSupportSessionUpdated(int supportSessionId, int action,
                                     int channelId, int previousChannel,
                                     @androidx.annotation.Nullable FulongSupportSessionJson supportSession);
    }

    /**
     * Parsed into ChannelEvent, where the JSON id becomes teamId and data becomes the channel.
     * When parsing yields null, a warning is logged and no listener is called.
     */
    private void dispatchChannel(@NonNull com.google.gson.JsonObject jsonObject) {
        ChannelEvent event = GsonHolder.getGson().fromJson(jsonObject, ChannelEvent.class);
        if (event == null) {
            logger.warn("data format error:{}", jsonObject);
            return;
        }
        for (ServiceDeskListener listener : listeners) {
            listener.onChannelUpdated(event.teamId, event.kind, event.channel);
        }
    }

    private void dispatchSupportSession(@NonNull com.google.gson.JsonObject jsonObject) {
        SupportSessionEvent event = GsonHolder.getGson().fromJson(jsonObject, SupportSessionEvent.class);
        if (event == null) {
            logger.warn("data format error:{}", jsonObject);
            return;
        }

        // Action is derived from the before/after snapshots of the support session
        int action;
        if (event.dataBefore == null && event.dataAfter != null) {
            action = TYPE_SESSION_LOG;
        } else if (event.dataBefore != null && event.dataAfter != null &&
                "deleted".equals(event.dataAfter.getStatus())) {
            action = TYPE_SUPPORT_SESSION;
        } else {
            action = TYPE_CHANNEL;
        }

        // A missing snapshot yields -1 for its channel id. Listeners receive the event's id as
        // their first argument and the after snapshot, which may be null.
        int supportSessionId = event.dataAfter != null ? event.dataAfter.getChannelId() : -1;
        int prevChannelId = event.dataBefore != null ? event.dataBefore.getChannelId() : -1;
        for (ServiceDeskListener listener : listeners) {
            listener.onSupportSessionUpdated(event.teamId, action, supportSessionId, prevChannelId, event.dataAfter);
        }
    }

    /**
     * Passes the parsed support session id and text to every listener, and logs a warning instead
     * when parsing yields null.
     */
    private void dispatchSessionLog(@NonNull com.google.gson.JsonObject jsonObject) {
        SessionLogUpdateEvent event = GsonHolder.getGson().fromJson(jsonObject, SessionLogUpdateEvent.class);
        if (event == null) {
            logger.warn("data format error:{}", jsonObject);
            return;
        }

        for (ServiceDeskListener listener : listeners) {
            listener.onSessionLogUpdated(event.supportSessionId, event.text);
        }
    }

    public void addListener(@NonNull ServiceDeskListener listener) {
        listeners.add(listener);
    }

    /**
     * The binding is requested before the handler is created. The handler is tied to the main
     * looper, so every dispatch and listener call runs on the main thread.
     */
    public void start(Context context) {
        serviceCallback = new ServiceCallback();
        serviceCallback.bindService(context);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Unsubscribing comes first, while the service is still bound. After unbinding, the singleton
     * reference is cleared, so this manager should not be reused.
     */
    public void stop(Context context) {
        unsubscribe();
        serviceCallback.unbindService(context);
        serviceCallback = null;
        instance = null;
    }

    public void removeListener(@NonNull ServiceDeskListener listener) {
        listeners.remove(listener);
    }

    /**
     * When not subscribed, the message is dropped silently. The unsubscribe variant behaves the
     * same way.
     */
    public void subscribeMessage(String message) {
        if (subscribed) {
            service.sendChatWebSocketMessage(message);

            logger.trace("subscribe msg {}", message);
        }
    }

    public void unsubscribeMessage(String message) {
        if (subscribed) {
            service.sendChatWebSocketMessage(message);

            logger.trace("unsubscribe msg {}", message);
        }
    }


    private void onSupportSessionMessage(WebSocketEvent message) {
        dispatchSupportSession(message.data);
    }

    private void onChannelMessage(WebSocketEvent message) {
        dispatchChannel(message.data);
    }

    private void onSessionLogMessage(WebSocketEvent message) {
        dispatchSessionLog(message.data);
    }

    /**
     * The callback is registered before the subscribe request is sent, so events that follow it
     * reach onMessage. unsubscribe reverses this order.
     */
    private void subscribe() {
        if (subscribed) {
            service.registerCallback(this);
            service.sendChatWebSocketMessage(SUBSCRIBE_JSON);

            logger.trace("subscribe service-desk");
        }
    }

    private void unsubscribe() {
        if (subscribed) {
            service.sendChatWebSocketMessage(UNSUBSCRIBE_JSON);
            service.unregisterCallback(this);

            logger.trace("unsubscribe service-desk");
        }
    }

    @Override
    public void onConnectionStatusChanged(WebSocketClientCallback.ConnectStatus status) {
        logger.trace("status:{}", status);
        if (status == WebSocketClientCallback.ConnectStatus.CONNECTED && subscribed) {
            service.sendChatWebSocketMessage(SUBSCRIBE_JSON);
        }
    }

    @Override
    public void onMessage(WebSocketEvent msg) {
        // Events missing a type or data are ignored, and so are unknown types. Known types are
        // handed to the main thread rather than handled on the calling thread.
        if (msg == null || msg.type == null || msg.data == null) return;

        switch (msg.type) {
            case "update_support_session_log":
                handler.post(() -> onSessionLogMessage(msg));
                break;
            case "update_support_session":
                handler.post(() -> onSupportSessionMessage(msg));
                break;
            case "update_channel":
                handler.post(() -> onChannelMessage(msg));
                break;
        }
    }


    /**
     * Gson maps the snake_case JSON keys onto these fields; text is matched by its field name.
     */
    private static class SessionLogUpdateEvent {
        @SerializedName("support_session_id")
        int supportSessionId;
        @SerializedName("support_session_log_id")
        String supportSessionLogId;
        String text;
    }

    /**
     * The JSON id maps to teamId. The before and after snapshots drive the action chosen in
     * dispatchSupportSession.
     */
    private static class SupportSessionEvent {
        @SerializedName("id")
        int teamId;

        @SerializedName("data_before")
        FulongSupportSessionJson dataBefore;

        @SerializedName("data_after")
        FulongSupportSessionJson dataAfter;

    }

    private static class ChannelEvent {
        @SerializedName("id")
        int teamId;
        @SerializedName("kind")
        String kind;
        @SerializedName("data")
        FulongChannelJson channel;
    }

    /**
     * Bridges binding state into the manager. The flag is set before subscribe(), because
     * subscribe does nothing while the flag is false.
     */
    private class ServiceCallback extends ClientServiceConnection {
        @Override
        public void onServiceBound(ClientServiceApi api) {
            logger.trace("");

            subscribed = true;
            service = api;
            subscribe();
        }

        @Override
        public void onServiceUnbinding(ClientServiceApi api) {
            logger.trace("");
            // Cleared on unbinding as well as on unbound, so sends stop as soon as the service
            // begins to go away.
            subscribed = false;
        }

        @Override
        public void onServiceUnbound(ClientServiceApi api) {
            logger.trace("");
            subscribed = false;
        }
    }
}
