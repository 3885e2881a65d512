/*
 * Runs a Netty server in which each accepted connection gets an HTTP codec, an aggregator and a
 * ConnectHandler. ConnectHandler reads one CONNECT request, turns its URI into a host, a port and
 * a channel initializer, and builds per-request settings from the shared config through tunnelFor.
 * It then connects the target on the accepted channel's own event loop. The accepted channel stops
 * reading until a TunnelEvent reaches the target's pipeline: REMOTE_READY strips the HTTP handlers
 * and answers 200, and REMOTE_FAILED answers 502. start and stop are synchronized because both
 * replace the groups and the server channel.
 */
package com.galsario.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A local tunnel server. A program connects to it and asks with an HTTP CONNECT for a target: a
 * websocket URL ("ws://" or "wss://") or a "host:port". The server opens the target (through the
 * system HTTP proxy when one is set), answers "200 Connection established" once the target is
 * ready (for a websocket, after its handshake; "Sec-WebSocket-Protocol" picks the subprotocol) and
 * then relays the bytes both ways, one websocket binary frame per chunk. A target that cannot be
 * opened is answered "502 Bad Gateway".
 */
public class ProxyServer {
    private static final Logger log = LoggerFactory.getLogger("ST-H2W");

    private ProxyConfig config = new ProxyConfig();
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel serverChannel;

    /** Where the server listens and whether targets' certificates are checked. */
    public static class ProxyConfig {
        public String bindAddress = "127.0.0.1";
        /**
         * Port 0 lets the system pick a free port at bind time; getPort reports the one chosen.
         */
        public int bindPort = 0;
        /**
         * Copied into each tunnel's verifyCertificate by tunnelFor.
         */
        public boolean verifyHostname = true;
        public boolean enabled;
        public String username;
        public String password;
        /** Upstream proxy for the targets; null uses the system's HTTP proxy, if any. */
        public Proxy proxy;

        public ProxyConfig() {
        }

        public ProxyConfig(String bindAddress, int bindPort) {
            this.bindAddress = bindAddress;
            this.bindPort = bindPort;
        }
    }

    /** Events a target's channel sends up its pipeline. */
    public enum TunnelEvent {
        REMOTE_READY,
        REMOTE_FAILED
    }

    /** One tunnel from a local connection to a target. */
    public static class Theia2Web {
        /**
         * hasProxy is true only for an HTTP-type proxy, so both NO_PROXY and a SOCKS proxy count
         * as direct.
         */
        public Proxy proxy = Proxy.NO_PROXY;
        public long timeout;
        public String subprotocol;
        public boolean verifyCertificate = true;

        public boolean hasProxy() {
            return proxy != null && proxy.type() == Proxy.Type.HTTP;
        }
    }

    public void setConfig(ProxyConfig config) {
        this.config = config;
    }

    public ProxyServer withConfig(ProxyConfig config) {
        setConfig(config);
        return this;
    }

    public ProxyConfig getConfig() {
        return config;
    }

    /** The port the server listens on, or 0 before start. */
    public int getPort() {
        InetSocketAddress address = getLocalAddress();
        return address == null ? 0 : address.getPort();
    }

    /**
     * Binds and returns; the server runs on its own threads.
     */
    public synchronized ProxyServer start() {
        // One boss thread accepts connections; the worker group serves them and, through
        // ConnectHandler, also the outgoing target channels.
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        try {
            serverChannel = new ServerBootstrap().group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel channel) {
                            // The aggregator hands ConnectHandler one FullHttpRequest per request,
                            // with its content capped at 8192 bytes.
                            channel.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(8192),
                                    new ConnectHandler());
                        }
                    })
                    .bind(config.bindAddress, config.bindPort).syncUninterruptibly().channel();
        } catch (Throwable e) {
            // A failed bind shuts both groups down so their threads do not outlive the call, then
            // rethrows.
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            throw e;
        }
        log.info("H2W proxy listening on {}", serverChannel.localAddress());
        return this;
    }

    public synchronized void stop() {
        if (serverChannel != null) {
            serverChannel.close();
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            serverChannel = null;
        }
    }

    public InetSocketAddress getLocalAddress() {
        return serverChannel == null ? null : (InetSocketAddress) serverChannel.localAddress();
    }

    private Theia2Web tunnelFor(FullHttpRequest request) {
        Theia2Web tunnel = new Theia2Web();
        tunnel.subprotocol = request.headers().get("Sec-WebSocket-Protocol");
        tunnel.verifyCertificate = config.verifyHostname;
        // An explicit upstream proxy in the config wins over the system properties.
        if (config.proxy != null) {
            tunnel.proxy = config.proxy;
            return tunnel;
        }
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // Both properties must be set; otherwise the tunnel stays on NO_PROXY.
        if (proxyHost != null && proxyPort != null) {
            try {
                tunnel.proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
            } catch (IllegalArgumentException e) {
                log.warn("Ignoring proxy {}:{}", proxyHost, proxyPort);
            }
        }
        return tunnel;
    }

    private static void answer(Channel channel, String status, boolean close) {
        // Removing the codec first sends the status line as raw bytes and leaves the program's
        // later bytes unparsed. The check lets answer run when the codec is already gone.
        if (channel.pipeline().get(HttpServerCodec.class) != null) {
            channel.pipeline().remove(HttpServerCodec.class);
        }
        // The reply has no headers: for "502 Bad Gateway" the bytes are "HTTP/1.1 502 Bad Gateway"
        // followed by two CRLFs.
        ChannelFuture done = channel.writeAndFlush(Unpooled.copiedBuffer("HTTP/1.1 " + status + "\r\n\r\n",
                StandardCharsets.US_ASCII));
        if (close) {
            // The close waits for the write to finish, so the status reaches the program first.
            done.addListener(ChannelFutureListener.CLOSE);
        }
    }

    private class ConnectHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            final Channel inChannel = ctx.channel();
            if (!HttpMethod.CONNECT.equals(request.method())) {
                answer(inChannel, "405 Method Not Allowed", true);
                return;
            }
            final String target = request.uri();
            final Theia2Web tunnel = tunnelFor(request);
            final ChannelHandler initializer;
            final String host;
            final int port;
            try {
                if (target.startsWith("ws://") || target.startsWith("wss://")) {
                    URI uri = URI.create(target);
                    host = uri.getHost();
                    port = uri.getPort() != -1 ? uri.getPort() : (target.startsWith("wss") ? 443 : 80);
                    initializer = new WebSocketChannelInitializer(tunnel, inChannel, uri);
                } else {
                    // Splits at the last colon, so "h:8443" gives host "h" and port 8443. A target
                    // with no colon makes substring throw, and a non-numeric port makes parseInt
                    // throw; both are caught below and answered 400.
                    int colon = target.lastIndexOf(':');
                    host = target.substring(0, colon);
                    port = Integer.parseInt(target.substring(colon + 1));
                    initializer = new ProxyChannelInitializer(tunnel, inChannel);
                }
            } catch (RuntimeException e) {
                answer(inChannel, "400 Bad Request", true);
                return;
            }
            // Reading stops so that bytes the program sends early stay in the socket until
            // REMOTE_READY turns reading back on.
            inChannel.config().setAutoRead(false);
            // Through an HTTP proxy the host stays unresolved, so no lookup is made here;
            // otherwise the InetSocketAddress constructor resolves it at once.
            final InetSocketAddress remote = tunnel.hasProxy()
                    ? InetSocketAddress.createUnresolved(host, port) : new InetSocketAddress(host, port);
            // The target channel shares the accepted channel's event loop, so the handlers of both
            // channels run on one thread.
            new Bootstrap().group(inChannel.eventLoop()).channel(NioSocketChannel.class).handler(initializer)
                    .connect(remote).addListener((ChannelFutureListener) future -> {
                        if (!future.isSuccess()) {
                            log.warn("Cannot open {} - {}", target, future.cause().toString());
                            answer(inChannel, "502 Bad Gateway", true);
                            return;
                        }
                        // This handler is added only after the connect succeeds, at the end of the
                        // target pipeline, so it sees the tunnel events that earlier handlers pass
                        // along.
                        future.channel().pipeline().addLast(new ChannelInboundHandlerAdapter() {
                            @Override
                            public void userEventTriggered(ChannelHandlerContext remoteCtx, Object evt) throws Exception {
                                if (evt == TunnelEvent.REMOTE_READY) {
                                    // The HTTP handlers are removed before the 200 is written and
                                    // reading resumes, so the first tunnelled bytes never reach
                                    // ConnectHandler.
                                    inChannel.pipeline().remove(HttpObjectAggregator.class);
                                    inChannel.pipeline().remove(ConnectHandler.this);
                                    answer(inChannel, "200 Connection established", false);
                                    inChannel.config().setAutoRead(true);
                                } else if (evt == TunnelEvent.REMOTE_FAILED) {
                                    answer(inChannel, "502 Bad Gateway", true);
                                }
                                super.userEventTriggered(remoteCtx, evt);
                            }
                        });
                    });
        }
    }
}
