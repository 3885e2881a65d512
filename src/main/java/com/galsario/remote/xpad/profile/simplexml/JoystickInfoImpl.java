/*
 * Simple XML binding of a stick's pad, nub and touch radii, which apply sets through setAppearance
 * and setNubMotionRange after the common widget values. It is generic so TrackPointInfoImpl can
 * reuse these attributes on its own data type.
 */
package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.JoystickInfo;

import org.simpleframework.xml.Attribute;

public class JoystickInfoImpl<T extends JoystickInfo> extends WidgetInfoImpl<T> {
    @Attribute(name = "padRadius", required = false)
    private float padRadius;
    @Attribute(name = "nubRadius", required = false)
    private float nubRadius;
    @Attribute(name = "nubMoveRadiusMin", required = false)
    private float nubMoveRadiusMin;
    @Attribute(name = "nubMoveRadiusMax", required = false)
    private float nubMoveRadiusMax;
    @Attribute(name = "touchRadius", required = false)
    private float touchRadius;

    /**
     * The no-argument constructor used by the parser always creates a plain JoystickInfo whatever
     * T is; subclasses pass their own instance through the protected constructor instead.
     */
    @SuppressWarnings("unchecked")
    public JoystickInfoImpl() {
        this((T) new JoystickInfo(), false);
    }

    protected JoystickInfoImpl(T data, boolean write) {
        super(data, write);
        if (write) {
            padRadius = data.getPadRadius();
            nubRadius = data.getNubRadius();
            nubMoveRadiusMin = data.getNubMoveRadiusMin();
            nubMoveRadiusMax = data.getNubMoveRadiusMax();
            touchRadius = data.getTouchRadius();
        }
    }

    public static JoystickInfoImpl<JoystickInfo> wrap(JoystickInfo data) {
        return new JoystickInfoImpl<>(data, true);
    }

    @Override
    protected void apply() {
        super.apply();
        // Missing radius attributes are applied as 0.
        mData.setAppearance(padRadius, nubRadius);
        mData.setNubMotionRange(nubMoveRadiusMin, nubMoveRadiusMax, touchRadius);
    }
}
