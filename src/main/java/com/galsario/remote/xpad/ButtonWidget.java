/*
 * Renders a profile button as a MaterialButton and drives its action from touches. createView
 * builds the action from the first configured action entry, picks pressed and normal backgrounds,
 * and shows either the key's description text or a labeled icon. onTouch starts and stops the
 * action, either held while touched or latched in toggle mode. onShow and onHide resume or halt a
 * latched action as the widget is shown or hidden.
 */
package com.galsario.remote.xpad;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.button.MaterialButton;
import com.galsario.remote.utils.DrawableStateUtils;
import com.galsario.remote.xpad.actor.Action;
import com.galsario.remote.xpad.actor.SwitchMouseButtonActor;
import com.galsario.remote.xpad.editor.EditableButtonInfo;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.ButtonInfo;


import icons.EventCodeIcons;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ButtonWidget extends BaseWidget<MaterialButton, ButtonInfo> {
    private static final Logger logger     = LoggerFactory.getLogger("ST-Main");
    /**
     * Latched state. It changes only in toggle mode, so it stays false for normal buttons.
     */
    private boolean pressed = false;
    private boolean toggleMode;
    private Action action;

    private void press() {
        action.start();
    }

    private void releaseAction() {
        action.stop();
    }

    /**
     * Takes the primary event's label resource and turns it back into a resource name, which
     * createView then resolves again with resolveId.
     */
    private String labelFor(ButtonInfo buttonInfo) {
        ActionInfo.Event primary = new EditableButtonInfo(buttonInfo).getPrimary();
        int resLabel = EventCodeIcons.getLabelRes(primary.eCode);
        return resources.getResourceName(resLabel);
    }

    /**
     * Titles are compared case-insensitively, so "m_left" also selects the mouse-style background.
     */
    private boolean isMouseButton(String id) {
        return "M_LEFT".equalsIgnoreCase(id) ||
                "M_RIGHT".equalsIgnoreCase(id) ||
                "M_MIDDLE".equalsIgnoreCase(id);
    }

    /**
     * A bgIndex of 1 selects the alternate background set; every other value uses the standard
     * one.
     */
    private int bgDrawableRes(int bgIndex, boolean pressed) {
        if (1 == bgIndex) {
            if (pressed) {
                return R.drawable.button_background_alt_pressed;
            } else {
                return R.drawable.button_background_alt;
            }
        } else {
            if (pressed) {
                return R.drawable.button_background_pressed;
            } else {
                return R.drawable.button_background;
            }
        }
    }

    private int bgDrawableResAlt(int bgIndex, boolean pressed) {
        if (1 == bgIndex) {
            if (pressed) {
                return R.drawable.mouse_button_background_alt_pressed;
            } else {
                return R.drawable.mouse_button_background_alt;
            }
        } else {
            if (pressed) {
                return R.drawable.mouse_button_background_pressed;
            } else {
                return R.drawable.mouse_button_background;
            }
        }
    }

    @Override
    public MaterialButton createView(ButtonInfo buttonInfo) {
        logger.trace("info:{}", buttonInfo);

        // Only the first entry of the action list is used, and build throws if that entry has no
        // events.
        action = new ActionBuilder(getHost())
                .build(
                        buttonInfo.getTrigger(),
                        buttonInfo.getActionList().get(0),
                        buttonInfo.getRepeatPolicy()
                );

        toggleMode = buttonInfo.getToggleMode();

        int downResId;
        int upResId;

        // Mouse button titles get the mouse background drawables and all other titles get the
        // generic button ones. Both pairs feed the pressed and default selector below.
        if (isMouseButton(buttonInfo.getTitle())) {
            downResId = bgDrawableResAlt(buttonInfo.getBGColor(), true);
            upResId = bgDrawableResAlt(buttonInfo.getBGColor(), false);
        } else {
            downResId = bgDrawableRes(buttonInfo.getBGColor(), true);
            upResId = bgDrawableRes(buttonInfo.getBGColor(), false);
        }

        Context context = getHost().getContext();
        String foregroundUp = buttonInfo.getForegroundUp();
        String foregroundDown = buttonInfo.getForegroundDown();
        String labelName = labelFor(buttonInfo);
        int up = resolveId(foregroundUp);
        int down = resolveId(foregroundDown);
        int label = resolveId(labelName);
        Drawable up1 = BitmapFiles.load(context, upResId);
        Drawable down1 = BitmapFiles.load(context, downResId);
        StateListDrawable selector = new StateListDrawable();
        DrawableStateUtils.addPressedState(selector, down1);
        DrawableStateUtils.addDefaultState(selector, up1);

        // Only key-kind buttons show text; for other kinds dv is null and the icon branch is
        // taken.
        String dv = ButtonInfo.isKindKey(buttonInfo) ? buttonInfo.getDescription() : null;
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.widget_button);
        MaterialButton b = new MaterialButton(ctw);
        b.setClickable(true);
        b.setBackgroundDrawable(selector);
        if (!TextUtils.isEmpty(dv)) {
            b.setText(dv);
        } else {
            // Also reached for key buttons whose description is empty, so dv here is null or
            // empty.
            StateListDrawable selector2 = new StateListDrawable();
            Drawable downFg = BitmapFiles.loadWithLabel(context, down, label, dv);
            Drawable upFg = BitmapFiles.loadWithLabel(context, up, label, dv);
            DrawableStateUtils.addPressedState(selector2, downFg);
            DrawableStateUtils.addDefaultState(selector2, upFg);
            b.setIcon(selector2);
        }
        b.setPadding(0, 0, 0, 0);
        return b;
    }

    @Override
    protected void onRelease() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Toggle trace: the first down flips pressed to true and starts the action, and its up
        // does nothing. The second down flips pressed to false without starting, and its up stops
        // the action. Without toggle, down starts the action and up or cancel stops it.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (toggleMode) {
                    pressed = !pressed;
                    if (pressed) {
                        press();
                    }
                } else {
                    press();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (toggleMode) {
                    if (!pressed) {
                        releaseAction();
                    }
                } else {
                    releaseAction();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs and shows its pressed state.
        return false;
    }

    @Override
    protected void onShow() {
        // Matches only when build returned the actor unwrapped, that is, a single LOCAL event
        // whose trigger is neither DOWN nor UP and whose repeat policy is NONE.
        if (action instanceof SwitchMouseButtonActor) {
            // inject host
            ((SwitchMouseButtonActor)action).prepare(getHost());
        }
        // Starts a latched toggle again once the widget is shown.
        if (pressed) {
            press();
        }
    }

    @Override
    protected void onHide() {
        // Stops a latched action while the widget is hidden but leaves pressed set, so onShow can
        // start it again.
        if (pressed) {
            action.stop();
        }
    }
}
