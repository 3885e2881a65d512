/*
 * Single-method callback that hands over a LocalClipContent together with a session string.
 */
package com.galsario.utils.clipboard;

public interface RemoteClipboardListener {
    void onRemoteClip(String session, LocalClipContent content);
}
