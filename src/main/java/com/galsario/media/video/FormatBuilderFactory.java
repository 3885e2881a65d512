/*
 * Picks a FormatBuilder by API level: on Android 10 (Q) and later the one that edits a MediaFormat
 * using removeKey, otherwise the map-backed one.
 */
package com.galsario.media.video;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class FormatBuilderFactory {

    public static FormatBuilder create(@NonNull String mime, int width, int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new FormatBuilderApi29(mime, width, height);
        } else {
            return new MapFormatBuilder(mime, width, height);
        }

    }
}
