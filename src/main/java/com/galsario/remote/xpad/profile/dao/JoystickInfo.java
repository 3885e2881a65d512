package com.galsario.remote.xpad.profile.dao;

public class JoystickInfo extends WidgetInfo {
    public JoystickInfo() {
    }

    public JoystickInfo(JoystickInfo m) {
        super(m);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.JOYSTICK;
    }
}
