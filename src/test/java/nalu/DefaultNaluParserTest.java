/*
 * Splits a short H.264 byte stream at its 4- and 3-byte start codes into three units, checks their
 * categories, and checks what the SPS lookup returns.
 */
package nalu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class DefaultNaluParserTest {

    @Test
    public void splitsAnH264StreamAtStartCodesAndFindsTheSps() {
        byte[] stream = {0, 0, 0, 1, 0x67, 10, 11, 0, 0, 1, 0x68, 20, 0, 0, 1, 0x65, 30, 31, 32};
        DefaultNaluParser parser = new DefaultNaluParser(stream, 0, stream.length, new H264NaluDecoder());

        List<NaluDecoder.Nalu> units = parser.parse();
        assertEquals(3, units.size());
        assertEquals(NaluDecoder.NaluCategory.CATEGORY_PPS, units.get(1).category);
        assertEquals(NaluDecoder.NaluCategory.CATEGORY_IDR, units.get(2).category);
        // The payload drops the 0x67 header byte and keeps only 10 and 11.
        assertArrayEquals(new byte[]{10, 11},
                parser.findNaluByType(NaluDecoder.NaluCategory.CATEGORY_SPS).getPayloadBytes());
    }
}
