/*
 * Lets the user pick an event-code icon for one joystick key slot from four tabs: modifiers,
 * presets, key codes and a game layout grid. Each tab fragment reports clicks back through
 * onIconClick, which passes the icon stored in the clicked view's tag to the listener together
 * with the slot index and then closes the dialog. The caller is expected to set the listener and a
 * nonzero slot index before showing the dialog.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.galsario.remote.xpad.PanelPagerAdapter;
import com.galsario.remote.xpad.PresetIconFragment;
import com.galsario.remote.xpad.ModifierIconFragment;
import com.galsario.remote.xpad.KeyIconFragment;
import com.galsario.remote.xpad.OnIconClickListener;
import com.galsario.remote.xpad.ArrayIconGridFragment;

import app.binding.JoystickKeyMapBinding;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XpadJoystickKeyMapDialog extends androidx.fragment.app.DialogFragment implements OnIconClickListener
{
    public interface KeyMapListener
    {
        /**
         * pos is the slot index given to setKeyMapIndex, and iconCode is the icon the user chose.
         */
        void onKeyMapSelected(int pos, icons.EventCodeIcons iconCode);
    }

    private static final Logger LOG = LoggerFactory.getLogger("ST-XPad");
    public static final String TAG = "XpadJoystickKeyMapDialog";
    private JoystickKeyMapBinding binding;

    protected KeyMapListener keyMapListener;
    /**
     * Stays 0 until setKeyMapIndex is called, and 0 suppresses the callback.
     */
    private int keyMapIndex;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = JoystickKeyMapBinding.inflate(inflater);

        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XpadJoystickKeyMapDialog.this.dismiss();
            }
        });
        setCancelable(true);

        setupTabs();

        return binding.getRoot();
    }

    @Override
    public void onIconClick(View view) {
        // Every icon view in the tab fragments must carry an EventCodeIcons tag, or this cast
        // fails.
        icons.EventCodeIcons iconCode = (icons.EventCodeIcons) view.getTag();

        // With no listener or an index of 0, the click only closes the dialog.
        if(keyMapListener!=null && keyMapIndex != 0) {
            keyMapListener.onKeyMapSelected(keyMapIndex, iconCode);
        }
        XpadJoystickKeyMapDialog.this.dismiss();
    }

    private void setupTabs() {
        // The fragment order must match the label order below, because the mediator labels tab N
        // from labels.get(N).
        List<Fragment> fragments = new ArrayList<>(4);
        Fragment fragment;

        // Modifiers
        fragment = new ModifierIconFragment();
        ((ModifierIconFragment) fragment).setListener(this);
        fragments.add(fragment);

        // Presets
        fragment = new PresetIconFragment();
        ((PresetIconFragment) fragment).setListener(this);
        fragments.add(fragment);

        // Key codes
        fragment = new KeyIconFragment();
        ((KeyIconFragment) fragment).setListener(this);
        fragments.add(fragment);

        // Game play layout
        fragment = new ArrayIconGridFragment();
        ((ArrayIconGridFragment) fragment).setOnIconClickListener(this);
        fragments.add(fragment);


        TabLayout.Tab modifierTab = binding.tabPager.tabLayout.newTab();
        TabLayout.Tab presetsTab = binding.tabPager.tabLayout.newTab();
        TabLayout.Tab keyCodesTab = binding.tabPager.tabLayout.newTab();
        TabLayout.Tab layoutTab = binding.tabPager.tabLayout.newTab();

        binding.tabPager.tabLayout.addTab(modifierTab);
        binding.tabPager.tabLayout.addTab(presetsTab);
        binding.tabPager.tabLayout.addTab(keyCodesTab);
        binding.tabPager.tabLayout.addTab(layoutTab);

        final List<String> labels = new ArrayList<>();

        labels.add(getContext().getResources().getString(R.string.keymap_tab_modifiers));
        labels.add(getContext().getResources().getString(R.string.keymap_tab_presets));
        labels.add(getContext().getResources().getString(R.string.keymap_tab_keys));
        labels.add(getContext().getResources().getString(R.string.keymap_tab_layout));

        // The mediator sets each tab's text from the label list and gives it the xpad_keymap_tab
        // custom view.
        final com.google.android.material.tabs.TabLayoutMediator mediator = new com.google.android.material.tabs.TabLayoutMediator(binding.tabPager.tabLayout, binding.tabPager.viewPager, new com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(labels.get(position));
                tab.setCustomView(R.layout.xpad_keymap_tab);
            }
        });

        PanelPagerAdapter adapter = new PanelPagerAdapter(this, fragments);
        // The adapter has to be set before attach, because TabLayoutMediator needs an adapter on
        // the ViewPager2 and rebuilds the tabs from it.
        binding.tabPager.viewPager.setAdapter(adapter);
        mediator.attach();
    }

    public void setKeyMapListener(KeyMapListener listener) {
        keyMapListener = listener;
    }

    /**
     * Must be nonzero for onIconClick to report a selection.
     */
    public void setKeyMapIndex(int index) {
        keyMapIndex = index;
    }
}
