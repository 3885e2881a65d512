/*
 * Builds a settings panel with two checkable rows, a slider and footer text, and keeps them in
 * step with the shared panel state. The slider writes its progress straight into panelState. The
 * second row toggles a mini-knob flag that gates the slider and footer. The first row toggles a
 * toolbar lock that disables the second row, the slider and the footer together. Each row click
 * also sends a fixed message code to the handler, and while the panel is shown an observer on the
 * value mapper pushes tag 0 codes onto the first row.
 */
package com.galsario.remote.session.toolbar;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import app.binding.SettingsRowBinding;

import java.util.Observable;
import java.util.Observer;

public class AudioToolBarItem extends AbstractToolbarPanel {
    /**
     * Attached to the title text when the view is built, so title clicks go to this listener and
     * not to the panel.
     */
    private final View.OnClickListener titleClickListener;
    private SettingsRowBinding binding;
    private final ToolbarStates.AudioStateSource valueMapper;

    /**
     * Called with the lock flag by WaitCheckItem, both when it is built and on every click. The
     * true branch overrides whatever setSubControlsEnabled set before.
     */
    private void updateControlsEnabled(boolean enabled) {
        if (enabled) {
            // Disable the slider, footer text and second option while checked
            binding.slider.setEnabled(false);
            binding.footerText.setEnabled(false);
            binding.optionTwo.setEnabled(false);
        } else {
            // Enable the second option; slider and footer text follow its checked state
            binding.optionTwo.setEnabled(true);
            binding.slider.setEnabled(binding.optionTwo.isChecked());
            binding.footerText.setEnabled(binding.optionTwo.isChecked());
        }
    }

    /**
     * Touches only the slider and footer. It is reached from the mini-knob row, which is disabled
     * while the lock is on, so it does not normally override the lock.
     */
    private void setSubControlsEnabled(boolean enabled) {
        binding.slider.setEnabled(enabled);
        binding.footerText.setEnabled(enabled);
    }

    public AudioToolBarItem(@NonNull ViewGroup parent,
                            View button,
                            Handler handler,
                            ToolbarItem.ItemActionListener itemActionListener,
                            @NonNull ToolbarState toolbarState,
                            ToolbarStates.AudioStateSource valueMapper,
                            View.OnClickListener listener) {
        super(parent, button, handler, itemActionListener, toolbarState);
        this.titleClickListener = listener;

        this.valueMapper = valueMapper;
    }

    @Override
    protected View createPanelView() {
        binding = SettingsRowBinding.inflate(LayoutInflater.from(getContext()));
        binding.titleText.setOnClickListener(this.titleClickListener);
        // binding must be assigned first because both constructors enable or disable binding
        // views. The option item is built first, so the wait item's constructor sets the slider
        // and footer state last, and a locked toolbar keeps them disabled.
        new OptionCheckItem(binding.optionTwo);
        new WaitCheckItem(binding.optionOne);

        // The stored value is restored before the listener is attached, so this initial
        // setProgress does not write back into panelState.
        binding.slider.setProgress(panelState.getMiniKnobTransparency());
        binding.slider.setOnSeekBarChangeListener(seekBarListener);
        return binding.getRoot();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        // The observer is registered only while the panel is shown, and onPanelHidden removes the
        // same instance, so a hidden panel gets no updates.
        this.valueMapper.asObservable().addObserver(this.observer);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        this.valueMapper.asObservable().deleteObserver(this.observer);
    }

    @Override
    public Object getValue() {
        return null;
    }

    private final SeekBar.OnSeekBarChangeListener  seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every change is stored, including programmatic ones, because fromUser is not
            // checked.
            panelState.setMiniKnobTransparency(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Row bound to the mini-knob flag; its checked state also decides whether the slider and
     * footer can be used.
     */
    private class OptionCheckItem extends ToolbarClickListener {
        public OptionCheckItem(View view) {
            super(view);
            Boolean checked = (Boolean) getValue();
            ((CheckedTextView) view).setChecked(checked);
            setSubControlsEnabled(checked);
        }

        @Override
        public Object getValue() {
            return panelState.isMiniKnobEnabled();
        }

        /**
         * While the lock is on, updateControlsEnabled disables this row, and a disabled View does
         * not dispatch clicks, so this runs only when unlocked.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            logger.trace("");
            CheckedTextView view = (CheckedTextView) v;
            // The new state is the inverse of what the view shows, not of panelState, so the two
            // must agree; the constructor seeds the view from panelState.
            boolean checked = !view.isChecked();
            view.setChecked(checked);
            panelState.setMiniKnobEnabled(checked);
            setSubControlsEnabled(checked);
            handler.sendEmptyMessage(627);
        }
    }

    /**
     * Row bound to the toolbar-lock flag in panelState.
     */
    private class WaitCheckItem extends ToolbarClickListener {
        public WaitCheckItem(View view) {
            super(view);
            Boolean checked = (Boolean) getValue();
            ((CheckedTextView) view).setChecked(checked);
            updateControlsEnabled(checked);
        }

        @Override
        public Object getValue() {
            return panelState.isToolbarLocked();
        }

        @Override
        public void onClick(View v) {
            logger.trace("");
            CheckedTextView view = (CheckedTextView) v;
            boolean checked = !view.isChecked();
            view.setChecked(checked);
            // Example: unlocking while the mini-knob row is checked re-enables that row and
            // enables the slider and footer; if that row is unchecked, the slider and footer stay
            // disabled.
            updateControlsEnabled(checked);
            panelState.setToolbarLocked(checked);
            handler.sendEmptyMessage(615);
        }
    }

    private final Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            // A notification without an argument carries no tag and is ignored.
            if (null == o) {
                return;
            }
            int tag = (Integer) o;
            // The code is looked up for every tag, but only tag 0 has a view in this panel; all
            // other tags are dropped.
            int code = valueMapper.get(tag);
            if (tag == 0) {
                ToolbarUtils.applyState(binding.optionOne, code);
            }
        }
    };
}
