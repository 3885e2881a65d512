/*
 * Lets the user pick the face of a keyboard-key widget from three tabbed icon grids: general
 * images, letters, and digits with function keys. A tapped grid icon reaches onIconClick, which
 * writes that icon's resource name as the foreground and its label as the description into the
 * editable button info, then updates the preview image. setWidgetInfoAndNotify reads the widget's
 * primary event code to find the key's own label or icon, builds a composite drawable, and chooses
 * what the preview shows; it also binds each modifier-key choice to the same info. keyInfo,
 * keyDrawable and keyLabel are filled there and reused when the restore item is picked. initWidget
 * must run first, because every later step uses the views it looks up.
 */
package com.galsario.remote.xpad.wizard.keys;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.galsario.remote.xpad.BitmapFiles;
import com.galsario.remote.xpad.ItemGridFragment;
import com.galsario.remote.xpad.MenuItem2;
import com.galsario.remote.xpad.OnIconClickListener;
import com.galsario.remote.xpad.PanelPagerAdapter;
import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.editor.EditableButtonInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;
import com.galsario.remote.xpad.wizard.GridSelectorDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import icons.EventCodeIcons;

public class KeyboardKeysPage extends BaseWidgetFragment implements OnIconClickListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-XPad");

    /**
     * Passed to PanelPagerAdapter, which hosts the three grid fragments under this owner.
     */
    private Fragment ownerFragment;

    /**
     * Large preview of the key face; applyKeyItem and setWidgetInfoAndNotify write into it.
     */
    private ImageView   keyImage;
    /**
     * Shows the key's own icon when its EventCodeIcons entry has no label; hidden otherwise.
     */
    private ImageView   keyIcon;
    /**
     * Shows the key's text when it has a label; refreshKeyImage renders this view into the
     * preview.
     */
    private TextView    keyLabel;
    /**
     * Composite image built from the key's icon and the current info; reused when the restore item
     * is picked for an unlabeled key.
     */
    private Drawable    keyDrawable;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    /**
     * Built in bindViews; it stays null until then, which is why setWidgetInfoAndNotify checks it
     * before binding.
     */
    private KeyChoice[] modifierKeys;

    /**
     * Looked up from the primary event code in setWidgetInfoAndNotify; while it is null the
     * restore item does nothing.
     */
    private EventCodeIcons keyInfo;

    // -1 restores the key's own image
    private final MenuItem2[] generalKeys = {
            new MenuItem2(-1),
            new MenuItem2(0),
            new MenuItem2(R.drawable.key_general_01),
            new MenuItem2(R.drawable.key_general_02),
            new MenuItem2(R.drawable.key_general_03),
            new MenuItem2(R.drawable.key_general_04),
            new MenuItem2(R.drawable.key_general_05),
            new MenuItem2(R.drawable.key_general_06),
            new MenuItem2(R.drawable.key_general_07),
            new MenuItem2(R.drawable.key_general_08),
            new MenuItem2(R.drawable.key_general_09),
            new MenuItem2(R.drawable.key_general_10),
            new MenuItem2(R.drawable.key_general_11),
            new MenuItem2(R.drawable.key_general_12),
            new MenuItem2(R.drawable.key_general_13),
            new MenuItem2(R.drawable.key_general_14),
            new MenuItem2(R.drawable.key_general_15),
            new MenuItem2(R.drawable.key_general_16),
            new MenuItem2(R.drawable.key_general_17),
            new MenuItem2(R.drawable.key_general_18),
            new MenuItem2(R.drawable.key_general_19),
            new MenuItem2(R.drawable.key_general_20),
            new MenuItem2(R.drawable.key_general_21),
            new MenuItem2(R.drawable.key_general_22),
            new MenuItem2(R.drawable.key_general_23),
            new MenuItem2(R.drawable.key_general_24),
            new MenuItem2(R.drawable.key_general_25),
            new MenuItem2(R.drawable.key_general_26),
            new MenuItem2(R.drawable.key_general_27),
            new MenuItem2(R.drawable.key_general_28),
            new MenuItem2(R.drawable.key_general_29),
            new MenuItem2(R.drawable.key_general_30),
            new MenuItem2(R.drawable.key_general_31),
            new MenuItem2(R.drawable.key_general_32),
            new MenuItem2(R.drawable.key_general_33),
            new MenuItem2(R.drawable.key_general_34),
            new MenuItem2(R.drawable.key_general_35),
            new MenuItem2(R.drawable.key_general_36),
            new MenuItem2(R.drawable.key_general_37),
            new MenuItem2(R.drawable.key_general_38),
            new MenuItem2(R.drawable.key_general_39),
            new MenuItem2(R.drawable.key_general_40),
            new MenuItem2(R.drawable.key_general_41),
            new MenuItem2(R.drawable.key_general_42),
            new MenuItem2(R.drawable.key_general_43),
            new MenuItem2(R.drawable.key_general_44),
            new MenuItem2(R.drawable.key_general_45),
            new MenuItem2(R.drawable.key_general_46),
            new MenuItem2(R.drawable.key_general_47),
            new MenuItem2(R.drawable.key_general_48),
            new MenuItem2(R.drawable.key_general_49),
            new MenuItem2(R.drawable.key_general_50),
            new MenuItem2(R.drawable.key_general_51),
            new MenuItem2(R.drawable.key_general_52),
            new MenuItem2(R.drawable.key_general_53),
            new MenuItem2(R.drawable.key_general_54),
            new MenuItem2(R.drawable.key_general_55),
            new MenuItem2(R.drawable.key_general_56),
            new MenuItem2(R.drawable.key_general_57),
            new MenuItem2(R.drawable.key_general_58),
            new MenuItem2(R.drawable.key_general_59),
            new MenuItem2(R.drawable.key_general_60),
            new MenuItem2(R.drawable.key_general_61),
            new MenuItem2(R.drawable.key_general_62),
            new MenuItem2(R.drawable.key_general_63),
            new MenuItem2(R.drawable.key_general_64),
            new MenuItem2(R.drawable.key_general_65),
            new MenuItem2(R.drawable.key_general_66),
            new MenuItem2(R.drawable.key_general_67),
            new MenuItem2(R.drawable.key_general_68),
            new MenuItem2(R.drawable.key_general_69),
    };

    /**
     * Each letter item carries its letter as label, so picking one sets the description to that
     * letter, for example "A".
     */
    private final MenuItem2[] letterKeys = {
            new MenuItem2(R.drawable.key_a, "A"),
            new MenuItem2(R.drawable.key_b, "B"),
            new MenuItem2(R.drawable.key_c, "C"),
            new MenuItem2(R.drawable.key_d, "D"),
            new MenuItem2(R.drawable.key_e, "E"),
            new MenuItem2(R.drawable.key_f, "F"),
            new MenuItem2(R.drawable.key_g, "G"),
            new MenuItem2(R.drawable.key_h, "H"),
            new MenuItem2(R.drawable.key_i, "I"),
            new MenuItem2(R.drawable.key_j, "J"),
            new MenuItem2(R.drawable.key_k, "K"),
            new MenuItem2(R.drawable.key_l, "L"),
            new MenuItem2(R.drawable.key_m, "M"),
            new MenuItem2(R.drawable.key_n, "N"),
            new MenuItem2(R.drawable.key_o, "O"),
            new MenuItem2(R.drawable.key_p, "P"),
            new MenuItem2(R.drawable.key_q, "Q"),
            new MenuItem2(R.drawable.key_r, "R"),
            new MenuItem2(R.drawable.key_s, "S"),
            new MenuItem2(R.drawable.key_t, "T"),
            new MenuItem2(R.drawable.key_u, "U"),
            new MenuItem2(R.drawable.key_v, "V"),
            new MenuItem2(R.drawable.key_w, "W"),
            new MenuItem2(R.drawable.key_x, "X"),
            new MenuItem2(R.drawable.key_y, "Y"),
            new MenuItem2(R.drawable.key_z, "Z"),
    };

    /**
     * Shown in the third tab ahead of the function keys.
     */
    private final MenuItem2[] digitKeys = {
            new MenuItem2(R.drawable.key_0, "0"),
            new MenuItem2(R.drawable.key_1, "1"),
            new MenuItem2(R.drawable.key_2, "2"),
            new MenuItem2(R.drawable.key_3, "3"),
            new MenuItem2(R.drawable.key_4, "4"),
            new MenuItem2(R.drawable.key_5, "5"),
            new MenuItem2(R.drawable.key_6, "6"),
            new MenuItem2(R.drawable.key_7, "7"),
            new MenuItem2(R.drawable.key_8, "8"),
            new MenuItem2(R.drawable.key_9, "9"),

    };

    /**
     * Appended after the digits in the third tab, giving 0–9 then F1–F12.
     */
    private final MenuItem2[] functionKeys = {
            new MenuItem2(R.drawable.key_f1, "F1"),
            new MenuItem2(R.drawable.key_f2, "F2"),
            new MenuItem2(R.drawable.key_f3, "F3"),
            new MenuItem2(R.drawable.key_f4, "F4"),
            new MenuItem2(R.drawable.key_f5, "F5"),
            new MenuItem2(R.drawable.key_f6, "F6"),
            new MenuItem2(R.drawable.key_f7, "F7"),
            new MenuItem2(R.drawable.key_f8, "F8"),
            new MenuItem2(R.drawable.key_f9, "F9"),
            new MenuItem2(R.drawable.key_f10, "F10"),
            new MenuItem2(R.drawable.key_f11, "F11"),
            new MenuItem2(R.drawable.key_f12, "F12"),
    };

    /**
     * The owner fragment is kept for the pager adapter built later in setupTabs.
     */
    public KeyboardKeysPage(View rootView, int title, WidgetCallback callback, Context ctx,
                            Fragment owner) {
        super(rootView, title, callback, ctx);
        ownerFragment = owner;
    }

    /**
     * The grid fragments, the tabs and the labels are all built in the same order, general,
     * letters, digits/function, because the mediator matches them by position.
     */
    private void setupTabs(Context ctx) {
        // Capacity three matches the three grids added below.
        List<Fragment> fragmentList = new ArrayList<>(3);

        ItemGridFragment generalGrid = new ItemGridFragment();
        generalGrid.addItems(Arrays.asList(generalKeys));
        // Every grid reports taps back to this page through onIconClick.
        generalGrid.setListener(this);
        fragmentList.add(generalGrid);

        ItemGridFragment alphaGrid = new ItemGridFragment();
        alphaGrid.addItems(Arrays.asList(letterKeys));
        alphaGrid.setListener(this);
        fragmentList.add(alphaGrid);

        ItemGridFragment digitFunctionGrid = new ItemGridFragment();
        digitFunctionGrid.addItems(Arrays.asList(digitKeys));
        // Two lists go into one grid, so this tab holds 22 items: 10 digits and 12 function keys.
        digitFunctionGrid.addItems(Arrays.asList(functionKeys));
        digitFunctionGrid.setListener(this);
        fragmentList.add(digitFunctionGrid);

        TabLayout.Tab generalTab = tabLayout.newTab();
        TabLayout.Tab alphaTab = tabLayout.newTab();
        TabLayout.Tab digitFunctionTab = tabLayout.newTab();
        tabLayout.addTab(generalTab);
        tabLayout.addTab(alphaTab);
        tabLayout.addTab(digitFunctionTab);

        final List<String> tabLabels = new ArrayList<>();
        tabLabels.add(ctx.getResources().getString(R.string.keys_tab_general));
        tabLabels.add(ctx.getString(R.string.keys_tab_letters));
        // The third tab's title joins two strings with a slash, because the tab holds both key
        // groups.
        tabLabels.add(ctx.getString(R.string.keys_tab_numbers) + "/" + ctx.getString(R.string.keys_tab_function));

        final TabLayoutMediator tabLayoutMediator =
                new TabLayoutMediator(tabLayout, viewPager,
                        new TabLayoutMediator.TabConfigurationStrategy() {
                            @Override
                            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                                // position indexes tabLabels, which holds exactly one label per
                                // fragment, so positions 0 to 2 all resolve.
                                tab.setText(tabLabels.get(position));
                                tab.setCustomView(R.layout.keys_tab_item);
                            }
                        }
                );

        // The adapter pages through fragmentList in the order built above.
        PanelPagerAdapter pagerAdapter = new PanelPagerAdapter(ownerFragment, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set just before this call because TabLayoutMediator requires the pager to
        // have one when attaching; attach then rebuilds the tabs from the adapter and applies the
        // labels above.
        tabLayoutMediator.attach();
    }

    /**
     * Turns the current keyLabel view into a drawable, so it only gives the right picture after
     * the label has been laid out.
     */
    private void refreshKeyImage() {
        keyImage.setImageDrawable(BitmapFiles.createLabelDrawable(keyLabel));
    }

    /**
     * Looks up every view this page uses; tabLayout and viewPager must be set here before
     * setupTabs runs.
     */
    private void bindViews(Context ctx) {

        keyImage = (ImageView) rootView.findViewById(R.id.button_image);
        keyIcon = (ImageView) rootView.findViewById(R.id.button_type_icon);
        keyLabel = (TextView) rootView.findViewById(R.id.button_type_label);


        // Each choice pairs event codes with drawables and labels by index; Ctrl, Alt and Shift
        // hold a left and a right variant, the other three hold one. The last two arguments are
        // that choice's button and icon views.
        modifierKeys = new KeyChoice[] {
                new KeyChoice(new EventCode[]{EventCode.KEYCODE_LEFT_WIN},
                        new Integer[]{R.drawable.key_windows},
                        new String[]{"Windows"},
                        rootView.findViewById(R.id.mod_key_windows_btn),
                        rootView.findViewById(R.id.mod_key_windows_icon)),

                new KeyChoice(new EventCode[]{EventCode.KEYCODE_MAC},
                        new Integer[]{R.drawable.key_cmd},
                        new String[]{"Cmd"},
                        rootView.findViewById(R.id.mod_key_mac_btn),
                        rootView.findViewById(R.id.mod_key_mac_icon)),

                new KeyChoice(new EventCode[]{EventCode.KEYCODE_OPTION},
                        new Integer[]{R.drawable.key_option},
                        new String[]{"Opt"},
                        rootView.findViewById(R.id.mod_key_option_btn),
                        rootView.findViewById(R.id.mod_key_option_icon)),

                new KeyChoice(new EventCode[]{EventCode.KEYCODE_LEFT_CTRL, EventCode.KEYCODE_RIGHT_CTRL},
                        new Integer[]{R.drawable.key_ctrl, R.drawable.key_ctrl_right},
                        new String[]{"Ctrl", "R-Ctrl"},
                        rootView.findViewById(R.id.mod_key_ctrl_btn),
                        rootView.findViewById(R.id.mod_key_ctrl_icon)),

                new KeyChoice(new EventCode[]{EventCode.KEYCODE_LEFT_ALT, EventCode.KEYCODE_RIGHT_ALT},
                        new Integer[]{R.drawable.key_alt, R.drawable.key_alt_right},
                        new String[]{"Alt", "R-Alt"},
                        rootView.findViewById(R.id.mod_key_alt_btn),
                        rootView.findViewById(R.id.mod_key_alt_icon)),

                new KeyChoice(new EventCode[]{EventCode.KEYCODE_LEFT_SHIFT, EventCode.KEYCODE_RIGHT_SHIFT},
                        new Integer[]{R.drawable.key_shift, R.drawable.key_shift_right},
                        new String[]{"Shift", "R-Shift"},
                        rootView.findViewById(R.id.mod_key_shift_btn),
                        rootView.findViewById(R.id.mod_key_shift_icon)),
        };

        tabLayout = rootView.findViewById(R.id.keyboard_tabs);
        viewPager = rootView.findViewById(R.id.general_keys_pager);
    }

    /**
     * A tap on any grid item ends here. The item's iconRes decides the path: -1 restores the key's
     * own face from keyInfo, and any other value is treated as a drawable id and shown as is.
     */
    private void applyKeyItem(MenuItem2 item) {
        LOG.trace("");

        // ensure ButtonInfo is available
        if (widgetInfo == null) {
            // Creates fresh button info when none has been set yet, so the first pick can be
            // written somewhere.
            widgetInfo = new EditableButtonInfo();
        }

        // The page assumes its info is editable button info; other info types would make this cast
        // throw.
        EditableButtonInfo editable = (EditableButtonInfo) widgetInfo;


        String key;
        // The restore item is the one built with -1 at the head of generalKeys.
        if (item.iconRes == -1) {
            // use previous keyInfo
            if (keyInfo == null) {
                // Without key info there is no face to restore, so the preview and the widget info
                // are left unchanged.
                return;
            }
            // Foreground becomes the name of the key's own icon resource.
            key = xpadManager.getResourceName(keyInfo.iconRes);

            // A key with a label has no plain icon to show, so its rendered label is used instead
            // of the composite drawable.
            if (keyInfo.label != null) {
                keyImage.setImageDrawable(BitmapFiles.createLabelDrawable(keyLabel));
            }
            else {
                keyImage.setImageDrawable(keyDrawable);
            }
        }
        else {
            key = xpadManager.getResourceName(item.iconRes);
            // Clearing the drawable first resets the view, so the resource is loaded again even
            // when the same id was shown before.
            keyImage.setImageDrawable(null);
            keyImage.setImageResource(item.iconRes);
        }
        // Picking the "A" item, for example, sets the foreground to key_a's resource name and the
        // description to "A".
        editable.setForeground(key).setDescription(item.label);
        // Writes the edited foreground and description into the info.
        editable.apply();
    }

    @Override
    protected void onWidgetInfoChanged() {
        // Shows the keys hint text whenever the widget info changes.
        TextView textView =  (TextView) rootView.findViewById(R.id.dialog_hint);
        textView.setText(this.rootView.getResources().getString(R.string.keys_dialog_hint));
    }

    @Override
    protected WidgetInfo getWidgetInfo() {
        return super.getWidgetInfo();
    }

    @Override
    public void onIconClick(View view) {
        // The tapped view's tag must hold its MenuItem2; any other tag makes this cast fail.
        applyKeyItem((MenuItem2) view.getTag());
    }

    @Override
    protected void setWidgetInfoAndNotify(WidgetInfo info, boolean notify) {
        // The code below reads the inherited widgetInfo rather than info, so the base call runs
        // first.
        super.setWidgetInfoAndNotify(info, notify);

        LOG.trace("info:{}", info);

        // A null info keeps the current preview and skips modifier binding.
        if (info == null) {
            return;
        }

        int drawableId;
        try {
            EditableButtonInfo editable = (EditableButtonInfo) widgetInfo;

            // A missing primary code or an unknown key throws here and is caught below, leaving
            // the preview as it was.
            keyInfo = EventCodeIcons.fromEventCode(editable.getPrimary().eCode);

            // Exactly one of label and icon is made visible, depending on whether the key has a
            // label.
            if (keyInfo.label != null) {
                keyLabel.setText(keyInfo.label);
                keyLabel.setVisibility(View.VISIBLE);
                keyIcon.setVisibility(View.GONE);
            }
            else {
                keyIcon.setImageResource(keyInfo.iconRes);
                keyLabel.setVisibility(View.GONE);
                keyIcon.setVisibility(View.VISIBLE);
            }

            keyDrawable = BitmapFiles.createKeyDrawable(keyInfo.iconRes,
                    editable,
                    rootView.getContext());

            // Resolves the saved up-foreground to a drawable id, which is compared with the key's
            // own icon.
            drawableId = xpadManager.getDrawableId(widgetInfo.getForegroundUp());

            // Three cases follow. If the foreground is the key's own icon, the preview shows the
            // rendered label, the composite, or the plain resource, in that order of preference.
            // If the foreground has no positive id, the preview shows the key face. A different
            // positive id, such as a general image picked earlier, leaves the preview as it was.
            if ((drawableId > 0) && (drawableId == keyInfo.iconRes)) {
                if (keyInfo.label != null) {
                    // Posting waits for the label view to be laid out before it is rendered.
                    keyImage.post(() -> refreshKeyImage());
                }
                else if (keyDrawable != null) {
                    keyImage.setImageDrawable(keyDrawable);
                }
                else {
                    keyImage.setImageResource(drawableId);
                }
            }
            else if (drawableId <= 0) {
                // need to wait until keyLabel is rendered
                if (keyInfo.label != null) {
                    keyImage.post(() -> refreshKeyImage());
                }
                else {
                    keyImage.setImageDrawable(keyDrawable);
                }
            }

        }
        catch (Exception e) {
            // Preview failures are only logged, so modifier binding below still runs.
            LOG.warn("preview update failed", e);
        }

        // modifierKeys is null until bindViews has run.
        if (modifierKeys != null) {
            for (KeyChoice choice : modifierKeys) {
                // Every modifier choice reads and edits the same info object.
                choice.bind((EditableButtonInfo) widgetInfo);
            }
        }
    }

    @Override
    protected void initWidget(Context ctx) {
        // The state is set first; bindViews must come before setupTabs, because the tabs use the
        // views it finds.
        state = GridSelectorDialog.STEP_SELECT_KEY;

        bindViews(ctx);
        setupTabs(ctx);
    }
}
