package com.galsario.remote.xpad.actor;

/**
 * Several events as one, such as a key combination: started in order, stopped in reverse order.
 * Null entries are skipped.
 */
public class SequenceAction extends Action {
    private final Action[] actions;

    public SequenceAction(Action[] actions) {
        this.actions = actions;
    }

    @Override
    public void start() {
        for (Action a : actions) {
            if (a != null) {
                a.start();
            }
        }
    }

    @Override
    public void stop() {
        for (int i = actions.length - 1; i >= 0; i--) {
            if (actions[i] != null) {
                actions[i].stop();
            }
        }
    }
}
