/*
 * Holds a nullable frame-rate tier index plus an optional fallback rate, orders tiers by index,
 * and converts a tier to frames per second. compareTo drives max and min. getFps maps the index to
 * a rate and uses the fallback only when no index is set.
 */
package app.capability;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Plain frame-rate values grouped by the Mode annotation, kept separate from the INDEX_ tier
 * positions below.
 */
public class FpsCapability implements Comparable<FpsCapability> {
    public static final int FPS_8 = 8;
    public static final int FPS_10 = 10;
    public static final int FPS_15 = 15;
    public static final int FPS_30 = 30;
    public static final int FPS_60 = 60;
    public static final int FPS_240 = 240;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({INDEX_8FPS, INDEX_15FPS, INDEX_30FPS, INDEX_60FPS})
    public @interface Index {
    }

    /**
     * Tier positions in ascending order; compareTo ranks by these numbers, not by the rates they
     * map to.
     */
    public static final int INDEX_8FPS = 0;
    public static final int INDEX_15FPS = 1;
    public static final int INDEX_30FPS = 2;
    public static final int INDEX_60FPS = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FPS_8, FPS_10, FPS_15, FPS_30, FPS_60, FPS_240})
    public @interface Mode {
    }

    private final Integer index;

    /**
     * Read by getFps only when index is null; compareTo ignores it.
     */
    @Nullable
    private final Integer defaultValue;

    public FpsCapability(@Nullable Integer index, @Nullable Integer defaultValue) {
        this.index = index;
        this.defaultValue = defaultValue;
    }

    public FpsCapability(@Nullable Integer index) {
        this(index, null);
    }

    /**
     * A null argument yields the other argument, and two nulls give null. A tie keeps c1 even if
     * its defaultValue differs from c2's.
     */
    @Nullable
    public static FpsCapability max(@Nullable FpsCapability c1, @Nullable FpsCapability c2) {
        FpsCapability result;

        if (c1 == null) {
            result = c2;
        } else if (c2 == null) {
            result = c1;
        } else {
            int compare = c1.compareTo(c2);
            if (compare == 0) {
                // c1 == c2
                result = c1;
            } else if (compare < 0) {
                // c1 < c2
                result = c2;
            } else {
                // c1 > c2
                result = c1;
            }
        }
        return result;
    }

    /**
     * Follows the same null and tie rules as max but returns the lower index. For example,
     * INDEX_15FPS against INDEX_60FPS gives the 15 fps tier.
     */
    @Nullable
    public static FpsCapability min(@Nullable FpsCapability c1, @Nullable FpsCapability c2) {
        FpsCapability result;
        if (c1 == null) {
            result = c2;
        } else if (c2 == null) {
            result = c1;
        } else {
            int compare = c1.compareTo(c2);
            if (compare == 0) {
                // c1 == c2
                result = c1;
            } else if (compare < 0) {
                // c1 < c2
                result = c1;
            } else {
                // c1 > c2
                result = c2;
            }
        }
        return result;
    }

    /**
     * A null other ranks below this, and a null index ranks below any set index. Because
     * defaultValue is not compared, two objects can compare as 0 while equals returns false.
     */
    @Override
    public int compareTo(FpsCapability other) {

        int result;

        if (other == null) {
            // left > right
            result = 1;
        } else if (ObjectUtils.equals(index, other.index)) {
            // left == right
            result = 0;
        } else if (index == null) {
            // left < right
            result = -1;
        } else if (other.index == null) {
            // left > right
            result = 1;
        } else {
            // Equal indexes are handled above, so <= behaves as < here.
            if (index <= other.index) {
                // left < right
                result = -1;
            } else {
                // left > right
                result = 1;
            }
        }
        return result;
    }

    /**
     * With no index the fallback is returned, and it may be null. An index outside 0 to 3 gives
     * 60; for example, INDEX_30FPS (2) gives 30.
     */
    @Nullable
    public Integer getFps() {

        if (index == null) {
            return defaultValue;
        }

        switch (index) {
            case INDEX_8FPS:
                return 8;
            case INDEX_15FPS:
                return 15;
            case INDEX_30FPS:
                return 30;
            case INDEX_60FPS:
                return 60;
            default:
                return 60;
        }
    }

    public Integer getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FpsCapability that = (FpsCapability) o;

        // Both index and defaultValue must match, and hashCode hashes the same two fields so equal
        // objects share a hash.
        if (!ObjectUtils.equals(index, that.index)) return false;
        return ObjectUtils.equals(defaultValue, that.defaultValue);

    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(index, defaultValue);
    }

    @Override
    public String toString() {
        return "FpsCapability{" +
                "index=" + index +
                ", defaultValue=" + defaultValue +
                '}';
    }
}
