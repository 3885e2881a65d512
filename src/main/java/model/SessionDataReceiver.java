package model;

import com.galsario.remote.session.mvp.presenter.SessionMessageHandler;
import com.galsario.remote.session.receiver.DataMessageReceiver;

/**
 * Routes a session's data messages (chat, cursor, profile, file transfer) to the presenters that
 * handle their type, and runs the receiver.
 */
public interface SessionDataReceiver {
    void bindData(DataMessageReceiver receiver, SessionMessageHandler presenter);

    void unbindData(DataMessageReceiver receiver, SessionMessageHandler presenter);

    void startReceiver(DataMessageReceiver receiver);

    void stopReceiver(DataMessageReceiver receiver);
}
