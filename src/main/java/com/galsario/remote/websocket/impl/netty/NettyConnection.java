/*
 * Describes a live WebSocket connection: its channel, sending text, closing it, and the listener
 * that receives its events.
 */
package com.galsario.remote.websocket.impl.netty;

import com.galsario.remote.websocket.impl.netty.NettyErrors.ConnectionListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

public interface NettyConnection {
    Channel getChannel();

    void addConnectListener(ChannelFuture future);

    void sendText(String text);

    void close();

    void setListener(ConnectionListener listener);
}
