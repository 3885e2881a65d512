/*
 * Picks a format builder by platform level: StackedFormatBuilder, which requires API 29, on 29 and
 * later, and VideoFormatBuilder below that.
 */
package com.galsario.video;

import android.os.Build;

import androidx.annotation.NonNull;

public class MediaFormatFactory {
    public static FormatBuilder create(@NonNull String mime, int width, int height) {
        if (Build.VERSION.SDK_INT >= 29 /*VERSION_CODES.Q*/) {
            return new StackedFormatBuilder(mime, width, height);
        } else {
            return new VideoFormatBuilder(mime, width, height);
        }
    }
}
