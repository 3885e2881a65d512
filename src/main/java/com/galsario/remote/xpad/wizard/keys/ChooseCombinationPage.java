/*
 * Runs a wizard page where the user picks one key from three tabbed icon grids plus a set of
 * modifier keys for a Mac or a Windows layout, and writes the result into an EditableButtonInfo.
 * Grid taps go through onIconClick, which shows the key and sets the widget's primary event.
 * Modifier views are toggled through onTouch, which feeds a GestureDetector for taps and long
 * presses. The visible panel and each modifier's activated state live only in the views until
 * commitKeys, run from getWidgetInfo, copies them into the widget with system code 3 for Mac or 5
 * for Windows. setWidgetInfoAndNotify goes the other way, restoring the key display and the panel
 * from an existing widget, and initWidget must run first because setupViews finds the views the
 * other methods rely on.
 */
package com.galsario.remote.xpad.wizard.keys;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.galsario.remote.xpad.BitmapFiles;
import com.galsario.remote.xpad.PanelPagerAdapter;
import com.galsario.remote.xpad.ListIconGridFragment;
import com.galsario.remote.xpad.OnIconClickListener;
import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.dialog.ModifierKeyDialog;
import com.galsario.remote.xpad.editor.EditableButtonInfo;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.LayoutGravity;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;
import com.galsario.remote.xpad.wizard.GridSelectorDialog;

import icons.EventCodeIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modifier views hold their selection in two places: the activated flag, and for the Windows Ctrl,
 * Shift and Alt views a Boolean tag where true or null means the left key and false the right one;
 * updateModifierState reads both.
 */
public class ChooseCombinationPage extends BaseWidgetFragment
        implements View.OnTouchListener, OnIconClickListener {

    private ImageView iconView;
    private TextView labelView;
    private LinearLayout macPanel;
    private LinearLayout windowsPanel;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Set once in the constructor and used only as the owner passed to PanelPagerAdapter for the
     * tab page fragments.
     */
    private Fragment hostFragment;

    private ImageView macButton;
    private ImageView windowsButton;

    /**
     * Indexed in step with windowsKeyViews: 0 is Cmd or Windows, 1 Ctrl, 2 Shift, 3 Option or Alt,
     * so the panel switches and commitKeys can copy state between them by index.
     */
    private View[] macKeyViews;
    private View[] windowsKeyViews;

    /**
     * Built in setupViews; onTouch forwards every event to it after stamping the touched view's id
     * into the event source.
     */
    private GestureDetector gestureDetector;

    private static final Logger log = LoggerFactory.getLogger("ST-XPad");

    /**
     * initialize modifiers for Mac system
     */
    private void initMacModifiers() {
        // Each KeyChoice gets parallel arrays of event codes, drawables and labels with the left
        // variant first, plus the key view and its indicator view from the layout.
        KeyChoice[] choices = new KeyChoice[4];

        choices[0] = new KeyChoice(
                new EventCode[]{EventCode.KEYCODE_MAC},
                new Integer[]{R.drawable.key_cmd},
                new String[]{"Cmd"},
                rootView.findViewById(R.id.mac_cmd_key),
                rootView.findViewById(R.id.cmd_indicator));

        choices[1] = new KeyChoice(
                new EventCode[]{EventCode.KEYCODE_LEFT_CTRL, EventCode.KEYCODE_RIGHT_CTRL},
                new Integer[]{R.drawable.key_ctrl, R.drawable.key_ctrl},
                new String[]{"Ctrl", "R-Ctrl"},
                rootView.findViewById(R.id.mac_ctrl_key),
                rootView.findViewById(R.id.ctrl_indicator));

        choices[2] = new KeyChoice(
                new EventCode[]{EventCode.KEYCODE_LEFT_SHIFT, EventCode.KEYCODE_RIGHT_SHIFT},
                new Integer[]{R.drawable.key_shift_left, R.drawable.key_shift_right},
                new String[]{"Shift", "R-Shift"},
                rootView.findViewById(R.id.mac_shift_key),
                rootView.findViewById(R.id.shift_indicator));

        choices[3] = new KeyChoice(
                new EventCode[]{EventCode.KEYCODE_OPTION},
                new Integer[]{R.drawable.key_option},
                new String[]{"Opt"},
                rootView.findViewById(R.id.mac_option_key),
                rootView.findViewById(R.id.option_indicator));

        // The cast throws ClassCastException if widgetInfo holds another WidgetInfo type;
        // initModifiers only calls this after a null check.
        for (int i = 0; i < choices.length; i++) {
            choices[i].bind((EditableButtonInfo) widgetInfo);
        }
    }

    /**
     * initialize modifiers for Windows system
     */
    private void initWindowsModifiers() {
        // Same shape as the Mac set, but Ctrl uses distinct left and right drawables and Alt takes
        // the fourth slot where the Mac set has Option.
        KeyChoice[] choices = new KeyChoice[4];
        choices[0] = new KeyChoice(
                new EventCode[]{EventCode.KEYCODE_LEFT_WIN, EventCode.KEYCODE_RIGHT_WIN},
                new Integer[]{R.drawable.key_windows, R.drawable.key_windows},
                new String[]{"Windows", "Windows"},
                rootView.findViewById(R.id.win_windows_key),
                rootView.findViewById(R.id.windows_indicator));

        choices[1] = new KeyChoice(
                new EventCode[]{EventCode.KEYCODE_LEFT_CTRL, EventCode.KEYCODE_RIGHT_CTRL},
                new Integer[]{R.drawable.key_ctrl_left, R.drawable.key_ctrl_right},
                new String[]{"Ctrl", "R-Ctrl"},
                rootView.findViewById(R.id.modifier_ctrl),
                rootView.findViewById(R.id.ctrl_indicator));

        choices[2] = new KeyChoice(
                new EventCode[]{EventCode.KEYCODE_LEFT_SHIFT, EventCode.KEYCODE_RIGHT_SHIFT},
                new Integer[]{R.drawable.key_shift_left, R.drawable.key_shift_right},
                new String[]{"Shift", "R-Shift"},
                rootView.findViewById(R.id.modifier_shift),
                rootView.findViewById(R.id.shift_indicator));

        choices[3] = new KeyChoice(
                new EventCode[]{EventCode.KEYCODE_LEFT_ALT, EventCode.KEYCODE_RIGHT_ALT},
                new Integer[]{R.drawable.key_alt_left, R.drawable.key_alt_right},
                new String[]{"Alt", "R-Alt"},
                rootView.findViewById(R.id.modifier_alt),
                rootView.findViewById(R.id.alt_indicator));

        for (int i = 0; i < choices.length; i++) {
            choices[i].bind((EditableButtonInfo) widgetInfo);
        }
    }

    /**
     * The int and the callback go straight to BaseWidgetFragment; hostFragment is kept only to
     * host the tab pages' adapter.
     */
    public ChooseCombinationPage(View view, int actionInfo, WidgetCallback l, Context context, Fragment hostFragment) {
        super(view, actionInfo, l, context);
        this.hostFragment = hostFragment;
    }

    /**
     * set up keys panel
     */
    protected void setupPages(Context context) {
        // Delegates to setupTabPages, which initWidget also calls directly.
        setupTabPages(context);
    }

    /**
     * Needs tabLayout and viewPager from setupViews. Page one takes one icon list, pages two and
     * three each take two lists appended in order, and every page reports clicks back to
     * onIconClick.
     */
    private void setupTabPages(Context context) {
        final List<Fragment> pages = new ArrayList<>(3);
        final ListIconGridFragment tabPage1 = new ListIconGridFragment();
        tabPage1.addIcons(Arrays.asList(EventCodeIcons.FIRST_TAB_KEYS));
        tabPage1.setOnIconClickListener(this);
        pages.add(tabPage1);

        final ListIconGridFragment tabPage2 = new ListIconGridFragment();
        tabPage2.addIcons(Arrays.asList(EventCodeIcons.SECOND_TAB_KEYS));
        tabPage2.addIcons(Arrays.asList(EventCodeIcons.SECOND_TAB_MORE_KEYS));
        tabPage2.setOnIconClickListener(this);
        pages.add(tabPage2);

        final ListIconGridFragment tabPage3 = new ListIconGridFragment();
        tabPage3.addIcons(Arrays.asList(EventCodeIcons.THIRD_TAB_KEYS));
        tabPage3.addIcons(Arrays.asList(EventCodeIcons.THIRD_TAB_MORE_KEYS));
        tabPage3.setOnIconClickListener(this);
        pages.add(tabPage3);

        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();
        TabLayout.Tab tab3 = tabLayout.newTab();

        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);

        // Titles are looked up by pager position, so their order must match pages; the second
        // title joins two strings with a slash.
        List<String> titles = new ArrayList<>();
        titles.add(context.getResources().getString(R.string.first_tab_title));
        titles.add(context.getString(R.string.second_tab_title_left) + "/" + context.getString(R.string.second_tab_title_right));
        titles.add(context.getString(R.string.third_tab_title));
        // Called once per position while the mediator builds tabs; the text is set before the
        // tab_item custom view is applied.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(titles.get(position));
                tab.setCustomView(R.layout.tab_item);
            }
        });
        PanelPagerAdapter panelPagerAdapter = new PanelPagerAdapter(hostFragment, pages);
        viewPager.setAdapter(panelPagerAdapter);
        // attach must follow setAdapter, since TabLayoutMediator throws IllegalStateException when
        // the ViewPager2 has no adapter yet.
        tabLayoutMediator.attach();
    }

    /**
     * handle selected item
     */
    @Override
    public void onIconClick(View view) {
        // The grid cell's tag must hold an EventCodeIcons; a label takes priority and hides the
        // icon, otherwise the icon resource is shown.
        EventCodeIcons descriptor = (EventCodeIcons) view.getTag();
        if (descriptor.label != null) {
            iconView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(descriptor.label);
        } else {
            iconView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.GONE);
            iconView.setImageResource(descriptor.iconRes);
        }
        // Writes the key into widgetInfo, creating a default widget on the first pick, then
        // enables the inherited button.
        applyKeyDescriptor(descriptor);
        button.setEnabled(true);
    }

    /**
     * get widget info if possible
     */
    @Override
    protected WidgetInfo getWidgetInfo() {
        // commitKeys writes the system code and modifier flags first, so the returned info
        // reflects the modifier views at the moment of the call.
        commitKeys();
        return super.getWidgetInfo();
    }

    /**
     * apply key descriptor to operating widget if possible
     */
    private void applyKeyDescriptor(EventCodeIcons descriptor) {
        // A first pick with no widget yet creates a 60 by 60 button anchored top left, with layout
        // values 200, 0, 200, 0 and an empty foreground.
        if (widgetInfo == null) {
            EditableButtonInfo created = new EditableButtonInfo();
            widgetInfo = created;
            created.setGravity(LayoutGravity.LEFT_TOP);
            created.setLayout(200, 0, 200, 0);
            created.setSize(60, 60);
            created.setForeground("");
        }

        // The primary action is replaced on every pick, and the description becomes the label,
        // which is null for icon-only keys.
        EditableButtonInfo info = (EditableButtonInfo) widgetInfo;
        info.setPrimary(new ActionInfo.Event(
                descriptor.eventType,
                descriptor.eventCode,
                descriptor.eventValue));

        info.setDescription(descriptor.label);
        info.apply();
    }

    /**
     * back up modifier keys state
     */
    private void updateModifierState(View view) {
        // A null view changes nothing.
        if (view == null) {
            return;
        }

        // An empty widget is created if none exists so the flags have somewhere to go.
        if (widgetInfo == null) {
            widgetInfo = new EditableButtonInfo();
        }

        EditableButtonInfo info = (EditableButtonInfo) widgetInfo;
        int id = view.getId();
        // The Windows key sets only the left Windows flag when active; when inactive it clears
        // both sides.
        if (id == R.id.win_windows_key) {
            info.setModifier(EventCode.KEYCODE_LEFT_WIN, view.isActivated());
            if (!view.isActivated()) {
                info.setModifier(EventCode.KEYCODE_RIGHT_WIN, false);
            }
        } else if (id == R.id.modifier_ctrl) {
            // An active Windows Ctrl sets exactly one side from its tag, null or true meaning
            // left; e.g. tag false gives right Ctrl on and left off. Inactive clears both.
            if (view.isActivated()) {
                boolean left = view.getTag() == null || (Boolean) view.getTag();
                info.setModifier(EventCode.KEYCODE_LEFT_CTRL, left);
                info.setModifier(EventCode.KEYCODE_RIGHT_CTRL, !left);
            } else {
                info.setModifier(EventCode.KEYCODE_LEFT_CTRL, false);
                info.setModifier(EventCode.KEYCODE_RIGHT_CTRL, false);
            }
        } else if (id == R.id.modifier_alt) {
            // Same left/right rule as Ctrl, applied to the Alt pair.
            if (view.isActivated()) {
                boolean left = view.getTag() == null || (Boolean) view.getTag();
                info.setModifier(EventCode.KEYCODE_LEFT_ALT, left);
                info.setModifier(EventCode.KEYCODE_RIGHT_ALT, !left);
            } else {
                info.setModifier(EventCode.KEYCODE_LEFT_ALT, false);
                info.setModifier(EventCode.KEYCODE_RIGHT_ALT, false);
            }
        } else if (id == R.id.modifier_shift) {
            // Same left/right rule as Ctrl, applied to the Shift pair.
            if (view.isActivated()) {
                boolean left = view.getTag() == null || (Boolean) view.getTag();
                info.setModifier(EventCode.KEYCODE_LEFT_SHIFT, left);
                info.setModifier(EventCode.KEYCODE_RIGHT_SHIFT, !left);
            } else {
                info.setModifier(EventCode.KEYCODE_LEFT_SHIFT, false);
                info.setModifier(EventCode.KEYCODE_RIGHT_SHIFT, false);
            }
        } else if (id == R.id.mac_shift_key) {
            // The Mac Shift and Ctrl views only ever set the left code and always clear the right
            // one; views with any other id fall through untouched.
            info.setModifier(EventCode.KEYCODE_LEFT_SHIFT, view.isActivated());
            info.setModifier(EventCode.KEYCODE_RIGHT_SHIFT, false);
        } else if (id == R.id.mac_cmd_key) {
            // Cmd and Option have one code each and simply follow the activated flag.
            info.setModifier(EventCode.KEYCODE_MAC, view.isActivated());
        } else if (id == R.id.mac_ctrl_key) {
            info.setModifier(EventCode.KEYCODE_LEFT_CTRL, view.isActivated());
            info.setModifier(EventCode.KEYCODE_RIGHT_CTRL, false);
        } else if (id == R.id.mac_option_key) {
            info.setModifier(EventCode.KEYCODE_OPTION, view.isActivated());
        }
    }

    /**
     * update Win icons
     */
    private void updateModifierIcon(ImageView bottomView, boolean left) {
        // Only the Windows Ctrl, Alt and Shift ids change drawable; any other view still gets the
        // tag below.
        if (bottomView == null) {
            return;
        }

        if (widgetInfo == null) {
            widgetInfo = new EditableButtonInfo();
        }

        if (left) {
            int id = bottomView.getId();
            if (id == R.id.modifier_ctrl) {
                bottomView.setImageResource(R.drawable.key_ctrl_left);
            } else if (id == R.id.modifier_alt) {
                bottomView.setImageResource(R.drawable.key_alt_left);
            } else if (id == R.id.modifier_shift) {
                bottomView.setImageResource(R.drawable.key_shift_left);
            }
        } else {
            int id = bottomView.getId();
            if (id == R.id.modifier_ctrl) {
                bottomView.setImageResource(R.drawable.key_ctrl_right);
            } else if (id == R.id.modifier_alt) {
                bottomView.setImageResource(R.drawable.key_alt_right);
            } else if (id == R.id.modifier_shift) {
                bottomView.setImageResource(R.drawable.key_shift_right);
            }
        }

        // This tag is what updateModifierState, the next long press and tap read as the chosen
        // side.
        bottomView.setTag(left);
    }

    /**
     * show Mac modifiers panel
     */
    private void showMacPanel() {
        // windowsButton stays activated while the Mac panel shows; commitKeys and onLongPress use
        // the buttons' flags to tell which panel is up.
        macPanel.setVisibility(View.VISIBLE);
        windowsPanel.setVisibility(View.GONE);
        macButton.setActivated(false);
        windowsButton.setActivated(true);

        // Carries the selection across by index, e.g. an active Windows Alt turns on Mac Option;
        // tags are not copied.
        for (int i = 0; i < macKeyViews.length; i++) {
            macKeyViews[i].setActivated(windowsKeyViews[i].isActivated());
        }
    }

    /**
     * hide Mac modifiers panel and show Windows modifiers panel
     */
    private void showWindowsPanel() {
        macPanel.setVisibility(View.GONE);
        windowsPanel.setVisibility(View.VISIBLE);
        macButton.setActivated(true);
        windowsButton.setActivated(false);

        // The bound comes from macKeyViews, but both arrays hold four views.
        for (int i = 0; i < macKeyViews.length; i++) {
            windowsKeyViews[i].setActivated(macKeyViews[i].isActivated());
        }
    }

    /**
     * Does nothing without a widget; commitKeys has already checked for that before calling.
     */
    private void applySystemInfo(int systemInfo) {
        if (widgetInfo == null) {
            return;
        }

        EditableButtonInfo info = (EditableButtonInfo) widgetInfo;
        info.setSystemInfo(systemInfo);
    }

    /**
     * set up keys panel state
     */
    private void initModifiers() {
        // Without a widget, the panel picked in setupViews stays as it is.
        if (widgetInfo == null) {
            return;
        }

        EditableButtonInfo info = (EditableButtonInfo) widgetInfo;
        // Any code other than 3, including the 5 written by commitKeys, restores the Windows
        // panel.
        int systemCode = info.getSystemInfo();
        // system info 3 selects the Mac modifiers
        if (3 == systemCode) {
            showMacPanel();
            initMacModifiers();
        } else {
            showWindowsPanel();
            initWindowsModifiers();
        }

    }

    @Override
    protected void onWidgetInfoChanged() {
        // This local labelView shadows the field and points at the page title, not at the key
        // label.
        TextView labelView = (TextView) rootView.findViewById(R.id.title_text);
        Resources resources = rootView.getResources();
        labelView.setText(resources.getString(R.string.choose_combination_title));
    }

    /**
     * Needs setupViews done, since it reads windowsButton and both key arrays; returns early with
     * no widget.
     */
    protected void commitKeys() {
        if (widgetInfo == null) {
            return;
        }

        // windowsButton active means the Mac panel is showing, so system code 3 is written.
        if (windowsButton.isActivated()) {
            applySystemInfo(3);
            // The hidden panel's views are deactivated and written first, then the visible
            // panel's, so the later write wins for shared codes; e.g. Mac Ctrl on leaves left Ctrl
            // set although the Windows Ctrl pass had cleared it.
            for (int i = 0; i < 4; i++) {
                windowsKeyViews[i].setActivated(false);
                updateModifierState(windowsKeyViews[i]);
                updateModifierState(macKeyViews[i]);
            }
        } else {
            // With the Windows panel showing, code 5 is written, the Mac flags are cleared, then
            // the Windows flags are written.
            applySystemInfo(5);
            for (int i = 0; i < 4; i++) {
                macKeyViews[i].setActivated(false);
                updateModifierState(macKeyViews[i]);
                updateModifierState(windowsKeyViews[i]);
            }
        }

        EditableButtonInfo info = (EditableButtonInfo) widgetInfo;
        // The background name is derived after the modifiers are set and is passed for both
        // arguments.
        String resCode = BitmapFiles.backgroundName(info);
        info.setDefaultBackground(resCode, resCode);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view id goes into the event's source field so the gesture callbacks can find the
        // touched view with getSource().
        event.setSource(view.getId());
        // Only down and up toggle the pressed look; every action still reaches the detector.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                break;
        }

        gestureDetector.onTouchEvent(event);
        // Returning true consumes the whole sequence, so the detector sees the up event it needs
        // to confirm taps.
        return true;
    }

    private void setupViews(final Context context) {
        iconView = (ImageView) rootView.findViewById(R.id.key_icon);
        labelView = (TextView) rootView.findViewById(R.id.key_label);
        macPanel = (LinearLayout) rootView.findViewById(R.id.mac_keys_panel);
        windowsPanel = (LinearLayout) rootView.findViewById(R.id.windows_keys_panel);

        macButton = (ImageView) rootView.findViewById(R.id.mac_system_button);
        windowsButton = (ImageView) rootView.findViewById(R.id.windows_system_button);

        // The index order here must match the init*Modifiers choices and the panel copy loops.
        macKeyViews = new View[4];
        windowsKeyViews = new View[4];
        macKeyViews[0] = rootView.findViewById(R.id.mac_cmd_key);
        macKeyViews[1] = rootView.findViewById(R.id.mac_ctrl_key);
        macKeyViews[2] = rootView.findViewById(R.id.mac_shift_key);
        macKeyViews[3] = rootView.findViewById(R.id.mac_option_key);

        windowsKeyViews[0] = rootView.findViewById(R.id.win_windows_key);
        windowsKeyViews[1] = rootView.findViewById(R.id.modifier_ctrl);
        windowsKeyViews[2] = rootView.findViewById(R.id.modifier_shift);
        windowsKeyViews[3] = rootView.findViewById(R.id.modifier_alt);

        tabLayout = (TabLayout) rootView.findViewById(R.id.key_tabs);
        viewPager = (ViewPager2) rootView.findViewById(R.id.key_pager);

        // All eight modifier views route through onTouch and the shared gesture detector.
        for (int i = 0; i < 4; i++) {
            macKeyViews[i].setOnTouchListener(this);
            windowsKeyViews[i].setOnTouchListener(this);
        }

        // Touching macButton always shows the Windows panel, and windowsButton the Mac panel; the
        // listener runs for every event of a touch, which just repeats the same switch.
        macButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showWindowsPanel();
                return true;
            }
        });

        windowsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMacPanel();
                return true;
            }
        });

        // init pages
        if (3 == maxLength) {
            // Reached when the inherited maxLength is 3; any other value opens the Windows panel
            // below.
            showMacPanel();
        } else {
            showWindowsPanel();
        }

        // The callbacks read back the view id that onTouch stored in the event source.
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                int viewId = e.getSource();

                // The cast requires every modifier view to be an ImageView.
                ImageView bottomView = (ImageView) rootView.findViewById(viewId);
                // A long press turns the key on, whichever panel is showing.
                bottomView.setActivated(true);

                // macButton is active only while the Windows panel shows, so only the Windows
                // Ctrl, Alt and Shift views open the side picker.
                if (macButton.isActivated()) {
                    if (viewId == R.id.modifier_ctrl ||
                            viewId == R.id.modifier_alt ||
                            viewId == R.id.modifier_shift) {
                        // A null tag counts as left, matching updateModifierState.
                        boolean selected = bottomView.getTag() == null || (Boolean) bottomView.getTag();
                        ModifierKeyDialog dialog = new ModifierKeyDialog(context, bottomView.getId(), selected);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface localDialog) {
                                // The dialog's own modifierId and side choice are read back, so
                                // the icon and tag update the view it was opened for.
                                ModifierKeyDialog modifierKeyDialog = (ModifierKeyDialog) localDialog;

                                boolean selected = modifierKeyDialog.isLeftSelected();
                                int modifierId = modifierKeyDialog.modifierId;
                                ImageView bottomView = (ImageView) rootView.findViewById(modifierId);
                                updateModifierIcon(bottomView, selected);
                            }
                        });

                        dialog.show();
                    }
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed tap flips the key; when it turns on, a missing tag is fixed as left
                // so later reads agree.
                int viewId = e.getSource();
                View bottomView = rootView.findViewById(viewId);
                bottomView.setActivated(!bottomView.isActivated());

                if (bottomView.isActivated()) {
                    boolean selected = bottomView.getTag() == null || (Boolean) bottomView.getTag();
                    bottomView.setTag(selected);
                }
                return true;
            }
        });
    }

    @Override
    public void setWidgetInfoAndNotify(WidgetInfo info, boolean printDiff) {
        // The superclass runs first; the lookup below reads the widgetInfo field rather than the
        // info argument.
        super.setWidgetInfoAndNotify(info, printDiff);

        // The do/while(false) only groups the steps; a null info returns from the whole method, so
        // initModifiers is skipped and the button stays disabled.
        do {
            if (info == null) {
                button.setEnabled(false);
                return;
            }

            try {
                // Maps the primary event's code back to its grid descriptor, so the key is redrawn
                // the same way onIconClick draws it.
                EventCodeIcons descriptor =
                        EventCodeIcons.fromEventCode(((EditableButtonInfo) widgetInfo).getPrimary().eCode);

                if (descriptor.label != null) {
                    labelView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    labelView.setText(descriptor.label);
                } else {
                    labelView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(descriptor.iconRes);
                }

                button.setEnabled(true);
            } catch (Exception e) {
                log.error("XpadWizardKeysChooseCombination::bind error:\n", e);
            }
        } while (false);

        // Restores the panel and modifier bindings from the stored system code.
        initModifiers();
    }

    @Override
    protected void initWidget(Context context) {
        // setupViews must precede setupTabPages, which uses the tab layout and pager it finds.
        this.state = GridSelectorDialog.ACTION_P;
        setupViews(context);
        setupTabPages(context);
    }
}
