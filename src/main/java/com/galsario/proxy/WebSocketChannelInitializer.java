/*
 * Builds the pipeline of an outgoing connection that carries a local channel's bytes inside
 * WebSocket binary frames. The constructor prepares TLS for wss URIs, and initChannel stacks an
 * optional proxy hop, TLS, a read timeout, the HTTP codec and the WebSocket client handshake. Only
 * after the handshake completes is the tunnel wired, with keep-alive pings, the ProxyInHandler and
 * ProxyOutHandler pair, cross-closing listeners and a REMOTE_READY event. An exception instead
 * raises REMOTE_FAILED and closes the connection.
 */
package com.galsario.proxy;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleUserEventChannelHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler.ClientHandshakeStateEvent;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.proxy.HttpProxyHandler;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketChannelInitializer extends ChannelInitializer<SocketChannel> {
    private static final Logger log = LoggerFactory.getLogger("ST-H2W");
    private final ProxyServer.Theia2Web tunnel;
    private final Channel inChannel;
    /**
     * initChannel reads uri and sslContext for each new channel, so a context set through
     * withSslContext beforehand is the one used.
     */
    private URI uri;
    private SslContext sslContext;

    public WebSocketChannelInitializer(ProxyServer.Theia2Web tunnel, Channel inChannel, URI uri) {
        log.trace("<init> channel={} uri=<{}>", inChannel, uri);
        this.tunnel = tunnel;
        this.inChannel = inChannel;
        this.uri = uri;

        // Only a wss scheme, compared case-insensitively, gets a TLS context; if building it
        // fails, the error is logged and sslContext stays null, so no TLS handler is added.
        if ((uri != null) && (uri.getScheme().equalsIgnoreCase("wss"))) {
            try {
                final SslContextBuilder builder = SslContextBuilder.forClient();
                // With certificate verification turned off, the client accepts any server
                // certificate.
                if (!tunnel.verifyCertificate) {
                    builder.trustManager(InsecureTrustManagerFactory.INSTANCE);
                }
                sslContext = builder.build();
            } catch (SSLException e) {
                log.warn("Failed to init ssl - {}", e.getMessage());
            }
        }
    }

    @Override
    protected void initChannel(SocketChannel channel) throws Exception {
        log.trace("initChannel");

        final ChannelPipeline pipeline = channel.pipeline();
        // The proxy handler goes first so the TLS handshake and HTTP upgrade travel through the
        // proxy tunnel, and TLS sits below the HTTP codec so the upgrade request is encrypted.
        if (tunnel.hasProxy()) {
            pipeline.addLast(new HttpProxyHandler(tunnel.proxy.address()));
        }
        if (sslContext != null) {
            pipeline.addLast(sslContext.newHandler(channel.alloc(), uri.getHost(), uri.getPort()));
        }
        if (tunnel.timeout > 0) {
            pipeline.addLast(new ReadTimeoutHandler(tunnel.timeout, TimeUnit.MILLISECONDS));
        }
        // The aggregator joins HTTP handshake messages up to 65536 bytes; the protocol handler
        // runs a version 13 handshake with the tunnel's subprotocol, no extensions, no extra
        // headers and a 65535-byte frame payload limit.
        pipeline.addLast(new HttpClientCodec())
                .addLast(new HttpObjectAggregator(65536))
                .addLast(new WebSocketClientProtocolHandler(uri, WebSocketVersion.V13,
                        tunnel.subprotocol, false, null, 65535))
                .addLast(new SimpleUserEventChannelHandler<ClientHandshakeStateEvent>() {
                    @Override
                    protected void eventReceived(ChannelHandlerContext ctx, ClientHandshakeStateEvent evt)
                            throws Exception {
                        log.info("channel {} - {} event {}", ctx.channel().localAddress(),
                                ctx.channel().remoteAddress(), evt);
                        if (ClientHandshakeStateEvent.HANDSHAKE_COMPLETE.equals(evt)) {
                            if (tunnel.timeout > 0) {
                                // Ping at half the read timeout so the remote side keeps the connection alive
                                double timeout = Math.ceil(tunnel.timeout / 2f);
                                ctx.pipeline().addLast(
                                        new IdleStateHandler(0, (long) timeout, 0, TimeUnit.MILLISECONDS) {
                                            @Override
                                            protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt)
                                                    throws Exception {
                                                log.trace("evt={} ctx={}", evt, ctx);
                                                if (evt.state() == IdleState.WRITER_IDLE) {
                                                    ctx.writeAndFlush(new PingWebSocketFrame());
                                                }
                                            }
                                        }
                                );
                            }
                            // Removing this handler once ProxyInHandler is added keeps later
                            // handshake events from wiring the tunnel a second time.
                            ctx.pipeline().addLast(new ProxyInHandler(inChannel)).remove(this);

                            ctx.channel().closeFuture().addListener(new ChannelFutureListener() {
                                @Override
                                public void operationComplete(ChannelFuture future) throws Exception {
                                    log.warn("Remote connection lost {}", future.channel().remoteAddress());
                                    inChannel.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
                                }
                            });
                            // Data flows from the local channel only after the handshake, because
                            // ProxyOutHandler is added here, not in initChannel.
                            inChannel.pipeline().addLast(new ProxyOutHandler(ctx.channel()));
                            inChannel.closeFuture().addListener(new ChannelFutureListener() {
                                @Override
                                public void operationComplete(ChannelFuture future) throws Exception {
                                    log.warn("Local connection lost {}", future.channel().remoteAddress());
                                    // The empty write followed by close lets queued frames leave
                                    // before the WebSocket connection closes.
                                    ctx.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
                                }
                            });
                            ctx.fireUserEventTriggered(ProxyServer.TunnelEvent.REMOTE_READY);
                        }
                    }
                })
                .addLast(new ChannelInboundHandlerAdapter() {
                    @Override
                    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                        log.warn("{}", cause.toString());
                        // A failed handshake or a read timeout reaching this handler is reported
                        // as REMOTE_FAILED to later handlers before the channel closes, which also
                        // fires any close listeners already attached.
                        ctx.fireUserEventTriggered(ProxyServer.TunnelEvent.REMOTE_FAILED).close();
                    }
                });
    }

    /**
     * Replaces the constructor's TLS context or supplies one for a non-wss URI; it only takes
     * effect for channels initialized afterwards, and it returns this for chaining.
     */
    public WebSocketChannelInitializer withSslContext(SslContext sslContext) {
        this.sslContext = sslContext;
        return this;
    }
}
