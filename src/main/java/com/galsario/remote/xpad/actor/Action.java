package com.galsario.remote.xpad.actor;

import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;

/**
 * What a widget does: start when pressed, stop when released. Actors send input in press and
 * release; wrappers change when start and stop call them.
 */
public abstract class Action {
    public interface ActionFactory {
        Action build(ButtonInfo.TriggerType trigger, ActionInfo actionInfo, DeviceInfo.RepeatPolicy policy);
    }

    public void start() {
        press();
    }

    public void stop() {
        release();
    }

    public void press() {
    }

    public void release() {
    }

    public void onValue(int axis, float value) {
    }

    public void setScale(int pointerId, float scale) {
    }

    /** A stick or track point moved to this offset from its centre; (0, 0) is the rest position. */
    public void onMove(float x, float y) {
    }
}
