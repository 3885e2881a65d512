/*
 * Editable joystick model that maps its four directions to key codes taken from preset layouts.
 * setKeyLayout hands a layout's codes to setEventCodes. That method stores them and makes each
 * action's first event match, rebuilding the action list with one action per region when the
 * counts differ. getKeyLayout reads the first event of each region back and returns the preset
 * that matches, or DPAD otherwise.
 */
package com.galsario.remote.xpad.editor;

import static com.galsario.remote.xpad.profile.dao.EventCode.*;

import android.util.SparseArray;

import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.JoystickInfo;

import java.util.List;

public class EditableJoystickInfo extends JoystickInfo {
    private static final long serialVersionUID = 3502945160005769921L;
    /**
     * Order north, east, south, west; setEventCodes pairs this order index by index with each
     * layout's codes.
     */
    private static final Region[] regions = {Region.NORTH, Region.EAST, Region.SOUTH, Region.WEST};

    /**
     * Each layout lists its codes in north, east, south, west order, matching regions, e.g. DPAD
     * is up, right, down, left.
     */
    enum JoystickKeyLayout {
        DPAD(KEYCODE_UP, KEYCODE_RIGHT, KEYCODE_DOWN, KEYCODE_LEFT),
        WSAD(KEYCODE_W, KEYCODE_D, KEYCODE_S, KEYCODE_A),
        WSQE(KEYCODE_W, KEYCODE_E, KEYCODE_S, KEYCODE_Q),
        TGFH(KEYCODE_T, KEYCODE_H, KEYCODE_G, KEYCODE_F),
        IKJL(KEYCODE_I, KEYCODE_L, KEYCODE_K, KEYCODE_J),
        NUMPAD(KEYCODE_NUMPAD_8, KEYCODE_NUMPAD_6, KEYCODE_NUMPAD_2, KEYCODE_NUMPAD_4),
        ZQSD(KEYCODE_Z, KEYCODE_D, KEYCODE_S, KEYCODE_Q),
        ZQAE(KEYCODE_Z, KEYCODE_E, KEYCODE_Q, KEYCODE_A),
        ;

        public final EventCode codes[];

        JoystickKeyLayout(EventCode... codes) {
            this.codes = codes;
        }
    }

    public EditableJoystickInfo(){
    }
    public EditableJoystickInfo(JoystickInfo info){
        super(info);
    }
    public JoystickInfo toJoystickInfo() {
        return this;
    }

    public void setKeyLayout(EditableJoystickInfo.JoystickKeyLayout keyLayout) {
        setEventCodes(keyLayout.codes);
    }

    public EditableJoystickInfo.JoystickKeyLayout getKeyLayout(){
        // Keyed by region value, so a later action for the same region overwrites an earlier one.
        SparseArray<EventCode> direction = new SparseArray<>();

        for (ActionInfo action: getActionList()){
            direction.put(action.getRegion(), action.getEvents()[0].eCode);
        }
        EditableJoystickInfo.JoystickKeyLayout result = EditableJoystickInfo.JoystickKeyLayout.DPAD;

        for (EditableJoystickInfo.JoystickKeyLayout layout: EditableJoystickInfo.JoystickKeyLayout.values()) {
            EventCode[] codes = layout.codes;
            // SparseArray walks keys in ascending order, so codes[i] is compared with the code of
            // the i-th smallest region key. A count mismatch or no matching preset leaves the DPAD
            // fallback.
            if (codes.length == direction.size()){
                boolean matched = true;
                for (int i = 0; i < direction.size(); i++) {
                    if (codes[i] != direction.get(direction.keyAt(i))) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    result = layout;
                    break;
                }
            }
        }
        return result;
    }

    public void setEventCodes(EventCode[] eventCodes) {
        // Null or fewer than four codes are ignored without changing anything.
        if (eventCodes == null || eventCodes.length < 4) {
            return;
        }
        this.eventCodes = eventCodes;
        List<ActionInfo> actions = getActionList();
        if (actions.size() != eventCodes.length) {
            // obtain a new action list
            actions.clear();
            for (Region region : regions) {
                actions.add(new ActionInfo(region.ordinal(), new ActionInfo.Event[]{ null }));
            }
        }
        for (int i = 0; i < eventCodes.length; i++) {
            ActionInfo action = actions.get(i);
            // The event is replaced only when it is missing or carries a different code, so
            // matching events stay as they are.
            if (action.getEvents()[0] == null || action.getEvents()[0].eCode != eventCodes[i]) {
                action.getEvents()[0] = new ActionInfo.Event(eventCodes[i]);
            }
        }
    }

    public void setJoystickMode(JoystickMode eMode) {
        this.eMode = eMode;
    }
}
