/*
 * Converts a Point to and from the text form "x-y", giving null for null, empty or unparsable
 * input.
 */
package com.galsario.remote.session.widgetview;

import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public final class PointCodec {

    public static String formatPoint(@Nullable Point p) {
        if (p == null) return null;
        return p.x + "-" + p.y;
    }

    public static Point parsePoint(@Nullable String pString) {
        if (!TextUtils.isEmpty(pString)) {
            try {
                // Searching from index 1 skips a leading minus, so "-5-10" splits into -5 and 10;
                // with no separator substring throws, and the result is null.
                int sep = pString.indexOf('-', 1);
                return new Point(Integer.valueOf(pString.substring(0, sep)), Integer.valueOf(pString.substring(sep + 1)));
            } catch (Exception e) {
                // continue and return null
            }
        }
        return null;
    }
}
