/*
 * Groups the integer codes and enums of the remote protocol in one class. In the code shown,
 * ProfileListReceiver switches on CMD_LIST, CMD_FILE and CMD_DELETE.
 */
package com.galsario.remote.xpad.bar;

public class ProtocolConstants
{

    public static final int PROTOCOL_VERSION = 2;
    public static final int FLAG_PROFILE_BIT = 0x20;
    public static final int MASK_LARGE_PAYLOAD = 0x200000;
    public static final int MASK_HIGH_FLAGS = 0xE000000;
    public static final int STATUS_OK = 0;
    public static final int HEADER_SIZE = 8;
    public static final int PAYLOAD_OFFSET = 16;
    public static final int MASK_COMMAND_BITS = 0xFC;
    /**
     * Compared with the command-type integer that ProfileListReceiver reads at byte 76 of a data
     * message; CMD_FILE and CMD_DELETE lead to the same write-and-dequeue branch.
     */
    public static final int CMD_LIST = 0;
    public static final int CMD_FILE = 1;
    public static final int CMD_DELETE = 2;
    public static final int LENGTH_FIELD_OFFSET = 20;
    public static final int NAME_FIELD_OFFSET = 12;
    public static final int MAX_PROFILE_COUNT = 64;

    /**
     * Each constant's ordinal follows its declared position, so inserting a constant shifts every
     * later ordinal.
     */
    public enum RequestType
    {
        CLIENT_REQ_TYPE_PROFILE,
        CLIENT_REQ_TYPE_AUTO_POP_KB;
    }

    public enum ProfileRequest
    {
        CLIENT_REQ_PROFILE_LIST,
        CLIENT_REQ_PROFILE_FILE,
        CLIENT_REQ_PROFILE_DELETE;
    }

    public enum ProfileType
    {
        PROFILE_TYPE_LIST,
        PROFILE_TYPE_XML,
        PROFILE_TYPE_PNG;
    }

    /**
     * Ordinals run from 0 for CMD_DESKTOP_TYPE_RTT to 24 for CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD_V2.
     */
    public enum DesktopCommandType
    {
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
        CMD_DESKTOP_TYPE_VIRTUAL_KEYBOARD_V2
    }

}
