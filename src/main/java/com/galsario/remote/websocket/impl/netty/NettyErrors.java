/*
 * Maps Netty and JDK networking exceptions onto the ConnectError codes the client reports, and
 * defines the listener through which NettyConnectionHandler reports connection events.
 * toConnectError is a chain of instanceof checks in which the first match wins, so each subclass
 * is tested before its parent. describePipeline renders a pipeline's handler names as text.
 */
package com.galsario.remote.websocket.impl.netty;

import androidx.annotation.NonNull;

import io.netty.channel.ChannelPipeline;
import io.netty.channel.ConnectTimeoutException;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;
import io.netty.handler.proxy.ProxyConnectException;
import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.handler.timeout.WriteTimeoutException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import com.galsario.remote.websocket.WebSocketClientCallback;

public class NettyErrors {

    /**
     * Writes one "index : name" line per handler, in pipeline order. Two handlers give "0 :
     * SslHandler" and "1 : HttpClientCodecHandler" on separate lines; an empty pipeline gives an
     * empty string and a null one gives null.
     */
    public static String describePipeline(ChannelPipeline pipeline) {
        if (pipeline == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        List<String> names = pipeline.names();
        for (int i = 0; i < names.size(); i++) {
            out.append(i + " : " + names.get(i) + "\n");
        }
        return out.toString();
    }

    @NonNull
    public static WebSocketClientCallback.ConnectError toConnectError(@NonNull Throwable throwable) {
        WebSocketClientCallback.ConnectError err;

        // ConnectTimeoutException and ProxyConnectException both extend ConnectException, so they
        // are tested first to keep TIMEOUT and PROXY_HANDSHAKE from collapsing into FAILED.
        if (throwable instanceof ConnectTimeoutException) {
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_TIMEOUT;
        } else if (throwable instanceof ProxyConnectException) {
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_PROXY_HANDSHAKE;
        } else if (throwable instanceof ConnectException) {
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_FAILED;
        } else if (throwable instanceof NoRouteToHostException) {
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_FAILED;
        } else if (throwable instanceof SocketException) {
            // ConnectException and NoRouteToHostException are themselves SocketExceptions, so this
            // branch catches the remaining socket errors; all of them report FAILED.
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_FAILED;
        } else if (throwable instanceof UnknownHostException) {
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_FAILED;
        } else if (throwable instanceof SSLHandshakeException) {
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_SSL_HANDSHAKE;
        } else if (throwable instanceof ReadTimeoutException) {
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_TIMEOUT;
        } else if (throwable instanceof WriteTimeoutException) {
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_TIMEOUT;
        } else if (throwable instanceof HandshakeTimeoutException) {
            // HandshakeTimeoutException extends WebSocketHandshakeException, so it must be tested
            // before the branch below to report TIMEOUT rather than OPENING_HANDSHAKE.
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_TIMEOUT;
        } else if (throwable instanceof WebSocketHandshakeException) {
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_OPENING_HANDSHAKE;
        } else {
            // Anything unmatched falls through to UNKNOWN, for example a plain IOException or an
            // SSLException that is not a handshake failure.
            err = WebSocketClientCallback.ConnectError.CONNECT_ERR_UNKNOWN;
        }
        return err;
    }

    /**
     * A websocket handshake exception that is reported as a timeout
     */
    static class HandshakeTimeoutException extends WebSocketHandshakeException {
        private static final long serialVersionUID = 1L;

        public HandshakeTimeoutException(String s) {
            super(s);
        }

        public HandshakeTimeoutException(String s, Throwable throwable) {
            super(s, throwable);
        }
    }

    /**
     * Listener reporting error or significant event for {@link NettyConnection} or {@link NettyConnectionHandler}
     */
    public interface ConnectionListener {
        void onPing();

        void onPong();

        /**
         * Called for every failure; NettyWebSocketClient responds by recording the error and
         * disconnecting.
         */
        void onError(WebSocketClientCallback.ConnectError err);

        /**
         * Receives the handler itself once the client handshake completes.
         */
        void onConnected(NettyConnection connection);

        /**
         * Called when the socket has connected and the WebSocket upgrade is about to start.
         */
        void onHandshaking();

        void onMessage(String msg);
    }
}
