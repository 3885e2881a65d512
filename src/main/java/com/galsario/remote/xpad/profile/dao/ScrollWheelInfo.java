package com.galsario.remote.xpad.profile.dao;

public class ScrollWheelInfo extends WidgetInfo {
    public ScrollWheelInfo() {
    }

    public ScrollWheelInfo(ScrollWheelInfo m) {
        super(m);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.SCROLLWHEEL;
    }
}
