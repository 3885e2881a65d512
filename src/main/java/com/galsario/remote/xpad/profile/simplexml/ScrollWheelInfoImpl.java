/*
 * Simple XML binding of a scroll wheel's work type and sensitivity on top of the common widget
 * attributes; wrap copies them out of the wheel and apply writes parsed values back.
 */
package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.ScrollWheelInfo;

import org.simpleframework.xml.Attribute;

public class ScrollWheelInfoImpl extends WidgetInfoImpl<ScrollWheelInfo> {
    @Attribute(name = "workType", required = false)
    private int workType;
    @Attribute(name = "sensitivity", required = false)
    private float sensitivity;

    public ScrollWheelInfoImpl() {
        super(new ScrollWheelInfo(), false);
    }

    private ScrollWheelInfoImpl(ScrollWheelInfo data) {
        super(data, true);
        workType = data.getWorkType();
        sensitivity = data.getSensitivity();
    }

    public static ScrollWheelInfoImpl wrap(ScrollWheelInfo data) {
        return new ScrollWheelInfoImpl(data);
    }

    @Override
    protected void apply() {
        super.apply();
        // Both are set even when absent from the XML, as 0.
        mData.setWorkType(workType);
        mData.setSensitivity(sensitivity);
    }
}
