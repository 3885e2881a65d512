/*
 * Turns a Netty client pipeline's decoded frames, channel futures and pipeline events into calls
 * on a single ConnectionListener. A TCP connect future registered through addConnectListener
 * yields onHandshaking or an error. When the client handshake completes, the handler stores the
 * channel, watches its close future and passes itself to onConnected as the NettyConnection. After
 * that, sendText and close act on the stored channel, and incoming text, ping, pong and close
 * frames become listener calls. Failures from connect, write, exceptions or events reach onError
 * either mapped through NettyErrors.toConnectError or as a fixed error code.
 */
package com.galsario.remote.websocket.impl.netty;

import com.galsario.remote.websocket.impl.netty.NettyErrors.ConnectionListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundInvoker;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.ssl.SslCloseCompletionEvent;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.nio.channels.ClosedChannelException;

import com.galsario.remote.websocket.WebSocketClientCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sharable lets Netty accept this instance in a pipeline; its channel and listener fields are
 * shared by every pipeline it is added to.
 */
@ChannelHandler.Sharable
public class NettyConnectionHandler extends SimpleChannelInboundHandler<WebSocketFrame> implements NettyConnection {
    private static final Logger logger = LoggerFactory
            .getLogger("ST-WS-Netty");

    /**
     * Netty connection channel
     */
    private Channel channel;

    /**
     * Connection listener
     */
    private ConnectionListener listener;

    /**
     * Closing connection listener
     */
    private final ChannelFutureListener closeListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            // Attached to the channel's close future when the handshake completes, so it runs on
            // every close of that channel, whether the peer or close() started it, and always
            // reports CLOSED_BY_PEER.
            logger.warn("WebSocketNetty connection lost {}",
                    channel.remoteAddress());

            if (listener != null) {
                listener.onError(WebSocketClientCallback.ConnectError.CONNECT_ERR_CLOSED_BY_PEER);
            }
        }
    };

    /**
     * Netty message write listener
     */
    private final GenericFutureListener<? extends Future<? super Void>> writeListener
            = new ChannelFutureListener() {
        @Override
        public void operationComplete(final ChannelFuture future) throws Exception {
            // Only real failures are reported: successful writes, cancelled writes and failures
            // without a cause are ignored.
            if (future.isDone()
                    && !future.isSuccess()
                    && !future.isCancelled()
                    && future.cause() != null) {
                final Throwable cause = future.cause();
                logger.trace("WebSocketNetty write error:\n", cause);

                if (listener != null) {
                    listener.onError(NettyErrors.toConnectError(cause));
                }
            }
        }
    };


    /**
     * Netty connection connecting listener
     */
    private final GenericFutureListener<? extends Future<? super Void>> connectListener =
            new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    // Uses the future's own channel because the channel field stays unset until
                    // the WebSocket handshake completes.
                    final Channel channel = future.channel();
                    if (future.isDone()) {
                        // Success means only that the socket connected; the WebSocket opening
                        // handshake has yet to run, so the listener hears onHandshaking rather
                        // than onConnected.
                        if (future.isSuccess()) {
                            logger.trace("WebSocketNetty client socket connected {} - {}",
                                    channel.localAddress(),
                                    channel.remoteAddress());
                            if (listener != null) {
                                listener.onHandshaking();
                            }
                        } else {
                            // A cancelled connect maps to CANCEL, which WSClientImpl.setError then
                            // keeps from being overwritten.
                            if (future.isCancelled()) {
                                logger.info("WebSocketNetty connecting cancel");
                                if (listener != null) {
                                    listener.onError(WebSocketClientCallback.ConnectError.CONNECT_ERR_CANCEL);
                                }
                            } else if (future.cause() != null) {
                                Throwable throwable = future.cause();
                                logger.warn("WebSocketNetty connecting throwable error:{}", throwable.toString());

                                if (listener != null) {
                                    final WebSocketClientCallback.ConnectError err = NettyErrors.toConnectError(throwable);
                                    listener.onError(err);
                                }
                            } else {
                                // A future that is done, unsuccessful, not cancelled and without a
                                // cause reports nothing to the listener.
                                logger.info("WebSocketNetty connecting unknown result");
                            }
                        }
                    }
                }
            };

    /**
     * The listener can be replaced later with setListener; each callback reads the field at the
     * moment it fires.
     */
    public NettyConnectionHandler(final ConnectionListener listener) {
        setListener(listener);
    }

    @Override
    public Channel getChannel() {
        return channel;
    }


    @Override
    public void addConnectListener(ChannelFuture future) {
        // A null future is ignored, and then no connect outcome is ever reported.
        if (future != null) {
            future.addListener(connectListener);
        }
    }

    @Override
    public void sendText(String text) {
        // Before the handshake completes the channel is null, and while the outbound buffer is
        // over its high-water mark isWritable is false. In both cases the text is dropped without
        // any error. Write failures come back later through writeListener.
        if (channel != null && channel.isWritable()) {
            WebSocketFrame frame = new TextWebSocketFrame(text);
            channel.writeAndFlush(frame).addListener(writeListener);
        }
    }

    @Override
    public void close() {
        logger.trace("+");
        if (channel != null) {
            try {
                logger.trace("trying close the channel");
                // sync blocks the caller until the channel has fully closed, which also completes
                // the close future and can fire closeListener.
                channel.close()
                        .sync();
            } catch (InterruptedException ex) {
                logger.error("WebSocketNetty close exception:\n", ex);
                // Catching InterruptedException clears the interrupt flag, so it is set again here
                // for callers further up the stack.
                Thread.currentThread().interrupt();
            }
        }
        logger.trace("-");
    }

    @Override
    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // The handler does not close the channel itself; teardown is left to whatever the listener
        // does with the mapped error.
        logger.error("WebSocketNetty exceptionCaught:{}\n",
                cause.toString());

        if (listener != null) {
            listener.onError(NettyErrors.toConnectError(cause));
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame frame) throws Exception {
        // The pong and the close are issued on the channel, so they travel the whole pipeline from
        // its tail.
        final ChannelOutboundInvoker channelOutboundInvoker = ctx.channel();
        if (frame instanceof TextWebSocketFrame) {
            TextWebSocketFrame textFrame = (TextWebSocketFrame) frame;

            if (listener != null) {
                listener.onMessage(textFrame.text());
            }
        } else if (frame instanceof PongWebSocketFrame) {
            if (listener != null) {
                listener.onPong();
            }
        } else if (frame instanceof PingWebSocketFrame) {
            // The ping payload is retained before it is reused in the pong, because
            // SimpleChannelInboundHandler releases the incoming frame when channelRead0 returns.
            // Without the retain, the pong would carry a released buffer.
            logger.warn("WebSocketNetty Client received ping");
            // answer pong with same content
            channelOutboundInvoker.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));

            if (listener != null) {
                listener.onPing();
            }
        } else if (frame instanceof CloseWebSocketFrame) {
            // Close frames reach this handler because NettyWebSocketClient builds the protocol
            // handler with handleCloseFrames false. The error is reported before the channel is
            // closed.
            logger.info("WebSocketNetty Client received closing");

            if (listener != null) {
                listener.onError(WebSocketClientCallback.ConnectError.CONNECT_ERR_CLOSED_BY_PEER);
            }

            channelOutboundInvoker.close();
        }

    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is passed on first so later handlers, such as the idle and heartbeat handlers,
        // still receive it.
        super.userEventTriggered(ctx, evt);

        // On a server-side handshake completion the handler stores the channel and reports
        // onConnected, without attaching closeListener.
        if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
            WebSocketServerProtocolHandler.HandshakeComplete complete = (WebSocketServerProtocolHandler.HandshakeComplete) evt;
            channel = ctx.channel();

            if (channel != null) {
                logger.info("WebSocketNetty client connection {} - {} subprotocol {}",
                        channel.localAddress(),
                        channel.remoteAddress(),
                        complete.selectedSubprotocol());

                if (listener != null) {
                    listener.onConnected(this);
                }
            }
        } else if (evt instanceof WebSocketClientProtocolHandler.ClientHandshakeStateEvent) {
            WebSocketClientProtocolHandler.ClientHandshakeStateEvent event = (WebSocketClientProtocolHandler
                    .ClientHandshakeStateEvent) evt;
            // HANDSHAKE_ISSUED arrives when the upgrade request is sent, followed by
            // HANDSHAKE_COMPLETE or HANDSHAKE_TIMEOUT; any other state is ignored.
            switch (event) {
                case HANDSHAKE_COMPLETE:
                    // From here on getChannel and sendText work, and the close future is watched
                    // so a later close gets reported.
                    channel = ctx.channel();
                    if (channel != null) {
                        logger.info("WebSocketNetty client connection {} - {}",
                                ctx.channel().localAddress(),
                                ctx.channel().remoteAddress());
                        channel.closeFuture().addListener(closeListener);
                        if (listener != null) {
                            listener.onConnected(this);
                        }
                    }
                    break;
                // Fired when no upgrade response arrives within the handshake timeout given to the
                // protocol handler.
                case HANDSHAKE_TIMEOUT:

                    if (listener != null) {
                        listener.onError(WebSocketClientCallback.ConnectError.CONNECT_ERR_TIMEOUT);
                    }
                    break;
                case HANDSHAKE_ISSUED:
                    logger.trace("WebSocketNetty waiting server response opening handshake request");
                    break;
                default:
                    break;
            }

        } else if (evt instanceof SslCloseCompletionEvent) {

            if (listener != null) {
                listener.onError(NettyErrors.toConnectError(((SslCloseCompletionEvent) evt).cause()));
            }

        } else if (evt instanceof ClosedChannelException) {

            if (listener != null) {
                listener.onError(NettyErrors.toConnectError((ClosedChannelException) evt));
            }
        }
    }
}
