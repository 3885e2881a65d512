/*
 * Lets the user choose modifier keys for a button on a Mac page or a Windows page, each with four
 * key views, and writes the choice into the EditableButtonInfo held as widgetInfo. Key touches go
 * through onTouch into a GestureDetector: a tap toggles a view's activated state, and a long press
 * on the Windows Ctrl, Alt or Shift view opens a ModifierKeyDialog whose left/right answer becomes
 * the view's Boolean tag. Switching pages copies activated states between same-index views, and
 * nothing reaches widgetInfo until getWidgetInfo runs syncKeyStates.
 */
package com.galsario.remote.xpad.wizard.mouse;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.content.DialogInterface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.dialog.ModifierKeyDialog;
import com.galsario.remote.xpad.editor.EditableButtonInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;
import com.galsario.remote.xpad.wizard.GridSelectorDialog;
import com.galsario.remote.xpad.wizard.keys.KeyChoice;

import icons.EventCodeIcons;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifierKeysWizardDialog extends BaseWidgetFragment implements View.OnTouchListener {
    private static final Logger logger = LoggerFactory.getLogger("ST-XPad");
    /**
     * Created in initViews; onTouch forwards every event here, so key touches must not arrive
     * before initViews has run.
     */
    private GestureDetector gestureDetector;
    private ImageView keyIcon;
    private LinearLayout macPage;
    private LinearLayout windowsPage;
    private ImageView macTab;
    private ImageView windowsTab;
    /**
     * Index i on one page pairs with index i on the other (Cmd/Windows, Ctrl, Shift, Option/Alt);
     * showMacPage, showWindowsPage and syncKeyStates rely on this pairing and on a length of 4.
     */
    private View[] macKeyViews;
    private View[] windowsKeyViews;


    public ModifierKeysWizardDialog(View rootView, int layerState, WidgetCallback listener, Context actContext) {
        super(rootView, layerState, listener, actContext);
    }

    /**
     * Each KeyChoice gets its event codes with matching drawables and labels, plus the key view
     * and its indicator, and is bound to widgetInfo, which must be an EditableButtonInfo or the
     * cast throws. Ctrl and Shift list codes for both sides, while Cmd and Option have one code
     * each.
     */
    private void initMacKeys() {
        KeyChoice[] allKeys = new KeyChoice[4];

        allKeys[0] = new KeyChoice(new EventCode[]{ EventCode.KEYCODE_MAC },
                new Integer[]{ R.drawable.key_cmd },
                new String[]{"Cmd"},
                rootView.findViewById(R.id.mac_cmd),
                rootView.findViewById(R.id.cmd_indicator));
        allKeys[1] = new KeyChoice(new EventCode[]{ EventCode.KEYCODE_LEFT_CTRL, EventCode.KEYCODE_RIGHT_CTRL },
                new Integer[]{ R.drawable.key_ctrl, R.drawable.key_ctrl },
                new String[]{ "Ctrl", "R-Ctrl" },
                rootView.findViewById(R.id.mac_ctrl),
                rootView.findViewById(R.id.ctrl_indicator));
        allKeys[2] = new KeyChoice(new EventCode[]{ EventCode.KEYCODE_LEFT_SHIFT, EventCode.KEYCODE_RIGHT_SHIFT },
                new Integer[]{ R.drawable.key_shift_left, R.drawable.key_shift_right },
                new String[]{ "Shift", "R-Shift" },
                rootView.findViewById(R.id.mac_shift),
                rootView.findViewById(R.id.shift_indicator));
        allKeys[3] = new KeyChoice(new EventCode[]{ EventCode.KEYCODE_OPTION },
                new Integer[]{ R.drawable.key_option },
                new String[]{ "Opt" },
                rootView.findViewById(R.id.mac_option),
                rootView.findViewById(R.id.option_indicator));
        for (KeyChoice key : allKeys) {
            key.bind((EditableButtonInfo)widgetInfo);
        }
    }

    /**
     * Same shape as initMacKeys; the Ctrl and Shift entries reuse the same indicator ids as the
     * Mac Ctrl and Shift entries.
     */
    private void initWindowsKeys() {

        KeyChoice[] allKeys = new KeyChoice[4];

        allKeys[0] = new KeyChoice(new EventCode[]{ EventCode.KEYCODE_LEFT_WIN, EventCode.KEYCODE_RIGHT_WIN },
                new Integer[]{ R.drawable.key_windows, R.drawable.key_windows },
                new String[]{ "Windows", "Windows" },
                rootView.findViewById(R.id.win_windows),
                rootView.findViewById(R.id.windows_indicator));
        allKeys[1] = new KeyChoice(new EventCode[]{ EventCode.KEYCODE_LEFT_CTRL, EventCode.KEYCODE_RIGHT_CTRL },
                new Integer[]{ R.drawable.key_ctrl_left, R.drawable.key_ctrl_right },
                new String[]{ "Ctrl", "R-Ctrl" },
                rootView.findViewById(R.id.modifier_ctrl),
                rootView.findViewById(R.id.ctrl_indicator));
        allKeys[2] = new KeyChoice(new EventCode[]{ EventCode.KEYCODE_LEFT_SHIFT, EventCode.KEYCODE_RIGHT_SHIFT },
                new Integer[]{ R.drawable.key_shift_left, R.drawable.key_shift_right },
                new String[]{ "Shift", "R-Shift" },
                rootView.findViewById(R.id.modifier_shift),
                rootView.findViewById(R.id.shift_indicator));
        allKeys[3] = new KeyChoice(new EventCode[]{ EventCode.KEYCODE_LEFT_ALT, EventCode.KEYCODE_RIGHT_ALT },
                new Integer[]{ R.drawable.key_alt_left, R.drawable.key_alt_right },
                new String[]{ "Alt", "R-Alt" },
                rootView.findViewById(R.id.modifier_alt),
                rootView.findViewById(R.id.alt_indicator));
        for (KeyChoice key : allKeys) {
            key.bind((EditableButtonInfo)widgetInfo);
        }
    }

    private void initViews(Context context) {

        keyIcon = (ImageView) rootView.findViewById(R.id.key_icon);

        // Mac layout table
        macPage = rootView.findViewById(R.id.mac_keys_page);
        // Windows layout table
        windowsPage = rootView.findViewById(R.id.windows_keys_page);
        macTab = rootView.findViewById(R.id.mac_tab);
        windowsTab = rootView.findViewById(R.id.windows_tab);

        // Mac keys list
        macKeyViews = new View[4];
        macKeyViews[0] = rootView.findViewById(R.id.mac_cmd);
        macKeyViews[1] = rootView.findViewById(R.id.mac_ctrl);
        macKeyViews[2] = rootView.findViewById(R.id.mac_shift);
        macKeyViews[3] = rootView.findViewById(R.id.mac_option);

        // Windows keys list
        windowsKeyViews = new View[4];
        windowsKeyViews[0] = rootView.findViewById(R.id.win_windows);
        windowsKeyViews[1] = rootView.findViewById(R.id.modifier_ctrl);
        windowsKeyViews[2] = rootView.findViewById(R.id.modifier_shift);
        windowsKeyViews[3] = rootView.findViewById(R.id.modifier_alt);

        // Every key view on both pages routes touches to this class's onTouch, which is the only
        // way events reach gestureDetector.
        for (View v : macKeyViews) {
            v.setOnTouchListener(this);
        }

        for (View v : windowsKeyViews) {
            v.setOnTouchListener(this);
        }

        // macTab is activated only while the Windows page shows, so touching it while it is not
        // activated, that is on the Mac page, switches pages; returning true consumes the event.
        macTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Windows
                if (!macTab.isActivated()) showWindowsPage();
                return true;
            }
        });

        // Mirror of the Mac tab: windowsTab is not activated only while the Windows page shows,
        // and a touch then switches to the Mac page.
        windowsTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mac
                if (!windowsTab.isActivated()) showMacPage();
                return true;
            }
        });

        // A maxLength of 3 opens on the Mac page and any other value on the Windows page;
        // updatePage later reselects the page from the widget's system info.
        if (3 == this.maxLength) {
            showMacPage();
        } else {
            showWindowsPage();
        }

        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // The source holds the touched view's id because onTouch overwrote it before
                // forwarding, so findViewById recovers the view here.
                int id = e.getSource();
                View v = rootView.findViewById(id);
                v.setActivated(true);
                // The side dialog opens only while macTab is activated, meaning the Windows page
                // is showing, and only for the Windows Ctrl, Alt or Shift view; a view without a
                // tag counts as left.
                if (macTab.isActivated() &&
                        (id == R.id.modifier_ctrl || id == R.id.modifier_alt || id == R.id.modifier_shift)) {
                    boolean isLeft = v.getTag() != null ? (Boolean)v.getTag() : true;
                    ModifierKeyDialog modDialog = new ModifierKeyDialog(context, v.getId(), isLeft);
                    modDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ModifierKeyDialog modDialog = (ModifierKeyDialog) dialog;
                            boolean isLeft = modDialog.isLeftSelected();
                            int id = modDialog.modifierId;
                            View v = rootView.findViewById(id);
                            setViewChecked(v, isLeft);
                        }
                    });
                    modDialog.show();
                }
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int id = e.getSource();
                View v = rootView.findViewById(id);
                // A newly activated key keeps its earlier side or defaults to left (true), so
                // applyKeyState finds a Boolean tag. Example: tapping an inactive Ctrl with no tag
                // leaves it activated with tag true.
                v.setActivated(!v.isActivated());
                if (v.isActivated()) {
                    v.setTag((Boolean) (v.getTag() != null ? (Boolean)v.getTag() : true));
                }
                return true;
            }
        });
    }

    /**
     * With no widget info the current page stays. System info 3 selects the Mac page, the same
     * value syncKeyStates writes while the Mac page shows, and any other value selects Windows.
     */
    private void updatePage() {

        if (widgetInfo == null) return;

        if (3 == ((EditableButtonInfo) widgetInfo).getSystemInfo()) {
            showMacPage();
        }
        else {
            showWindowsPage();
        }
    }

    /**
     * Flips the tab flags so that windowsTab is activated; syncKeyStates and the long-press check
     * read these flags to tell which page is visible. Needs the views that initViews looks up.
     */
    private void showMacPage() {
        macPage.setVisibility(View.VISIBLE);
        windowsPage.setVisibility(View.GONE);
        macTab.setActivated(false);
        windowsTab.setActivated(true);
        // Carry the key states over from the Windows page
        for (int i = 0; i < 4; i++) {
            // Only activated states are copied, not side tags. Example: an active Windows Alt at
            // index 3 makes Mac Option active.
            macKeyViews[i].setActivated(windowsKeyViews[i].isActivated());
        }
    }

    private void showWindowsPage() {
        macPage.setVisibility(View.GONE);
        windowsPage.setVisibility(View.VISIBLE);
        macTab.setActivated(true);
        windowsTab.setActivated(false);
        // Reverse copy, so Mac states carry onto the Windows views.
        for (int i = 0; i < 4; i++) {
            windowsKeyViews[i].setActivated(macKeyViews[i].isActivated());
        }
    }

    /**
     * Turns one key view's activated state, and for the Windows Ctrl, Alt and Shift views its side
     * tag, into setModifier calls, creating an empty EditableButtonInfo if none exists. A null
     * view or an unlisted id changes nothing.
     */
    private void applyKeyState(View v) {
        if (v == null) return;
        if (widgetInfo == null) widgetInfo = new EditableButtonInfo();
        EditableButtonInfo b = (EditableButtonInfo) widgetInfo;
        int id = v.getId();
        if (id == R.id.win_windows) {
            // An active key sets the left Windows code; an inactive one clears both sides.
            b.setModifier(EventCode.KEYCODE_LEFT_WIN, v.isActivated());
            if (!v.isActivated()) {
                b.setModifier(EventCode.KEYCODE_RIGHT_WIN, false);
            }
        }
        else if (id == R.id.modifier_ctrl) {
            // An active key sets exactly one side, and a null tag means left. Example: active with
            // tag false gives LEFT_CTRL false and RIGHT_CTRL true, while inactive clears both.
            if (v.isActivated()) {
                boolean isLeft = v.getTag() == null ? true : (Boolean)v.getTag();
                b.setModifier(EventCode.KEYCODE_LEFT_CTRL, isLeft ? true : false);
                b.setModifier(EventCode.KEYCODE_RIGHT_CTRL, isLeft ? false : true);
            }
            else {
                b.setModifier(EventCode.KEYCODE_LEFT_CTRL, false);
                b.setModifier(EventCode.KEYCODE_RIGHT_CTRL, false);
            }
        }
        else if (id == R.id.modifier_alt) {
            // Same left/right rule as Ctrl, applied to the Alt codes.
            if (v.isActivated()) {
                boolean isLeft = v.getTag() == null ? true : (Boolean)v.getTag();
                b.setModifier(EventCode.KEYCODE_LEFT_ALT, isLeft ? true : false);
                b.setModifier(EventCode.KEYCODE_RIGHT_ALT, isLeft ? false : true);
            }
            else {
                b.setModifier(EventCode.KEYCODE_LEFT_ALT, false);
                b.setModifier(EventCode.KEYCODE_RIGHT_ALT, false);
            }
        }
        else if (id == R.id.modifier_shift) {
            // Same left/right rule, applied to the Shift codes.
            if (v.isActivated()) {
                boolean isLeft = v.getTag() == null ? true : (Boolean)v.getTag();
                b.setModifier(EventCode.KEYCODE_LEFT_SHIFT, isLeft ? true : false);
                b.setModifier(EventCode.KEYCODE_RIGHT_SHIFT, isLeft ? false : true);
            }
            else {
                b.setModifier(EventCode.KEYCODE_LEFT_SHIFT, false);
                b.setModifier(EventCode.KEYCODE_RIGHT_SHIFT, false);
            }
        }
        else if (id == R.id.mac_shift) {
            // Mac Shift and Ctrl set only the left code and always clear the right one, so a
            // right-side choice is dropped when the Mac view is applied.
            b.setModifier(EventCode.KEYCODE_LEFT_SHIFT, v.isActivated() ? true : false);
            b.setModifier(EventCode.KEYCODE_RIGHT_SHIFT, false);
        }
        else if (id == R.id.mac_cmd) {
            // Cmd and Option each map to a single code with no right-side counterpart.
            b.setModifier(EventCode.KEYCODE_MAC, v.isActivated());
        }
        else if (id == R.id.mac_ctrl) {
            b.setModifier(EventCode.KEYCODE_LEFT_CTRL, v.isActivated() ? true : false);
            b.setModifier(EventCode.KEYCODE_RIGHT_CTRL, false);
        }
        else if (id == R.id.mac_option) {
            b.setModifier(EventCode.KEYCODE_OPTION, v.isActivated() ? true : false);
        }
    }

    /**
     * Only the view tag records the side; no modifier is written here, and applyKeyState turns the
     * tag into codes later.
     */
    private void setViewChecked(View v, boolean checked) {
        if (v == null) return;
        if (widgetInfo == null) widgetInfo = new EditableButtonInfo();
        v.setTag(checked);
    }

    /**
     * Casts widgetInfo directly, so it must already be an EditableButtonInfo when syncKeyStates
     * calls this first.
     */
    private void setSystemInfo(int value) {
        EditableButtonInfo b = (EditableButtonInfo) widgetInfo;
        b.setSystemInfo(value);
    }

    @Override
    protected void onWidgetInfoChanged() {
        TextView t = rootView.findViewById(R.id.wizard_title);
        t.setText(rootView.getResources().getString(R.string.modifier_keys_title));
    }

    /**
     * Syncing before returning makes every read reflect the views' current states.
     */
    @Override
    protected WidgetInfo getWidgetInfo() {
        syncKeyStates();
        return super.getWidgetInfo();
    }

    /**
     * windowsTab activated means the Mac page shows. The hidden page's views are deactivated, then
     * each pair is applied hidden-first, so shared codes end up as the visible page sets them.
     * Example on the Mac page with Mac Ctrl active: Windows Ctrl, now inactive, clears both Ctrl
     * codes, and then Mac Ctrl sets LEFT_CTRL true.
     */
    protected void syncKeyStates() {
        if (windowsTab.isActivated()) {
            setSystemInfo(3);
            for (int i = 0; i < 4; i++) {
                windowsKeyViews[i].setActivated(false);
                applyKeyState(windowsKeyViews[i]);
                applyKeyState(macKeyViews[i]);
            }
        }
        else {
            // Value 5 is written whenever the Windows page is the visible one.
            setSystemInfo(5);
            for (int i = 0; i < 4; i++) {
                macKeyViews[i].setActivated(false);
                applyKeyState(macKeyViews[i]);
                applyKeyState(windowsKeyViews[i]);
            }
        }
    }

    /**
     * Pressed state is set by hand on down and up. The view id replaces the event source so
     * gesture callbacks can find the view, and returning true keeps the view's own touch handling
     * from running.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ev.setSource(v.getId());
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_UP: {
                v.setPressed(false);
                break;
            }
        }
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void setWidgetInfoAndNotify(WidgetInfo info, boolean notify) {
        super.setWidgetInfoAndNotify(info, notify);

        if (info == null) {
            return;
        }

        // The apply button is enabled only once some non-null info is set.
        button.setEnabled(true);
        // Setup the key icon
        try {
            // Any exception while loading the icon is only logged, so page selection and key
            // binding below still run.
            int iconRes = EventCodeIcons.getIconResource(
                    ((EditableButtonInfo) widgetInfo).getPrimary().eCode);
            keyIcon.setImageResource(iconRes);
        }
        catch(Exception e) {
            logger.error("XpadWizardKeysChooseCombination::bind error: " + e.toString());
        }

        // Page selection runs before the KeyChoice bindings, and all three read widgetInfo as the
        // super call left it.
        updatePage();
        initMacKeys();
        initWindowsKeys();
    }

    @Override
    protected boolean canApply() {
        return widgetInfo != null;
    }

    /**
     * The state is set first, and then initViews creates the views and gestureDetector that every
     * later method relies on.
     */
    @Override
    protected void initWidget(Context context) {
        state = GridSelectorDialog.STATE_MODIFIER_KEYS;
        initViews(context);
    }
}
