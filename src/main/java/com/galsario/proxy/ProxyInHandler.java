/*
 * Forwards the payload of each binary WebSocket frame from the remote side to the local channel,
 * and closes the local channel when the remote pipeline reports an error. Being sharable, one
 * instance may sit in several pipelines.
 */
package com.galsario.proxy;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.util.ReferenceCountUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ChannelHandler.Sharable
public class ProxyInHandler extends SimpleChannelInboundHandler<BinaryWebSocketFrame> {
    private final static Logger log = LoggerFactory.getLogger("ST-H2W");
    private final Channel inChannel;

    public ProxyInHandler(Channel channel) {
        this.inChannel = channel;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, BinaryWebSocketFrame msg) throws Exception {
        log.trace("H2wProxyIn forward msg:{}", msg.content().readableBytes());
        // SimpleChannelInboundHandler releases the frame after this method returns, so the extra
        // retain keeps the content alive for the asynchronous write, which takes over that
        // reference.
        ReferenceCountUtil.retain(msg);
        inChannel.writeAndFlush(msg.content());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        log.warn("{}", cause.toString());
        if (inChannel.isActive()) {
            inChannel.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
