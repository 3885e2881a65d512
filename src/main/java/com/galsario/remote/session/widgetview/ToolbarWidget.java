package com.galsario.remote.session.widgetview;

import android.content.SharedPreferences;
import android.graphics.Point;

/**
 * Saved state of one floating session widget: whether it is on, and one position per orientation,
 * each kept in the shared preferences under the widget's own key.
 */
public abstract class ToolbarWidget {
    private final SharedPreferences prefs;
    private final String key;

    protected ToolbarWidget(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    /** Off until the widget's flag is stored as on. */
    public boolean isEnabled() {
        return prefs.getBoolean(key + "_ENABLED", false);
    }

    /** Stores whether the widget is on, as isEnabled reads it. */
    public void setChecked(boolean checked) {
        prefs.edit().putBoolean(key + "_ENABLED", checked).apply();
    }

    /** Null when nothing is saved for landscape. */
    public Point getLandscapePosition() {
        return read(key + "_LANDSCAPE");
    }

    /** Null when nothing is saved for portrait. */
    public Point getPortraitPosition() {
        return read(key + "_PORTRAIT");
    }

    public void setLandscapePosition(Point p) {
        write(key + "_LANDSCAPE", p);
    }

    public void setPortraitPosition(Point p) {
        write(key + "_PORTRAIT", p);
    }

    private Point read(String name) {
        if (!prefs.contains(name + "_X")) {
            return null;
        }
        return new Point(prefs.getInt(name + "_X", 0), prefs.getInt(name + "_Y", 0));
    }

    private void write(String name, Point p) {
        prefs.edit().putInt(name + "_X", p.x).putInt(name + "_Y", p.y).apply();
    }
}
