/*
 * Shows a toolbar panel that lists every ImageQuality as a checkable row and turns taps into
 * handler messages. createPanelView inflates the panel and builds a QualityPresenter, which owns
 * an OptionAdapter over ImageQuality.values() and registers itself as the row click listener.
 * While the panel is shown, the presenter is subscribed to the video resource observable. Each
 * VideoResource it receives becomes an immutable QualityState, which the adapter uses to enable,
 * check and decorate the rows. A tapped row goes back through the presenter, which posts a message
 * to the panel's handler chosen by the current mode.
 */
package com.galsario.remote.session.toolbar;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CheckedItemBinding;
import app.binding.QualityPanelBinding;
import app.capability.ImageQuality;
import app.res.ResourceIds;
import com.galsario.remote.utils.ObjectUtils;

public final class QualityMenuView extends AbstractToolbarPanel {
    private final View.OnClickListener                                        clickListener;
    private final ToolbarResources.ResourceObservable<ToolbarResources.VideoResource> statusRegistry;
    /**
     * Assigned only in createPanelView, so it is null until the panel view has been created.
     */
    private       QualityPresenter                                            presenter;

    public QualityMenuView(
            ViewGroup panelParent,
            View panelAnchor,
            Handler handler,
            ToolbarItem.ItemActionListener actionListener,
            ToolbarState toolbarState,
            ToolbarResources.ResourceObservable<ToolbarResources.VideoResource> observable,
            View.OnClickListener clickListener
    ) {
        super(panelParent, panelAnchor, handler, actionListener, toolbarState);
        this.clickListener = clickListener;
        this.statusRegistry = observable;
    }

    @Override
    public Object getValue() {
        // Always null: selections leave this panel as handler messages, not as a value read back.
        return null;
    }

    @Override
    protected View createPanelView() {
        log.trace("");
        final QualityPanelBinding binding = QualityPanelBinding.inflate(LayoutInflater.from(getContext()));
        binding.button.setOnClickListener(clickListener);
        // Building the presenter also attaches the adapter and a vertical LinearLayoutManager to
        // the list.
        presenter = new QualityPresenter(binding.recyclerView);
        return binding.getRoot();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        // Expects createPanelView to have run first, since presenter is only assigned there.
        statusRegistry.addCallback(presenter);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        // The adapter keeps its last state while the panel is hidden; only new status updates stop
        // arriving.
        statusRegistry.removeCallback(presenter);
    }

    /**
     * One row per entry of the array it was given, so a row position is directly an index into
     * options.
     */
    private static class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {
        private final ImageQuality[] options;
        @Nullable
        private       QualityState   state;
        private       OptionClickListener clickListener;

        private void setState(@Nullable QualityState state) {
            // Skips the full rebind when the new state matches the current one by
            // ObjectUtils.equals, so a repeated identical status causes no redraw.
            if (!ObjectUtils.equals(this.state, state)) {
                this.state = state;
                notifyDataSetChanged();
            }
        }

        /**
         * Holders capture the listener when they are created, so it has to be set before the first
         * onCreateViewHolder; QualityPresenter does this before attaching the adapter.
         */
        private void setClickListener(OptionClickListener listener) {
            this.clickListener = listener;
        }



        public ImageQuality getOption(int position) {
            return options[position];
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            // The position is handed to the holder so that the row's click reports its index into
            // options; every row is bound again whenever setState notifies.
            holder.bind(getOption(position), position, state);

        }

        @Override
        @NonNull
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CheckedItemBinding binding = CheckedItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new OptionViewHolder(binding, clickListener);
        }

        @Override
        public int getItemCount() {
            return options.length;
        }

        private OptionAdapter(@NonNull ImageQuality[] options) {
            this.options = options;
        }
    }

    private static class OptionViewHolder extends RecyclerView.ViewHolder {
        public final  CheckedTextView     label;
        private final OptionClickListener listener;
        /**
         * The check mark and compound drawables are read from the freshly inflated layout once,
         * before any bind alters them, so each bind can restore them on a recycled view.
         */
        private final Drawable            checkMark;
        private final Drawable[]          initialDrawables;

        public OptionViewHolder(CheckedItemBinding binding, OptionClickListener listener) {
            super(binding.getRoot());
            this.label = binding.checkedTextView;
            this.listener = listener;
            this.checkMark = label.getCheckMarkDrawable();
            this.initialDrawables = label.getCompoundDrawables();
        }

        /**
         * view is unused; with no listener the click is ignored.
         */
        private void onItemClicked(int position, View view) {
            if (listener != null) {
                listener.onOptionClicked(position);
            }
        }

        /**
         * Restores the layout's top, end and bottom compound drawables and check mark and replaces
         * only the start one with the option icon. With a null state, enabled and checked keep whatever a
         * recycled view held.
         */
        public void bind(@NonNull ImageQuality option, int index, QualityState state) {
            final Drawable[] compoundDrawables = initialDrawables;
            label.setCheckMarkDrawable(checkMark);
            final Drawable   drawable       = label
                    .getResources()
                    .getDrawable(option.iconRes);

            label.setCompoundDrawablesWithIntrinsicBounds(drawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
            label.setText(option.nameRes);

            if (state != null) {
                final boolean checked;
                // While a request is pending, every row is disabled and the check follows the
                // requested option; otherwise rows are enabled and the check follows the current
                // quality. Example: locked, with lockedOption equal to this row, gives a disabled
                // and checked row.
                if (state.locked) {
                    label.setEnabled(false);
                    checked = ObjectUtils.equals(option, state.lockedOption);
                } else {
                    label.setEnabled(true);
                    checked = ObjectUtils.equals(option, state.unlockedOption);
                }
                label.setChecked(checked);

                // modes 1 and 4 show the two options with a trailing icon instead of a check mark
                if ((state.mode == 1) || (state.mode == 4)) {
                    if ((option.index == 1) || (option.index == 2)) {
                        label.setCheckMarkDrawable(null);
                        // Integer resource overload, where 0 clears the top and bottom drawables;
                        // these two rows are then enabled even when locked, so in these modes they
                        // stay tappable.
                        label.setCompoundDrawablesWithIntrinsicBounds(option.iconRes, 0, com.galsario.remote.pcp.v2.R.drawable.option_trailing_icon, 0);
                        label.setEnabled(true);
                    }
                }
            }
            // Replaces any earlier listener, so a recycled view reports the position of its latest
            // bind.
            label.setOnClickListener(v -> onItemClicked(index, v));
        }
    }

    /**
     * Snapshot of what the rows show, built by onChanged; its equals lets setState drop unchanged
     * snapshots.
     */
    public static class QualityState {
        public final boolean      locked;
        @Nullable
        public final ImageQuality lockedOption;
        public final ImageQuality unlockedOption;
        public final int          mode;

        public QualityState(boolean locked,
                            @Nullable ImageQuality locked_option,
                            ImageQuality unlocked_option,
                            int mode) {
            this.locked = locked;
            this.lockedOption = locked_option;
            this.unlockedOption = unlocked_option;
            this.mode = mode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            QualityState state = (QualityState) o;
            // Options are compared by reference; hashCode uses the same four fields, so equal
            // states hash alike.
            return locked == state.locked &&
                    lockedOption == state.lockedOption &&
                    unlockedOption == state.unlockedOption &&
                    mode == state.mode;
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(locked, lockedOption, unlockedOption, mode);
        }
    }

    private interface OptionClickListener {
        void onOptionClicked(int position);
    }

    private class QualityPresenter extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.VideoResource> {
        /**
         * Last videoTrialStatus seen; it stays 0 until onChanged runs, which selects the
         * quality-index branch in onOptionSelected.
         */
        private       int           mode    = 0;
        private final OptionAdapter adapter = new OptionAdapter(ImageQuality.values());

        QualityPresenter(RecyclerView recyclerView) {
            super(null);
            // Set before setAdapter so that every holder the list creates carries this listener.
            adapter.setClickListener(this::onOptionSelected);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }

        private void onOptionSelected(int position) {
            log.trace("position:{}", position);
            final ImageQuality option = adapter.getOption(position);
            // Without a handler the selection is dropped.
            if (QualityMenuView.this.handler != null) {
                // Outside modes 1 and 4 every row sends message 215; the int index is boxed into
                // obj because the (int, Object) overload of obtainMessage is chosen.
                if ((mode != 4) && (mode != 1)) {
                    // send the selected quality index
                    QualityMenuView.this.handler.obtainMessage(215, option.index).sendToTarget();
                } else {
                    // In modes 1 and 4 only these two options send anything, with obj true in mode
                    // 1 and false in mode 4; the other rows send nothing.
                    if ((option == ImageQuality.HighSpeed) || (option == ImageQuality.HighQuality)) {
                        QualityMenuView.this.handler.obtainMessage(242, mode == 1).sendToTarget();
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onChanged(@NonNull ToolbarResources.VideoResource status) {
            log.trace("status:{}", status);
            // A null update is ignored and the current rows stay as they are.
            if (status == null) {
                return;
            }
            mode = status.videoTrialStatus;
            // A null request means no locked option; an unknown index falls back to the Original
            // passed to fromIndex. Example: requesting true, request 2 and quality 0 give a locked
            // state whose checked row is fromIndex(2).
            final ImageQuality locked_option = status.request != null ? ImageQuality.fromIndex(status.request, ImageQuality.Original) : null;
            final ImageQuality unlocked_option = ImageQuality.fromIndex(status.quality, ImageQuality.Original);
            final QualityState state = new QualityState(status.requesting, locked_option, unlocked_option, mode);
            adapter.setState(state);
        }

    }
}
