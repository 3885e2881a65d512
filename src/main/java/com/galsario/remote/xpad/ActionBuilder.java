/*
 * Turns a button's configured action into one runnable Action object. build maps each event to an
 * actor through createActor and chains several events into a SequenceAction. It then wraps the
 * result for press-only or release-only triggers. Last, it hands the action to the shared
 * RepeatManager unless the repeat policy is NONE.
 */
package com.galsario.remote.xpad;

import com.galsario.remote.xpad.actor.Action;
import com.galsario.remote.xpad.actor.KeyEventActor;
import com.galsario.remote.xpad.actor.MouseEventActor;
import com.galsario.remote.xpad.actor.NoOpActor;
import com.galsario.remote.xpad.actor.PressAction;
import com.galsario.remote.xpad.actor.ReleaseAction;
import com.galsario.remote.xpad.actor.SequenceAction;
import com.galsario.remote.xpad.actor.SwitchMouseButtonActor;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;

public class ActionBuilder implements Action.ActionFactory {
    private final WidgetHost host;
    /**
     * Shared singleton, so repeaters built by every builder schedule on the same single-thread
     * executor.
     */
    private final RepeatManager repeatManager = RepeatManager.getInstance();

    public ActionBuilder(WidgetHost host) {
        this.host = host;
    }

    /**
     * Chooses the actor by the event code's kind. A null event or an unlisted kind yields null,
     * and that null is stored as-is in the sequence or returned as the action.
     */
    private Action createActor(WidgetHost host, ActionInfo.Event event) {
        if (event == null) {
            return null;
        }
        switch (event.eCode.kind) {
            case MOUSE:
                return new MouseEventActor(host, event);
            case KEYBOARD:
                return new KeyEventActor(host, event);
            case LOCAL:
                return new SwitchMouseButtonActor(host, event);
            case CUSTOM:
                return new NoOpActor(host, event);
            default:
                return null;
        }
    }

    @Override
    public Action build(ButtonInfo.TriggerType trigger, ActionInfo actionInfo, DeviceInfo.RepeatPolicy policy) {
        Action a;
        ActionInfo.Event[] events = actionInfo.getEvents();
        if (events.length == 0) {
            throw new IllegalArgumentException("empty event list");
        }
        if (events.length == 1) {
            a = createActor(host, events[0]);
        } else {
            Action[] actionList = new Action[events.length];
            for (int i = 0; i < actionList.length; ++i) {
                actionList[i] = createActor(host, events[i]);
            }
            a = new SequenceAction(actionList);
        }
        // Triggers other than DOWN and UP leave the action unwrapped.
        switch (trigger) {
            case DOWN:
                a = new PressAction(a);
                break;
            case UP:
                a = new ReleaseAction(a);
                break;
        }
        // NONE returns the plain action. Any other mode wraps it in a Repeater, which starts it at
        // once and then fires it again on a timer.
        switch (policy.eMode) {
            case NONE:
                return a;
            default:
                return repeatManager.createRepeater(a, policy);
        }
    }
}
