/*
 * Setters that drive toolbar state: visibility, session mode, mute, recording, lock, orientation,
 * zoom index and status, plus showing or hiding a dialog for a given
 * SessionInputController.KeyboardType and a reset.
 */
package com.galsario.remote.session.mvp.presenter;

import app.session.control.SessionInputController;

public interface SessionToolbarCallback {

    void setToolbarVisible(boolean visible);

    void setSessionMode(int mode);

    void setMuted(boolean mute);

    void setRecording(boolean isRecording);

    void showDialog(SessionInputController.KeyboardType type);

    void hideDialog(SessionInputController.KeyboardType type);

    void reset();

    void setLocked(boolean isLocked);

    void setOrientation(int orientation);

    void setZoom(int index);

    void setStatus(int status);
}
