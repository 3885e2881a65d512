/*
 * Finds escape patterns in byte data, where a pattern is a run of at least zeroMin zero bytes
 * ended by a chosen marker byte. It can rewrite the data with each such pattern replaced by an
 * insert sequence. findMatch locates one pattern from a given index, and findMatches chains it
 * into a non-overlapping ascending list. The insertAtMatches variants copy the gaps between
 * matches into an output buffer, with the insert in place of every match. ByteBuffer and byte
 * array forms are both provided; the ByteBuffer forms move the source buffer's position and limit.
 */
package nalu;

import androidx.annotation.NonNull;

import com.galsario.remote.utils.ObjectUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class NalUtil {
    public final static byte[] START_CODE = {0, 0, 0, 1};

    /**
     * Returns data itself when nothing matches, otherwise outBuff if its capacity suffices, else a
     * new buffer. Output starts at offset, so bytes before it are dropped. The limit of data is
     * restored but its position is left moved; when nothing matches, data comes back rewound.
     */
    public static ByteBuffer insertAtMatches(ByteBuffer data, byte[] insert, int offset, byte dle, int zeroMin, ByteBuffer outBuff) {
        final List<Match> matches = findMatches(data, offset, dle, zeroMin);
        if (matches.isEmpty()) {
            ((Buffer) data).rewind();
            return data;
        } else {
            ((Buffer) data).rewind();

            // An upper bound, since matched bytes and bytes before offset are dropped. Example:
            // limit 10, offset 0, one 3-byte match and a 4-byte insert give capacity 14 and 11
            // bytes written.
            final int outSize = data.limit() + (insert.length * matches.size());
            if (outBuff == null || outBuff.capacity() < outSize) {
                outBuff = ByteBuffer.allocate(outSize);
            } else {
                ((Buffer) outBuff).clear();
            }

            final int limitBackup = data.limit();
            int attMatchLimit;
            for (Match match : matches) {
                attMatchLimit = match.start;
                ((Buffer) data).limit(attMatchLimit);
                ((Buffer) data).position(offset);
                outBuff.put(data);
                outBuff.put(insert);
                // update process offset
                offset = attMatchLimit + match.length;
            }

            ((Buffer) data).limit(limitBackup);
            if (offset < limitBackup) {
                ((Buffer) data).position(offset);
                outBuff.put(data);
            }
            ((Buffer) outBuff).flip();
            return outBuff;
        }
    }


    /**
     * Same rewrite for an array. When nothing matches, the input array itself is returned;
     * otherwise a new array is returned, and outBuff only serves as scratch space that is left
     * flipped over the result.
     */
    public static byte[] insertAtMatches(byte[] data, byte[] insert, int offset, byte dle, int zeroMin, ByteBuffer outBuff) {
        final List<Match> matches = findMatches(data, offset, dle, zeroMin);
        if (matches.isEmpty()) {
            return data;
        } else {

            final int outSize = data.length + (insert.length * matches.size());
            if (outBuff == null || outBuff.capacity() < outSize) {
                outBuff = ByteBuffer.allocate(outSize);
            } else {
                ((Buffer) outBuff).clear();
            }


            int attMatchLimit;
            for (Match match : matches) {
                attMatchLimit = match.start;
                outBuff.put(data, offset, attMatchLimit - offset);
                outBuff.put(insert);
                // update process offset
                offset = attMatchLimit + match.length;
            }


            if (offset < data.length) {
                outBuff.put(data, offset, data.length - offset);
            }

            ((Buffer) outBuff).flip();

            // Copies out just the written bytes, so the result length is outBuff.limit() after the
            // flip, not the scratch capacity.
            final byte[] out = new byte[outBuff.limit()];
            outBuff.get(out);
            return out;
        }
    }


    @NonNull
    private static List<Match> findMatches(ByteBuffer data, int offset, byte dle, int zeroMin) {
        final List<Match> matches = new ArrayList();
        Match match;
        do {
            match = findMatch(data, offset, dle, zeroMin);
            if (match != null) {
                matches.add(match);
                offset = match.start + match.length;
            }
        } while (match != null);
        return matches;
    }

    @NonNull
    public static List<Match> findMatches(byte[] data, int offset, byte dle, int zeroMin) {
        final List<Match> matches = new ArrayList();
        Match match;
        do {
            match = findMatch(data, offset, dle, zeroMin);
            if (match != null) {
                matches.add(match);
                offset = match.start + match.length;
            }
        } while (match != null);
        return matches;
    }


    public static Match findMatch(ByteBuffer buffer, int offset, byte dle, int zeroMin) {
        // Indices are absolute from 0: the buffer is rewound and offset is counted from its start,
        // whatever the incoming position. On return the position sits just past the marker, or at
        // the limit.
        final int length = ((Buffer) buffer).rewind().limit();
        ((Buffer) buffer).position(offset);

        int offset_s0 = -1;
        byte b;
        int length_dle = 0;
        for (int i = offset; i < length; ++i) {
            b = buffer.get();
            if (b == 0) {
                ++length_dle;
                continue;
            } else if (dle == b && length_dle >= zeroMin) {
                offset_s0 = i - length_dle;
                length_dle += 1;
                break;
            }
            length_dle = 0;
        }
        return offset_s0 >= 0 ? new Match(offset_s0, length_dle, dle) : null;
    }

    /**
     * Zeros of any run length count, not just zeroMin of them, so the match starts at the first
     * zero of the run. Example: 5,0,0,0,1 with marker 1 and zeroMin 2 gives start 1, length 4. A
     * marker of 0 never matches, because zeros are counted first.
     */
    public static Match findMatch(byte[] data, int offset, byte dle, int zeroMin) {
        final int length = data.length;

        int offset_s0 = -1;
        byte b;
        int length_dle = 0;
        for (int i = offset; i < length; ++i) {
            b = data[i];
            if (b == 0) {
                ++length_dle;
                continue;
            } else if (dle == b && length_dle >= zeroMin) {
                offset_s0 = i - length_dle;
                length_dle += 1;
                break;
            }
            length_dle = 0;
        }
        return offset_s0 >= 0 ? new Match(offset_s0, length_dle, dle) : null;
    }


    /**
     * length covers the whole zero run plus the marker byte; equality and hash use all three
     * fields.
     */
    public static class Match {
        public final int    start;
        public final int    length;
        public final byte   value;

        public Match(int start, int length, byte value) {
            this.start = start;
            this.length = length;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Match match = (Match) o;
            return start == match.start &&
                    length == match.length && value == match.value;
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(start, length, value);
        }
    }
}
