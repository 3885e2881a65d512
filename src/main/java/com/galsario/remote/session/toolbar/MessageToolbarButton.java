/*
 * A valueless toolbar button whose click posts message 703 to the handler, if one is set.
 */
package com.galsario.remote.session.toolbar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class MessageToolbarButton extends ToolbarItem {
    public MessageToolbarButton(final View view, final Handler handler, final ToolbarItem.ItemActionListener listener) {
        super(view, handler, listener);
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void onClick(final View v) {
        // super.onClick is not called, so the base ToolbarItem click handling does not run for
        // this button.
        if (handler != null) {
            final Message msg = handler.obtainMessage(703);
            handler.sendMessage(msg);
        }
    }
}
