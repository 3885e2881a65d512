package com.galsario.remote.xpad;

import com.galsario.remote.xpad.actor.Action;
import com.galsario.remote.xpad.editor.Region;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.JoystickInfo;

/**
 * Turns stick offsets into the actions of the regions it is pushed to. Past a dead zone of a third
 * of the pad radius, each axis presses the region it points to (two at a diagonal); a region's
 * action stops when the stick leaves it, and all stop at the rest position.
 */
public class JoystickAction extends Action {
    private final Action[] regionActions = new Action[Region.values().length];
    private final boolean[] pressed = new boolean[Region.values().length];
    private final float deadZone;

    public JoystickAction(WidgetHost host, JoystickInfo info) {
        ActionBuilder builder = new ActionBuilder(host);
        for (ActionInfo action : info.getActionList()) {
            int region = action.getRegion();
            if (region >= 0 && region < regionActions.length && action.getEvents().length > 0) {
                regionActions[region] = builder.build(ButtonInfo.TriggerType.DEFAULT, action, info.getRepeatPolicy());
            }
        }
        deadZone = info.getPadRadius() * host.getContext().getResources().getDisplayMetrics().density / 3f;
    }

    @Override
    public void onMove(float x, float y) {
        set(Region.NORTH, y < -deadZone);
        set(Region.SOUTH, y > deadZone);
        set(Region.WEST, x < -deadZone);
        set(Region.EAST, x > deadZone);
    }

    private void set(Region region, boolean on) {
        int i = region.ordinal();
        if (pressed[i] == on || regionActions[i] == null) {
            return;
        }
        pressed[i] = on;
        if (on) {
            regionActions[i].start();
        } else {
            regionActions[i].stop();
        }
    }
}
