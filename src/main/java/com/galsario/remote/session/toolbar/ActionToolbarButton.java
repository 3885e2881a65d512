/*
 * A toolbar button that holds no value; after the base ToolbarItem click handling it posts message
 * 108 to the shared handler.
 */
package com.galsario.remote.session.toolbar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class ActionToolbarButton extends ToolbarItem {
    public ActionToolbarButton(final View view, final Handler handler, final ToolbarItem.ItemActionListener listener) {
        super(view, handler, listener);
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        // With no handler the click only runs the base behaviour and sends nothing.
        if (handler != null) {
            final Message msg = handler.obtainMessage(108);
            handler.sendMessage(msg);
        }
    }
}
