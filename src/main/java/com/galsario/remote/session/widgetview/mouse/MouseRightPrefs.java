/*
 * Stores the right mouse widget's on flag and positions under keys prefixed WIDGET_MOUSE_RIGHT.
 */
package com.galsario.remote.session.widgetview.mouse;

import android.content.SharedPreferences;

import com.galsario.remote.session.widgetview.ToolbarWidget;

public class MouseRightPrefs extends ToolbarWidget {
    public MouseRightPrefs(SharedPreferences prefs) {
        super(prefs, "WIDGET_MOUSE_RIGHT");
    }
}
