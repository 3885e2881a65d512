/*
 * An Action that keeps neither host nor event and overrides nothing.
 */
package com.galsario.remote.xpad.actor;

import com.galsario.remote.xpad.WidgetHost;
import com.galsario.remote.xpad.profile.dao.ActionInfo;

public class NoOpActor extends Action {
    public NoOpActor(WidgetHost host, ActionInfo.Event event) {

    }
}
