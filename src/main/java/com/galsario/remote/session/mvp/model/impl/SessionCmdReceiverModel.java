/*
 * Wires a command receiver's command codes to toolbar presenter calls, and starts and stops that
 * receiver. bindCommands registers listeners that each pass one of the bean's two parameters to a
 * presenter method, then runs the receiver through ThreadUtils.execute. unbindCommands removes the
 * same codes and then waits for the receiver to cancel. The four keyboard codes are bound and
 * unbound separately by bindModeCommands and unbindModeCommands, which neither start nor stop the
 * receiver. All four public methods return after only a warning when the receiver is null.
 */
package com.galsario.remote.session.mvp.model.impl;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.session.mvp.presenter.SessionToolbarCallback;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.utils.thread.ThreadUtils;

import app.session.control.SessionInputController;
import model.SessionCmdReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionCmdReceiverModel implements SessionCmdReceiver {
    /**
     * Uses the same logger name as SessionDataReceiverModel, so both write under one tag.
     */
    private final Logger logger = LoggerFactory.getLogger("ST-Session");

    @Override
    public void bindCommands(CmdMessageReceiver receiver, final SessionToolbarCallback presenter) {
        logger.trace("");
        // if receiver can't be null
        if (receiver == null) {
            logger.warn("CmdMessageReceiver NPE");
            return;
        }

        // The reset command ignores its payload.
        receiver.addListener(CMD_RESET, new CmdMessageReceiver.CmdListener() {
            @Override
            public void onCommand(SessionCmdBean data) {
                presenter.reset();
            }
        });
        // no control STREAMER_REQ
        receiver.addListener(CMD_NO_CONTROL, new CmdMessageReceiver.CmdListener() {
            @Override
            public void onCommand(SessionCmdBean data) {
                logger.trace("STREAMER_REQ_TYPE_NO_CONTROL");
                presenter.setToolbarVisible(false);
            }
        });
        //Orientation
        CmdMessageReceiver.CmdListener orientationCmdListener = new CmdMessageReceiver.CmdListener() {
            @Override
            public void onCommand(SessionCmdBean data) {
                presenter.setOrientation(data.getWparam());
            }
        };

        // Only an lparam of exactly 1 means muted, so 0 or 2 both unmute.
        CmdMessageReceiver.CmdListener muteCmdListener = new CmdMessageReceiver.CmdListener() {
            @Override
            public void onCommand(@NonNull SessionCmdBean data) {
                presenter.setMuted(1 == data.getLparam());
            }
        };

        // The connect mode is passed on as the raw lparam value.
        CmdMessageReceiver.CmdListener connectModeCmdListener = new CmdMessageReceiver.CmdListener() {
            @Override
            public void onCommand(@NonNull SessionCmdBean data) {
                presenter.setSessionMode(data.getLparam());
            }
        };

        CmdMessageReceiver.CmdListener statusCmdListener = new CmdMessageReceiver.CmdListener() {
            @Override
            public void onCommand(@NonNull SessionCmdBean data) {
                presenter.setStatus(data.getLparam());
            }
        };

        // A quality change arrives as lparam and is applied through setZoom.
        CmdMessageReceiver.CmdListener qualityChangeCmdListener = new CmdMessageReceiver.CmdListener() {
            @Override
            public void onCommand(@NonNull SessionCmdBean data) {
                presenter.setZoom(data.getLparam());
            }
        };

        // Recording and lock read wparam, while mute reads lparam, so the parameter each command
        // carries differs.
        CmdMessageReceiver.CmdListener recordingCmdListener = new CmdMessageReceiver.CmdListener() {
            @Override
            public void onCommand(SessionCmdBean data) {
                presenter.setRecording(1 == data.getWparam());
            }
        };

        CmdMessageReceiver.CmdListener lockedCmdListener = new CmdMessageReceiver.CmdListener() {
            @Override
            public void onCommand(SessionCmdBean data) {
                presenter.setLocked(1 == data.getWparam());
            }
        };

        //Basic
        receiver.addListener(CMD_CONNECT_MODE, connectModeCmdListener);
        receiver.addListener(CMD_QUALITY_CHANGE, qualityChangeCmdListener);
        receiver.addListener(CMD_STATUS, statusCmdListener);
        //Orientation
        receiver.addListener(CMD_ORIENTATION_1, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_2, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_3, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_4, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_5, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_6, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_7, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_8, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_10, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_9, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_12, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_11, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_14, orientationCmdListener);
        receiver.addListener(CMD_ORIENTATION_13, orientationCmdListener);
        //Audio
        receiver.addListener(CMD_AUDIO_MUTE, muteCmdListener);
        //Recording
        receiver.addListener(CMD_RECORDING_1, recordingCmdListener);
        receiver.addListener(CMD_RECORDING_2, recordingCmdListener);
        //Lock
        receiver.addListener(CMD_LOCK_1, lockedCmdListener);
        receiver.addListener(CMD_LOCK_2, lockedCmdListener);

        // Runs after every addListener call above, so all listeners are in place before the
        // receiver task is started.
        ThreadUtils.execute(receiver);
    }

    @Override
    public void bindModeCommands(CmdMessageReceiver receiver, final SessionToolbarCallback presenter) {
        logger.trace("");
        // if receiver can't be null
        if (receiver == null) {
            logger.warn("CmdMessageReceiver NPE");
            return;
        }

        // Two dispatchers with identical behaviour share one presenter. Codes 1 and 3 go to the
        // first and codes 2 and 4 to the second.
        CmdPresenterDispatcher onScreenKeyboardListener = new CmdPresenterDispatcher(presenter);
        CmdPresenterDispatcher onCmdListener = new CmdPresenterDispatcher(presenter);
        receiver.addListener(CMD_KEYBOARD_1, onScreenKeyboardListener);
        receiver.addListener(CMD_KEYBOARD_2, onCmdListener);
        receiver.addListener(CMD_KEYBOARD_3, onScreenKeyboardListener);
        receiver.addListener(CMD_KEYBOARD_4, onCmdListener);
    }

    @Override
    public void unbindModeCommands(CmdMessageReceiver receiver) {
        logger.trace("");
        // if receiver can't be null
        if (receiver == null) {
            logger.warn("CmdMessageReceiver NPE");
            return;
        }
        // Removes only the keyboard codes. The receiver keeps running along with its other
        // listeners.
        receiver.removeListener(CMD_KEYBOARD_1);
        receiver.removeListener(CMD_KEYBOARD_2);
        receiver.removeListener(CMD_KEYBOARD_3);
        receiver.removeListener(CMD_KEYBOARD_4);
    }

    @Override
    public void unbindCommands(CmdMessageReceiver receiver) {
        logger.trace("");
        // if receiver can't be null
        if (receiver == null) {
            logger.warn("CmdMessageReceiver NPE");
            return;
        }
        // remove listener
        receiver.removeListener(CMD_RESET);
        receiver.removeListener(CMD_NO_CONTROL);
        receiver.removeListener(CMD_CONNECT_MODE);
        receiver.removeListener(CMD_QUALITY_CHANGE);
        receiver.removeListener(CMD_STATUS);
        receiver.removeListener(CMD_ORIENTATION_1);
        receiver.removeListener(CMD_ORIENTATION_2);
        receiver.removeListener(CMD_ORIENTATION_3);
        receiver.removeListener(CMD_ORIENTATION_4);
        receiver.removeListener(CMD_ORIENTATION_5);
        receiver.removeListener(CMD_ORIENTATION_6);
        receiver.removeListener(CMD_ORIENTATION_7);
        receiver.removeListener(CMD_ORIENTATION_8);
        receiver.removeListener(CMD_ORIENTATION_9);
        receiver.removeListener(CMD_ORIENTATION_10);
        receiver.removeListener(CMD_ORIENTATION_11);
        receiver.removeListener(CMD_ORIENTATION_12);
        receiver.removeListener(CMD_ORIENTATION_13);
        receiver.removeListener(CMD_ORIENTATION_14);
        receiver.removeListener(CMD_AUDIO_MUTE);
        receiver.removeListener(CMD_RECORDING_1);
        receiver.removeListener(CMD_RECORDING_2);
        receiver.removeListener(CMD_LOCK_1);
        receiver.removeListener(CMD_LOCK_2);

        // cancelAndWait blocks the caller until the receiver stops. If it is interrupted, the flag
        // is set again so callers further up can still see the interrupt.
        try {
            receiver.cancelAndWait(true);
        } catch (InterruptedException e) {
            logger.error("SessionCmdReceiverModelImpl stop exception:\n", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Turns a keyboard command into a dialog call. lparam is used as the KeyboardType ordinal, for
     * example 0 picks the first constant. An lparam outside the range of values() throws
     * ArrayIndexOutOfBoundsException before the presenter is checked.
     */
    private class CmdPresenterDispatcher implements CmdMessageReceiver.CmdListener {
        private final SessionToolbarCallback presenter;

        public CmdPresenterDispatcher(SessionToolbarCallback presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onCommand(SessionCmdBean data) {
            // Only a wparam of 1 shows the dialog; 0, 2 or any other value hides it.
            boolean hasInput = (data.getWparam() == 1);
            SessionInputController.KeyboardType type =
                    SessionInputController.KeyboardType.values()[data.getLparam()];
            if (presenter != null) {
                if (hasInput) {
                    presenter.showDialog(type);
                } else {
                    presenter.hideDialog(type);
                }
            }
        }

    }
}
