package com.galsario.utils.clipboard;

/**
 * A remote session that receives the local clipboard's content.
 */
public interface ClipboardSession {
    void onLocalClip(LocalClipContent content);
}
