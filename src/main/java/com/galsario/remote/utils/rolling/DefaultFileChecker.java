/*
 * Checks existence on the real file system and treats a null file as missing.
 */
package com.galsario.remote.utils.rolling;

import androidx.annotation.Nullable;

import java.io.File;

public class DefaultFileChecker implements FileChecker {
    @Override
    public boolean exists(@Nullable File file) {
        if (file == null) return false; else return file.exists();
    }

}
