/*
 * Converts between Java values and bytes: hex text, UTF-8 strings (whole, ranged or
 * NUL-terminated), and 2-, 4- and 8-byte integers. The readInt/readLong/readShort readers and the
 * intToBytes/longToBytes/shortToBytes writers all consult the mutable static bigEndian flag at
 * call time. Changing it therefore changes byte order for every caller of those six methods at
 * once; readIntBigEndian ignores it. hexToBytes reverses toHexString, and hexDump renders a buffer
 * region as offset, hex and text columns.
 */
package com.galsario.remote.utils;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@SuppressWarnings("unused")
public class ByteUtils {

    /**
     * Starts false, meaning little-endian: intToBytes(0x01020304) gives {04,03,02,01}, while with
     * true it gives {01,02,03,04}.
     */
    public static boolean bigEndian = false;

    /**
     * Indexed by a nibble value 0 to 15 to get its uppercase hex digit.
     */
    private static final String HEX_CHARS = "0123456789ABCDEF";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Writes the high nibble first; the mask after the shift is needed because bytes sign-extend,
     * e.g. (byte)0xAB >> 4 is -6, and -6 & 0xF is 0xA, giving "AB".
     */
    static private void appendHexByte(StringBuffer sb, byte b) {
        sb.append(HEX_CHARS.charAt((b >> 4) & 0xF));
        sb.append(HEX_CHARS.charAt(b & 0xF));
    }

    public static String toHexString(byte[] bytes) {
        // Null and empty input both give an empty string, never null.
        if (bytes == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }

        return sb.toString();
    }

    // produces a string like "3F" or "0A0B" (i.e. shorter than toHexString
    // as it has no leading zero bytes)
    public static String toCompactHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        final int len = bytes.length;
        StringBuffer sb = new StringBuffer(2 * len);
        boolean first = true;
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // Skips zero bytes only until the first non-zero one, and never skips the last byte,
            // so {00,00,0A} gives "0A", {00,0A,00} gives "0A00" and {00,00} gives "00".
            if (first && b == 0 && i < len - 1) {
                // don't output leading zeros
            } else {
                appendHexByte(sb, b);
                first = false;
            }
        }

        return sb.toString();
    }

    public static String stringToHex(String str) {
        // String.getBytes() with no argument uses the platform default charset, not the UTF_8
        // constant.
        return toHexString(str.getBytes());
    }

    public static int readInt(byte[] byteArray, int startOffset) {
        int result = 0;
        // Needs startOffset + 4 <= byteArray.length. Big-endian shifts the total left before each
        // byte, so the first byte ends most significant; little-endian shifts each byte by 8 times
        // its distance from startOffset. For {01,02,03,04}, big-endian gives 0x01020304 and
        // little-endian gives 0x04030201.
        for (int i = startOffset; i < startOffset + 4; i++) {
            if (bigEndian) {
                result <<= 8;
                result |= (byteArray[i] & 0xFF);
            } else {
                result += (byteArray[i] & 0xFF) << (8 * (i - startOffset));
            }
        }
        return result;
    }

    public static long readLong(byte[] byteArray, int startOffset) {
        long result = 0;
        for (int i = startOffset; i < startOffset + 8; i++) {
            if (bigEndian) {
                result <<= 8;
                result |= (byteArray[i] & 0xFF);
            } else {
                // The cast to long must come before the shift: Java masks int shift counts to 5
                // bits, so an int shift by 32 to 56 would wrap and put bytes 4 to 7 into the low
                // bits.
                result += (long) (byteArray[i] & 0xFF) << (8 * (i - startOffset));
            }
        }
        return result;
    }

    public static short readShort(byte[] byteArray, int startOffset) {
        // Compound assignment narrows back to short implicitly, so the result is signed: {FF,FF}
        // in either order reads as -1.
        short result = 0;
        for (int i = startOffset; i < startOffset + 2; i++) {
            if (bigEndian) {
                result <<= 8;
                result |= (byteArray[i] & 0xFF);
            } else {
                result |= (byteArray[i] & 0xFF) << (8 * (i - startOffset));
            }
        }
        return result;
    }

    /**
     * convert a byte array to a UTF-8 String
     */
    @Deprecated
    public static String bytesToUtf8(@Nullable byte[] array) {
        if (array == null) {
            return null;
        }
        return new String(array, UTF_8);
    }

    @Deprecated
    public static String bytesToUtf8Range(byte[] array, int offset, int length) {
        if (array == null) {
            return null;
        }

        // Rejects an offset equal to the array length even when length is 0, so a 4-byte array
        // with offset 4 returns null rather than an empty string.
        if (offset < 0 || offset >= array.length) {
            return null;
        }

        if (offset + length > array.length) {
            return null;
        }

        return new String(array, offset, length, UTF_8);
    }

    /**
     * convert a null terminated string into a UTF-8 Java string
     */
    public static String nullTerminatedToString(byte[] array) {
        if (array == null) {
            return null;
        }
        // Stops at the first zero byte, or at the end when there is none: {'h','i',0,'x'} gives
        // "hi".
        int length;
        for (length = 0; length < array.length; length++) {
            if (array[length] == 0) {
                break;
            }
        }
        return new String(array, 0, length, UTF_8);
    }

    public static String nullTerminatedToStringRange(byte[] array, int offset, int maxLength) {

        if (array == null) {
            return null;
        }

        if (offset < 0 || offset >= array.length) {
            return null;
        }

        // The whole window from offset to offset + maxLength must fit in the array, even when a
        // zero byte ends the text earlier. With offset 2 and maxLength 3 over {x,x,'a',0,'b'}, the
        // scan stops at index 3 and 3 - 2 gives one character, "a".
        int incLength = offset + maxLength;
        if (incLength > array.length) {
            return null;
        }
        int length;
        for (length = offset; length < incLength; length++) {
            if (array[length] == 0) {
                break;
            }
        }
        return new String(array, offset, length - offset, UTF_8);
    }

    public static byte[] stringToUtf8Bytes(@Nullable String string) {
        if (string == null) {
            return null;
        }
        return string.getBytes(UTF_8);
    }


    /**
     * Each output line covers 16 bytes: the index as a six-digit decimal, then hex pairs (padded
     * with blanks past the array end), then the bytes decoded as UTF-8.
     */
    public static String hexDump(byte[] buffer, int offset, int length) {
        StringBuilder dump = new StringBuilder();

        int k = 0;
        final int bytesPerLine = 16;

        for (int i = offset; i < offset + length; i += bytesPerLine) {
            dump.append(String.format("%06d:  ", i));

            for (k = 0; k < bytesPerLine; k++) {
                if (i + k < buffer.length) {
                    // For a Byte argument, %x adds 2^8 to negative values, so (byte)0xFF prints as
                    // "ff", not a sign-extended int.
                    dump.append(String.format("%02x ", buffer[i + k]));
                } else {
                    dump.append("   ");
                }
            }

            if (i < buffer.length) {

                // Clamps to the bytes left in the array so the String constructor stays in bounds
                // on the last line.
                int k1 = Math.min(bytesPerLine, buffer.length - i);

                dump.append("  |  ");

                String s;
                try {
                    s = new String(buffer, i, k1, "UTF-8");
                    // CRLF must be replaced before LF so each pair becomes one space; reversing
                    // the order would leave a carriage return before each space.
                    s = s.replaceAll("\r\n", " ");
                    s = s.replaceAll("\n", " ");
                    dump.append(s);
                } catch (UnsupportedEncodingException e) {
                    // ignore exception
                }
            }

            // %n emits the platform line separator.
            dump.append(String.format("%n"));
        }

        return dump.toString();
    }

    public static int toUnsignedShort(int i) {
        // Keeps the low 16 bits, e.g. -1 becomes 65535.
        return (i & 0xFFFF);
    }

    public static long toUnsignedInt(long l) {
        // Keeps the low 32 bits, e.g. -1L becomes 4294967295.
        return (l & 0xFFFFFFFFL);
    }

    public static short toUnsignedByte(short b) {
        // Keeps the low 8 bits, e.g. (short) -1 becomes 255.
        return (short) (b & 0xFF);
    }

    public static int readIntBigEndian(byte[] data, int offset) {
        int result = 0;
        // Always big-endian, whatever bigEndian holds.
        for (int i = offset; i < offset + 4; i++) {
            result <<= 8;
            result |= (data[i] & 0xFF);
        }
        return result;
    }

    public static byte[] hexToBytes(String hexString) throws Exception {
        if (hexString == null) {
            return null;
        }
        int len = hexString.length();
        // Odd-length input gets a leading zero, so "ABC" becomes "0ABC", giving {0x0A,0xBC}.
        // Integer.valueOf then byteValue narrows, so "FF" becomes -1, and a non-hex pair throws
        // NumberFormatException.
        if (len % 2 != 0) {
            hexString = "0" + hexString;
        }
        int numBytes = hexString.length() / 2;
        byte[] data = new byte[numBytes];
        for (int i = 0; i < data.length; i++) {
            int stringOffset = i * 2;
            String hexStr = hexString.substring(stringOffset, stringOffset + 2);
            data[i] = (Integer.valueOf(hexStr, 16).byteValue());
        }
        return data;
    }

    public static String hexToString(String hexString) throws Exception {
        byte[] data = hexToBytes(hexString);
        return new String(data);
    }

    public static byte[] intToBytes(int num) {
        byte[] byteArray = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (bigEndian) {
                // Big-endian takes the top byte first (shift 24 at i = 0); the byte cast keeps
                // only the low 8 bits of each shifted value.
                byteArray[i] = (byte) (num >>> (32 - (8 * (i + 1))));
            } else {
                byteArray[i] = (byte) (num >>> (8 * i));
            }
        }
        return byteArray;
    }

    public static byte[] longToBytes(long num) {
        byte[] byteArray = new byte[8];
        for (int i = 0; i < 8; i++) {
            if (bigEndian) {
                byteArray[i] = (byte) (num >>> (64 - (8 * (i + 1))));
            } else {
                byteArray[i] = (byte) (num >>> (8 * i));
            }
        }
        return byteArray;
    }

    public static byte[] shortToBytes(short num) {
        byte[] byteArray = new byte[2];
        for (int i = 0; i < 2; i++) {
            if (bigEndian) {
                // num is promoted to a sign-extended int before >>>, but the byte cast keeps only
                // the wanted 8 bits: (short)0x8001 gives {0x80,0x01} big-endian.
                byteArray[i] = (byte) (num >>> (16 - (8 * (i + 1))));
            } else {
                byteArray[i] = (byte) (num >>> (8 * i));
            }
        }
        return byteArray;
    }
}
