/*
 * Immutable holder pairing a string with an int count, both fixed in the constructor.
 */
package tuple;

import androidx.annotation.NonNull;

/**
 * Holds an int and a String.
 */
public final class StringIntPair {
    private final String value;
    private final int count;

    public StringIntPair(@NonNull String value, int count) {
        this.value = value;
        this.count = count;
    }

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }
}
