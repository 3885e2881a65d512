/*
 * Converts between BitSet values and their byte-array, binary-digit and hexadecimal text forms,
 * always mapping bit 0 to the lowest bit of the last byte or the last character. toByteArray and
 * fromByteArray use that same big-endian layout in opposite directions, and the hex helpers pass
 * through ByteUtils for the step between hex text and bytes. The parsing helpers return null for
 * null or empty input instead of an empty BitSet.
 */
package com.galsario.remote.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.BitSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper to handling the encode to {@link BitSet} from encoded string. Also it is to
 * convert an {@link java.util.BitSet} to the encoded string.
 */
public class BitSetUtils {

    private final static Logger logger = LoggerFactory.getLogger("ST-Utils");

    @VisibleForTesting
    public static byte[] toByteArray(BitSet bits) {
        if (bits == null) return null;
        // The array length comes from bits.size(), the BitSet's allocated capacity, not from its
        // highest set bit, so a new BitSet with only bit 3 set encodes to 8 bytes, with 0x08 in
        // the last byte.
        byte[] bytes = new byte[bits.size() / 8];
        for (int i = 0; i < bits.size(); i++) {
            // Bit i goes into byte length - i/8 - 1 at position i%8; for example, bit 9 of a
            // 64-bit set lands in bytes[6] as 0x02.
            bytes[bytes.length - i / 8 - 1] |= bits.get(i) ? (1 << (i % 8)) : 0;
        }
        return bytes;
    }

    @VisibleForTesting
    public static BitSet fromByteArray(byte bytes[]) throws Exception {
        if (bytes == null || bytes.length == 0) return null;
        BitSet bits = new BitSet();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < 8; j++) {
                // The byte at index length - i - 1 supplies bits i*8 to i*8+7, so {0x01, 0x00}
                // sets only bit 8; masking with 1 after the shift removes the sign extension of
                // negative bytes.
                if ((byte) ((bytes[length - i - 1] >> j) & 1) == 1) {
                    bits.set(i * 8 + j, true);
                }
            }
        }
        return bits;
    }

    @VisibleForTesting
    public static String toBinaryString(byte bytes[]) {
        if (bytes == null || bytes.length == 0)
            return null;
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            sb.append(byteToBinary(b));
        }
        return sb.toString();
    }

    @VisibleForTesting
    public static String byteToBinary(byte b) {
        // Masking with 0xFF stops a negative byte from widening into 32 sign-extended bits, and
        // the padded field is filled with zeros, so the byte 5 becomes "00000101".
        return String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace
                (' ', '0');
    }

    @VisibleForTesting
    public static BitSet fromBinaryString(String binaryString) throws Exception {
        if (binaryString == null || binaryString.length() == 0)
            return null;

        BitSet bits = new BitSet();
        int length = binaryString.length();
        for (int i = 0; i < length; i++) {
            // The string is read from the right, so the last character is bit 0; "100" sets only
            // bit 2.
            if (binaryString.charAt(length - i - 1) == '1') {
                bits.set(i, true);
            }
        }
        return bits;
    }

    @VisibleForTesting
    public static String fromEncodedString(String encodedString) throws Exception {
        if (encodedString == null || encodedString.length() == 0)
            return null;
        // The result is a string of binary digits, eight per decoded byte, not a BitSet.
        return toBinaryString(ByteUtils.hexToBytes(encodedString));
    }

    @VisibleForTesting
    public static String encodeBits(BitSet bits) {
        if (bits == null) return null;
        byte[] bytes = toByteArray(bits);
        if (bytes != null) {
            return ByteUtils.toCompactHexString(bytes);
        }
        return null;
    }

    public static String encodeBitsCompact(BitSet bits) {
        return encodeBits(bits);
    }

    public static String toHexString(BitSet bits) {
        String encodeString = encodeBits(bits);
        if (StringUtils.isEmpty(encodeString)) {
            return null;
        }
        return "0x" + encodeString;
    }

    public static int[] toIndexArray(@NonNull BitSet bits, int size) {
        if (size <= 0)
            return null;

        // The cardinality of the range [0, size) gives the exact array length; bits {1, 4, 9} with
        // size 8 yield [1, 4].
        int[] arr = new int[bits.get(0, size).cardinality()];
        int idx = 0;
        for (int i = 0; i < size; i++) {
            if (bits.get(i)) arr[idx++] = i;
        }
        return arr;
    }

    public static boolean[] toBooleanArray(@NonNull BitSet bits, int size) {
        if (size <= 0)
            return null;

        boolean[] arr = new boolean[size];
        for (int i = 0; i < size; i++) {
            arr[i] = bits.get(i);
        }
        return arr;
    }

    public static boolean getBit(@NonNull BitSet bits, int index) {
        return bits.get(index);
    }

    public static BitSet parseHexBitSet(@Nullable String hex) {
        if (hex == null) return null;
        // Every "0x" or "0X" in the text is removed, not just a leading prefix, and any exception
        // raised while decoding turns into a null result.
        final String encoded = hex.replaceAll("0x", "").replaceAll("0X", "");
        try {
            return BitSetUtils.fromByteArray(ByteUtils.hexToBytes(encoded));
        } catch (Exception e) {
            return null;
        }
    }
}
