package com.galsario.remote.xpad.dialog;

/**
 * What the session hears back from a gamepad notice or guide: confirmed (with two values),
 * dismissed or cancelled.
 */
public interface XPadDialogListener {
    void onConfirm(int first, int second);

    void onDismiss();

    void onCancel();
}
