/*
 * Declares a clipboard sync that is itself a RemoteClipboardListener: sessions are added and
 * removed by id, sending and receiving are switched on and off separately, and the local content
 * is read as nullable and written as non-null.
 */
package com.galsario.utils.clipboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the local clipboard and the clipboards of remote sessions in step.
 */
public interface ClipboardSync extends RemoteClipboardListener {

    void setErrorListener(ErrorListener errorListener);

    void setEnableSendRemote(boolean enableSendRemote);

    void setEnableReceiveRemote(boolean enableReceiveRemote);

    void addSession(String sessionId, ClipboardSession session);

    void removeSession(String sessionId);

    @Nullable
    LocalClipContent getLocalClipContent();

    void setLocalClipContent(@NonNull LocalClipContent content);

    void clear();

    void release();
}
