/*
 * Options panel whose content is inflated from a binding each time the panel opens. The label and
 * hint items pass the check view's current state to the primary or secondary callback, and the
 * check item toggles itself. While the panel is shown, observers on the state source and the
 * control bar keep the check in step. onPanelShown adds them and syncs once, and onPanelHidden
 * removes them.
 */
package com.galsario.remote.session.toolbar;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import app.binding.OptionsPanelBinding;

import java.util.Observable;
import java.util.Observer;

public class ToolbarOptionsPanel extends AbstractToolbarPanel {
    public interface ToggleCallback {
        void onPrimaryAction(boolean isChecked);
        void onSecondaryAction(boolean isChecked);
    }

    private final ToolbarContract stateProvider;
    private ToggleCallback toggleCallback;

    private ToolbarClickListener lowerItem;
    private ToolbarClickListener upperItem;
    private ToolbarClickListener middleItem;

    private OptionsPanelBinding contentBinding;

    public ToolbarOptionsPanel(ViewGroup container, View anchor, Handler handler, ToolbarItem.ItemActionListener listener, ToolbarState state, ToolbarContract stateProvider) {
        super(container, anchor, handler, listener, state);
        this.stateProvider = stateProvider;
    }

    /**
     * Checked only when enabled and the mode is 2 or 3; enabled with mode 1, or disabled with any
     * mode, leaves it unchecked. Does nothing before the first panel view exists.
     */
    private void updateCheckState(boolean enabled, int quality) {
        if (contentBinding == null) return;

        if (!enabled) {
            contentBinding.check.setChecked(false);
        } else {
            if (quality == 2 || quality == 3) {
                contentBinding.check.setChecked(true);
            } else {
                contentBinding.check.setChecked(false);
            }
        }
    }

    /**
     * Reacts only to update codes 1 and 3, rereading visibility and mode. Null and other codes are
     * ignored, and a non-Integer argument makes the cast throw.
     */
    private final Observer optionsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            if (o == null) return;

            int update = (int)o;
            switch (update) {
                case 1:
                case 3: {
                    boolean enabled = stateProvider.getStateSource().isVisible();
                    int quality = stateProvider.getStateSource().getMode();
                    updateCheckState(enabled, quality);
                    break;
                }
            }
        }
    };

    /**
     * Reads the control bar value for any non-null key but applies it only for key 0, to the check
     * view.
     */
    private final Observer settingsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            if (contentBinding == null) return;
            if (o == null) return;

            int key = (int)o;
            int value = stateProvider.getControlBar().get(key);
            switch (key) {
                case 0: {
                    ToolbarUtils.applyState(contentBinding.check, value);
                    break;
                }
            }
        }
    };

    public void setListener(ToggleCallback listener) {
        toggleCallback = listener;
    }

    @Override
    public Object getValue() { return null; }

    @Override
    protected View createPanelView() {
        // A new binding replaces the previous one, and the three items are rebuilt so lowerItem
        // reads the new check view.
        contentBinding = OptionsPanelBinding.inflate(LayoutInflater.from(getContext()));

        middleItem = new RightActionItem(contentBinding.label);
        upperItem  = new LeftActionItem(contentBinding.hint);
        lowerItem  = new CheckItem(contentBinding.check);

        return contentBinding.getRoot();
    }

    private class RightActionItem extends ToolbarClickListener {
        public RightActionItem(View view) {
            super(view);
        }
        @Override
        public Object getValue() {
            return null;
        }

        @Override
        public void onClick(View v) {
            if (toggleCallback != null) {
                // The cast works because the check item's getValue returns the view's checked
                // state as a Boolean.
                toggleCallback.onPrimaryAction((boolean) lowerItem.getValue());
            }
        }
    }
    private class LeftActionItem extends ToolbarClickListener {
        public LeftActionItem(View view) {
            super(view);
        }
        @Override
        public Object getValue() {
            return null;
        }

        @Override
        public void onClick(View v) {
            if (toggleCallback != null) {
                toggleCallback.onSecondaryAction((boolean) lowerItem.getValue());
            }
        }
    }
    private class CheckItem extends ToolbarClickListener {
        public CheckItem(View view) {
            super(view);
        }

        @Override
        public Object getValue() {
            return ((CheckedTextView) view).isChecked();
        }

        @Override
        public void onClick(View v) {
            CheckedTextView c = (CheckedTextView)v;
            c.setChecked(!c.isChecked());
        }
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        // Observable ignores an observer that is already added, so reopening the panel doesn't
        // register it twice.
        stateProvider.getStateSource().asObservable().addObserver(optionsObserver);
        stateProvider.getControlBar().asObservable().addObserver(settingsObserver);
        // The observers fire only on later changes, so the current state is applied right away.
        updateCheckState(stateProvider.getStateSource().isVisible(), stateProvider.getStateSource().getMode());
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        // Removing an observer that isn't registered has no effect, which matters because
        // onPanelHidden runs on every hide.
        stateProvider.getStateSource().asObservable().deleteObserver(optionsObserver);
        stateProvider.getControlBar().asObservable().deleteObserver(settingsObserver);
    }
}
