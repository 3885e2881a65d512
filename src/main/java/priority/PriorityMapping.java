/*
 * Converts between datatransport Priority values and plain ints through two static maps filled
 * once in the static initializer: a HashMap from Priority to int, and a SparseArray built as its
 * reverse index. Both lookups throw rather than return a default when no entry exists.
 */
package priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class PriorityMapping {

    private static SparseArray<Priority> valueToPriority = new SparseArray<Priority>();

    private static HashMap<Priority, Integer> priorityToValue = new HashMap<>();

    static {
        // This defines the raw value that corresponds to each Priority.
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);
        // Make it into the reversed index for retrieval
        for (Priority priority : priorityToValue.keySet()) {
            // HashMap iteration order is not fixed, but SparseArray.append falls back to a sorted
            // put when a key is not the largest so far, so the reverse index is correct in any
            // order.
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    public static int toValue(@NonNull Priority priority) {
        Integer value = priorityToValue.get(priority);
        // Any Priority without an entry above throws here, so a newly used Priority needs its own
        // put.
        if (value == null)
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        return value;
    }

    @NonNull
    public static Priority fromValue(int value) {
        // Only 0, 1 and 2 map back: fromValue(2) gives HIGHEST, while fromValue(3) finds null and
        // throws.
        Priority priority = valueToPriority.get(value);
        if (priority == null)
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        return priority;
    }
}
