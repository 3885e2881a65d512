package com.galsario.remote.whiteboard;

/**
 * Desktop commands of the session's command channel (plugin 0). Each value is its enum ordinal,
 * so the order of the constants is the protocol's: DesktopCmdType follows
 * {@link com.galsario.remote.xpad.bar.ProtocolConstants.DesktopCommandType}, with the UAC status
 * command after it.
 */
public final class CmdDefs {
    public enum DesktopCmdType {
        CMD_DESKTOP_TYPE_RTT,
        CMD_DESKTOP_TYPE_PING,
        CMD_DESKTOP_TYPE_SET_FPS,
        CMD_DESKTOP_TYPE_CURSOR_BLENDING,
        CMD_DESKTOP_TYPE_GET_CURSOR_BLENDING_CAP,
        CMD_DESKTOP_TYPE_CUST_FORCE_CAPBLT,
        CMD_DESKTOP_TYPE_CLIENT_INFO,
        CMD_DESKTOP_TYPE_CLIENT_DISCONNECT,
        CMD_DESKTOP_TYPE_REQ_EXIT,
        CMD_DESKTOP_TYPE_CLIPBOARD,
        CMD_DESKTOP_TYPE_POINTER_CHANGE_CURSOR,
        CMD_DESKTOP_TYPE_BLANK_SCREEN,
        CMD_DESKTOP_TYPE_ABW_SEND_BANDWIDTH,
        CMD_DESKTOP_TYPE_SEND_ICON_START,
        CMD_DESKTOP_TYPE_SEND_ICON_STOP,
        CMD_DESKTOP_TYPE_GET_NUM_OF_MONITOR,
        CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD,
        CMD_DESKTOP_TYPE_STREAMER_REQUEST,
        CMD_DESKTOP_TYPE_MORE_CLIENT_CONNECT,
        CMD_DESKTOP_TYPE_VIDEO_IDRFRAME_SEND,
        CMD_DESKTOP_TYPE_VIDEO_IDRFRAME_SEND_ACK,
        CMD_DESKTOP_TYPE_PLUGIN_HOTSWAP,
        CMD_DESKTOP_TYPE_PLUGIN_FEATURESET,
        CMD_DESKTOP_TYPE_CLIENT_REQUEST,
        CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD_V2,
        CMD_DESKTOP_TYPE_UAC_STATUS
    }

    /**
     * The wparam of a UAC status command: each state off (even) then on (odd).
     */
    public enum StatusType {
        UAC_STATUS_OFF,
        UAC_STATUS_ON,
        TERMINAL_DISCONNECT_OFF,
        TERMINAL_DISCONNECT_ON,
        AIRPLAY_OFF,
        AIRPLAY_ON
    }

    /**
     * The wparam of a streamer request command.
     */
    public enum StreamerReqType {
        STREAMER_REQ_TYPE_MULTITOUCH,
        STREAMER_REQ_TYPE_NO_CONTROL
    }

    private CmdDefs() {
    }
}
