package com.galsario.remote.session.mvp.presenter;

import app.session.control.SessionInputController;

/**
 * What a remote session's command channel reports to the session presenter: pan, cursor, login,
 * latency, keyboard, zoom, view-only, UAC and the primary/secondary states. The presenter
 * registers one with the session's command receiver while the session is shown.
 * <p>
 * The command receiver models deliver through SessionToolbarCallback, the same eleven calls in
 * the same order and with the same arguments under their other names; each of those names hands
 * on to its counterpart here.
 */
public interface SessionCallback extends SessionToolbarCallback {

    @Override
    default void setToolbarVisible(boolean visible) {
        onPanModeChanged(visible);
    }

    @Override
    default void setSessionMode(int mode) {
        onCursorStateChanged(mode);
    }

    @Override
    default void setMuted(boolean mute) {
        onAutoLoginChanged(mute);
    }

    @Override
    default void setRecording(boolean isRecording) {
        onLowLatencyChanged(isRecording);
    }

    @Override
    default void showDialog(SessionInputController.KeyboardType type) {
        onShowKeyboard(type);
    }

    @Override
    default void hideDialog(SessionInputController.KeyboardType type) {
        onHideKeyboard(type);
    }

    @Override
    default void reset() {
        onZoomLocked();
    }

    @Override
    default void setLocked(boolean isLocked) {
        onViewOnlyChanged(isLocked);
    }

    @Override
    default void setOrientation(int orientation) {
        onUacStatusChanged(orientation);
    }

    @Override
    default void setZoom(int index) {
        onPrimaryStateChanged(index);
    }

    @Override
    default void setStatus(int status) {
        onSecondaryStateChanged(status);
    }

    void onPanModeChanged(boolean enabled);

    void onCursorStateChanged(int state);

    void onAutoLoginChanged(boolean enabled);

    void onLowLatencyChanged(boolean enabled);

    void onShowKeyboard(SessionInputController.KeyboardType request);

    void onHideKeyboard(SessionInputController.KeyboardType request);

    void onZoomLocked();

    void onViewOnlyChanged(boolean viewOnly);

    void onUacStatusChanged(int status);

    void onPrimaryStateChanged(int state);

    void onSecondaryStateChanged(int state);
}
