package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.ScrollWheelInfo;

public class ScrollWheelInfoImpl extends WidgetInfoImpl<ScrollWheelInfo> {
    public ScrollWheelInfoImpl() {
        super(new ScrollWheelInfo(), false);
    }

    private ScrollWheelInfoImpl(ScrollWheelInfo data) {
        super(data, true);
    }

    public static ScrollWheelInfoImpl wrap(ScrollWheelInfo data) {
        return new ScrollWheelInfoImpl(data);
    }
}
