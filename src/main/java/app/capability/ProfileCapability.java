/*
 * Wraps a nullable bit mask of enabled profile options and answers, through isEnabled, whether a
 * given bit position is set. Two static helpers clamp raw values to known profile and mode codes,
 * falling back to baseline and default.
 */
package app.capability;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.galsario.remote.NotificationListener;
import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProfileCapability implements NotificationListener {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PROFILE_BASELINE, PROFILE_MAIN, PROFILE_HIGH})
    public @interface Level2 {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_DEFAULT, MODE_ALT})
    public @interface Mode {
    }

    public static final int PROFILE_BASELINE = 0x00000000;
    public static final int PROFILE_MAIN = 0x00000001;
    public static final int PROFILE_HIGH = 0x00000002;

    public static final int MODE_DEFAULT = 0x00000000;
    public static final int MODE_ALT = 0x00000001;

    /**
     * Null means no options, so isEnabled then returns false for any bit.
     */
    private final Integer mask;

    public ProfileCapability(@Nullable Integer mask) {
        this.mask = mask;
    }

    /**
     * Only 1 and 2 pass through; any other raw value, negatives included, becomes
     * PROFILE_BASELINE.
     */
    @Level2
    public static int toProfileCode(int rawCap) {
        switch (rawCap) {
            case ProfileCapability.PROFILE_MAIN:
                return ProfileCapability.PROFILE_MAIN;
            case ProfileCapability.PROFILE_HIGH:
                return ProfileCapability.PROFILE_HIGH;
            default:
                return ProfileCapability.PROFILE_BASELINE;
        }
    }

    /**
     * Values 1 and 2 pass through unchanged, and everything else becomes MODE_DEFAULT.
     */
    @Mode
    public static int toModeCode(int rawCap) {
        switch (rawCap) {
            case ProfileCapability.MODE_ALT:
                return ProfileCapability.MODE_ALT;
            case 2:
                return 2;
            default:
                return ProfileCapability.MODE_DEFAULT;
        }
    }

    /**
     * Check if the {@param bit} (index) is set in the {@param mask}.
     *
     * @param mask value of configuration
     * @param bit  represent bit of configuration. (i.e. 1;  0x00000001)
     * @return is bit set or not.
     */
    public static boolean isBitSet(int mask, int bit) {
        // bit is a position, not a mask: bit 1 gives seat 2, and mask 3 & 2 equals 2, so the bit
        // is set. Java uses only the low five bits of the shift count, so bit 33 tests the same as
        // bit 1.
        int seat = 1 << bit;
        return seat == (mask & seat);
    }

    @Override
    public boolean isEnabled(int optionBit) {
        if (null != mask) {
            return isBitSet(mask, optionBit);
        }
        return false;
    }

    public Integer getMask() {
        return mask;
    }

    /**
     * Equality and hashCode depend on mask alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProfileCapability that = (ProfileCapability) o;
        return ObjectUtils.equals(mask, that.mask);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(mask);
    }

}
