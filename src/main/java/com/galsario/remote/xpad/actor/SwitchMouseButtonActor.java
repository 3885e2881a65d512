/*
 * Runs a press runnable and a release runnable, each only if it has been set. Both stay null until
 * prepare is called, so press and release do nothing before then. prepare sets them only for
 * LOCAL_SWITCH_MOUSE_BTN; for any other code they stay unset.
 */
package com.galsario.remote.xpad.actor;

import com.galsario.remote.xpad.WidgetHost;
import com.galsario.remote.xpad.profile.dao.ActionInfo;

public class SwitchMouseButtonActor extends Action {
    private final ActionInfo.Event event;
    /**
     * Null until prepare sets it; press checks for null before running it.
     */
    private Runnable pressRunnable;
    private Runnable releaseRunnable;

    public SwitchMouseButtonActor(WidgetHost host, ActionInfo.Event event) {
        this.event = event;

    }

    @Override
    public void press() {
        if (pressRunnable != null) {
            pressRunnable.run();
        }
    }

    @Override
    public void release() {
        if (releaseRunnable != null) {
            releaseRunnable.run();
        }
    }

    /**
     * Must run before press and release can do anything; calling it again replaces both runnables.
     */
    public void prepare(WidgetHost host) {
        switch (event.eCode) {
            case LOCAL_SWITCH_MOUSE_BTN:
                pressRunnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                releaseRunnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                break;
            default:
                break;
            }
        }
}
