/*
 * Classifies one H.265 NAL unit from its two-byte header. Six bits of the first byte give the raw
 * type, which is mapped to a codec-independent category shared with the H.264 decoder. The payload
 * is the unit after both header bytes. Ranges that are null, overrun their array or are shorter
 * than the header yield null.
 */
package nalu;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class H265NaluDecoder implements NaluDecoder {
    /**
     * Raw type values 0 to 40 as extracted by decode; any value not listed here, up to 63, still
     * decodes and falls into CATEGORY_OTHER.
     */
    public static interface H265NaluType {
        public static final int HEVC_NALU_TRAIL_N = 0;
        public static final int HEVC_NALU_TRAIL_R = 1;
        public static final int HEVC_NALU_TSA_N = 2;
        public static final int HEVC_NALU_TSA_R = 3;
        public static final int HEVC_NALU_STSA_N = 4;
        public static final int HEVC_NALU_STSA_R = 5;
        public static final int HEVC_NALU_RADL_N = 6;
        public static final int HEVC_NALU_RADL_R = 7;
        public static final int HEVC_NALU_RASL_N = 8;
        public static final int HEVC_NALU_RASL_R = 9;

        public static final int HEVC_NALU_RSV_VCL_N10 = 10;
        public static final int HEVC_NALU_RSV_VCL_R11 = 11;
        public static final int HEVC_NALU_RSV_VCL_N12 = 12;
        public static final int HEVC_NALU_RSV_VCL_R13 = 13;
        public static final int HEVC_NALU_RSV_VCL_N14 = 14;
        public static final int HEVC_NALU_RSV_VCL_R15 = 15;
        public static final int HEVC_NALU_BLA_W_LP = 16;

        public static final int HEVC_NALU_BLA_W_RADL = 17;
        public static final int HEVC_NALU_BLA_N_LP = 18;
        public static final int HEVC_NALU_IDR_W_RADL = 19;
        public static final int HEVC_NALU_IDR_N_LP = 20;
        public static final int HEVC_NALU_CRA = 21;
        public static final int HEVC_NALU_RSV_IRAP_VCL22 = 22;
        public static final int HEVC_NALU_RSV_IRAP_VCL23 = 23;

        public static final int HEVC_NALU_RSV_VCL24 = 24;
        public static final int HEVC_NALU_RSV_VCL25 = 25;
        public static final int HEVC_NALU_RSV_VCL26 = 26;
        public static final int HEVC_NALU_RSV_VCL27 = 27;
        public static final int HEVC_NALU_RSV_VCL28 = 28;
        public static final int HEVC_NALU_RSV_VCL29 = 29;
        public static final int HEVC_NALU_RSV_VCL30 = 30;
        public static final int HEVC_NALU_RSV_VCL31 = 31;

        public static final int HEVC_NALU_VPS = 32;
        public static final int HEVC_NALU_SPS = 33;
        public static final int HEVC_NALU_PPS = 34;
        public static final int HEVC_NALU_AUD = 35;
        public static final int HEVC_NALU_EOS = 36;
        public static final int HEVC_NALU_EOB = 37;
        public static final int HEVC_NALU_FD = 38;
        public static final int HEVC_NALU_PREFIX_SEI = 39;
        public static final int HEVC_NALU_SUFFIX_SEI = 40;


        @Retention(RetentionPolicy.SOURCE)
        public @interface H265NaluTypeDef {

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
        } else if (nalu.size < 2) {
            return null;
        }

        final byte[] data = nalu.data;
        final int offset = nalu.offset;
        final int length = nalu.size;
        final byte byte0 = data[offset + 0];
        final byte byte1 = data[offset + 1];
        // Masking with 0x7E keeps bits 1 to 6 and the shift drops bit 0, giving 0 to 63. Example:
        // 0x40 gives 32, VPS; 0x42 gives 33, SPS; 0x26 gives 19, IDR_W_RADL. Bit 7 is ignored.
        final byte rawType = (byte) ((byte0 & 0x7E) >> 1);
        final int category;
        // Only VPS, SPS, PPS, both SEI kinds and both IDR kinds get their own category; BLA and
        // CRA units become CATEGORY_OTHER, like slices.
        switch (rawType) {
            case H265NaluType.HEVC_NALU_SUFFIX_SEI:
            case H265NaluType.HEVC_NALU_PREFIX_SEI:
                category = NaluCategory.CATEGORY_SEI;
                break;
            case H265NaluType.HEVC_NALU_VPS:
                category = NaluCategory.CATEGORY_VPS;
                break;
            case H265NaluType.HEVC_NALU_SPS:
                category = NaluCategory.CATEGORY_SPS;
                break;
            case H265NaluType.HEVC_NALU_IDR_W_RADL:
            case H265NaluType.HEVC_NALU_IDR_N_LP:
                category = NaluCategory.CATEGORY_IDR;
                break;
            case H265NaluType.HEVC_NALU_PPS:
                category = NaluCategory.CATEGORY_PPS;
                break;
            default:
                category = NaluCategory.CATEGORY_OTHER;
        }
        // The range stored in the result is the one passed in, header included.
        return new Nalu(category, rawType, nalu, new NaluPayload(data, offset + 2, length - 2));
    }
}
