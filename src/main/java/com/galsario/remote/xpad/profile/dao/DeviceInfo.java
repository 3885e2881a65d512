package com.galsario.remote.xpad.profile.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A control of a gamepad profile: its kind, the actions it sends and how they repeat while held.
 */
public abstract class DeviceInfo implements Serializable {
    private List<ActionInfo> mActionList = new ArrayList<>();
    private RepeatPolicy mRepeatPolicy = new RepeatPolicy(RepeatMode.NONE, 0, 0);

    public enum DeviceType {
        BUTTON, JOYSTICK, TRACKPOINT, SCROLLBAR, SCROLLWHEEL, NUMERICKEYPAD
    }

    public enum RepeatMode {
        NONE, DOWN
    }

    /**
     * While the control is held in mode DOWN, its action repeats after delay ms every interval ms.
     */
    public static class RepeatPolicy implements Serializable {
        public final RepeatMode mode;
        public final int delay;
        public final int interval;

        public RepeatPolicy(RepeatMode mode, int delay, int interval) {
            this.mode = mode;
            this.delay = delay;
            this.interval = interval;
        }
    }

    public DeviceInfo() {
    }

    public DeviceInfo(DeviceInfo m) {
        for (ActionInfo a : m.getActionList()) {
            mActionList.add(new ActionInfo(a));
        }
        mRepeatPolicy = m.getRepeatPolicy();
    }

    public abstract DeviceType getDeviceType();

    public List<ActionInfo> getActionList() {
        return mActionList;
    }

    public DeviceInfo setActionList(List<ActionInfo> actions) {
        mActionList = new ArrayList<>(actions);
        return this;
    }

    public RepeatPolicy getRepeatPolicy() {
        return mRepeatPolicy;
    }

    public DeviceInfo setRepeatPolicy(RepeatMode mode, int delay, int interval) {
        mRepeatPolicy = new RepeatPolicy(mode, delay, interval);
        return this;
    }
}
