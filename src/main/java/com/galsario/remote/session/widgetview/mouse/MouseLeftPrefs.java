/*
 * Stores the left mouse widget's on flag and positions under keys prefixed WIDGET_MOUSE_LEFT.
 */
package com.galsario.remote.session.widgetview.mouse;

import android.content.SharedPreferences;

import com.galsario.remote.session.widgetview.ToolbarWidget;

public class MouseLeftPrefs extends ToolbarWidget {
    public MouseLeftPrefs(SharedPreferences prefs) {
        super(prefs, "WIDGET_MOUSE_LEFT");
    }
}
