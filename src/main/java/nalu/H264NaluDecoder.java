/*
 * Classifies one H.264 NAL unit from its one-byte header. The low five bits give the raw type,
 * which is mapped to a shared category, and the payload is the unit minus that header byte. Ranges
 * that are null, overrun their array or are empty yield null.
 */
package nalu;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class H264NaluDecoder implements NaluDecoder {
    /**
     * Whole first-byte values rather than raw types; masking with 0x1f turns them into 7, 8, 6 and
     * 5, the SPS, PPS, SEI and IDR raw types below.
     */
    public static final int NALU_TYPE_SPS = 0x67;
    public static final int NALU_TYPE_PPS = 0x68;
    public static final int NALU_TYPE_SEI = 0x06;
    public static final int NALU_TYPE_AUX = 0x65;

    public static interface H264NaluType {
        public static final int H264_UNSPECIFIED = 0x00;
        public static final int H264_SLICE = 0x01;
        public static final int H264_SLICE_DATA_A = 0x02;
        public static final int H264_SLICE_DATA_B = 0x03;
        public static final int H264_SLICE_DATA_C = 0x04;
        public static final int H264_IDR = 0x05;
        public static final int H264_SEI = 0x06;
        public static final int H264_SPS = 0x07;
        public static final int H264_PPS = 0x08;
        public static final int H264_AUD = 0x09;
        public static final int H264_END_OF_SEQUENCE = 0x0a;
        public static final int H264_END_OF_STREAM = 0x0b;
        public static final int H264_FILLER = 0x0c;
        public static final int H264_SPS_EXTENSION = 0x0d;
        public static final int H264_AUXILIARY_SLICE = 0x13;

        @Retention(RetentionPolicy.SOURCE)
        public @interface H264NaluTypeDef {
        }
    }

    @Nullable
    @Override
    public Nalu decode(NaluRange nalu) {
        if (nalu == null) {
            return null;
        } else if (nalu.data == null) {
            return null;
        } else if (nalu.offset + nalu.size > nalu.data.length) {
            return null;
        } else if (nalu.size < 1) {
            return null;
        }
        final byte[] buffer = nalu.data;
        final int offset = nalu.offset;
        final int size = nalu.size;
        // Example: header byte 0x67 gives 0x67 & 0x1f = 7, which maps to CATEGORY_SPS; the upper
        // three bits are ignored, so 0x27 yields the same type.
        final byte rawType = (byte) (buffer[offset] & 0x1f);
        final int category;
        switch (rawType) {
            case H264NaluType.H264_SPS:
                category = NaluCategory.CATEGORY_SPS;
                break;
            case H264NaluType.H264_PPS:
                category = NaluCategory.CATEGORY_PPS;
                break;
            case H264NaluType.H264_IDR:
                category = NaluCategory.CATEGORY_IDR;
                break;
            case H264NaluType.H264_SEI:
                category = NaluCategory.CATEGORY_SEI;
                break;
            default:
                category = NaluCategory.CATEGORY_OTHER;
                break;
        }
        return new Nalu(category, rawType, nalu, new NaluPayload(buffer, offset + 1, size - 1));
    }

}
