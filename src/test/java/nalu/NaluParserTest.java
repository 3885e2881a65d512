/*
 * Checks DefaultNaluParser with the H.264 and H.265 decoders on small hand-built streams. It
 * covers splitting at start codes, each unit's category and raw type, range bytes versus payload
 * bytes, and the results for out-of-range, null or start-code-free input. It also checks that
 * NalUtil.insertAtMatches keeps every byte of a buffer that has no start code readable.
 */
package nalu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.List;

public class NaluParserTest {
    // SPS, PPS, IDR slice and a non-IDR slice, with 4- and 3-byte start codes.
    private static final byte[] H264 = {
            0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1f,
            0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c,
            0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00,
            0, 0, 0, 1, 0x41, (byte) 0x9a
    };

    @Test
    public void splitsAndTypesH264Units() {
        List<NaluDecoder.Nalu> units = new DefaultNaluParser(H264, 0, H264.length, new H264NaluDecoder()).parse();

        assertEquals(4, units.size());
        int[] categories = {NaluDecoder.NaluCategory.CATEGORY_SPS, NaluDecoder.NaluCategory.CATEGORY_PPS,
                NaluDecoder.NaluCategory.CATEGORY_IDR, NaluDecoder.NaluCategory.CATEGORY_OTHER};
        // H.264 types are the low five bits of the header byte: 0x67 gives 7, 0x68 gives 8, 0x65
        // gives 5 and 0x41 gives 1.
        int[] rawTypes = {7, 8, 5, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(categories[i], units.get(i).category);
            assertEquals(rawTypes[i], units.get(i).rawType);
        }
        // Range bytes start at the header byte and end before the next start code; payload bytes,
        // as in the next check, leave out the header byte.
        assertArrayEquals(new byte[] {0x67, 0x42, 0x00, 0x1f}, units.get(0).getRangeBytes());
        assertArrayEquals(new byte[] {(byte) 0xce, 0x3c}, units.get(1).getPayloadBytes());
        assertArrayEquals(new byte[] {0x41, (byte) 0x9a}, units.get(3).getRangeBytes());
    }

    @Test
    public void typesH265ParameterSets() {
        byte[] h265 = {0, 0, 0, 1, 0x40, 0x01, 0x0c, 0, 0, 0, 1, 0x42, 0x01, 0x01, 0, 0, 0, 1, 0x44, 0x01, (byte) 0xc1};
        NaluParser parser = new DefaultNaluParser(h265, 0, h265.length, new H265NaluDecoder());

        // H.265 types are bits 1 to 6 of the first header byte: 0x40 gives 32, 0x42 gives 33 and
        // 0x44 gives 34.
        assertEquals(32, parser.findNaluByType(NaluDecoder.NaluCategory.CATEGORY_VPS).rawType);
        assertEquals(33, parser.findNaluByType(NaluDecoder.NaluCategory.CATEGORY_SPS).rawType);
        assertEquals(34, parser.findNaluByType(NaluDecoder.NaluCategory.CATEGORY_PPS).rawType);
    }

    @Test
    public void badRegionsAndMissingUnits() {
        // Offset 4 plus length 28 runs past the 28-byte array, so parse returns null, as it also
        // does for a null array.
        assertNull(new DefaultNaluParser(H264, 4, H264.length, new H264NaluDecoder()).parse());
        assertNull(new DefaultNaluParser(null, 0, 0, new H264NaluDecoder()).parse());
        byte[] noStartCode = {0x67, 0x42, 0x00, 0x1f};
        // Input with no start code gives an empty list, not null.
        assertTrue(new DefaultNaluParser(noStartCode, 0, 4, new H264NaluDecoder()).parse().isEmpty());
        assertNull(new DefaultNaluParser(H264, 0, H264.length, new H264NaluDecoder())
                .findNaluByType(NaluDecoder.NaluCategory.CATEGORY_SEI));
        // An offset equal to the array length yields no range.
        assertNull(new DefaultNaluParser(H264, 0, H264.length, new H264NaluDecoder()).findNaluRange(H264.length));
    }

    @Test
    public void insertAtMatchesKeepsUnmatchedBufferReadable() {
        ByteBuffer plain = ByteBuffer.wrap(new byte[] {0x67, 0x42, 0x00, 0x1f});
        // With no start code to match, all four bytes stay remaining.
        assertEquals(4, NalUtil.insertAtMatches(plain, NalUtil.START_CODE, 0, (byte) 1, 2, null).remaining());
    }
}
