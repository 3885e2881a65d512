package com.galsario.remote.xpad;

import android.graphics.drawable.Drawable;

/**
 * Loads a widget skin saved as an image file; null when the path is empty or no image is there.
 */
public final class DrawableLoader {
    private DrawableLoader() {
    }

    public static Drawable load(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return Drawable.createFromPath(path);
    }
}
