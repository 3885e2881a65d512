/*
 * Builds a sub-panel with two checkable rows and turns their combined check state into one mode
 * value, 0 to 3, which each tap sends to the handler as message 239. Both rows take their starting
 * check from panelState.getOutputMode(). createPanelView inflates the layout and creates the two
 * holders, then registers them with the PairResource observable. The observable can enable or
 * disable each row, one through its first field and one through its second. onPanelHidden
 * unregisters them again. The title row and the two extra rows only forward a click or show a
 * toast.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.binding.CheckableListBinding;
import com.galsario.remote.session.toolbar.ToolbarItem.ItemActionListener;
import com.galsario.remote.session.toolbar.ToolbarResources.PairResource;
import com.galsario.remote.session.toolbar.ToolbarResources.ResourceObservable;
import com.galsario.remote.session.toolbar.ToolbarResources.ValueCallback;

public class ModifierToolItem extends AbstractToolbarPanel {
    /**
     * Assigned in createPanelView before the holders exist. Both holders' onClick read checkOne
     * and checkTwo through it, so a click before the view is built would fail.
     */
    private CheckableListBinding binding;

    /**
     * May be null; then the rows keep their starting state and no PairResource change ever reaches
     * them.
     */
    private final ResourceObservable<PairResource> listeners;
    /**
     * Set on the title row. ModifierGroupHolder in ToolbarViewHolder passes one that reopens the
     * parent panel.
     */
    private final View.OnClickListener clickListener;

    private LeftModifierHolder firstHolder;
    private RightModifierHolder secondHolder;

    public ModifierToolItem(
            final ViewGroup container,
            final View view,
            final Handler handler,
            final ItemActionListener listener,
            final ToolbarState panelState,
            final View.OnClickListener clickListener,
            final ResourceObservable<PairResource> listeners) {
        super(container, view, handler, listener, panelState);

        this.clickListener = clickListener;
        this.listeners = listeners;
    }

    @Override
    protected View createPanelView() {
        binding = CheckableListBinding.inflate(LayoutInflater.from(getContext()));
        binding.titleView.setOnClickListener(clickListener);

        // The holders are created after binding is set, since their constructors get binding's
        // views and their clicks later read binding.
        firstHolder = new LeftModifierHolder(binding.checkOne, binding.rowTwo);
        secondHolder = new RightModifierHolder(binding.checkTwo, binding.rowThree);

        // Registration happens once per view build, and removal happens on each hide.
        if (listeners != null) {
            listeners.addCallback(firstHolder);
            listeners.addCallback(secondHolder);
        }

        return binding.getRoot();
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();

        if (listeners != null) {
            listeners.removeCallback(firstHolder);
            listeners.removeCallback(secondHolder);
        }
    }

    @Override
    public Object getValue() {
        // The panel itself has no value; each row reads its own value from panelState.
        return null;
    }


    /**
     * Drives checkTwo, the row whose check is in states 0 and 2. It is enabled or disabled through
     * the second field of PairResource.
     */
    public class RightModifierHolder extends ToolbarClickListener implements ValueCallback<PairResource> {

        public RightModifierHolder(View first, View second) {
            super(first);
            // Unboxes getOutputMode(). This row starts checked for 0 or 2, the states that include
            // the second box in onClick's encoding.
            int value = (int) getValue();
            ((CheckedTextView) first).setChecked(value == 0 || value == 2);
            second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ModifierToolItem.this.getContext(), ModifierToolItem.this.getContext().getResources().getString(R.string.support_us_toast_with_emoji_disabled), Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public Object getValue() {
            return panelState.getOutputMode();
        }

        @Override
        public void onChanged(@NonNull PairResource resource) {
            // A null field leaves the row alone. False disables the row, makes it unclickable and
            // unchecks it, without sending 239. True only re-enables it and keeps its check.
            if (resource.second != null) {
                CheckedTextView textView = (CheckedTextView) getView();
                textView.setEnabled(resource.second);
                textView.setClickable(resource.second);
                if (!resource.second) {
                    textView.setChecked(false);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The row is toggled before encoding, so the encoding sees the new state. Example:
            // both checked, tap this row, checkTwo goes off, arg stays 1.
            CheckedTextView checkTextView = (CheckedTextView) view;
            boolean isChecked = checkTextView.isChecked();
            checkTextView.setChecked(!isChecked);

            // 0: both checked, 1: first only, 2: second only, 3: none
            int arg = 1;
            if (binding.checkOne.isChecked() && binding.checkTwo.isChecked()) {
                arg = 0;
            } else if (!binding.checkOne.isChecked()) {
                arg = binding.checkTwo.isChecked() ? 2 : 3;
            }

            // arg1 carries the encoded mode and arg2 is always 0.
            handler.obtainMessage(239, arg, 0).sendToTarget();
        }
    }

    /**
     * Mirror of RightModifierHolder for checkOne, the row checked in states 0 and 1, driven by the
     * first field of PairResource.
     */
    public class LeftModifierHolder extends ToolbarClickListener implements ValueCallback<PairResource> {

        public LeftModifierHolder(View first, View second) {
            super(first);
            // The cast needs getOutputMode() to give a non-null Integer. This row starts checked
            // for 0 or 1.
            int value = (int) getValue();
            ((CheckedTextView) first).setChecked(value == 0 || value == 1);
            second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ModifierToolItem.this.getContext(), ModifierToolItem.this.getContext().getResources().getString(R.string.support_us_toast_with_emoji_disabled), Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public Object getValue() {
            return panelState.getOutputMode();
        }


        @Override
        public void onChanged(@NonNull PairResource resource) {
            // Same rules as the other holder, applied to the first field.
            if (resource.first != null) {
                CheckedTextView textView = (CheckedTextView) getView();
                textView.setEnabled(resource.first);
                textView.setClickable(resource.first);
                if (!resource.first) {
                    textView.setChecked(false);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Example: both checked, tap this row, checkOne goes off while checkTwo stays on, so
            // arg becomes 2.
            CheckedTextView checkTextView = (CheckedTextView) view;
            boolean isChecked = checkTextView.isChecked();
            checkTextView.setChecked(!isChecked);

            // 0: both checked, 1: first only, 2: second only, 3: none
            int arg = 1;
            if (binding.checkOne.isChecked() && binding.checkTwo.isChecked()) {
                arg = 0;
            } else if (!binding.checkOne.isChecked()) {
                arg = binding.checkTwo.isChecked() ? 2 : 3;
            }

            handler.obtainMessage(239, arg, 0).sendToTarget();
        }
    }

}
