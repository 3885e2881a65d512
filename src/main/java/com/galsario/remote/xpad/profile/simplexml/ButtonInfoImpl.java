/*
 * Simple XML binding of a button's toggle, trigger and background colour on top of the common
 * widget attributes; wrap fills them for writing, and apply copies parsed values back.
 */
package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.ButtonInfo;

import org.simpleframework.xml.Attribute;

public class ButtonInfoImpl extends WidgetInfoImpl<ButtonInfo> {
    @Attribute(name = "toggle", required = false)
    private boolean toggle;
    @Attribute(name = "trigger", required = false)
    private ButtonInfo.TriggerType trigger;
    @Attribute(name = "bgColor", required = false)
    private int bgColor;

    public ButtonInfoImpl() {
        super(new ButtonInfo(), false);
    }

    private ButtonInfoImpl(ButtonInfo data) {
        super(data, true);
        toggle = data.getToggleMode();
        trigger = data.getTrigger();
        bgColor = data.getBGColor();
    }

    public static ButtonInfoImpl wrap(ButtonInfo data) {
        return new ButtonInfoImpl(data);
    }

    @Override
    protected void apply() {
        super.apply();
        mData.setToggle(toggle);
        // A missing trigger keeps the button's own, while a missing toggle or colour still
        // overwrites it with false or 0.
        if (trigger != null) {
            mData.setTrigger(trigger);
        }
        mData.setBGColor(bgColor);
    }
}
