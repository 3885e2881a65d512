/*
 * Static helpers that print bytes as space-separated uppercase "0xHH" tokens and convert ints to
 * and from four-byte arrays in either byte order; each reader inverts the writer of the same
 * order.
 */
package app.bytes;

import java.nio.ByteBuffer;

public class HexUtil {
    private final static String hexDigits = "0123456789ABCDEF";

    public static String toHex(byte[] data) {
        return toHex(data, 0, data.length);
    }

    /**
     * Masking each nibble with 0x0f undoes sign extension: for byte -1, -1 >> 4 is still -1, the
     * mask gives 15, and the byte prints as 0xFF.
     */
    public static String toHex(byte[] data, int offset, int dataLen) {
        StringBuilder sb = new StringBuilder(dataLen * 2 + 2);
        for (int i = 0; i < dataLen; i++) {
            if (i > 0)
                sb.append(" ");
            sb.append("0x");
            sb.append(hexDigits.charAt((data[offset + i] >> 4) & 0x0f));
            sb.append(hexDigits.charAt(data[offset + i] & 0x0f));
        }
        return sb.toString();
    }

    /**
     * Relative get leaves the buffer consumed, with its position at the limit.
     */
    public static String toHex(ByteBuffer buffer) {
        int length = buffer.remaining();
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            if (i > 0)
                sb.append(" ");
            byte b = buffer.get();
            sb.append("0x");
            sb.append(hexDigits.charAt((b >> 4) & 0x0f));
            sb.append(hexDigits.charAt(b & 0x0f));
        }
        return sb.toString();
    }

    /**
     * Absolute get keeps the position while reading, but the final rewind resets it to 0.
     */
    public static String toHex(ByteBuffer buffer, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 4);
        for (int i = offset, e = offset + length; i < e; i++) {
            if (i > offset)
                sb.append(" ");
            byte b = buffer.get(i);
            sb.append("0x");
            sb.append(hexDigits.charAt((b >> 4) & 0x0f));
            sb.append(hexDigits.charAt(b & 0x0f));
        }
        buffer.rewind();
        return sb.toString();
    }

    /**
     * Any length other than four returns 0, the same as a real zero. Adding 256 to a negative byte
     * makes it unsigned: {0x00, 0x00, 0x01, 0xFF} reaches 256 in the loop, then the last byte adds
     * 256 and -1, giving 511.
     */
    public static int readIntBigEndian(byte[] data) {
        int ret = 0;

        if (4 != data.length) {
            return 0;
        }

        for (int i = 0; i < data.length - 1; i++) {
            if (data[i] < 0) {
                ret += 256;
            }
            ret = (ret + data[i]) << 8;
        }
        if (data[data.length - 1] < 0) {
            ret += 256;
        }
        ret += data[data.length - 1];
        return ret;
    }

    /**
     * Same accumulation, walking from data[3] down to data[0], so {0xFF, 0x01, 0x00, 0x00} also
     * gives 511.
     */
    public static int readIntLittleEndian(byte[] data) {
        int ret = 0;

        if (4 != data.length) {
            return 0;
        }

        for (int i = 0; i < data.length - 1; i++) {
            if (data[data.length - 1 - i] < 0) {
                ret += 256;
            }
            ret = (ret + data[data.length - 1 - i]) << 8;
        }
        if (data[0] < 0) {
            ret += 256;
        }
        ret += data[0];
        return ret;
    }

    /**
     * Most significant byte first: 511 becomes {0x00, 0x00, 0x01, 0xFF}.
     */
    public static byte[] intToBigEndianBytes(int input) {
        byte[] ret = new byte[4];
        ret[3] = (byte) (input & 0xFF);
        ret[2] = (byte) ((input >> 8) & 0xFF);
        ret[1] = (byte) ((input >> 16) & 0xFF);
        ret[0] = (byte) ((input >> 24) & 0xFF);
        return ret;
    }

    public static byte[] intToLittleEndianBytes(int input) {
        byte[] ret = new byte[4];
        ret[0] = (byte) (input & 0xFF);
        ret[1] = (byte) ((input >> 8) & 0xFF);
        ret[2] = (byte) ((input >> 16) & 0xFF);
        ret[3] = (byte) ((input >> 24) & 0xFF);
        return ret;
    }
}
