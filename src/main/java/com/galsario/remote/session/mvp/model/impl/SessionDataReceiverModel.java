/*
 * Connects message handlers to a data receiver and controls the receiver's running task. bindData
 * registers a dispatcher under the name of the handler's messageType, and unbindData removes the
 * listener under that same key. startReceiver submits the receiver to ThreadUtils.execute, and
 * stopReceiver cancels it and waits. The dispatcher picks a callback by checking which handler
 * interface the presenter implements, then casts the message to the matching type.
 */
package com.galsario.remote.session.mvp.model.impl;

import com.galsario.remote.bean.SessionDataBean;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.session.mvp.presenter.SessionMessageHandler;
import com.galsario.remote.session.receiver.DataMessageReceiver;
import com.galsario.remote.utils.thread.ThreadUtils;

import model.SessionDataReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionDataReceiverModel implements SessionDataReceiver {
    private final Logger logger = LoggerFactory.getLogger("ST-Session");

    @Override
    public void bindData(DataMessageReceiver receiver, SessionMessageHandler presenter) {
        // Returns silently when either argument is null, without logging anything.
        if (receiver == null || presenter == null) {
            return;
        }
        DataPresenterDispatcher onDataListener = new DataPresenterDispatcher(presenter);
        // The key is the enum constant's name, which unbindData must use again to remove this
        // listener.
        receiver.addListener(presenter.messageType.name(), onDataListener);
    }


    @Override
    public void stopReceiver(DataMessageReceiver receiver) {
        logger.trace("receiver:{}", receiver);
        if (receiver != null) {
            try {
                // Blocks until the receiver stops. The interrupt flag is set again when the wait
                // is interrupted.
                receiver.cancelAndWait(true);
            } catch (InterruptedException e) {
                logger.error("SessionDataReceiverModeImpl stop exception:\n", e);
                Thread.currentThread().interrupt();
            }
        }
    }


    @Override
    public void unbindData(DataMessageReceiver receiver, SessionMessageHandler presenter) {
        if (receiver == null || presenter == null) {
            return;
        }
        receiver.removeListener(presenter.messageType.name());
    }

    @Override
    public void startReceiver(DataMessageReceiver receiver) {
        logger.trace("receiver:{}", receiver);
        if (receiver != null) {
            // A null receiver is ignored, so nothing is started.
            ThreadUtils.execute(receiver);
        }
    }


    private class DataPresenterDispatcher implements DataMessageReceiver.DataListener {
        private final SessionMessageHandler presenter;

        public DataPresenterDispatcher(SessionMessageHandler presenter) {
            this.presenter = presenter;
        }

        /**
         * Left empty; messages are delivered only through onMessage.
         */
        @Override
        @Deprecated
        public void onData(SessionDataBean data) {

        }

        @Override
        public void onMessage(SessionMessage data) {
            if (presenter == null) {
                return;
            }
            try {
                // The checks run in this order, so a presenter that implements several handler
                // interfaces only gets the first match. A message of the wrong type fails the cast
                // and is only logged below.
                if (presenter instanceof SessionMessageHandler.ChatHandler) {
                    ((SessionMessageHandler.ChatHandler) presenter).onChatMessage((SessionMessage.ChatMessage) data);
                } else if (presenter instanceof SessionMessageHandler.CursorHandler) {
                    ((SessionMessageHandler.CursorHandler) presenter).onCursorMessage((SessionMessage.CursorMessage) data);
                } else if (presenter instanceof SessionMessageHandler.ProfileHandler) {
                    ((SessionMessageHandler.ProfileHandler) presenter).onProfileMessage((SessionMessage.ProfileMessage) data);
                } else if (presenter instanceof SessionMessageHandler.ClipboardHandler) {
                    ((SessionMessageHandler.ClipboardHandler) presenter).onClipboardMessage((SessionMessage.ClipboardMessage) data);
                } else if (presenter instanceof SessionMessageHandler.FileTransferHandler) {
                    SessionMessage.FileTransferMessage transferMessage = (SessionMessage.FileTransferMessage) data;
                    // A null message passes the cast and is skipped here. DOWNLOAD goes to
                    // onFileTransferMessage, UPLOAD goes to onFileTransferProgress, and any other
                    // direction is dropped.
                    if (transferMessage != null) {
                        if (transferMessage.direction == SessionMessage.TransferDirection.DOWNLOAD) {
                            ((SessionMessageHandler.FileTransferHandler) presenter).onFileTransferMessage((SessionMessage.FileTransferMessage) data);
                        } else if (transferMessage.direction == SessionMessage.TransferDirection.UPLOAD) {
                            ((SessionMessageHandler.FileTransferHandler) presenter).onFileTransferProgress((SessionMessage.FileTransferMessage) data);
                        }
                    }
                }
            } catch (ClassCastException e) {
                logger.error("Exception:\n", e);
            }
        }
    }
}
