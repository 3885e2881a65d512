/*
 * Forwards each message read on its channel to a paired relay channel, and on an error closes both
 * sides.
 */
package com.galsario.proxy;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes every message read on one channel to the other, unchanged.
 */
public class ProxyRelayHandler extends ChannelInboundHandlerAdapter {
    private static final Logger log = LoggerFactory.getLogger("ST-H2W");

    private final Channel relayChannel;

    public ProxyRelayHandler(Channel relayChannel) {
        this.relayChannel = relayChannel;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // The message goes on unreleased, because the write on the relay channel takes it over.
        relayChannel.writeAndFlush(msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        log.warn("{}", cause.toString());
        if (relayChannel.isActive()) {
            // An empty write with a close listener lets writes already queued on the relay go out
            // before it closes.
            relayChannel.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
        }
        ctx.close();
    }
}
