package model;

import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.session.mvp.presenter.SessionToolbarCallback;
import com.galsario.remote.session.receiver.CmdMessageReceiver;
import com.galsario.remote.xpad.bar.ProtocolConstants.DesktopCommandType;

/**
 * Routes a session's command messages (reset, orientation, mute, recording, lock, keyboard...)
 * to the toolbar presenter, by command key.
 */
public interface SessionCmdReceiver {
    void bindCommands(CmdMessageReceiver receiver, SessionToolbarCallback presenter);

    void unbindCommands(CmdMessageReceiver receiver);

    void bindModeCommands(CmdMessageReceiver receiver, SessionToolbarCallback presenter);

    void unbindModeCommands(CmdMessageReceiver receiver);

    /**
     * The command keys (SessionCmdBean.getKey: plugin 0, command type, wparam) that the receiver
     * models listen to. The keyboard and streamer-request types are the desktop command types;
     * the toolbar commands, which that enum does not list, are numbered on after its last one.
     */
    int CMD_TYPE_ORIENTATION = DesktopCommandType.values().length;
    int CMD_TYPE_AUDIO_MUTE = CMD_TYPE_ORIENTATION + 1;
    int CMD_TYPE_RECORDING = CMD_TYPE_ORIENTATION + 2;
    int CMD_TYPE_LOCK = CMD_TYPE_ORIENTATION + 3;
    int CMD_TYPE_RESET = CMD_TYPE_ORIENTATION + 4;
    int CMD_TYPE_CONNECT_MODE = CMD_TYPE_ORIENTATION + 5;
    int CMD_TYPE_QUALITY_CHANGE = CMD_TYPE_ORIENTATION + 6;
    int CMD_TYPE_STATUS = CMD_TYPE_ORIENTATION + 7;
    /** Streamer request argument (wparam) that takes control away from this client. */
    int STREAMER_REQ_NO_CONTROL = 1;

    String CMD_RESET = key(CMD_TYPE_RESET, 0);
    String CMD_NO_CONTROL = key(DesktopCommandType.CMD_DESKTOP_TYPE_STREAMER_REQUEST.ordinal(), STREAMER_REQ_NO_CONTROL);
    String CMD_CONNECT_MODE = key(CMD_TYPE_CONNECT_MODE, 0);
    String CMD_QUALITY_CHANGE = key(CMD_TYPE_QUALITY_CHANGE, 0);
    String CMD_STATUS = key(CMD_TYPE_STATUS, 0);
    String CMD_ORIENTATION_1 = key(CMD_TYPE_ORIENTATION, 1);
    String CMD_ORIENTATION_2 = key(CMD_TYPE_ORIENTATION, 2);
    String CMD_ORIENTATION_3 = key(CMD_TYPE_ORIENTATION, 3);
    String CMD_ORIENTATION_4 = key(CMD_TYPE_ORIENTATION, 4);
    String CMD_ORIENTATION_5 = key(CMD_TYPE_ORIENTATION, 5);
    String CMD_ORIENTATION_6 = key(CMD_TYPE_ORIENTATION, 6);
    String CMD_ORIENTATION_7 = key(CMD_TYPE_ORIENTATION, 7);
    String CMD_ORIENTATION_8 = key(CMD_TYPE_ORIENTATION, 8);
    String CMD_ORIENTATION_9 = key(CMD_TYPE_ORIENTATION, 9);
    String CMD_ORIENTATION_10 = key(CMD_TYPE_ORIENTATION, 10);
    String CMD_ORIENTATION_11 = key(CMD_TYPE_ORIENTATION, 11);
    String CMD_ORIENTATION_12 = key(CMD_TYPE_ORIENTATION, 12);
    String CMD_ORIENTATION_13 = key(CMD_TYPE_ORIENTATION, 13);
    String CMD_ORIENTATION_14 = key(CMD_TYPE_ORIENTATION, 14);
    String CMD_AUDIO_MUTE = key(CMD_TYPE_AUDIO_MUTE, 0);
    String CMD_RECORDING_1 = key(CMD_TYPE_RECORDING, 1);
    String CMD_RECORDING_2 = key(CMD_TYPE_RECORDING, 0);
    String CMD_LOCK_1 = key(CMD_TYPE_LOCK, 1);
    String CMD_LOCK_2 = key(CMD_TYPE_LOCK, 0);
    String CMD_KEYBOARD_1 = key(DesktopCommandType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD.ordinal(), 1);
    String CMD_KEYBOARD_2 = key(DesktopCommandType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD.ordinal(), 0);
    String CMD_KEYBOARD_3 = key(DesktopCommandType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD_V2.ordinal(), 1);
    String CMD_KEYBOARD_4 = key(DesktopCommandType.CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD_V2.ordinal(), 0);

    private static String key(int type, int wparam) {
        return SessionCmdBean.buildKey((short) 0, (short) type, wparam);
    }
}
