/*
 * Toolbar button whose click only sends message 702 to the handler, when one is set; it skips the
 * base listener notification and carries no value.
 */
package com.galsario.remote.session.toolbar;

import android.os.Handler;
import android.view.View;

public class SignalToolbarButton extends ToolbarItem {
    public SignalToolbarButton(View view, Handler handler, ItemActionListener listener) {
        super(view, handler, listener);
    }

    @Override
    public Object getValue() {

        return null;
    }

    @Override
    public void onClick(View v) {
        if (handler != null) {
            handler.sendEmptyMessage(702);
        }
    }
}
