package com.galsario.remote.xpad.actor;

/**
 * Trigger DOWN: the whole action, press and release, runs when the widget is pressed.
 */
public class PressAction extends Action {
    private final Action action;

    public PressAction(Action action) {
        this.action = action;
    }

    @Override
    public void start() {
        action.start();
        action.stop();
    }

    @Override
    public void stop() {
    }
}
