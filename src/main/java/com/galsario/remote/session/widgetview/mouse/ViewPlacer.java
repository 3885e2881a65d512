package com.galsario.remote.session.widgetview.mouse;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Picks the default spot of a mouse view when no position is saved.
 */
public interface ViewPlacer {
    void place(Context context, RelativeLayout view, RelativeLayout.LayoutParams params);
}
