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
                String[] axis = pString.split("-");
                return new Point(Integer.valueOf(axis[0]), Integer.valueOf(axis[1]));
            } catch (Exception e) {
                // continue and return null
            }
        }
        return null;
    }
}
