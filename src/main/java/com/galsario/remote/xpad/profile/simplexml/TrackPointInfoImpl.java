/*
 * Simple XML binding of a track point: the joystick radii handled by JoystickInfoImpl, plus
 * sensitivity and tpmode, which apply sets after the parent's values.
 */
package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.TrackPointInfo;

import org.simpleframework.xml.Attribute;

public class TrackPointInfoImpl extends JoystickInfoImpl<TrackPointInfo> {
    @Attribute(name = "sensitivity", required = false)
    private float sensitivity;
    @Attribute(name = "tpmode", required = false)
    private int tpmode;

    public TrackPointInfoImpl() {
        // Passes a TrackPointInfo up so that mData has the track point setters apply needs.
        super(new TrackPointInfo(), false);
    }

    private TrackPointInfoImpl(TrackPointInfo data) {
        super(data, true);
        sensitivity = data.getSensitivity();
        tpmode = data.getTpmode();
    }

    public static TrackPointInfoImpl wrap(TrackPointInfo data) {
        return new TrackPointInfoImpl(data);
    }

    @Override
    protected void apply() {
        super.apply();
        mData.setSensitivity(sensitivity);
        mData.setTpmode(tpmode);
    }
}
