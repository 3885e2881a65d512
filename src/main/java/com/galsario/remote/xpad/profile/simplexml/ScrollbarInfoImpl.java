package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.ScrollbarInfo;

public class ScrollbarInfoImpl extends WidgetInfoImpl<ScrollbarInfo> {
    public ScrollbarInfoImpl() {
        super(new ScrollbarInfo(), false);
    }

    private ScrollbarInfoImpl(ScrollbarInfo data) {
        super(data, true);
    }

    public static ScrollbarInfoImpl wrap(ScrollbarInfo data) {
        return new ScrollbarInfoImpl(data);
    }
}
