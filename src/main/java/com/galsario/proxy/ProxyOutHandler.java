/*
 * Carries bytes read from the local channel to the WebSocket channel, cutting each read into
 * binary frames no larger than MAX_FRAME_SIZE, the same payload limit the WebSocket client is
 * built with. Errors close the WebSocket channel after a final flush.
 */
package com.galsario.proxy;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ChannelHandler.Sharable
public class ProxyOutHandler extends SimpleChannelInboundHandler<ByteBuf> {
    private final static Logger log = LoggerFactory.getLogger("ST-H2W");
    private final static int MAX_FRAME_SIZE = 65535;

    private final Channel outChannel;

    public ProxyOutHandler(Channel web) {
        this.outChannel = web;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) throws Exception {
        log.trace("H2wProxyOut read data:{}", msg.readableBytes());
        int start = 0;

        // Each slice is retained because the base class releases msg on return. For 150000
        // readable bytes this sends frames of 65535, 65535 and 18930 bytes; with no readable bytes
        // the do-while still sends one empty frame.
        do {
            int size = Math.min(MAX_FRAME_SIZE, msg.readableBytes() - start);
            log.trace("H2wProxyOut write {}-{}/{}", start, start + size - 1, msg.readableBytes());
            outChannel.writeAndFlush(new BinaryWebSocketFrame(msg.retainedSlice(start, size)));
            start += size;
        } while (start < msg.readableBytes());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        log.warn("{}", cause.toString());
        if (outChannel.isActive()) {
            outChannel.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
