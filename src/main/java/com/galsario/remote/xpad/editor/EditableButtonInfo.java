/*
 * Editable button model that reduces the button to one ActionInfo whose events are modifier key
 * events followed by a single primary event. The copy constructor splits the existing events into
 * a primary and a modifier set. The setters change the primary, the modifiers and the stored
 * backgrounds. apply() then rebuilds the event list from those parts and writes the default
 * backgrounds back onto the button.
 */
package com.galsario.remote.xpad.editor;

import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class EditableButtonInfo extends ButtonInfo {
    private static final long serialVersionUID = -3657105062199877538L;

    private ActionInfo.Event primary;
    private ActionInfo action;
    /**
     * EnumSet keeps modifiers unique and iterates them in enum declaration order, so apply() emits
     * them in that order whatever order they were added.
     */
    private final EnumSet<EventCode> modifiers = EnumSet.noneOf(EventCode.class);

    private String defaultBackgroundDown;
    private String defaultBackgroundUp;
    private String toggleBackgroundDown;
    private String toggleBackgroundUp;
    public EditableButtonInfo(ButtonInfo info){
        super(info);
        ActionInfo.Event[] events = action.getEvents();
        if (events != null && events.length > 0) {
            // The last event is the primary and the earlier ones become modifiers, e.g. events
            // [CTRL, SHIFT, A] give primary A and modifiers {CTRL, SHIFT}. An empty or null list
            // leaves primary null, so apply() will throw until setPrimary is called.
            primary = events[events.length - 1];

            for (int i = 0; i < events.length - 1; i++) {
                modifiers.add(events[i].eCode);
            }
        }
        // Default and toggle backgrounds both start as the button's current down/up backgrounds.
        defaultBackgroundDown = getBackgroundDown();
        defaultBackgroundUp = getBackgroundUp();
        toggleBackgroundDown = getBackgroundDown();
        toggleBackgroundUp = getBackgroundUp();
    }
    public EditableButtonInfo(){
        super();
        // The same ActionInfo instance is kept in the field and placed in the action list, so
        // apply() edits the list's action in place.
        setActionList(Arrays.asList(action = new ActionInfo()));
    }
    @Override
    protected List<ActionInfo> fromActionList(List<ActionInfo> actionList){
        // Only the first action is kept, as a copy. An empty list gets a fresh ActionInfo, so the
        // result always holds exactly one action.
        if (actionList.size() == 0) {
            action = new ActionInfo();
        } else {
            action = new ActionInfo(actionList.get(0));   //no need to record all actions.
        }
        return Arrays.asList(action);
    }
    public EditableButtonInfo setForeground(String pic) {
        setForegroundDown(pic);
        setForegroundUp(pic);
        return this;
    }
    public EditableButtonInfo setModifier(EventCode modifier, boolean isModifier) {
        if (isModifier) {
            modifiers.add(modifier);
        } else {
            modifiers.remove(modifier);
        }
        return this;
    }

    public EditableButtonInfo setPrimary(ActionInfo.Event primary) {
        this.primary = primary;
        return this;
    }

    /**
     * Argument order is disabled then enabled: enabled maps to the down background and disabled to
     * the up one.
     */
    public EditableButtonInfo setToggleBackground(String disabled, String enabled) {
        toggleBackgroundDown = enabled;
        toggleBackgroundUp = disabled;
        return this;
    }

    public ButtonInfo toButtonInfo() {
        // Returns this same object, not a copy.
        return this;
    }

    public EditableButtonInfo apply() {
        // Builds the events with modifiers first, each with zero values, and the primary last. For
        // example, modifiers {SHIFT} and primary A give [SHIFT, A]. If primary is missing it
        // throws before anything changes. Only the default backgrounds are written back here.
        final ArrayList<ActionInfo.Event> events = new ArrayList<ActionInfo.Event>();
        for (EventCode modifier : modifiers) {
            events.add(new ActionInfo.Event(modifier, 0L, 0L));
        }
        if (primary != null) {
            events.add(primary);
        } else {
            throw new IllegalArgumentException("primary event not set");
        }
        action.setEventList(events.toArray(new ActionInfo.Event[events.size()]));
        setBackgroundDown(defaultBackgroundDown);
        setBackgroundUp(defaultBackgroundUp);
        return this;
    }

    public EditableButtonInfo setDefaultBackground(String disabled, String enabled) {
        defaultBackgroundDown = enabled;
        defaultBackgroundUp = disabled;
        return this;
    }

    public ActionInfo.Event getPrimary() {
        return primary;
    }

    public boolean hasModifier(EventCode modifier) {
        return modifiers.contains(modifier);
    }


    @Override
    public String toString() {
        return "EditableButtonInfo{" +
                "mPrimary=" + primary +
                ", mAction=" + action +
                ", mModifiers=" + modifiers +
                ", mDefaultBackgroundDown='" + defaultBackgroundDown + '\'' +
                ", mDefaultBackgroundUp='" + defaultBackgroundUp + '\'' +
                ", mToggleBackgroundDown='" + toggleBackgroundDown + '\'' +
                ", mToggleBackgroundUp='" + toggleBackgroundUp + '\'' +
                ", WidgetInfo='" + super.toString() + '\'' +
                '}';
    }
}
