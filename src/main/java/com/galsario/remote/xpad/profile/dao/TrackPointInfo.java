package com.galsario.remote.xpad.profile.dao;

/**
 * A stick that moves the mouse. tpmode 1 drags with the left button, 2 with the right, others
 * move only; sensitivity 10 moves one to one.
 */
public class TrackPointInfo extends JoystickInfo {
    private float sensitivity;
    private int tpmode;

    public TrackPointInfo() {
    }

    public TrackPointInfo(TrackPointInfo m) {
        super(m);
        sensitivity = m.getSensitivity();
        tpmode = m.getTpmode();
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.TRACKPOINT;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public TrackPointInfo setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public int getTpmode() {
        return tpmode;
    }

    public TrackPointInfo setTpmode(int tpmode) {
        this.tpmode = tpmode;
        return this;
    }
}
