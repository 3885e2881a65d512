/*
 * Sets up the pipeline of an outgoing raw socket opened for an accepted local channel. The remote
 * pipeline gets an optional HTTP proxy hop, an optional read timeout, a relay toward the local
 * channel, and a one-shot handler that announces REMOTE_READY once connected. The local pipeline
 * gets a relay back toward the remote socket. Close listeners on both channels tie their
 * lifetimes, so losing either connection closes the other.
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
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.proxy.HttpProxyHandler;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyChannelInitializer extends ChannelInitializer<SocketChannel> {
    private static final Logger log = LoggerFactory.getLogger("ST-H2W");
    private final ProxyServer.Theia2Web tunnel;
    private final Channel inChannel;

    public ProxyChannelInitializer(ProxyServer.Theia2Web tunnel, Channel inChannel) {
        log.trace("<init> channel={}", inChannel);
        this.tunnel = tunnel;
        this.inChannel = inChannel;
    }

    @Override
    protected void initChannel(SocketChannel channel) throws Exception {
        log.trace("initChannel");

        final ChannelPipeline pipeline = channel.pipeline();

        if (tunnel.hasProxy()) {
            log.trace("proxy=<{}>", tunnel.proxy);
            pipeline.addLast(new HttpProxyHandler(tunnel.proxy.address()));
        }
        // A timeout of zero or less adds no read timeout; the value is taken as milliseconds.
        if (tunnel.timeout > 0) {
            pipeline.addLast(new ReadTimeoutHandler(tunnel.timeout, TimeUnit.MILLISECONDS));
        }
        pipeline.addLast(new ProxyRelayHandler(inChannel))
                .addLast(new ChannelInboundHandlerAdapter() {
                    @Override
                    public void channelActive(ChannelHandlerContext ctx) throws Exception {
                        super.channelActive(ctx);
                        log.trace("channel={}", ctx.channel());
                        // Removing itself before firing makes the readiness event go out only once
                        // for this channel, passed to the handlers after this one.
                        ctx.pipeline().remove(this);
                        ctx.fireUserEventTriggered(ProxyServer.TunnelEvent.REMOTE_READY);
                    }
                }).remove(this);
        channel.closeFuture().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                log.warn("Remote connection lost {}", future.channel().remoteAddress());
                // Writing an empty buffer and closing when that write completes lets data already
                // queued on the local channel go out before it closes.
                inChannel.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
            }
        });
        // Bytes read from the local channel are relayed to this remote socket, the reverse
        // direction of the relay added above.
        inChannel.pipeline().addLast(new ProxyRelayHandler(channel));
        inChannel.closeFuture().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                log.warn("Local connection lost {}", future.channel().remoteAddress());
                channel.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
            }
        });
    }
}
