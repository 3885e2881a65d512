/*
 * A panel with a title row and two check options that mirror the pinch and one-finger-pan flags of
 * the shared ToolbarState. Each option is wired by building a holder around its view. The holder
 * seeds the check mark from the state, and on a tap it flips the mark, stores the new value and
 * posts a message whose arg1 is 1 for on and 0 for off. While shown, the panel observes its
 * ToolbarPanelB settings so the first option's look follows mask changes.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import app.binding.CheckedOptionsBinding2;


import java.util.Observable;
import java.util.Observer;

public class ToggleToolbarView extends AbstractToolbarPanel {
    private final ToolbarStates.ToolbarPanelB settings;

    private final View.OnClickListener clickListener;

    private CheckedOptionsBinding2 binding;

    public ToggleToolbarView(final ViewGroup container,
                             final View view,
                             final Handler handler,
                             final ToolbarItem.ItemActionListener listener,
                             final ToolbarState state,
                             final ToolbarStates.ToolbarPanelB settings,
                             final View.OnClickListener clickListener) {
        super(container, view, handler, listener, state);
        this.settings = settings;
        this.clickListener = clickListener;
    }

    /**
     * Only a notification with argument 1 is acted on: the mask stored for key 1 is applied to the
     * first option, and other keys and null are ignored.
     */
    private final Observer settingsObserver = new Observer() {
        @Override
        public void update(final Observable observable, final Object arg) {
            if (arg != null) {
                final int type = (int) arg;
                switch (type) {
                    case 1: {
                        final int mask = settings.get(type);
                        ToolbarUtils.applyState(binding.firstOption, mask);
                        break;
                    }
                }
            }
        }
    };

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    protected View createPanelView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = CheckedOptionsBinding2.bind(inflater.inflate(R.layout.TOGGLE_LAYOUT, null));
        // Taps on the title row go to the click listener passed into the constructor.
        binding.titleText.setOnClickListener(clickListener);

        // The holders attach themselves as click listeners in their constructors, so no reference
        // to them is kept.
        new ViewToggleHolder(binding.firstOption);
        new ControllerToggleHolder(binding.secondOption);

        return binding.getRoot();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        // Added on show and removed in onPanelHidden, so mask updates reach the view only while
        // the panel is visible.
        settings.asObservable().addObserver(settingsObserver);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        settings.asObservable().deleteObserver(settingsObserver);
    }

    private class ViewToggleHolder extends ToolbarClickListener {
        public ViewToggleHolder(final View view) {
            super(view);
            // Seeding from the state getter makes a rebuilt panel show the stored value, not the
            // layout default.
            final boolean value = (boolean) getValue();
            ((CheckedTextView) view).setChecked(value);
        }

        @Override
        public Object getValue() {
            return panelState.isPinchEnabled();
        }

        @Override
        public void onClick(final View v) {
            final CheckedTextView checkView = (CheckedTextView) v;
            final boolean checked = checkView.isChecked();
            checkView.setChecked(!checked);
            panelState.setPinchEnabled(!checked);
            // arg1 is the new state: a box that was checked turns off and sends 0, and an
            // unchecked one turns on and sends 1.
            handler.obtainMessage(614, checked ? 0 : 1, 0).sendToTarget();
        }
    }

    private class ControllerToggleHolder extends ToolbarClickListener {
        public ControllerToggleHolder(final View view) {
            super(view);
            final boolean value = (boolean) getValue();
            ((CheckedTextView) view).setChecked(value);
        }

        @Override
        public Object getValue() {
            return panelState.isOneFingerPanEnabled();
        }

        @Override
        public void onClick(final View v) {
            final CheckedTextView checkView = (CheckedTextView) v;
            final boolean checked = checkView.isChecked();
            checkView.setChecked(!checked);
            panelState.setOneFingerPanEnabled(!checked);
            handler.obtainMessage(617, checked ? 0 : 1, 0).sendToTarget();
            // Unlike the pinch option, toggling one-finger pan also hides the panel.
            hide();
        }
    }
}
