/*
 * Checks the path SessionDataReceiverModel sets up from a DataMessageReceiver's queue to the
 * handler bound for one message type, and the running state of the receiver's loop. Each test
 * binds a handler, starts the receiver, puts one message on the queue and waits on a latch that
 * the handler counts down. The handler may run on another thread; the latch's await makes what it
 * wrote visible before the assertions.
 */
package com.galsario.remote.session.mvp.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.session.mvp.presenter.SessionMessageHandler;
import com.galsario.remote.session.receiver.DataMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A chat message from the remote side reaches the chat handler bound through the data model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionDataReceiverModelTest {

    @Test
    public void chatMessageReachesChatHandler() throws Exception {
        LinkedBlockingQueue<SessionMessage> queue = new LinkedBlockingQueue<>();
        DataMessageReceiver receiver = new DataMessageReceiver(queue);
        SessionDataReceiverModel model = new SessionDataReceiverModel();
        CountDownLatch received = new CountDownLatch(1);
        // Filled by the handler as sessionId:text.
        StringBuilder text = new StringBuilder();
        SessionMessageHandler.ChatHandler chat = new SessionMessageHandler.ChatHandler() {
            @Override
            public void onChatMessage(SessionMessage.ChatMessage message) {
                text.append(message.sessionId).append(':').append(message.text);
                received.countDown();
            }
        };
        model.bindData(receiver, chat);
        model.startReceiver(receiver);

        // Session id 7 with a NUL-terminated UTF-8 payload; the expected text "hello" shows the
        // trailing NUL is not part of message.text.
        queue.put(new SessionMessage.ChatMessage(7L, "hello\0".getBytes(StandardCharsets.UTF_8)));
        // The assertion comes before unbind and stop, so a timeout ends the test without reaching
        // them.
        assertTrue(received.await(5, TimeUnit.SECONDS));
        model.unbindData(receiver, chat);
        model.stopReceiver(receiver);

        assertEquals("7:hello", text.toString());
    }

    @Test
    public void clipboardMessageReachesClipboardHandler() throws Exception {
        LinkedBlockingQueue<SessionMessage> queue = new LinkedBlockingQueue<>();
        DataMessageReceiver receiver = new DataMessageReceiver(queue);
        SessionDataReceiverModel model = new SessionDataReceiverModel();
        CountDownLatch received = new CountDownLatch(1);
        StringBuilder text = new StringBuilder();
        SessionMessageHandler.ClipboardHandler clipboard = new SessionMessageHandler.ClipboardHandler() {
            @Override
            public void onClipboardMessage(SessionMessage.ClipboardMessage message) {
                text.append(message.sessionId).append(':').append(message.text);
                received.countDown();
            }
        };
        model.bindData(receiver, clipboard);
        model.startReceiver(receiver);

        // Session id 7, a second argument of 0, and a NUL-terminated payload expected back as
        // "copied".
        queue.put(new SessionMessage.ClipboardMessage(7L, 0, "copied\0".getBytes(StandardCharsets.UTF_8)));
        // The result is kept and asserted only after unbind and stop, so the receiver is stopped
        // even when no message arrives within 5 seconds.
        boolean arrived = received.await(5, TimeUnit.SECONDS);
        model.unbindData(receiver, clipboard);
        model.stopReceiver(receiver);

        assertTrue(arrived);
        assertEquals("7:copied", text.toString());
    }

    @Test
    public void receiverReportsRunningWhileDispatchingAndNotAfterStop() throws Exception {
        LinkedBlockingQueue<SessionMessage> queue = new LinkedBlockingQueue<>();
        DataMessageReceiver receiver = new DataMessageReceiver(queue);
        // The receiver's runnable is cast to its loop type so isRunning can be read directly.
        DataMessageReceiver.DataMessageRunnable loop = (DataMessageReceiver.DataMessageRunnable) receiver.getRunnable();
        SessionDataReceiverModel model = new SessionDataReceiverModel();
        CountDownLatch received = new CountDownLatch(1);
        SessionMessageHandler.ChatHandler chat = new SessionMessageHandler.ChatHandler() {
            @Override
            public void onChatMessage(SessionMessage.ChatMessage message) {
                received.countDown();
            }
        };
        model.bindData(receiver, chat);
        model.startReceiver(receiver);

        queue.put(new SessionMessage.ChatMessage(7L, "hello\0".getBytes(StandardCharsets.UTF_8)));
        assertTrue(received.await(5, TimeUnit.SECONDS));
        // Read after the handler has run and before stop.
        boolean whileDispatching = loop.isRunning();
        // No unbindData here; stopReceiver alone is expected to leave the loop not running by the
        // time it returns, since the check below reads it with no wait.
        model.stopReceiver(receiver);

        assertTrue(whileDispatching);
        assertFalse(loop.isRunning());
    }
}
