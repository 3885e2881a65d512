package com.galsario.remote.whiteboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.channel.SessionChannel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import gesture.GestureCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteboardPresenterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /** Commands sent to the remote as "plugin/type/wparam/lparam", and the session view's calls. */
    private final List<String> sent = new ArrayList<>();
    private final List<String> host = new ArrayList<>();

    private WhiteboardPresenter presenter() {
        SessionChannel channel = (SessionChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionChannel.class}, (p, m, a) -> {
                    if (m.getName().equals("sendCommand")) {
                        SessionCmdBean bean = (SessionCmdBean) a[0];
                        sent.add(bean.getPluginId() + "/" + bean.getMsgType() + "/" + bean.getWparam() + "/" + bean.getLparam());
                    }
                    return null;
                });
        GestureCallback view = (GestureCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GestureCallback.class}, (p, m, a) -> {
                    host.add(m.getName());
                    return null;
                });
        return new WhiteboardPresenter(new FrameLayout(context), view, new ServerInfoBean(), channel, null);
    }

    @Test
    public void boardShownByTheRemoteSendsTheLastToolsPaintAndDetachSendsOff() {
        WhiteboardPresenter board = presenter();
        board.attach();
        BoardCommands.ProtocolMessage supported = new BoardCommands.ProtocolMessage();
        supported.state = 1;
        supported.ext[0] = 1;
        board.dispatchMode(0, supported, 32768);

        assertEquals(View.VISIBLE, board.getRootView().getVisibility());
        board.detach();

        assertEquals(List.of("addObserver", "addObserver", "refresh", "refresh", "removeObserver"), host);
        assertEquals(View.GONE, board.getRootView().getVisibility());
        // Board on (session command 0), the pen's paint state (command 1, argument 2), then the
        // detach state.
        assertEquals(List.of("0/21/0/1", "16/1/1/2", "16/1/0/0"), sent);
    }

    @Test
    public void aNewBoardDrawsWithThePenAndTheEraserPickedLastComesBackOnTheNextBoard() {
        BoardCommands.ProtocolMessage supported = new BoardCommands.ProtocolMessage();
        supported.state = 1;
        supported.ext[0] = 1;
        WhiteboardPresenter board = presenter();
        board.attach();
        board.dispatchMode(0, supported, 32768);
        // Nothing picked yet: the pen's paint state (command 1, argument 2).
        assertEquals(List.of("0/21/0/1", "16/1/1/2"), sent);

        board.findViewById(R.id.wb_eraser_button).performClick();
        board.detach();
        sent.clear();

        WhiteboardPresenter next = presenter();
        next.attach();
        next.dispatchMode(0, supported, 32768);
        // The eraser picked last: its paint state (command 1, argument 0).
        assertEquals(List.of("0/21/0/1", "16/1/1/0"), sent);
    }

    private static BoardCommands.ProtocolMessage state(int state) {
        BoardCommands.ProtocolMessage message = new BoardCommands.ProtocolMessage();
        message.state = (byte) state;
        return message;
    }

    @Test
    public void remoteHideAndSuspendPutTheBoardAwayAndOnlyAHiddenDrawingBoardComesBack() {
        WhiteboardPresenter board = presenter();
        board.attach();
        View canvas = board.findViewById(R.id.wb_canvas);

        board.dispatchMode(3, state(1), 0);
        assertEquals(View.GONE, canvas.getVisibility());
        board.dispatchMode(3, state(0), 0);
        assertEquals(View.VISIBLE, canvas.getVisibility());

        // A suspend while hidden remembers the hidden board, so its end brings nothing back.
        board.dispatchMode(3, state(1), 0);
        board.dispatchMode(4, state(1), 0);
        board.dispatchMode(4, state(0), 0);
        assertEquals(View.GONE, canvas.getVisibility());
    }
}
