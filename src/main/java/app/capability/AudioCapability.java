/*
 * Wraps a nullable audio tier index, ordered from low to ultra by the INDEX_ constants, so callers
 * can compare two tiers or pick the larger or smaller one. compareTo defines the order, and max
 * and min are built on it, so changing how nulls compare changes what those two return.
 */
package app.capability;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioCapability implements Comparable<AudioCapability> {

    /**
     * With SOURCE retention this annotation only guides lint and is dropped from class files, so
     * other ints are still accepted at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({INDEX_LOW, INDEX_MEDIUM, INDEX_HIGH, INDEX_ULTRA_256, INDEX_ULTRA_384})
    public @interface Index {
    }

    public static final int INDEX_LOW = 0;
    public static final int INDEX_MEDIUM = 1;
    public static final int INDEX_HIGH = 2;
    public static final int INDEX_ULTRA_256 = 3;
    public static final int INDEX_ULTRA_384 = 4;

    /**
     * Null means no tier, and it sorts below every non-null index.
     */
    public final Integer index;

    public AudioCapability(@Nullable Integer index) {
        this.index = index;
    }

    /**
     * A null argument yields the other argument, so two nulls give null, and a tie returns c1. For
     * example, LOW (0) against HIGH (2) compares as -1, so c2 is returned.
     */
    @Nullable
    public static AudioCapability max(@Nullable AudioCapability c1, @Nullable AudioCapability c2) {

        AudioCapability result;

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
     * Mirrors max: a null yields the other argument, a tie keeps c1, and otherwise the lower index
     * wins.
     */
    @Nullable
    public static AudioCapability min(@Nullable AudioCapability c1, @Nullable AudioCapability c2) {
        AudioCapability result;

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
     * A null other ranks below this, and a null index ranks below any set index.
     */
    @Override
    public int compareTo(AudioCapability other) {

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
            // Equal indexes were already caught above, so this <= acts as < here.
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

    @Override
    public String toString() {
        return "AudioCapability{" +
                "index=" + index +
                '}';
    }

}
