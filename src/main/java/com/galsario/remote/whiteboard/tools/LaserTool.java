/*
 * Laser pointer button that is switched on and off on the board, gated by the connected server's
 * type and version. When the check fails, a click posts message 609 with a localized text to the
 * board's callback handler instead of selecting the tool.
 */
package com.galsario.remote.whiteboard.tools;

import com.galsario.remote.pcp.v2.R;

import android.os.Message;
import android.view.View;

import com.galsario.remote.whiteboard.BoardCommands;
import com.galsario.remote.whiteboard.WhiteboardPresenter;


public class LaserTool extends BaseTool {

    public LaserTool(WhiteboardPresenter presenterIn, View v) {
        super(presenterIn, v);
    }

    @Override
    public boolean isAvailable() {
        // With no server info, or a type other than 3 or 5, the tool counts as available.
        boolean result = true;

        // Server types 3 and 5 need a minimum version
        if (serverInfo != null) {
            if (serverInfo.type == 3)
                result = serverInfo.version >= 33948928;
            else if (serverInfo.type == 5)
                result = serverInfo.version >= 33818624;
        }

        return result;
    }

    @Override
    public void applyEnabled(boolean enabled) {
        BoardCommands.ModeParams mode = new BoardCommands.ModeParams();
        // The mode params go out as created; only the argument carries on (1) or off (0).
        board.sendCommand(21, mode, enabled ? 1 : 0);
    }

    /** Turns the laser on or off on the board and shows it on the button. */
    public void setActive(boolean active) {
        applyEnabled(active);
        if (view != null) {
            view.setActivated(active);
        }
    }

    @Override
    public void onClick(View v) {
        if (isAvailable()) {
            super.onClick(v);
            // Toggles from the button's activated state, so an activated button sends 0. The click
            // itself does not change that state; setActive does.
            applyEnabled(!v.isActivated());
        } else {
            String message = board.getResources().getString(R.string.laserNotSupported);
            Message msg = board.getCallbackHandler().obtainMessage(609, message);
            board.getCallbackHandler().sendMessage(msg);
        }
    }
}
