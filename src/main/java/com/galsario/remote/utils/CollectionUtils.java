/*
 * Null-tolerant emptiness check in which a null list counts as empty.
 */
package com.galsario.remote.utils;

import java.util.List;

public class CollectionUtils {
    public static <D> boolean isEmpty(List<D> data) {
        return data == null || data.isEmpty();
    }
}
