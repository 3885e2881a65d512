/*
 * Describes one button in a pad profile: toggle mode, trigger type, background color and a default
 * icon on top of the common widget layout and skin. Two static checks look at the widget's action
 * list to decide whether it acts as a keyboard key or a mouse button, and that decision controls
 * whether the title can be read and written as the button's description. Setters return this so
 * calls can be chained.
 */
package com.galsario.remote.xpad.profile.dao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ButtonInfo extends WidgetInfo {
    private static final long serialVersionUID = 1632361791718310855L;

    public final static String MOUSE_LEFT = "M_LEFT";
    public final static String MOUSE_MIDDLE = "M_MIDDLE";
    public final static String MOUSE_RIGHT = "M_RIGHT";
    private static final Logger mLogger = LoggerFactory.getLogger("ST-View");
    private boolean bToggleMode;
    private String mDefaultIcon;
    private int mBGcolor;
    private TriggerType mTrigger;

    /**
     * The cached default icon is not copied; the new copy recomputes it from the copied foreground
     * on first use.
     */
    public ButtonInfo(ButtonInfo m) {
        super(m);
        bToggleMode = m.getToggleMode();
        mTrigger = m.getTrigger();
        mBGcolor = m.getBGColor();
    }

    /**
     * A null action list or an empty one gives false. An action with no events does not count
     * against the result, so actions that all have empty event arrays give true.
     */
    public static boolean isKindKey(WidgetInfo w) {
        if (w == null) return false;
        List<ActionInfo> a = w.getActionList();
        boolean r = false;
        if (a != null) {
            // The result is true only when all events of every action are keyboard events
            for (ActionInfo ac : a) {
                ActionInfo.Event[] e = ac.getEvents();
                r = true;
                for (int i = 0; i < e.length; ++i) {
                    if (e[i].eCode.kind != EventCode.Kind.KEYBOARD) {
                        r = false;
                        break;
                    }
                }
                if (!r) break;
            }
        }
        return r;
    }

    /**
     * True as soon as any event in any action is a mouse event; mixed keyboard and mouse actions
     * therefore count as mouse.
     */
    public static boolean isKindMouse(WidgetInfo w) {
        if (w == null) return false;
        List<ActionInfo> a = w.getActionList();
        if (a != null) {
            for (ActionInfo ac : a) {
                ActionInfo.Event[] e = ac.getEvents();
                for (int i = 0; i < e.length; ++i) {
                    if (e[i].eCode.kind == EventCode.Kind.MOUSE) return true;
                }
            }
        }
        return false;
    }

    public int getBGColor() {
        return mBGcolor;
    }

    public String getDefaultIcon() {
        // Falls back to the up-state foreground the first time; once cached, later foreground
        // changes no longer affect it.
        if (mDefaultIcon == null) mDefaultIcon = getForegroundUp();
        return mDefaultIcon;
    }

    public String getDescription() {
        // Only key-kind buttons expose their title as a description; the others return null.
        if (isKindKey(this)) return getTitle();
        else return null;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.BUTTON;
    }

    public boolean getToggleMode() {
        return bToggleMode;
    }

    public TriggerType getTrigger() {
        return mTrigger;
    }

    public ButtonInfo setBGColor(int c) {
        mBGcolor = c;
        return this;
    }

    public ButtonInfo setDefaultIcon(String i) {
        mDefaultIcon = i;
        return this;
    }

    public ButtonInfo setDescription(String v) {
        // For non-key buttons the title stays unchanged and an error is logged, but this is still
        // returned.
        if (isKindKey(this)) setTitle(v);
        else mLogger.error("Only KeyButton support set description as title");
        return this;
    }

    public ButtonInfo setToggle(boolean b) {
        bToggleMode = b;
        return this;
    }

    public ButtonInfo setTrigger(TriggerType t) {
        mTrigger = t;
        return this;
    }

    public ButtonInfo() {
        bToggleMode = false;
        // New buttons start non-toggling with the DEFAULT trigger.
        mTrigger = TriggerType.DEFAULT;
    }

    public enum TriggerType {
        DOWN,
        UP,
        DEFAULT
    }

}
