/*
 * Runs the client side of a WebSocket connection inside a Netty pipeline: it performs the opening
 * handshake, then passes incoming frames to a ConnectionListener and sends text frames.
 * handlerAdded creates handshakePromise. channelActive sends the upgrade request, attaches
 * handshakeListener to the promise and arms a timeout. The first inbound message completes or
 * fails the promise, and on success handshakeListener stores the channel and reports onConnected.
 * The connect, handshake and write listeners turn future outcomes into listener callbacks through
 * NettyErrors.toConnectError. The channel field is set only after the handshake succeeds, and it
 * gates sendText, close and the peer-closed report in channelInactive.
 */
package com.galsario.remote.websocket.impl.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.FutureListener;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.galsario.remote.websocket.WebSocketClientCallback;

public class NettyWebSocketHandler extends SimpleChannelInboundHandler<Object> implements NettyConnection {


    private final static Logger LOG = LoggerFactory.getLogger("ST-WS-Netty");

    private final static long DEFAULT_TIMEOUT_MS = 10 * 1000;

    /**
     * Sends the upgrade request and, through isHandshakeComplete, tells channelRead0 whether a
     * message is the handshake response or a frame.
     */
    private final WebSocketClientHandshaker handshaker;

    /**
     * May be null; every callback site checks it first, so events are dropped silently while no
     * listener is set.
     */
    private NettyErrors.ConnectionListener listener;

    /**
     * Milliseconds passed to scheduleHandshakeTimeout; a negative value only logs an error and
     * leaves the handshake with no timeout.
     */
    private final long handshakeTimeout;

    /**
     * Created in handlerAdded; channelActive, channelRead0 and exceptionCaught dereference it, so
     * the handler must be added to a pipeline before any of them run.
     */
    private ChannelPromise handshakePromise;

    /**
     * Stays null until handshakeListener sees a successful handshake, so anything that checks it
     * treats a still-handshaking connection as not connected.
     */
    private Channel channel;

    @Override
    public Channel getChannel() {
        return channel;
    }

    @Override
    public void addConnectListener(ChannelFuture connectFuture) {
        // A null future is ignored, and the listener then gets no connect outcome at all.
        if (connectFuture != null) {
            connectFuture.addListener(connectListener);
        }
    }

    @Override
    public void sendText(String text) {
        final Channel channel = this.channel;
        // Text is dropped without any error when the handshake has not succeeded yet or the
        // channel is not writable (its outbound buffer is over the high-water mark).
        if (channel != null && channel.isWritable()) {
            final TextWebSocketFrame frame = new TextWebSocketFrame(text);
            final ChannelFuture future = this.channel.writeAndFlush(frame);
            // Write failures reach the listener asynchronously through writeListener, not through
            // this method.
            future.addListener(writeListener);
        }
    }

    private GenericFutureListener<? extends Future<? super Void>> connectListener =
            new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (!future.isDone()) {
                        return;
                    }

                    // Cancellation is tested before cause() because a cancelled Netty future also
                    // reports a cause, and it should map to CONNECT_ERR_CANCEL rather than go
                    // through toConnectError.
                    if (future.isSuccess()) {
                        if (listener != null) {
                            // A successful TCP connect is only the first step; channelActive then
                            // starts the WebSocket handshake.
                            listener.onHandshaking();
                        }
                    } else if (future.isCancelled()) {
                        LOG.info("WebSocketNetty connecting cancel");
                        if (listener != null) {
                            listener.onError(WebSocketClientCallback.ConnectError.CONNECT_ERR_CANCEL);
                        }
                    } else if (future.cause() != null) {
                        // connect error
                        final Throwable cause = future.cause();
                        LOG.warn("WebSocketNetty connecting throwable error:{}", cause.toString());

                        if (listener != null) {
                            final WebSocketClientCallback.ConnectError error = NettyErrors.toConnectError(cause);
                            listener.onError(error);
                        }
                    } else {
                        LOG.warn("WebSocketNetty connecting unknown result");
                    }
                }
            };

    private GenericFutureListener<? extends Future<? super Void>> handshakeListener =
            new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (!future.isDone()) {
                        return;
                    }

                    if (future.isSuccess()) {
                        LOG.info("WebSocketNetty handshake done");
                        // Storing the channel here is what enables sendText, close and the
                        // peer-closed report in channelInactive.
                        channel = future.channel();
                        if (listener != null) {
                            listener.onConnected(NettyWebSocketHandler.this);
                        }
                    } else if (future.isCancelled()) {
                        LOG.info("WebSocketNetty handshake cancel");
                        if (listener != null) {
                            listener.onError(WebSocketClientCallback.ConnectError.CONNECT_ERR_CANCEL);
                        }
                    } else if (future.cause() != null) {
                        final Throwable cause = future.cause();
                        // A HandshakeTimeoutException from scheduleHandshakeTimeout, or a failure
                        // set in channelRead0 or exceptionCaught, ends up in this branch.
                        LOG.warn("WebSocketNetty handshake error:{}\n", cause.toString());
                        if (listener != null) {
                            final WebSocketClientCallback.ConnectError error = NettyErrors.toConnectError(cause);
                            listener.onError(error);
                        }
                    } else {
                        LOG.info("WebSocketNetty handshake unknown result");
                    }
                }
            };

    public NettyWebSocketHandler(WebSocketClientHandshaker handshaker, NettyErrors.ConnectionListener listener, long handshakeTimeoutMillis) {
        this.handshaker = handshaker;
        this.handshakeTimeout = handshakeTimeoutMillis;

        setListener(listener);
    }

    /**
     * The task runs on the channel's event loop. If the promise is still pending after
     * timeoutMillis, it fails the promise and closes the connection. With 10000, for example, the
     * task fires 10 s after channelActive unless the handshake has completed by then. A value of 0
     * schedules an immediate check.
     */
    private void scheduleHandshakeTimeout(final ChannelHandlerContext context,
                                          final ChannelPromise promise,
                                          long timeoutMillis) {
        if (promise == null) {
            LOG.error("WebSocketNetty IllegalArgument handshake ChannelPromise");
            return;
        }
        if (timeoutMillis < 0) {
            LOG.error("WebSocketNetty IllegalArgument handshakeTimeout");
            return;
        }

        if (promise.isDone()) {
            // Already done, ignore and not schedule timeout at all.
            return;
        }

        final Future scheduledTimeout = context.executor().schedule(
                new Runnable() {
                    @Override
                    public void run() {
                        if (promise.isDone()) {
                            // Already done.
                            return;
                        }
                        // tryFailure returns false if the handshake completed just before this
                        // ran, so the connection is closed only when the timeout actually won.
                        if (promise.tryFailure(new NettyErrors.HandshakeTimeoutException("handshake timed out"))) {
                            // Handshake was not completed in the given time frame.
                            // Close the connection.
                            context.flush().close();
                        }
                    }
                }, timeoutMillis, TimeUnit.MILLISECONDS);

        // The timeout is cancelled on any completion (success, failure or cancel), so it never
        // fires after a finished handshake; false means a running task is not interrupted.
        promise.addListener(new FutureListener<Void>() {
            @Override
            public void operationComplete(Future<Void> future) throws Exception {
                // Cancel the handshake timeout.
                scheduledTimeout.cancel(false);
            }
        });
    }

    @Override
    public void channelActive(ChannelHandlerContext context) {
        LOG.info("WebSocketNetty begin opening handshake");

        // The returned future is not used; completion is tracked only through handshakePromise,
        // which channelRead0 settles.
        this.handshaker.handshake(context.channel());

        handshakePromise.addListener(handshakeListener);

        scheduleHandshakeTimeout(context, handshakePromise, handshakeTimeout);
    }


    @Override
    public void channelInactive(ChannelHandlerContext context) {
        LOG.info("WebSocketNetty Client disconnected!");
        // channel is set only once the handshake succeeded; a drop before that fails the promise.
        if (channel != null && listener != null) {
            listener.onError(WebSocketClientCallback.ConnectError.CONNECT_ERR_CLOSED_BY_PEER);
        }
    }

    /**
     * Before the handshake completes, every inbound message is treated as the upgrade response.
     * After that, messages are dispatched by frame type.
     */
    @Override
    public void channelRead0(ChannelHandlerContext context, Object message) throws Exception {
        final Channel channel = context.channel();

        if (!handshaker.isHandshakeComplete()) {
            LOG.info("WebSocketNetty wait opening handshake to completed");
            try {
                // A message that is not a FullHttpResponse throws ClassCastException here; Netty
                // routes it to exceptionCaught, which fails the promise and closes the channel.
                handshaker.finishHandshake(channel, (FullHttpResponse) message);
                LOG.info("WebSocketNetty Client connected!");
                handshakePromise.setSuccess();
            } catch (WebSocketHandshakeException e) {
                LOG.warn("WebSocketNetty Client failed to connect:\n", e);
                // Failing the promise lets handshakeListener map the exception to a ConnectError
                // for the listener.
                handshakePromise.setFailure(e);
                context.close();
            }
            return;
        }

        if (message instanceof FullHttpResponse) {
            FullHttpResponse response = (FullHttpResponse) message;
            // After the handshake an HTTP response is unexpected. The thrown exception goes to
            // exceptionCaught, which only closes the channel because the promise is already done.
            throw new IllegalStateException(
                    "Unexpected FullHttpResponse (getStatus=" + response.status() +
                            ", content=" + response.content().toString(CharsetUtil.UTF_8) + ")");
        }

        final WebSocketFrame frame = (WebSocketFrame) message;
        // Only text, pong, ping and close frames are handled; any other frame type, such as
        // binary, is ignored.
        if (frame instanceof TextWebSocketFrame) {
            final TextWebSocketFrame textFrame = (TextWebSocketFrame) frame;
            if (listener != null) {
                listener.onMessage(textFrame.text());
            }
        } else if (frame instanceof PongWebSocketFrame) {
            if (listener != null) {
                listener.onPong();
            }
        } else if (frame instanceof PingWebSocketFrame) {
            LOG.warn("WebSocketNetty Client received ping");
            // retain is needed because SimpleChannelInboundHandler releases the ping after
            // channelRead0 returns, while the pong reuses the same content buffer.
            channel.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
            if (listener != null) {
                listener.onPing();
            }
        } else if (frame instanceof CloseWebSocketFrame) {
            LOG.info("WebSocketNetty Client received closing");

            if (listener != null) {
                // channel is set at this point, so channelInactive reports the same error again
                // once the close completes.
                listener.onError(WebSocketClientCallback.ConnectError.CONNECT_ERR_CLOSED_BY_PEER);
            }
            channel.close();
        }
    }

    @Override
    public void handlerAdded(ChannelHandlerContext context) {
        // Creating the promise here, before the channel becomes active, guarantees that it exists
        // when channelActive attaches listeners to it.
        handshakePromise = context.newPromise();
    }

    private final GenericFutureListener<? extends Future<? super Void>> writeListener =
            new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (!future.isDone()) {
                        return;
                    }
                    // Only real failures that carry a cause are reported; cancelled writes pass
                    // silently.
                    if (!future.isSuccess() && !future.isCancelled() && future.cause() != null) {
                        // error
                        final Throwable cause = future.cause();
                        LOG.warn("WebSocketNetty write error:\n", cause);
                        if (listener != null) {
                            WebSocketClientCallback.ConnectError error = NettyErrors.toConnectError(cause);
                            listener.onError(error);
                        }
                    }
                }
            };

    @Override
    public void close() {
        LOG.trace("");
        // Before the handshake succeeds, channel is null and this does nothing, so a connection
        // that is still handshaking is not closed here.
        if (channel != null) {
            try {
                // sync blocks the caller until the close completes. Netty rejects this with
                // BlockingOperationException when it is called from the channel's own event loop.
                channel.close().sync();
            } catch (InterruptedException e) {
                LOG.error("WebSocketNetty close exception:\n", e);
                // Restores the interrupt flag that the caught InterruptedException cleared, so
                // callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void setListener(NettyErrors.ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOG.trace("");
        LOG.error("WebSocketNetty exceptionCaught:{}\n", cause.toString());
        // Only a pending promise is failed, since setFailure on a completed promise throws
        // IllegalStateException; this lets handshakeListener report errors raised during the
        // handshake.
        if (!handshakePromise.isDone()) {
            handshakePromise.setFailure(cause);
        }
        ctx.close();
    }

}
