/*
 * Wraps a nullable codec bit mask and reports through isEnabled whether a codec flag's bit is set.
 * Equality and hashing are based on the mask.
 */
package app.capability;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.galsario.remote.NotificationListener;
import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoCodecCapability implements NotificationListener {
    public static final int CODEC_NONE = 0;
    public static final int CODEC_HEVC = 2;

    private final Integer mask;

    public VideoCodecCapability(@Nullable Integer mask) {
        this.mask = mask;
    }

    /**
     * Check if the {@param bit} (index) is set in the {@param mask}.
     *
     * @param mask value of configuration
     * @param bit  represent bit of configuration. (i.e. 1;  0x00000001)
     * @return is bit set or not.
     */
    public static boolean isBitSet(int mask, int bit) {
        // Shifts 1 by the bit position. For CODEC_HEVC (2) seat is 4, so a mask of 5 reports the
        // flag set.
        int seat = 1 << bit;
        return seat == (mask & seat);
    }

    @Override
    public boolean isEnabled(int optionBit) {
        if (null != mask) {
            return isBitSet(mask, optionBit);
        }
        // With no mask the result is true for bit 0 (CODEC_NONE) and false for every other bit.
        return optionBit == CODEC_NONE;
    }

    public Integer getMask() {
        return mask;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoCodecCapability that = (VideoCodecCapability) o;
        return ObjectUtils.equals(mask, that.mask);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(mask);
    }

    @Override
    public String toString() {
        // Prints the mask under the label cap.
        return "VideoCodecCapability{" +
                "cap=" + mask +
                '}';
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CODEC_NONE, CODEC_HEVC})
    public @interface Flag {
    }

}
