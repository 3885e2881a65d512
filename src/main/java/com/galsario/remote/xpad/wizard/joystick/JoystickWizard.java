/*
 * Wizard page that maps a joystick's four directions to keys. codes holds one key per direction in
 * the order up, right, down, left, matching SLOT_IDS and slots by index. setWidgetInfoAndNotify
 * seeds codes from the widget's actions, and the key picker changes one entry through
 * onKeyMapSelected. showCodes redraws the labels, and getWidgetInfo writes a copy of codes into
 * the widget with the custom mode.
 */
package com.galsario.remote.xpad.wizard.joystick;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.dialog.XpadJoystickKeyMapDialog;
import com.galsario.remote.xpad.editor.EditableJoystickInfo;
import com.galsario.remote.xpad.editor.JoystickMode;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.JoystickInfo;
import com.galsario.remote.xpad.profile.dao.LayoutGravity;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;
import com.galsario.remote.xpad.wizard.GridSelectorDialog;

import icons.EventCodeIcons;

/**
 * Wizard page of a joystick: the key each direction (up, right, down, left) sends. A tap on a
 * direction opens the key picker; a new joystick starts with the arrow keys.
 */
public class JoystickWizard extends BaseWidgetFragment implements XpadJoystickKeyMapDialog.KeyMapListener {
    private static final int[] SLOT_IDS = {R.id.joystick_key_up, R.id.joystick_key_right,
            R.id.joystick_key_down, R.id.joystick_key_left};
    private final Fragment parent;
    /**
     * The array outlives any one widget, so a direction with no matching action keeps whatever key
     * codes held before.
     */
    private final EventCode[] codes = {EventCode.KEYCODE_UP, EventCode.KEYCODE_RIGHT,
            EventCode.KEYCODE_DOWN, EventCode.KEYCODE_LEFT};
    private final TextView[] slots = new TextView[SLOT_IDS.length];

    public JoystickWizard(View root, int type, WidgetCallback listener, Context context, Fragment parent) {
        super(root, type, listener, context);
        this.parent = parent;
    }

    @Override
    protected void initWidget(Context context) {
        state = GridSelectorDialog.PAGE_JOYSTICK_STICK;
        for (int i = 0; i < SLOT_IDS.length; i++) {
            // Picker slots are 1-based, so slot i + 1 stands for codes[i]; onKeyMapSelected
            // subtracts 1 again.
            final int slot = i + 1;
            slots[i] = rootView.findViewById(SLOT_IDS[i]);
            slots[i].setOnClickListener(v -> showKeyPicker(slot));
        }
        showCodes();
    }

    private void showKeyPicker(int slot) {
        XpadJoystickKeyMapDialog dialog = new XpadJoystickKeyMapDialog();
        dialog.setKeyMapIndex(slot);
        dialog.setKeyMapListener(this);
        dialog.show(parent.getChildFragmentManager(), XpadJoystickKeyMapDialog.TAG);
    }

    /** pos is the direction slot, 1 (up) to 4 (left). */
    @Override
    public void onKeyMapSelected(int pos, EventCodeIcons iconCode) {
        // Null icons and positions outside 1 to 4 leave codes unchanged.
        if (iconCode == null || pos < 1 || pos > codes.length) {
            return;
        }
        codes[pos - 1] = iconCode.eventType;
        showCodes();
    }

    private void showCodes() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                EventCodeIcons icon = EventCodeIcons.fromEventCode(codes[i]);
                // Without an icon label, the enum name is shown with the KEYCODE_ prefix removed,
                // so KEYCODE_UP reads as UP.
                slots[i].setText(icon != null && icon.label != null ? icon.label
                        : codes[i].name().replace("KEYCODE_", ""));
            }
        }
    }

    @Override
    protected void setWidgetInfoAndNotify(WidgetInfo info, boolean notify) {
        EditableJoystickInfo joystick;
        // An editable joystick is used as is and a plain joystick is wrapped; anything else, null
        // included, becomes a new joystick with the defaults below.
        if (info instanceof EditableJoystickInfo) {
            joystick = (EditableJoystickInfo) info;
        } else if (info instanceof JoystickInfo) {
            joystick = new EditableJoystickInfo((JoystickInfo) info);
        } else {
            joystick = new EditableJoystickInfo();
            // Resets to the arrow keys, since codes may still hold an earlier widget's keys.
            codes[0] = EventCode.KEYCODE_UP;
            codes[1] = EventCode.KEYCODE_RIGHT;
            codes[2] = EventCode.KEYCODE_DOWN;
            codes[3] = EventCode.KEYCODE_LEFT;
            joystick.setGravity(LayoutGravity.LEFT_TOP);
            // In the left, right, top, bottom order WidgetInfoImpl uses for setLayout, this is 200
            // from the left and 200 from the top.
            joystick.setLayout(200, 0, 200, 0);
            joystick.setSize(160);
            joystick.setSkin("csg_trackpoint_red", null, "csg_trackpoint_base", null);
            // Pad radius 60 and nub radius 25; the nub moves between 0 and 50 from the centre,
            // with a touch radius of 80.
            joystick.setAppearance(60f, 25f);
            joystick.setNubMotionRange(0f, 50f, 80f);
        }
        // Each action's region is taken as a 0-based direction index, so region 2 fills codes[2],
        // the down slot, from its first event; out-of-range regions, empty actions and a null
        // first event are skipped.
        for (ActionInfo action : joystick.getActionList()) {
            int region = action.getRegion();
            ActionInfo.Event[] events = action.getEvents();
            if (region >= 0 && region < codes.length && events.length > 0 && events[0] != null) {
                codes[region] = events[0].eCode;
            }
        }
        super.setWidgetInfoAndNotify(joystick, notify);
        showCodes();
        if (button != null) {
            button.setEnabled(true);
        }
    }

    @Override
    protected WidgetInfo getWidgetInfo() {
        if (widgetInfo instanceof EditableJoystickInfo) {
            EditableJoystickInfo joystick = (EditableJoystickInfo) widgetInfo;
            // A copy is stored, so later picks on this page do not change the array the widget
            // holds.
            joystick.setEventCodes(codes.clone());
            joystick.setJoystickMode(JoystickMode.CUSTOM);
        }
        return super.getWidgetInfo();
    }
}
