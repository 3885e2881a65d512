/*
 * Checks that session commands put on a CmdMessageReceiver's queue reach a SessionToolbarCallback
 * once SessionCmdReceiverModel has bound both its general and its mode commands. Toolbar records
 * each callback as a short string and counts down a latch, so the test thread waits for the
 * expected number of calls and then compares them with the queued order. Each SessionCmdBean
 * carries a message type plus wparam and lparam, as built by cmd.
 */
package com.galsario.remote.session.mvp.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.session.mvp.presenter.SessionToolbarCallback;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.xpad.bar.ProtocolConstants.DesktopCommandType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.session.control.SessionInputController;
import model.SessionCmdReceiver;

/** Commands from the remote side reach the toolbar presenter through the receiver model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionCmdReceiverModelTest {

    /**
     * Callbacks may come from another thread, hence the copy-on-write list; the latch counts the
     * calls expected, and returning from await makes the recorded calls visible to the test
     * thread.
     */
    private static final class Toolbar implements SessionToolbarCallback {
        final List<String> calls = new CopyOnWriteArrayList<>();
        final CountDownLatch done;

        Toolbar(int expected) {
            done = new CountDownLatch(expected);
        }

        private void record(String call) {
            calls.add(call);
            done.countDown();
        }

        @Override public void setToolbarVisible(boolean visible) { record("visible " + visible); }
        @Override public void setSessionMode(int mode) { record("mode " + mode); }
        @Override public void setMuted(boolean mute) { record("muted " + mute); }
        @Override public void setRecording(boolean isRecording) { record("recording " + isRecording); }
        @Override public void showDialog(SessionInputController.KeyboardType type) { record("show " + type); }
        @Override public void hideDialog(SessionInputController.KeyboardType type) { record("hide " + type); }
        @Override public void reset() { record("reset"); }
        @Override public void setLocked(boolean isLocked) { record("locked " + isLocked); }
        @Override public void setOrientation(int orientation) { record("orientation " + orientation); }
        @Override public void setZoom(int index) { record("zoom " + index); }
        @Override public void setStatus(int status) { record("status " + status); }
    }

    /**
     * Plugin id is always 0 here, and the type is narrowed to a short.
     */
    private static SessionCmdBean cmd(int type, int wparam, int lparam) {
        return new SessionCmdBean().setPluginId((short) 0).setMsgType((short) type)
                .setWparam(wparam).setLparam(lparam);
    }

    @Test
    public void remoteCommandsReachToolbar() throws Exception {
        LinkedBlockingQueue<SessionCmdBean> queue = new LinkedBlockingQueue<>();
        CmdMessageReceiver receiver = new CmdMessageReceiver(queue);
        SessionCmdReceiverModel model = new SessionCmdReceiverModel();
        // Five commands are queued but four calls are expected, because one of them produces none.
        Toolbar toolbar = new Toolbar(4);
        model.bindCommands(receiver, toolbar);
        model.bindModeCommands(receiver, toolbar);

        queue.put(cmd(SessionCmdReceiver.CMD_TYPE_ORIENTATION, 3, 0));
        queue.put(cmd(SessionCmdReceiver.CMD_TYPE_AUDIO_MUTE, 0, 1));
        queue.put(cmd(SessionCmdReceiver.CMD_TYPE_LOCK, 0, 1));
        queue.put(cmd(SessionCmdReceiver.CMD_TYPE_ORIENTATION, 15, 0));
        // A desktop command type sent by its enum ordinal on the same queue, with wparam 1 and
        // lparam 2; it is expected to show the password keyboard.
        queue.put(cmd(DesktopCommandType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD.ordinal(), 1, 2));
        // Waits up to 5 seconds for four recorded calls; the expected list below also fixes their
        // order to match the queue's.
        assertTrue(toolbar.done.await(5, TimeUnit.SECONDS));
        // Unbinds in reverse order of binding, once all four calls are in.
        model.unbindModeCommands(receiver);
        model.unbindCommands(receiver);

        // orientation 15 has no key and is dropped; lock reads wparam, mute reads lparam
        assertEquals(List.of("orientation 3", "muted true", "locked false",
                "show KEYBOARD_TYPE_PASSWORD"), toolbar.calls);
    }
}
