package com.galsario.remote.whiteboard;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Payloads of the whiteboard commands that WhiteboardPresenter.sendCommand puts in a session
 * command's data, little-endian.
 */
public class BoardCommands {

    public interface ProtocolPayload {
        byte[] toBytes();
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A tool's style: shape type and subtype, width, dash flag and the color bytes. */
    public static class ToolParams implements ProtocolPayload {
        public short type;
        public short subType;
        public short width;
        public short dashed;
        public byte[] color = new byte[4];

        @Override
        public byte[] toBytes() {
            return buffer(12).putShort(type).putShort(subType).putShort(width).putShort(dashed)
                    .put(color, 0, 4).array();
        }

        @Override
        public String toString() {
            return "ToolParams{type=" + type + ", subType=" + subType + ", width=" + width
                    + ", dashed=" + dashed + ", color=" + Arrays.toString(color) + "}";
        }
    }

    /** A state message: sent for attach, paint, clear and reset, and received per mode. */
    public static class ProtocolMessage implements ProtocolPayload {
        public byte state;
        public byte subState;
        public byte mode;
        public byte type;
        public byte[] ext = new byte[4];

        @Override
        public byte[] toBytes() {
            return buffer(8).put(state).put(subState).put(mode).put(type).put(ext, 0, 4).array();
        }

        public static ProtocolMessage fromBytes(byte[] data) {
            ProtocolMessage m = new ProtocolMessage();
            m.state = data[0];
            m.subState = data[1];
            m.mode = data[2];
            m.type = data[3];
            System.arraycopy(data, 4, m.ext, 0, Math.min(4, data.length - 4));
            return m;
        }

        @Override
        public String toString() {
            return "ProtocolMessage{state=" + state + ", subState=" + subState + ", mode=" + mode
                    + ", type=" + type + ", ext=" + Arrays.toString(ext) + "}";
        }
    }

    /** The laser mode command carries no data of its own. */
    public static class ModeParams implements ProtocolPayload {
        @Override
        public byte[] toBytes() {
            return new byte[0];
        }
    }

    /** Flags and parameter bits of a whiteboard session command. */
    public static class PayloadBuilder implements ProtocolPayload {
        public int flags;
        public int param;

        @Override
        public byte[] toBytes() {
            return buffer(8).putInt(flags).putInt(param).array();
        }
    }

    private static final String[] MODE_NAMES = {"STATE", "PAINT", "WHITEBOARD", "HIDE", "SUSPEND", "MSGBOX"};

    public static String modeName(int mode) {
        return mode >= 0 && mode < MODE_NAMES.length ? MODE_NAMES[mode] : "UNKNOWN";
    }
}
