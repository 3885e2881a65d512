/*
 * Trackpad settings panel with three seek bars and a mouse-panel check, each writing straight into
 * TrackpadSettings. Every seek bar carries its setting key as its tag, so one shared listener
 * stores whichever bar moved, and each control starts from the stored value. Clicking the title
 * runs the caller's close listener. While the panel is shown, an observer on the value store
 * updates the check from key 0.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SeekBar;

import app.binding.SeekBarPanelBinding;

import com.galsario.remote.session.trackpad.TrackpadSettings;


import java.util.Observable;
import java.util.Observer;

public class TrackpadSettingsPanel extends AbstractToolbarPanel {
    private final ToolbarStates.ToolbarPanelB settingsStore;
    private SeekBarPanelBinding binding;
    private final TrackpadSettings trackpadSettings;
    private final View.OnClickListener closeListener;

    /**
     * Applies only key 0, and only once the panel view exists; the argument must be an Integer for
     * the cast.
     */
    private final Observer panelObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            if (binding == null) return;
            if (o != null) {
                int key = (Integer)o;
                if (key == 0) {
                    int value = settingsStore.get(key);
                    ToolbarUtils.applyState(binding.checkView, value);
                }
            }
        }
    };

    public TrackpadSettingsPanel(ViewGroup container, View anchorView, Handler handler, ItemActionListener listener, TrackpadSettings trackpadSettings, ToolbarState toolbarState, ToolbarStates.ToolbarPanelB valueStore, View.OnClickListener close) {
        super(container, anchorView, handler, listener, toolbarState);
        this.trackpadSettings = trackpadSettings;
        this.settingsStore = valueStore;
        this.closeListener = close;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    protected View createPanelView() {
        // Inflated without a parent; the layout parameters come from addPanel.
        binding = SeekBarPanelBinding.bind(LayoutInflater.from(getContext()).inflate(R.layout.trackpad_settings_panel, null));

        binding.titleView.setOnClickListener(closeListener);

        // Not kept in a field; its constructor sets the check from the stored mouse-panel value.
        new MousePanelCheckItem(binding.checkView);
        // The tag is set before setProgress, because setProgress can already call the shared
        // listener, which reads the key from the tag.
        binding.seekTwo.setTag(TrackpadSettings.SettingKey.SENSITIVITY);
        binding.seekTwo.setOnSeekBarChangeListener(seekBarListener);
        // Because the listener is attached first, a changed progress here writes the stored value
        // back into the settings.
        binding.seekTwo.setProgress(trackpadSettings.getSetting(TrackpadSettings.SettingKey.SENSITIVITY));
        new SensitivityItem(binding.seekTwo);

        binding.seekOne.setTag(TrackpadSettings.SettingKey.ACCELERATION);
        binding.seekOne.setOnSeekBarChangeListener(seekBarListener);
        binding.seekOne.setProgress(trackpadSettings.getSetting(TrackpadSettings.SettingKey.ACCELERATION));
        new AccelerationItem(binding.seekOne);

        binding.seekThree.setTag(TrackpadSettings.SettingKey.TRANSPARENCY);
        binding.seekThree.setOnSeekBarChangeListener(seekBarListener);
        binding.seekThree.setProgress(trackpadSettings.getSetting(TrackpadSettings.SettingKey.TRANSPARENCY));
        new TransparencyItem(binding.seekThree);
        return binding.getRoot();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        // Added on show and removed on hide, so the check follows the store only while the panel
        // is visible.
        settingsStore.asObservable().addObserver(panelObserver);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        settingsStore.asObservable().deleteObserver(panelObserver);
    }

    /**
     * Ignores fromUser, so programmatic changes are written too; for example, the sensitivity bar
     * moved to 40 has the tag SENSITIVITY and leads to setSetting(SENSITIVITY, 40).
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            TrackpadSettings.SettingKey key = (TrackpadSettings.SettingKey) seekBar.getTag();
            trackpadSettings.setSetting(key, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private class MousePanelCheckItem extends ToolbarClickListener {
        public MousePanelCheckItem(View view) {
            super(view);
            ((CheckedTextView) view).setChecked((boolean) getValue());
        }

        @Override
        public Object getValue() {
            // Only a stored 1 reads as checked; 0 or any other value reads as unchecked.
            return 1 == trackpadSettings.getSetting(TrackpadSettings.SettingKey.MOUSEPANEL);
        }
        @Override
        public void onClick(View v) {
            CheckedTextView c = (CheckedTextView)v;

            c.setChecked(!c.isChecked());
            // Stores the new checked state as 1 or 0 after the view flips.
            trackpadSettings.setSetting(TrackpadSettings.SettingKey.MOUSEPANEL, c.isChecked() ? 1 : 0);
        }
    }

    /**
     * This item and the next two only trace-log clicks; value changes go through the seek bar
     * listener.
     */
    private static class SensitivityItem extends ToolbarClickListener {
        public SensitivityItem(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            logger.trace("");
        }
    }
    private static class AccelerationItem extends ToolbarClickListener {
        public AccelerationItem(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            logger.trace("");
        }
    }
    private static class TransparencyItem extends ToolbarClickListener {
        public TransparencyItem(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            logger.trace("");
        }
    }
}
