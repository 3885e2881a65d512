/*
 * Shows a toolbar row with two mutually exclusive annotation options, one primary and one
 * secondary, each a clickable frame plus a checkable view. Both holders listen to the same
 * AnnotationResource and read its annMode: -1 clears both and marks them activated, 0 clears both,
 * 1 checks the secondary option and 2 checks the primary. A tap on a frame sends message 622
 * naming the option, and a tap on the checkable view sends 621 with the requested mode, so the UI
 * stays in step with later snapshots. The holders are created in createPanelView and receive
 * updates only between onPanelShown and onPanelHidden.
 */
package com.galsario.remote.session.toolbar;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.FrameRowBinding;

import com.galsario.remote.pcp.v2.R;

public class DualOptionItem extends AbstractToolbarPanel {

    private FrameRowBinding binding;
    private final ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> observable;
    private final View.OnClickListener clickListener;

    /**
     * Null until createPanelView runs; onPanelShown passes them to the observable, so the view has
     * to be created first.
     */
    @Nullable
    private SecondaryOptionHolder secondary;

    @Nullable
    private PrimaryOptionHolder primary;

    public DualOptionItem(ViewGroup toolbarPanelLayout,
                          View parentView,
                          Handler handler,
                          ToolbarItem.ItemActionListener action,
                          ToolbarState state,
                          ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> observable,
                          View.OnClickListener itemListener) {
        super(toolbarPanelLayout, parentView, handler, action, state);
        this.observable = observable;
        this.clickListener = itemListener;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    protected View createPanelView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so no layout params from a container are applied to the root.
        final View panel = inflater.inflate(R.layout.frame_row, null);
        binding = FrameRowBinding.bind(panel);

        secondary = new SecondaryOptionHolder(binding.frameTwo, binding.checkTwo);
        primary = new PrimaryOptionHolder(binding.frameOne, binding.checkOne);

        binding.label.setOnClickListener(clickListener);

        return binding.getRoot();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();

        // Both holders get every AnnotationResource, and each reads annMode independently to set
        // its own view.
        observable.addCallback(secondary);
        observable.addCallback(primary);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();

        observable.removeCallback(secondary);
        observable.removeCallback(primary);
    }

    /**
     * Wraps checkTwo inside frameTwo and stands for annMode 1.
     */
    private class SecondaryOptionHolder extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.AnnotationResource> {

        public SecondaryOptionHolder(ViewGroup group, View view) {
            super(view);

            group.setOnClickListener(this::onGroupClick);
        }

        private void onGroupClick(View view) {
            // obj is the autoboxed Integer 0, naming this option; arg1 is left at 0.
            DualOptionItem.this.handler.obtainMessage(622, 0).sendToTarget();
        }

        @Override
        public void onChanged(@NonNull ToolbarResources.AnnotationResource annotationResource) {
            CheckedTextView checkedView = (CheckedTextView) this.view;

            // While a request is pending the option is disabled and keeps its checked and
            // activated flags; later snapshots enable it again.
            if (annotationResource.requesting) {
                checkedView.setEnabled(false);
                return;
            } else {
                checkedView.setEnabled(true);
            }

            // A null mode enables the view but leaves its checked and activated flags unchanged.
            Integer state = annotationResource.annMode;
            if (state == null) {
                return;
            }

            // Mode values without a case, beyond -1, 0, 1 and 2, leave the view as it is.
            switch (state) {
                case -1:
                    checkedView.setChecked(false);
                    checkedView.setActivated(true);
                    break;
                case 0:
                    // fall through
                case 2:
                    ToolbarUtils.applyState(checkedView, 17);
                    checkedView.setChecked(false);
                    checkedView.setActivated(false);
                    break;
                case 1:
                    ToolbarUtils.applyState(checkedView, 17);
                    checkedView.setChecked(true);
                    checkedView.setActivated(false);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            CheckedTextView checkedTextView = (CheckedTextView) view;
            final boolean checked = !checkedTextView.isChecked();

            // Clearing the other option first keeps at most one checked. arg1 is 1 when this
            // option turns on and 0 when it turns off, matching the state values read in onChanged.
            binding.checkOne.setChecked(false);
            checkedTextView.setChecked(checked);

            DualOptionItem.this.handler
                    .obtainMessage(621, checked ? 1 : 0, 0)
                    .sendToTarget();
        }
    }

    /**
     * Wraps checkOne inside frameOne and stands for annMode 2; it mirrors SecondaryOptionHolder
     * apart from those values.
     */
    private class PrimaryOptionHolder extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.AnnotationResource> {

        public PrimaryOptionHolder(ViewGroup group, View view) {
            super(view);
            group.setOnClickListener(this::onGroupClick);
        }

        private void onGroupClick(View view) {
            // obj is the autoboxed Integer 1, telling the handler the primary frame was tapped.
            DualOptionItem.this.handler.obtainMessage(622, 1).sendToTarget();
        }

        @Override
        public void onChanged(@NonNull ToolbarResources.AnnotationResource annotationResource) {
            CheckedTextView checkedView = (CheckedTextView) this.view;

            if (annotationResource.requesting) {
                checkedView.setEnabled(false);
                return;
            } else {
                checkedView.setEnabled(true);
            }

            Integer state = annotationResource.annMode;
            if (state == null) {
                return;
            }
            // Here 0 and 1 both clear this option, since 1 means the secondary option is checked.
            switch (state) {
                case -1:
                    checkedView.setChecked(false);
                    checkedView.setActivated(true);
                    break;
                case 0:
                    // fall through
                case 1:
                    ToolbarUtils.applyState(checkedView, 17);
                    checkedView.setChecked(false);
                    checkedView.setActivated(false);
                    break;
                case 2:
                    ToolbarUtils.applyState(checkedView, 17);
                    checkedView.setChecked(true);
                    checkedView.setActivated(false);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            CheckedTextView checkedTextView = (CheckedTextView) view;
            final boolean checked = !checkedTextView.isChecked();

            // Clears the secondary option before setting this one, so at most one shows checked.
            binding.checkTwo.setChecked(false);
            binding.checkOne.setChecked(checked);

            // arg1 is 2 when this option turns on and 0 when it turns off, the same values
            // onChanged reads for annMode.
            DualOptionItem.this.handler
                    .obtainMessage(621, checked ? 2 : 0, 0)
                    .sendToTarget();
        }
    }
}
