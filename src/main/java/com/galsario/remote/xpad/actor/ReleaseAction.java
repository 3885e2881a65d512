package com.galsario.remote.xpad.actor;

/**
 * Trigger UP: the whole action, press and release, runs when the widget is released.
 */
public class ReleaseAction extends Action {
    private final Action action;

    public ReleaseAction(Action action) {
        this.action = action;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        action.start();
        action.stop();
    }
}
