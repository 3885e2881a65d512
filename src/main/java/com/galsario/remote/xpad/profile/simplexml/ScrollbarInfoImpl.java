/*
 * Same binding as for the scroll wheel, for a scrollbar: work type and sensitivity join the common
 * widget attributes, read from the bar by wrap and written back by apply.
 */
package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.ScrollbarInfo;

import org.simpleframework.xml.Attribute;

public class ScrollbarInfoImpl extends WidgetInfoImpl<ScrollbarInfo> {
    @Attribute(name = "workType", required = false)
    private int workType;
    @Attribute(name = "sensitivity", required = false)
    private float sensitivity;

    public ScrollbarInfoImpl() {
        super(new ScrollbarInfo(), false);
    }

    private ScrollbarInfoImpl(ScrollbarInfo data) {
        super(data, true);
        workType = data.getWorkType();
        sensitivity = data.getSensitivity();
    }

    public static ScrollbarInfoImpl wrap(ScrollbarInfo data) {
        return new ScrollbarInfoImpl(data);
    }

    @Override
    protected void apply() {
        super.apply();
        // Each is overwritten even when the attribute is missing, with 0.
        mData.setWorkType(workType);
        mData.setSensitivity(sensitivity);
    }
}
