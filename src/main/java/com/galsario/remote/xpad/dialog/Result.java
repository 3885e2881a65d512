package com.galsario.remote.xpad.dialog;

/**
 * What a gamepad help page reports: the next help action to take, or that it was cancelled.
 */
public interface Result {
    void onAction(int action, int value);

    void onCancel();
}
