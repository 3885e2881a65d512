package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One filter of a chain: each filter wraps the one it was given, and an item is left out when any
 * filter of the chain matches it.
 */
public abstract class FilterBase<T> {
    @Nullable
    private final FilterBase<T> next;

    protected FilterBase(@Nullable FilterBase<T> next) {
        this.next = next;
    }

    /**
     * True leaves the item out.
     */
    protected abstract boolean matches(@NonNull T data);

    private boolean leavesOut(@NonNull T data) {
        return matches(data) || (next != null && next.leavesOut(data));
    }

    /**
     * The items that no filter of the chain leaves out, in their order. A null collection gives
     * an empty list.
     */
    @NonNull
    public List<T> filter(@Nullable Collection<T> items) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (item != null && !leavesOut(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
