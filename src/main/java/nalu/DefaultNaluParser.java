/*
 * Splits the region offset..offset+length of a shared array into NAL units separated by start
 * codes, and hands each unit's bounds to the supplied decoder. A start code is a run of two or
 * more zero bytes followed by a 1 byte. findNaluRange is the core step: it returns the bytes
 * between one start code and the next, or up to the region end. parse and both lookup methods call
 * it repeatedly, each time resuming at the end of the previous range, which is where the next
 * start code begins.
 */
package nalu;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DefaultNaluParser implements NaluParser {
    private final byte[] data;
    private final int offset;
    private final int length;
    private final NaluDecoder decoder;

    public DefaultNaluParser(byte[] data, int offset, int length, NaluDecoder decoder) {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.decoder = decoder;
    }

    /**
     * Checked at the entry of every public method, so a null array, a null decoder or a region
     * running past the array makes them return null instead of throwing.
     */
    private boolean isValid() {
        if (data == null) {
            return false;
        } else if (offset + length > data.length) {
            return false;
        } else {
            return decoder != null;
        }
    }

    @Nullable
    @Override
    public NaluDecoder.Nalu findNaluByType(int category) {
        if (!isValid()) {
            return null;
        }
        int attOffset = offset;
        while (true) {
            final NaluDecoder.NaluRange range = findNaluRange(attOffset);
            if (range == null) {
                return null;
            }
            final NaluDecoder.Nalu nalu = decoder.decode(range);
            if (nalu != null && category == nalu.category) {
                return nalu;
            } else {
                // The range end is the first byte of the next start code, which findNaluRange
                // consumes first, so each pass advances; after the last unit this equals the
                // region end and the next call returns null.
                attOffset = range.offset + range.size;
            }
        }
    }

    @Nullable
    @Override
    public NaluDecoder.NaluRange findNaluRange(int offset) {
        if (!isValid()) {
            return null;
        } else if (offset >= (this.offset + length)) {
            return null;
        } else if (offset < this.offset) {
            return null;
        }

        NalUtil.Match matchS0;
        int offset_s0 = -1;
        // The first match only fixes where a unit begins; the second match closes it. Example:
        // region 0,0,0,1,0x67,A,B,0,0,1,0x68 with A and B non-zero gives a first match at 0 of
        // length 4, so the unit starts at 4, and a second match at 7, so the range is offset 4,
        // size 3.
        do {
            matchS0 = NalUtil.findMatch(data, offset, (byte) 1, 2);
            // findMatch scans to the end of the whole array, so a match reaching past the region
            // is treated as no match.
            if (matchS0 != null && matchS0.start + matchS0.length > this.offset + length) {
                matchS0 = null;
            }
            if (matchS0 != null) {
                if (offset_s0 >= 0) {
                    return new NaluDecoder.NaluRange(data, offset_s0, matchS0.start - offset_s0);
                }
                offset = matchS0.start + matchS0.length;
                offset_s0 = offset;
            }
        } while (matchS0 != null);

        // the last unit runs up to the end of the parsed region
        return offset_s0 >= 0 ? new NaluDecoder.NaluRange(data, offset_s0, this.offset + this.length - offset_s0) : null;
    }

    @Nullable
    @Override
    public NaluDecoder.Nalu findNaluByRawType(int rawType) {
        if (!isValid()) {
            return null;
        }
        int attOffset = offset;
        while (true) {
            final NaluDecoder.NaluRange range = findNaluRange(attOffset);
            if (range == null) {
                return null;
            }
            final NaluDecoder.Nalu nalu = decoder.decode(range);
            if (nalu != null && rawType == nalu.rawType) {
                return nalu;
            } else {
                attOffset = range.offset + range.size;
            }
        }
    }

    @Nullable
    @Override
    public List<NaluDecoder.Nalu> parse() {
        if (!isValid()) {
            return null;
        }
        final List<NaluDecoder.Nalu> naluList = new ArrayList<>();
        int attOffset = offset;
        while (true) {
            final NaluDecoder.NaluRange range = findNaluRange(attOffset);
            if (range == null) {
                return naluList;
            }
            final NaluDecoder.Nalu nalu = decoder.decode(range);
            if (nalu != null) {
                naluList.add(nalu);
            }
            attOffset = range.offset + range.size;
        }
    }
}
