/*
 * Runs a WebSocket client on Netty. Each connect builds a new event loop group and a pipeline made
 * of an optional proxy handler, optional TLS, the HTTP codec, the WebSocket upgrade, the
 * NettyConnectionHandler and an idle-driven ping sender, then starts an asynchronous connect.
 * Results arrive through the inner ConnectionListener, which moves status from CONNECTING to
 * HANDSHAKING to CONNECTED, stores the connection that send uses, and answers every error with
 * setError followed by disconnect. The expected order is init, then connect from INIT or
 * DISCONNECTED, then disconnect, which closes the channel, shuts the group down and returns to
 * DISCONNECTED so connect can run again. connect, send and setPingInterval are synchronized on
 * this object, and disconnect does its teardown inside a block on the same lock.
 */
package com.galsario.remote.websocket.impl.netty;

import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.websocket.WebSocketConfig;
import com.galsario.remote.websocket.impl.WSClientImpl;
import com.galsario.remote.websocket.impl.netty.NettyErrors.ConnectionListener;
import com.galsario.remote.websocket.impl.netty.proxy.HttpProxyServer;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.proxy.ProxyHandler;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.UnknownHostException;
import java.util.AbstractMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import com.galsario.remote.websocket.WebSocketClient;
import com.galsario.remote.websocket.WebSocketClientCallback;
import com.galsario.remote.websocket.WebSocketClientControl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyWebSocketClient extends WSClientImpl implements WebSocketClientControl {
    /**
     * A constant true, so the bootstrap block in connect always runs.
     */
    private static final boolean enabled = true;

    /**
     * The name the idle handler is added under, so setPingInterval can find and replace it in a
     * live pipeline.
     */
    private static final String IDLE_HANDLER_NAME = "IdleStateHandler";
    private static final String CODEC_HANDLER_NAME = "HttpClientCodecHandler";
    private static final String PROXY_HANDLER_NAME = "HttpProxyHandler";
    private static final String SSL_HANDLER_NAME = "SslHandler";

    private static final Logger logger = LoggerFactory
            .getLogger("ST-WS-Netty");

    /**
     * The websocket connection ping interval millisecond.
     */
    private long pingIntervalMs = 0;

    /**
     * Create {@link HttpProxyServer} if property of system proxy available
     *
     * @return A nullable {@link ProxyHandler} based on {@code http.proxyHost}
     */
    private ProxyHandler createProxyHandler() {
        // Use the proxy configured in system properties
        final String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");

        // Both properties must be usable. A port that fails to parse returns null at once. A
        // missing host, or a port of zero or less (including the -1 kept when the property is
        // absent), also yields no proxy.
        int proxyPortInt = -1;

        if (!StringUtils.isEmpty(proxyPort)) {
            try {
                proxyPortInt = Integer.parseInt(proxyPort);
            } catch (NumberFormatException e) {
                logger.error("WebSocketNetty Parser system http.proxyPort:\n", e);
                return null;
            }
        }

        if (proxyHost != null && proxyPortInt > 0) {
            try {
                // Reads getConfig, so it relies on connect having stored the config first.
                HttpProxyServer proxyServer = new HttpProxyServer(proxyHost, proxyPortInt,
                        proxyPortInt, getConfig().getSessionId(),
                        getConfig().getClientId());
                return proxyServer.getProxyHandler();
            } catch (UnknownHostException e) {
                // An unresolvable proxy host is logged, and the connection goes ahead without a
                // proxy.
                logger.error("WebSocketNetty create HttpProxyServer:\n", e);
            }
        }
        return null;
    }

    /**
     * Websocket connection
     */
    private volatile NettyConnection connection;

    /**
     * Netty event loop group
     */
    private volatile EventLoopGroup eventLoopGroup;

    /**
     * Listener to handle error/event happen in {@link NettyConnection} or {@link NettyConnectionHandler}
     */
    private final ConnectionListener listener = new ConnectionListener() {

        @Override
        public void onPing() {
            NettyWebSocketClient.this.onPing();
        }

        @Override
        public void onPong() {
            NettyWebSocketClient.this.onPong();
        }

        @Override
        public void onError(final WebSocketClientCallback.ConnectError err) {
            logger.error("WebSocketNetty::onError+, error:{}", err);
            // The error is recorded before teardown. Errors raised while disconnect closes the
            // channel find the status already DISCONNECTING or DISCONNECTED, and their disconnect
            // call returns early.
            setError(err);
            NettyWebSocketClient.this.disconnect(false);
            logger.error("WebSocketNetty::onError-");
        }

        @Override
        public void onConnected(NettyConnection connection) {
            // Storing the connection is what lets send and setPingInterval reach the channel;
            // until then neither touches it.
            NettyWebSocketClient.this.connection = connection;
            NettyWebSocketClient.this.setStatus(WebSocketClientCallback.ConnectStatus.CONNECTED);
        }

        @Override
        public void onHandshaking() {
            NettyWebSocketClient.this.setStatus(WebSocketClientCallback.ConnectStatus.HANDSHAKING);
        }

        @Override
        public void onMessage(String msg) {
            NettyWebSocketClient.this.onMessage(msg);
        }
    };

    @Override
    public synchronized void send(final String msg) {
        // Messages sent before the handshake completes, or after disconnect clears the connection,
        // are dropped.
        if (connection != null) {
            connection.sendText(msg);
        }
    }

    @Override
    public synchronized boolean connect(WebSocketConfig config) {
        logger.trace("");
        // Only INIT (after init) or DISCONNECTED allow a new connect. Any other status, including
        // UNINIT before init and an attempt already in progress, returns false.
        if (status != WebSocketClientCallback.ConnectStatus.INIT
                && status != WebSocketClientCallback.ConnectStatus.DISCONNECTED) {
            logger.error("WebSocketNetty Illegal status:{}", status);
            return false;
        }
        this.setConfig(config);
        if (config == null) {
            logger.error("WebSocketNetty Illegal argument:{}", config);
            return false;
        }

        // Clears the error first, because a CANCEL left by an earlier disconnect would stop
        // setError from recording any error of this attempt.
        clearError();
        setStatus(WebSocketClientCallback.ConnectStatus.CONNECTING);

        // Create netty connection
        eventLoopGroup = new NioEventLoopGroup();

        // Create sslContext if necessary
        final SslContext sslContext;
        // TLS is chosen only by a wss scheme, compared case-insensitively. If the context can't be
        // built, the new group is shut down and status passes through DISCONNECTING to
        // DISCONNECTED before returning false.
        if ("wss".equalsIgnoreCase(config.getServerUri().getScheme())) {
            try {
                sslContext = SslContextBuilder.forClient().build();
            } catch (SSLException e) {
                logger.error("WebSocketNetty SSLException:\n", e);
                setStatus(WebSocketClientCallback.ConnectStatus.DISCONNECTING);
                eventLoopGroup.shutdownGracefully();
                setStatus(WebSocketClientCallback.ConnectStatus.DISCONNECTED);
                return false;
            }
        } else {
            sslContext = null;
        }

        final HttpHeaders headers = new DefaultHttpHeaders();
        // Each configured header is copied into the upgrade request; getHeaders must return a
        // list, not null, or the loop throws.
        final List<AbstractMap.SimpleEntry<String, String>> entryList = config
                .getHeaders();
        for (AbstractMap.SimpleEntry<String, String> entry : entryList) {
            headers.add(entry.getKey(), entry.getValue());
        }

        // Built after setConfig because the proxy handler reads the session and client ids from
        // the config; a null result means no proxy handler is added.
        final ProxyHandler proxyHandler = createProxyHandler();
        // A new handler instance is made for each connect attempt, so its channel and listener
        // fields belong to that attempt.
        final NettyConnectionHandler connectionHandler = new NettyConnectionHandler(listener);

        if (enabled) {
            Bootstrap bootstrap = new Bootstrap();
            // CONNECT_TIMEOUT_MILLIS bounds the TCP connect; when it expires the connect fails
            // with ConnectTimeoutException, which maps to TIMEOUT.
            bootstrap.group(eventLoopGroup).channel(NioSocketChannel.class)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, config.getConnectTimeout())
                    .option(ChannelOption.TCP_NODELAY, Boolean.TRUE)
                    .option(ChannelOption.SO_KEEPALIVE, Boolean.TRUE)
                    .option(ChannelOption.SO_REUSEADDR, Boolean.TRUE)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            ChannelPipeline pipeline = ch.pipeline();

                            // Handlers are added so that outbound bytes run toward the socket in
                            // reverse order: the proxy sits nearest the socket, TLS runs inside
                            // the proxy tunnel, and HTTP and WebSocket framing run inside TLS.
                            if (proxyHandler != null) {
                                pipeline.addLast(PROXY_HANDLER_NAME, proxyHandler);
                            }

                            if (sslContext != null) {
                                pipeline.addLast(SSL_HANDLER_NAME,
                                        sslContext.newHandler(ch.alloc(),
                                                config.getServerUri().getHost(),
                                                config.getServerUri().getPort()));
                            }

                            pipeline.addLast(CODEC_HANDLER_NAME, new HttpClientCodec());
                            // Gathers the upgrade response into one full HTTP message of at most
                            // 8192 bytes for the handshaker.
                            pipeline.addLast("HttpObjectAggregatorHandler", new HttpObjectAggregator(8192));
                            // The handshake targets the server URI with WebSocket version 13, no
                            // subprotocol, extensions allowed and the configured headers. Close
                            // and pong frames are neither handled nor dropped here but passed on,
                            // and the handshake timeout reuses the connect timeout.
                            pipeline.addLast("WebSocketClientProtocolHandler", new WebSocketClientProtocolHandler(
                                    WebSocketClientHandshakerFactory.newHandshaker(config.getServerUri(),
                                            WebSocketVersion.V13, null, true, headers), false, false,
                                    config.getConnectTimeout()));
                            // Placed after the protocol handler so it receives decoded
                            // WebSocketFrames and handshake state events.
                            pipeline.addLast("WebSocketConnectionHandler", connectionHandler);
                            // A writer idle time of 0 turns idle detection off, so with the
                            // default interval no pings are sent until setPingInterval gets a
                            // positive value.
                            pipeline.addLast(IDLE_HANDLER_NAME, new IdleStateHandler(0, pingIntervalMs,
                                    0, TimeUnit.MILLISECONDS));
                            // Follows the idle handler so it receives that handler's
                            // IdleStateEvents; with a 30000 ms interval, 30 s without any write
                            // sends a ping.
                            pipeline.addLast("HeartBeatHandler", new IdlePingHandler());
                        }
                    });

            // getPort returns -1 when the URI has no explicit port: wss then connects to 443 and
            // any other scheme to 80.
            final int port = config.getServerUri().getPort();
            ChannelFuture connectFuture = bootstrap.connect(config.getServerUri().getHost(),
                    port != -1 ? port : (sslContext != null ? 443 : 80));
            // This only starts the connect: the outcome reaches the listener later on the event
            // loop, so connect returns true before the socket is up.
            connectionHandler.addConnectListener(connectFuture);

        }

        return true;
    }

    /**
     * Ping frame sender handler when no write activity is detected
     */
    private static class IdlePingHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // Forwards the event first so it continues down the pipeline.
            super.userEventTriggered(ctx, evt);

            if (evt instanceof IdleStateEvent) {
                IdleStateEvent event = (IdleStateEvent) evt;
                if (event.state() == IdleState.READER_IDLE) {
                    // Reader idle detection is disabled, should never happen
                } else if (event.state() == IdleState.WRITER_IDLE) {
                    // The ping, which carries a fixed four-byte payload, is written from this
                    // handler's context toward the socket. It passes the idle handler as a write,
                    // which restarts the writer idle timer, so pings repeat once per idle
                    // interval.
                    ctx.writeAndFlush(new PingWebSocketFrame(
                            Unpooled.wrappedBuffer(new byte[]{8, 1, 8, 1})));
                }
            }
        }
    }

    @Override
    public synchronized void setPingInterval(long interval) {
        logger.trace("");
        // An equal value changes nothing. A new value is kept for the next connect and, while a
        // channel is live, applied at once by swapping in a new IdleStateHandler under the same
        // name, which restarts idle timing.
        if (this.pingIntervalMs != interval) {
            this.pingIntervalMs = interval;
            logger.info("WebSocketNetty change ping interval to {}", interval);

            if (connection != null && connection.getChannel() != null) {
                connection.getChannel().pipeline().replace(IDLE_HANDLER_NAME, IDLE_HANDLER_NAME,
                        new IdleStateHandler(0, pingIntervalMs, 0, TimeUnit.MILLISECONDS));
            }
        }
    }

    @Override
    public void init(WebSocketClient client, WebSocketClientCallback callback) {
        logger.trace("");
        // Allowed only before any connect or after a full disconnect; calling it again replaces
        // the client and callback and sets INIT.
        if (status != WebSocketClientCallback.ConnectStatus.UNINIT
                && status != WebSocketClientCallback.ConnectStatus.INIT
                && status != WebSocketClientCallback.ConnectStatus.DISCONNECTED) {
            throw new IllegalStateException("WebSocketNetty Can't init in such state");
        }
        setClient(client);
        setCallback(callback);
        setStatus(WebSocketClientCallback.ConnectStatus.INIT);
    }

    @Override
    public void disconnect(boolean isCancel) {
        logger.trace("+, isCanceled:{}", isCancel);

        // There is nothing to do when no connect has run or the client is already disconnected.
        final boolean closed = isClosed();
        if (closed) {
            logger.error("-, WebSocketNetty already closed, status:{}", status);
            return;
        }

        // Guards against re-entry: closing the channel below can fire closeListener, whose error
        // calls disconnect again, and that call returns here.
        if (WebSocketClientCallback.ConnectStatus.DISCONNECTING == status) {
            logger.error("-, WebSocketNetty already in closing, status:{}", status);
            return;
        }

        synchronized (this) {
            setStatus(WebSocketClientCallback.ConnectStatus.DISCONNECTING);

            // Update connecting error
            if (isCancel) {
                // Set before closing so the CANCEL cannot be replaced by errors reported while the
                // channel closes.
                setError(WebSocketClientCallback.ConnectError.CONNECT_ERR_CANCEL);
            }

            // Close the connection
            if (connection != null) {
                connection.close();
                // Cleared so send and setPingInterval stop using the closed channel; if no
                // connection was ever stored, only the event loop group is shut down.
                connection = null;
            }

            try {
                // Shuts down the group this connect created; the next connect makes a new one.
                eventLoopGroup.shutdownGracefully();
            } catch (Exception e) {
                logger.error("WSClientImplNetty eventLoop shutdown exception:\n", e);
            }

            setStatus(WebSocketClientCallback.ConnectStatus.DISCONNECTED);
        }
        logger.trace("-");
    }

    /**
     * Check if current status is in {@link WebSocketClientCallback.ConnectStatus#INIT}, {@link WebSocketClientCallback.ConnectStatus#UNINIT} or {@link WebSocketClientCallback.ConnectStatus#DISCONNECTED}
     *
     * @return {@code true} if status is {@link WebSocketClientCallback.ConnectStatus#INIT}, {@link WebSocketClientCallback.ConnectStatus#UNINIT} or {@link WebSocketClientCallback.ConnectStatus#DISCONNECTED}, otherwise {@code false}
     */
    @Override
    public boolean isClosed() {
        // INIT and UNINIT count as closed because no connection exists in either state.
        return (WebSocketClientCallback.ConnectStatus.DISCONNECTED == status
                || WebSocketClientCallback.ConnectStatus.INIT == status
                || WebSocketClientCallback.ConnectStatus.UNINIT == status);
    }

}
