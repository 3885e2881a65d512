package arrowkey;

import android.content.SharedPreferences;

import com.galsario.remote.session.widgetview.ToolbarWidget;

/**
 * Saved state of the floating arrow-key pad.
 */
public class ArrowKeyPrefs extends ToolbarWidget {
    public ArrowKeyPrefs(SharedPreferences prefs) {
        super(prefs, "WIDGET_ARROWKEY");
    }
}
