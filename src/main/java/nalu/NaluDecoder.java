/*
 * Defines the types shared by the NAL unit parser and the decoders. A decoder turns a located byte
 * range into a Nalu, which carries a codec-independent category, the codec's own raw type, the
 * full range and the payload after the header. Ranges are views onto a shared backing array,
 * identified by offset and size, with a lazily cached copy.
 */
package nalu;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public interface NaluDecoder {
    public @Nullable
    Nalu decode(NaluRange nalu);

    /**
     * Categories common to both codecs; CATEGORY_VPS is produced only by the H.265 decoder, and
     * everything unmapped is CATEGORY_OTHER.
     */
    public interface NaluCategory {
        public static final int CATEGORY_OTHER = 0;
        public static final int CATEGORY_SPS = 1;
        public static final int CATEGORY_PPS = 2;
        public static final int CATEGORY_IDR = 3;
        public static final int CATEGORY_SEI = 4;
        public static final int CATEGORY_VPS = 5;

        @Retention(RetentionPolicy.SOURCE)
        public @interface NaluCategoryDef {
        }
    }

    public static class Nalu {
        public final int                        category;
        public final int                        rawType;

        public final NaluRange                  range;
        public final NaluPayload                payload;

        public Nalu(int category, int rawType, NaluRange range, NaluPayload payload) {
            this.category = category;
            this.rawType = rawType;
            this.range = range;
            this.payload = payload;
        }

        public byte[] getRangeBytes() {
            return range != null ? range.getBytes() : null;
        }

        public byte[] getPayloadBytes() {
            return payload != null ? payload.getBytes() : null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Nalu nalu = (Nalu) o;
            // Range equality compares the whole backing arrays by content, so two units are equal
            // only if their arrays match everywhere, not just within their bounds.
            return category == nalu.category &&
                    rawType == nalu.rawType &&
                    ObjectUtils.equals(range, nalu.range) &&
                    ObjectUtils.equals(payload, nalu.payload);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(category,
                    rawType,
                    range, payload);
        }

        @Override
        public String toString() {
            // Prints the category under the label type; the raw type is printed separately.
            return "Nalu{" +
                    "type=" + category +
                    ", rawType=" + rawType +
                    '}';
        }
    }

    public static class NaluRange extends Range {

        public NaluRange(byte[] data, int offset, int size) {
            super(data, offset, size);
        }
    }

    public static class NaluPayload extends Range {

        public NaluPayload(byte[] data, int offset, int size) {
            super(data, offset, size);
        }
    }

    public static class Range {
        public final int    offset;
        public final int    size;

        public final byte[] data;

        /**
         * Filled on the first successful getBytes call and reused afterwards; later changes to the
         * backing array are not reflected.
         */
        private byte[] cachedBytes;

        public Range(byte[] data, int offset, int size) {
            this.offset = offset;
            this.size = size;
            this.data = data;
        }

        public final byte[] getBytes() {
            if (this.data == null) {
                return null;
            } else if (this.offset + this.size > this.data.length) {
                return null;
            } else {
                // Every call returns this same array, so a caller that writes into it changes what
                // all later callers see.
                if (this.cachedBytes == null) {
                    cachedBytes = new byte[this.size];
                    System.arraycopy(data, offset, cachedBytes, 0, size);
                }
                return cachedBytes;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so a NaluRange and a NaluPayload with
            // identical bounds are never equal.
            if (o == null || getClass() != o.getClass()) return false;
            Range range = (Range) o;
            return offset == range.offset && size == range.size && Arrays.equals(data, range.data);
        }

        @Override
        public int hashCode() {
            int result = ObjectUtils.hash(offset, size);
            // Hashes the full backing array, so the cost grows with the array length, not with the
            // range size.
            result = 31 * result + Arrays.hashCode(data);
            return result;
        }

        @Override
        public String toString() {
            return "Range{" +
                    "offset=" + offset +
                    ", size=" + size +
                    '}';
        }
    }
}
