/*
 * Abstract callback bases for incoming session messages, one per message type. Each nested class
 * passes its own type to the protected constructor, which fixes the public final messageType. Each
 * also declares the method a subclass implements to receive that type's payload.
 */
package com.galsario.remote.session.mvp.presenter;

import com.galsario.remote.bean.SessionMessage;

public abstract class SessionMessageHandler {

    /**
     * Set once by the constructor, and each nested class supplies a different constant, so the
     * value identifies which callback a handler implements.
     */
    public final SessionMessage.MessageType messageType;

    protected SessionMessageHandler(SessionMessage.MessageType messageType) {
        this.messageType = messageType;
    }

    public static abstract class ChatHandler extends SessionMessageHandler {

        public ChatHandler() {
            super(SessionMessage.MessageType.CHAT);
        }

        public abstract void onChatMessage(SessionMessage.ChatMessage message);
    }

    public static abstract class CursorHandler extends SessionMessageHandler {

        public CursorHandler() {
            super(SessionMessage.MessageType.CURSOR);
        }

        public abstract void onCursorMessage(SessionMessage.CursorMessage message);
    }

    public static abstract class FileTransferHandler extends SessionMessageHandler {

        public FileTransferHandler() {
            super(SessionMessage.MessageType.FILE_TRANS);
        }

        /**
         * Unlike the other handlers, this one declares two callbacks, and both take a
         * FileTransferMessage: this one for the message itself and onFileTransferProgress for
         * progress.
         */
        public abstract void onFileTransferMessage(SessionMessage.FileTransferMessage message);

        public abstract void onFileTransferProgress(SessionMessage.FileTransferMessage message);
    }

    public static abstract class ProfileHandler extends SessionMessageHandler {

        public ProfileHandler() {
            super(SessionMessage.MessageType.PROFILE);
        }

        public abstract void onProfileMessage(SessionMessage.ProfileMessage message);
    }

    public static abstract class ClipboardHandler extends SessionMessageHandler {

        public ClipboardHandler() {
            super(SessionMessage.MessageType.CLIPBOARD);
        }

        public abstract void onClipboardMessage(SessionMessage.ClipboardMessage message);
    }
}
