/*
 * Hands the given shared preferences and the fixed name "WIDGET_SCROLLBAR" to ToolbarWidget and
 * adds nothing else.
 */
package com.galsario.remote.session.widgetview.scrollbar;

import android.content.SharedPreferences;

import com.galsario.remote.session.widgetview.ToolbarWidget;

public class ScrollbarPrefs extends ToolbarWidget {
    public ScrollbarPrefs(SharedPreferences prefs) {
        super(prefs, "WIDGET_SCROLLBAR");
    }
}
