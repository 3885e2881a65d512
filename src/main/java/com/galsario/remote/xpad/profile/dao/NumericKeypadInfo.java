/*
 * A numeric keypad widget that adds no data of its own and only reports its device type.
 */
package com.galsario.remote.xpad.profile.dao;

public class NumericKeypadInfo extends WidgetInfo {
    public NumericKeypadInfo() {
    }

    public NumericKeypadInfo(NumericKeypadInfo m) {
        super(m);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.NUMERICKEYPAD;
    }
}
