package com.galsario.remote.xpad.profile.dao;

/**
 * Sensitivity scales the wheel change it sends (5 is one to one); work type is kept as set.
 */
public class ScrollWheelInfo extends WidgetInfo {
    protected int mWorkType;
    protected float mSensitivity;

    public ScrollWheelInfo() {
    }

    public ScrollWheelInfo(ScrollWheelInfo m) {
        super(m);
        mWorkType = m.getWorkType();
        mSensitivity = m.getSensitivity();
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.SCROLLWHEEL;
    }

    public int getWorkType() {
        return mWorkType;
    }

    public float getSensitivity() {
        return mSensitivity;
    }

    public void setWorkType(int type) {
        mWorkType = type;
    }

    public void setSensitivity(float sensitivity) {
        mSensitivity = sensitivity;
    }
}
