package com.galsario.remote.session.builder;

import androidx.annotation.Nullable;

import com.galsario.utils.clipboard.ClipboardSync;

/**
 * The clipboard sync settings of one session, handed on to its ClipboardSync: whether sync is on
 * for this kind of session (the user's preference for unattended or support sessions) and which
 * ways it runs (the toolbar's two clipboard rows). A way runs only while sync is on and its row
 * is checked; everything starts on, as the ClipboardSync does.
 */
public class ClipboardSyncOptions {
    @Nullable
    private final ClipboardSync clipboard;
    private boolean enabled = true;
    private boolean receive = true;
    private boolean send = true;

    ClipboardSyncOptions(@Nullable ClipboardSync clipboard) {
        this.clipboard = clipboard;
    }

    /**
     * Whether the preference differs from the one in force.
     */
    public boolean shouldApply(boolean enabled) {
        return this.enabled != enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Turns sync on or off, keeping to the ways the toolbar left checked.
     */
    public void apply(boolean enabled) {
        if (clipboard != null) {
            clipboard.setEnableReceiveRemote(enabled && receive);
            clipboard.setEnableSendRemote(enabled && send);
        }
    }

    /**
     * The first clipboard row: clips copied on the remote computer are written to this device.
     */
    public void setScaleMode(boolean receive) {
        this.receive = receive;
        apply(enabled);
    }

    /**
     * The second clipboard row: clips copied on this device are sent to the remote computer.
     */
    public void setFitMode(boolean send) {
        this.send = send;
        apply(enabled);
    }

    /** The first row is on: the remote computer's clips reach this device. */
    public boolean hasLocal() {
        return receive;
    }

    /** The second row is on: this device's clips reach the remote computer. */
    public boolean hasExternal() {
        return send;
    }
}
