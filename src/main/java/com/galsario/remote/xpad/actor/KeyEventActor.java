/*
 * Sends the event's key code to the host's input sink as a tap. Press passes 0 as the first
 * argument and release passes 1. The sink is taken from the host once, at construction.
 */
package com.galsario.remote.xpad.actor;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.WidgetHost;
import com.galsario.remote.xpad.profile.dao.ActionInfo;

public class KeyEventActor extends Action {
    private final ActionInfo.Event event;
    private final InputSink inputSink;


    public KeyEventActor(WidgetHost host, ActionInfo.Event event) {
        this.event = event;
        this.inputSink = host.getInputHandler();
    }

    @Override
    public void press() {
        inputSink.sendTap(0, event.eCode.data);

    }

    @Override
    public void release() {
        inputSink.sendTap(1, event.eCode.data);
    }
}
