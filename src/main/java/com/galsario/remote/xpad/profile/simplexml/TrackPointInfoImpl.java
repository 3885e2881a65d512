package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.TrackPointInfo;

public class TrackPointInfoImpl extends WidgetInfoImpl<TrackPointInfo> {
    public TrackPointInfoImpl() {
        super(new TrackPointInfo(), false);
    }

    private TrackPointInfoImpl(TrackPointInfo data) {
        super(data, true);
    }

    public static TrackPointInfoImpl wrap(TrackPointInfo data) {
        return new TrackPointInfoImpl(data);
    }
}
