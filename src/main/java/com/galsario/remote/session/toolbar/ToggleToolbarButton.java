/*
 * Button holding an on/off flag: each click flips the flag, swaps in the on or off drawable and
 * sends message 704 carrying the flag as a Boolean.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;


public class ToggleToolbarButton extends ToolbarItem {
    private boolean toggled = false;

    public ToggleToolbarButton(View view, Handler handler, ItemActionListener listener) {
        super(view, handler, listener);
    }

    @Override
    public Object getValue() {
        return null;
    }

    /**
     * Sets the flag without changing the drawable; the next click flips from this value.
     */
    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    @Override
    public void onClick(View v) {
        toggled = !toggled;
        ((ImageView)v).setImageResource(toggled ? R.drawable.toggle_on : R.drawable.toggle_off);
        if (handler != null) {
            handler.obtainMessage(704, toggled).sendToTarget();
        }
    }
}
