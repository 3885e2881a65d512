package com.galsario.video;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

/**
 * Builds decoder formats with optional keys: each pop() gives the next format to try, with fewer
 * of the put keys, until it returns null. size() is how many pops still give a format.
 */
public interface FormatBuilder {
    void put(@Nullable String key, @Nullable Object value);

    @Nullable
    MediaFormat pop();

    int size();
}
