/*
 * Wizard page offering three choices as buttons; a tap passes that button's layout id to the
 * listener. Because the page ids alias the action layouts, ACTION_N, ACTION_R and ACTION_U are the
 * grid selector, mouse button and joystick pages. The STEP_ and STATE_ constants reuse page ids as
 * next-page values for other pages. This page carries no widget data: getWidgetInfo returns null
 * and setWidgetInfo ignores its argument.
 */
package com.galsario.remote.xpad.wizard;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;


public class GridSelectorDialog extends BaseWidgetFragment {

    /**
     * Layout resource ids; the PAGE_ constants below alias them, so one id can be compared under
     * either name.
     */
    public final static int ACTION_M = R.layout.action_m;
    public final static int ACTION_N = R.layout.action_n;
    public final static int ACTION_O = R.layout.action_o;
    public final static int ACTION_P = R.layout.action_p;
    public final static int ACTION_Q = R.layout.action_q;
    public final static int ACTION_R = R.layout.action_r;
    public final static int ACTION_S = R.layout.action_s;
    public final static int ACTION_T = R.layout.action_t;
    public final static int ACTION_U = R.layout.action_u;
    public final static int ACTION_V = R.layout.action_v;
    public final static int ACTION_W = R.layout.action_w;
    public final static int ACTION_X = R.layout.action_x;
    public final static int ACTION_Y = R.layout.action_y;

    /**
     * Page ids are the layouts that the wizard inflates for each page. A page's state names the
     * page that Next leads to; 0 makes Next finish the wizard and -1 leaves only the grid.
     */
    public final static int PAGE_SELECT = R.layout.xpad_wizard_select;
    public final static int PAGE_GRID_SELECTOR = ACTION_N;
    public final static int PAGE_MOUSE_BUTTON = ACTION_R;
    public final static int PAGE_JOYSTICK = ACTION_U;
    public final static int PAGE_CHOOSE_COMBINATION = ACTION_O;
    public final static int PAGE_KEYBOARD_KEYS = ACTION_P;
    public final static int PAGE_NUMERIC_KEYPAD = ACTION_Q;
    public final static int PAGE_MODIFIER_KEYS = ACTION_S;
    public final static int PAGE_SCROLLBAR = ACTION_T;
    public final static int PAGE_TRACK_POINT = ACTION_V;
    public final static int PAGE_JOYSTICK_STICK = ACTION_W;
    public final static int PAGE_KEY_COMBO = ACTION_X;
    public final static int PAGE_MOUSE_WHEEL = ACTION_Y;

    /**
     * Next-page values for a page's state; STEP_SELECT_KEY and STATE_MODIFIER_KEYS take the
     * inherited DEFAULT rather than a page id, and STATE_MOUSE_BUTTON leads to the modifier keys
     * page.
     */
    public final static int STEP_QWERTY = PAGE_CHOOSE_COMBINATION;
    public final static int STEP_NUMPAD = PAGE_NUMERIC_KEYPAD;
    public final static int STEP_SELECT_KEY = DEFAULT;
    public final static int STATE_MOUSE_BUTTON = PAGE_MODIFIER_KEYS;
    public final static int STATE_SCROLL = PAGE_SCROLLBAR;
    public final static int STATE_TRACK_POINT = PAGE_TRACK_POINT;
    public final static int STATE_MODIFIER_KEYS = DEFAULT;

    /**
     * All arguments pass unchanged to BaseWidgetFragment.
     */
    public GridSelectorDialog(View view, int title, BaseWidgetFragment.WidgetCallback callback, Context context) {
        super(view, title, callback, context);
    }

    @Override
    protected void initWidget(Context context) {
        // Looks the background up once by name and applies it to all three buttons only when the
        // id is positive; otherwise each button keeps its layout background.
        int resid = ViewUtils.getSystemDrawableId("grid_selector_background");
        ImageView button = rootView.findViewById(R.id.button_action_n);
        if (resid > 0) {
            button.setBackgroundResource(resid);
        }
        // The null check drops taps made while no listener is set.
        rootView.findViewById(R.id.button_action_n).setOnClickListener(view -> {
            if (listener != null)
                listener.onSelected(ACTION_N);
        });
        button = rootView.findViewById(R.id.button_action_r);
        if (resid > 0) {
            button.setBackgroundResource(resid);
        }
        rootView.findViewById(R.id.button_action_r).setOnClickListener(view -> {
            if (listener != null)
                listener.onSelected(ACTION_R);
        });
        button = rootView.findViewById(R.id.button_action_u);
        if (resid > 0) {
            button.setBackgroundResource(resid);
        }
        rootView.findViewById(R.id.button_action_u).setOnClickListener(view -> {
            if (listener != null)
                listener.onSelected(ACTION_U);
        });
        // This page names no next page, so moving on comes only from the button taps reported
        // through onSelected.
        state = -1;
    }

    @Override
    protected WidgetInfo getWidgetInfo() {
        return null;
    }

    @Override
    public void setWidgetInfo(WidgetInfo info) {

    }
}
