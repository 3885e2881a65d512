package com.galsario.remote.xpad.profile.dao;

public class ScrollbarInfo extends WidgetInfo {
    public ScrollbarInfo() {
    }

    public ScrollbarInfo(ScrollbarInfo m) {
        super(m);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.SCROLLBAR;
    }
}
