/*
 * Abstracts the existence check used when choosing rolling file names, so it can be swapped for
 * another implementation.
 */
package com.galsario.remote.utils.rolling;

import androidx.annotation.Nullable;

import java.io.File;

public interface FileChecker {

    boolean exists(@Nullable File file);
}
