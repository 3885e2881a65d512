/*
 * Two-way mapping between a bean type T and a Room entity type R.
 */
package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

public interface EntityConverter<T, R> {

    T toBean(@Nullable R room);

    R toEntity(@Nullable T bean);
}
