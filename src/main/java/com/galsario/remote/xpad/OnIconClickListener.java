/*
 * Callback for icon taps; it receives the tapped view, whose tag holds its icon.
 */
package com.galsario.remote.xpad;

import android.view.View;

public interface OnIconClickListener {
    void onIconClick(View v);
}
