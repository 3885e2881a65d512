package com.galsario.remote.xpad.profile.dao;

import com.galsario.remote.xpad.editor.JoystickMode;

/**
 * A stick: the pad and nub radii, the ring the nub may move in and the touch radius, all in dp.
 * Its actions carry a region each (see editor.Region) that the stick sends when pushed that way.
 */
public class JoystickInfo extends WidgetInfo {
    private float padRadius;
    private float nubRadius;
    private float nubMoveRadiusMin;
    private float nubMoveRadiusMax;
    private float touchRadius;
    protected EventCode[] eventCodes;
    protected JoystickMode eMode;

    public JoystickInfo() {
    }

    public JoystickInfo(JoystickInfo m) {
        super(m);
        padRadius = m.getPadRadius();
        nubRadius = m.getNubRadius();
        nubMoveRadiusMin = m.getNubMoveRadiusMin();
        nubMoveRadiusMax = m.getNubMoveRadiusMax();
        touchRadius = m.getTouchRadius();
        eventCodes = m.eventCodes;
        eMode = m.eMode;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.JOYSTICK;
    }

    public float getPadRadius() {
        return padRadius;
    }

    public float getNubRadius() {
        return nubRadius;
    }

    public float getNubMoveRadiusMin() {
        return nubMoveRadiusMin;
    }

    public float getNubMoveRadiusMax() {
        return nubMoveRadiusMax;
    }

    public float getTouchRadius() {
        return touchRadius;
    }

    public JoystickInfo setAppearance(float padRadius, float nubRadius) {
        this.padRadius = padRadius;
        this.nubRadius = nubRadius;
        return this;
    }

    public JoystickInfo setNubMotionRange(float min, float max, float touch) {
        nubMoveRadiusMin = min;
        nubMoveRadiusMax = max;
        touchRadius = touch;
        return this;
    }
}
