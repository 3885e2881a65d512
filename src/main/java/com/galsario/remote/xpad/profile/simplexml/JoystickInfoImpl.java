package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.JoystickInfo;

public class JoystickInfoImpl extends WidgetInfoImpl<JoystickInfo> {
    public JoystickInfoImpl() {
        super(new JoystickInfo(), false);
    }

    private JoystickInfoImpl(JoystickInfo data) {
        super(data, true);
    }

    public static JoystickInfoImpl wrap(JoystickInfo data) {
        return new JoystickInfoImpl(data);
    }
}
