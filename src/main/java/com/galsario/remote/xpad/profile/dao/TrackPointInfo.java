package com.galsario.remote.xpad.profile.dao;

public class TrackPointInfo extends WidgetInfo {
    public TrackPointInfo() {
    }

    public TrackPointInfo(TrackPointInfo m) {
        super(m);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.TRACKPOINT;
    }
}
