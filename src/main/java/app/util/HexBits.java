package app.util;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.BitSet;

public class HexBits {

    @SuppressLint("NewApi")
    public static String bitSetToHex(BitSet bitSet) {
        // Words come least significant first, and trailing all-zero words are dropped, so an empty
        // BitSet gives an empty string.
        long[] longs = bitSet.toLongArray();
        StringBuilder builder = new StringBuilder();
        for (long l : longs) {
            // Each word is padded to 16 lower-case digits and put in front, so the highest word
            // ends up leftmost; bit 0 alone gives 0000000000000001.
            builder.insert(0, String.format("%16s", Long.toHexString(l)).replaceAll(" ", "0"));
        }
        return builder.toString();
    }

    public static BitSet hexToBitSet(String hex) {
        BitSet bits = new BitSet();
        int len = hex.length();
        for (int i = 0; i < len; i++) {
            // Characters are read from the right, so the last one fills bits 0-3; for "1f", f sets
            // bits 0-3 and 1 sets bit 4.
            setNibble(hex.charAt(len - i - 1), i, bits);
        }
        return bits;
    }

    /**
     * Interprets a hexadecimal string into an {@link ArrayList<Long>}. The returned
     * list will contain the hex string split into chunks of 16 digits, each parsed
     * as a signed 64-bit long value, in order of least significant to most
     * significant. That is, we begin our conversion at the most right-hand side of
     * the hex string.
     *
     * @param hex a value in hexadecimal
     * @return the parsed values, least significant first
     * @throws NumberFormatException if a chunk is not valid hex or does not fit a signed long
     */
    public static ArrayList<Long> hexToLongs(String hex) throws NumberFormatException {
        ArrayList<Long> longs = new ArrayList<>();
        for (int i = 0; i * 16 < hex.length(); i++) {
            // Chunks are cut from the right, and Math.max lets the leftmost chunk be shorter: a
            // 19-digit string gives the last 16 digits, then the first 3. parseLong is signed, so
            // a full chunk starting with 8-f throws. An empty string gives an empty list.
            longs.add(Long.parseLong(hex.substring(Math.max(0, hex.length() - (i + 1) * 16), hex.length() - i * 16), 16));
        }
        return longs;
    }

    public static String longsToHex(ArrayList<Long> longs) {
        return longsToHexOrdered(longs, true);
    }

    /**
     * Interprets a collection of 64-bit long values into a single upper-case
     * hexadecimal string, without padding the single values. When directOrNot is
     * true the first value ends up rightmost, otherwise leftmost.
     *
     * @param longs the values to join
     * @param directOrNot whether the first value is the least significant one
     * @return the joined hexadecimal string
     */
    public static String longsToHexOrdered(ArrayList<Long> longs, boolean directOrNot) {
        int size = longs.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // Values are not padded, so [0x1, 0x2] gives 21 when directOrNot is true and 12 when
            // it is false.
            builder.insert(0, Long.toHexString(directOrNot ? longs.get(i) : longs.get(size - 1 - i)));
        }
        return builder.toString().toUpperCase();
    }

    public static void setNibble(char character, int index, BitSet bits) {
        // Upper and lower case letters map alike; any other character throws
        // IllegalArgumentException.
        switch (character) {
            case '0': {
                setNibbleBits(bits, index, false, false, false, false);
                break;
            }
            case '1': {
                setNibbleBits(bits, index, true, false, false, false);
                break;
            }
            case '2': {
                setNibbleBits(bits, index, false, true, false, false);
                break;
            }
            case '3': {
                setNibbleBits(bits, index, true, true, false, false);
                break;
            }
            case '4': {
                setNibbleBits(bits, index, false, false, true, false);
                break;
            }
            case '5': {
                setNibbleBits(bits, index, true, false, true, false);
                break;
            }
            case '6': {
                setNibbleBits(bits, index, false, true, true, false);
                break;
            }
            case '7': {
                setNibbleBits(bits, index, true, true, true, false);
                break;
            }
            case '8': {
                setNibbleBits(bits, index, false, false, false, true);
                break;
            }
            case '9': {
                setNibbleBits(bits, index, true, false, false, true);
                break;
            }
            case 'a':
            case 'A': {
                setNibbleBits(bits, index, false, true, false, true);
                break;
            }
            case 'b':
            case 'B': {
                setNibbleBits(bits, index, true, true, false, true);
                break;
            }
            case 'c':
            case 'C': {
                setNibbleBits(bits, index, false, false, true, true);
                break;
            }
            case 'd':
            case 'D': {
                setNibbleBits(bits, index, true, false, true, true);
                break;
            }
            case 'e':
            case 'E': {
                setNibbleBits(bits, index, false, true, true, true);
                break;
            }
            case 'f':
            case 'F': {
                setNibbleBits(bits, index, true, true, true, true);
                break;
            }
            default: {
                throw new IllegalArgumentException("illegal argument: " + character);
            }
        }
    }

    /**
     * bit0 is the least significant bit of the nibble, so '5' (0101) sets bit0 and bit2.
     */
    public static void setNibbleBits(BitSet bits, int nibbleIndex, boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
        // Nibble n covers bits 4n to 4n+3, so nibble 2 covers bits 8 to 11; false clears a bit, so
        // earlier content is overwritten.
        int bitIndex = 4 * nibbleIndex;
        bits.set(bitIndex + 0, bit0);
        bits.set(bitIndex + 1, bit1);
        bits.set(bitIndex + 2, bit2);
        bits.set(bitIndex + 3, bit3);
    }
}
