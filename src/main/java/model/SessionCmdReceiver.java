package model;

import com.galsario.remote.session.mvp.presenter.SessionToolbarCallback;
import com.galsario.remote.session.receiver.CmdMessageReceiver;

/**
 * Routes a session's command messages (reset, orientation, mute, recording, lock, keyboard...)
 * to the toolbar presenter, by command key.
 */
public interface SessionCmdReceiver {
    void bindCommands(CmdMessageReceiver receiver, SessionToolbarCallback presenter);

    void unbindCommands(CmdMessageReceiver receiver);

    void bindModeCommands(CmdMessageReceiver receiver, SessionToolbarCallback presenter);

    void unbindModeCommands(CmdMessageReceiver receiver);
}
