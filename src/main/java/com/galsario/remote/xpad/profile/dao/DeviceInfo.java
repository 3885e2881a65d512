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
        NONE, DOWN, ALL
    }

    /**
     * While the control is held, its action repeats after nInitialDelay ms every nRepeatDelay ms.
     */
    public static class RepeatPolicy implements Serializable {
        public final RepeatMode eMode;
        public final int nInitialDelay;
        public final int nRepeatDelay;

        public RepeatPolicy(RepeatMode mode, int initialDelay, int repeatDelay) {
            this.eMode = mode;
            this.nInitialDelay = initialDelay;
            this.nRepeatDelay = repeatDelay;
        }
    }

    public DeviceInfo() {
    }

    public DeviceInfo(DeviceInfo m) {
        List<ActionInfo> copies = new ArrayList<>();
        for (ActionInfo a : m.getActionList()) {
            copies.add(new ActionInfo(a));
        }
        setActionList(copies);
        mRepeatPolicy = m.getRepeatPolicy();
    }

    public abstract DeviceType getDeviceType();

    public List<ActionInfo> getActionList() {
        return mActionList;
    }

    public DeviceInfo setActionList(List<ActionInfo> actions) {
        mActionList = fromActionList(new ArrayList<>(actions));
        return this;
    }

    /** The list a device keeps of the actions it is given; a kind may keep fewer. */
    protected List<ActionInfo> fromActionList(List<ActionInfo> actionList) {
        return actionList;
    }

    public RepeatPolicy getRepeatPolicy() {
        return mRepeatPolicy;
    }

    public DeviceInfo setRepeatPolicy(RepeatMode mode, int delay, int interval) {
        mRepeatPolicy = new RepeatPolicy(mode, delay, interval);
        return this;
    }
}
