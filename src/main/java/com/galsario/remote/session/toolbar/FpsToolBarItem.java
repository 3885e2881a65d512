/*
 * Shows a frame-rate picker panel: a RecyclerView with one row per FrameRate, driven by FPS
 * resource updates and reporting picks to the handler. While the panel is shown, FpsItem is
 * registered on the FPS observable. Each onChanged converts the raw fps numbers into FrameRate
 * values, wraps them in an FpsCondition and passes it to the adapter, which rebinds every row only
 * when the condition has changed. A row shows either a checkbox, activated above the allowed cap
 * and checked at the current or requested rate, or, for ULTRA under trial status 1 or 4, a hint
 * label. Row clicks travel through FrameRateListener back to FpsItem, which sends message 216 with
 * the fps or 237 with a trial flag.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CheckableRowBinding;
import app.binding.RecyclerListBinding;

import com.galsario.remote.utils.ObjectUtils;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FpsToolBarItem extends AbstractToolbarPanel {
    @Override
    public Object getValue() {
        return null;
    }

    private final ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> fpsObservable;
    private final View.OnClickListener clickListener;
    /**
     * Created in createPanelView. onPanelShown and onPanelHidden register and remove this same
     * instance, so the view has to be built before the panel is shown.
     */
    private FpsItem fpsItem;

    public FpsToolBarItem(ViewGroup parent,
                          View button,
                          Handler handler,
                          ToolbarItem.ItemActionListener itemActionListener,
                          ToolbarState toolbarState,
                          ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> fpsObservable,
                          View.OnClickListener clickListener) {
        super(parent, button, handler, itemActionListener, toolbarState);
        this.fpsObservable = fpsObservable;
        this.clickListener = clickListener;
    }
    @Override
    protected View createPanelView() {
        log.trace("");
        RecyclerListBinding binding = RecyclerListBinding.inflate(LayoutInflater.from(getContext()));
        binding.textView.setOnClickListener(this.clickListener);
        // Uses all four rates, so the positions are ULTRA 0, HIGH 1, MEDIUM 2 and LOW 3.
        fpsItem = new FpsItem(binding.recyclerView, FrameRate.allValues());
        return binding.getRoot();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        // Updates arrive only while the panel is shown; onPanelHidden removes the same callback.
        this.fpsObservable.addCallback(fpsItem);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        this.fpsObservable.removeCallback(fpsItem);
    }

    /**
     * Declared from fastest to slowest, so a larger ordinal means a lower frame rate. lowerOf and
     * the activation check in bind both depend on this order.
     */
    public enum FrameRate {
        ULTRA(60, R.string.U5),
        HIGH(30, R.string.R5),
        MEDIUM(15, R.string.T5),
        LOW(8, R.string.S5);

        public final int fps;
        public final int labelRes;

        FrameRate(int fps, int labelRes) {
            this.fps = fps;
            this.labelRes = labelRes;
        }

        /**
         * Matches only the exact values 60, 30, 15 and 8. Null or any other number, such as 24,
         * yields defaultValue, which may itself be null.
         */
        public static @Nullable FrameRate fromFps(@Nullable Integer fps, FrameRate defaultValue) {
            if (fps == null) {
                return defaultValue;
            }
            switch (fps) {
                case 60:
                    return ULTRA;
                case 30:
                    return HIGH;
                case 15:
                    return MEDIUM;
                case 8:
                    return LOW;
            }
            return defaultValue;
        }

        public static @Nullable
        FrameRate fromIndex(int index) {
            switch (index) {
                case 3:
                    return ULTRA;
                case 2:
                    return HIGH;
                case 1:
                    return MEDIUM;
                case 0:
                    return LOW;
            }
            return null;
        }

        public static FrameRate[] allValues() {
            // values() returns a new array on each call, so a caller may keep or change the result
            // without affecting other callers.
            return FrameRate.values();
        }

        /**
         * @return All values except {@link #ULTRA}.
         */
        public static FrameRate[] selectableValues() {
            return new FrameRate[]{
                    HIGH,MEDIUM,LOW
            };
        }

        /**
         * Returns the slower of the two, which is the one with the larger ordinal, and treats null
         * as no limit. Examples: lowerOf(ULTRA, MEDIUM) is MEDIUM, lowerOf(null, HIGH) is HIGH,
         * and two nulls give null.
         */
        public static FrameRate lowerOf(FrameRate target, FrameRate check) {
            if (target == null) {
                return check;
            } else if (check == null) {
                return target;
            }

            if (target.ordinal() > check.ordinal())
                return target;
            else
                return check;
        }
    }

    /**
     * Holds one row, which contains both a checkbox and a text label; bind shows exactly one of
     * them.
     */
    private static
    class FrameRateViewHolder extends RecyclerView.ViewHolder {
        private final Logger logger = LoggerFactory.getLogger("ST-View");

        public final CheckedTextView checkBox;
        public final TextView textView;
        /**
         * The adapter's listener, copied in when the holder is created. It may be null, in which
         * case clicks do nothing.
         */
        private final FrameRateListener callback;

        public FrameRateViewHolder(CheckableRowBinding binding, FrameRateListener callback) {
            super(binding.getRoot());
            this.checkBox = binding.checkedItem;
            this.textView = binding.label;
            this.callback = callback;
        }

        /**
         * The hint appears only on the ULTRA row, only when a cap below ULTRA exists, and only for
         * trial status 1 or 4. Example: max HIGH and featMax null give cap HIGH, whose ordinal 1
         * is greater than 0, so with trialStatus 4 the hint shows. A cap of ULTRA, or no cap,
         * hides it.
         */
        private boolean shouldShowUltraHint(@NonNull FrameRate frameRate, FpsCondition fpsCondition) {
            if (frameRate != FrameRate.ULTRA) {
                return false;
            }

            if (fpsCondition == null) {
                return false;
            }

            FrameRate authorizedMax = FrameRate.lowerOf(fpsCondition.max, fpsCondition.featMax);
            if (authorizedMax == null) {
                return false;
            }

            if (authorizedMax.ordinal() <= FrameRate.ULTRA.ordinal()) {
                return false;
            }

            return fpsCondition.trialStatus == 1 || fpsCondition.trialStatus == 4;
        }

        private void onHintClicked(FpsCondition condition, int position, FrameRate frameRate, View view) {
            if (callback != null) {
                // Passing the non-null trial status is what makes FpsItem send message 237 instead
                // of a frame-rate change.
                callback.onSelected(condition.trialStatus, position, frameRate);
            }
        }

        private void onFrameRateClicked(int position, FrameRate frameRate, View v) {
            if (callback != null) {
                // A null status marks a plain rate pick, which FpsItem turns into message 216.
                callback.onSelected(null, position,frameRate);
            }
        }

        /**
         * Updates holder item that indicated by 'position' according to {@link FpsCondition}.
         */
        public void bind(@NonNull FrameRate frameRate,
                         int position,
                         FpsCondition condition) {
            // Rows are recycled, so visibility, icon, text and click listener are reset on every
            // bind.
            final boolean shouldShowHint = shouldShowUltraHint(frameRate, condition);
            this.checkBox.setVisibility(shouldShowHint ? View.GONE : View.VISIBLE);
            this.textView.setVisibility(shouldShowHint ? View.VISIBLE : View.GONE);
            if (shouldShowHint) {
                // Replaces only the left drawable with nd and keeps the top, right and bottom
                // drawables.
                Drawable[] compoundDrawables = this.textView.getCompoundDrawables();
                Drawable nd = this.textView.getResources().getDrawable(R.drawable.nd);
                this.textView.setCompoundDrawablesWithIntrinsicBounds(
                        nd,
                        compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
                this.textView.setText(frameRate.labelRes);
                // The lambda captures condition and position as of this bind. A later condition
                // triggers a fresh bind, which replaces them.
                this.textView.setOnClickListener(view -> onHintClicked(condition, position, frameRate, view));
            } else {
                Drawable[] compoundDrawables = this.checkBox.getCompoundDrawables();
                Drawable nd = this.checkBox.getResources().getDrawable(R.drawable.nd);
                this.checkBox.setCompoundDrawablesWithIntrinsicBounds(
                        nd,
                        compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
                this.checkBox.setText(frameRate.labelRes);
                // With no condition yet, activated, enabled and checked keep whatever the view
                // already had.
                if (condition != null) {
                    FrameRate authorizedMax = FrameRate.lowerOf(condition.max, condition.featMax);

                    // Activation marks rates faster than the cap. With cap MEDIUM (ordinal 2),
                    // ULTRA and HIGH are activated and MEDIUM and LOW are not; with no cap, no row
                    // is activated.
                    if (authorizedMax != null && frameRate.ordinal() < authorizedMax.ordinal()) {
                        this.checkBox.setActivated(true);
                    } else {
                        this.checkBox.setActivated(false);
                    }

                    // While a request is pending, rows are disabled and the check follows the
                    // requested rate; otherwise it follows the current rate.
                    this.checkBox.setEnabled(!condition.requesting);
                    if (condition.requesting) {
                        this.checkBox.setChecked(ObjectUtils.isEqual(frameRate, condition.request));
                    } else {
                        this.checkBox.setChecked(ObjectUtils.isEqual(frameRate, condition.fps));
                    }
                }
                this.checkBox.setOnClickListener(v -> onFrameRateClicked(position, frameRate, v));
            }
        }
    }

    /**
     * The list of rates is fixed. The only data that changes is the current FpsCondition, which
     * all rows share.
     */
    private static class FrameRateAdapter extends RecyclerView.Adapter<FrameRateViewHolder> {
        private final FrameRate[] frameRates;
        private final Logger logger = LoggerFactory.getLogger("ST-FpsAdapter");
        @Nullable
        private FpsCondition condition;
        private FrameRateListener listener;

        /**
         * Updates adapter's {@link FpsCondition} instance and then notify all items
         * need to re-draw itself.
         */
        private void updateCondition(@Nullable FpsCondition condition) {
            // Redraws all rows only when ObjectUtils.isEqual reports a change.
            // notifyDataSetChanged is used because one condition affects every row.
            if (!ObjectUtils.isEqual(this.condition, condition)) {
                this.condition = condition;
                notifyDataSetChanged();
            }
        }

        private void setListener(FrameRateListener callback) {
            // Must be set before any holder is created, because onCreateViewHolder copies the
            // listener into each holder.
            this.listener = callback;
        }

        public FrameRate getFrameRate(int position) {
            return this.frameRates[position];
        }

        /**
         * Finds the position at which the given {@link FrameRate} is displayed.
         *
         * @param frameRate The {@link FrameRate} to look up.
         * @return Index that the given parameter will be displayed on.
         */
        public int indexOf(@NonNull FrameRate frameRate) {
            // Throws instead of returning -1, both on an empty array and when the rate is absent,
            // for example ULTRA in an array from selectableValues(). With allValues(),
            // indexOf(MEDIUM) is 2.
            if (frameRates == null || frameRates.length == 0) {
                throw new IllegalArgumentException("FrameRateRecyclerViewAdapter array should not empty");
            }

            int index = 0;
            for (FrameRate f : frameRates) {
                if (f.equals(frameRate)) {
                    break;
                }
                index++;
            }

            if (frameRates.length == index) {
                throw new IllegalArgumentException("FrameRateRecyclerViewAdapter out of bounds");
            }

            return index;
        }

        @Override
        @NonNull
        public FrameRateViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            CheckableRowBinding binding = CheckableRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // The current listener is copied into the holder, so a later setListener does not
            // reach holders that already exist.
            return new FrameRateViewHolder(binding, this.listener);
        }

        @Override
        public void onBindViewHolder(@NonNull FrameRateViewHolder holder, int position) {
            // Every row gets the same shared condition, which may be null before the first update.
            holder.bind(getFrameRate(position), position, condition);
        }

        @Override
        public int getItemCount() {
            return frameRates.length;
        }

        private FrameRateAdapter(@NonNull FrameRate[] frameRates) {
            this.frameRates = frameRates;
        }
    }

    /**
     * Callback listener for FrameRateRecyclerViewAdapter
     */
    private interface FrameRateListener {
        /**
         * trailStatus is null for a plain rate pick and carries the trial status when the ULTRA
         * hint is tapped.
         */
        void onSelected(Integer trailStatus, int position, FrameRate frameRate);
    }

    /**
     * Connects the adapter to the FPS observable and turns row picks into handler messages.
     */
    public class FpsItem extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.FpsResource> {
        private final FrameRateAdapter adapter;

        FpsItem(RecyclerView recyclerView, @NonNull FrameRate[] frameRates) {
            super(null);
            this.adapter = new FrameRateAdapter(frameRates);
            // Set before setAdapter so that the first holders the RecyclerView creates already
            // carry the listener.
            this.adapter.setListener( (trailStatus, position, frameRate) -> onFrameRateSelected(trailStatus, position, frameRate) );
            recyclerView.setAdapter(this.adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(layoutManager);
        }

        /**
         * Nothing is sent when the handler is null. A trial status of 1 sends 237 with true, and
         * any other status, such as 4, sends 237 with false. A null status sends 216 with
         * frameRate.fps boxed as the message object.
         */
        private void onFrameRateSelected(Integer trailStatus, int position, FrameRate frameRate) {
            if (handler != null) {
                if (trailStatus != null) {
                    final boolean stateTrail = trailStatus == 1;
                    handler.obtainMessage(237, Boolean.valueOf(stateTrail)).sendToTarget();
                } else {
                    handler.obtainMessage(216, frameRate.fps).sendToTarget();
                }
            }
        }

        @Override
        public void onChanged(@NonNull ToolbarResources.FpsResource fpsResource) {
            logger.trace("ToolBarItemFps onChanged:{}", fpsResource);
            // translate the resource's fps values to FrameRate
            FrameRate max = FrameRate.fromFps(fpsResource.max, null);
            FrameRate featMax = FrameRate.fromFps(fpsResource.trialMax, null);
            // Request and current rate fall back to HIGH, so an unknown current fps such as 24
            // shows HIGH as checked.
            FrameRate request = FrameRate.fromFps(fpsResource.request, FrameRate.HIGH);
            FrameRate fps = FrameRate.fromFps(fpsResource.fps, FrameRate.HIGH);

            FpsCondition condition = new FpsCondition(
                    fpsResource.requesting,
                    request,
                    fps,
                    max,
                    featMax,
                    fpsResource.frameRateTrialStatus
            );

            this.adapter.updateCondition(condition);
        }
    }

    /**
     * Immutable snapshot of one FPS resource update in FrameRate terms; its equals lets the
     * adapter skip redundant redraws.
     */
    public static class FpsCondition {
        public final boolean requesting;
        @Nullable
        public final FrameRate request;
        @Nullable
        public final FrameRate fps;
        @Nullable
        public final FrameRate max;
        @Nullable
        public final FrameRate featMax;
        /**
         * Compared against 1 and 4 in this file: both show the ULTRA hint, and only 1 makes a hint
         * click send true with message 237.
         */
        public final int trialStatus;

        public FpsCondition(boolean requesting,
                            @Nullable FrameRate request,
                            @Nullable FrameRate fps,
                            @Nullable FrameRate max,
                            @Nullable FrameRate featMax,
                            int trailStatus) {
            this.requesting = requesting;
            this.request = request;
            this.fps = fps;
            this.max = max;
            this.featMax = featMax;
            this.trialStatus = trailStatus;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o == null || getClass() != o.getClass()) {
                return false;
            } else {
                FpsCondition that = (FpsCondition) o;
                // Enum fields are compared by identity, which is enough because each FrameRate
                // constant has one instance; a null field equals only null.
                return requesting == that.requesting &&
                        request == that.request &&
                        fps == that.fps &&
                        max == that.max &&
                        featMax == that.featMax &&
                        trialStatus == that.trialStatus;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, so equal conditions hash alike.
            return ObjectUtils.hash(requesting, request, fps, max, featMax, trialStatus);
        }

        @Override
        public String toString() {
            return "TobFpsCondition{" +
                    "requesting=" + requesting +
                    ", request=" + request +
                    ", fps=" + fps +
                    ", max=" + max +
                    ", featMax=" + featMax +
                    ", trialStatus=" + trialStatus +
                    '}';
        }
    }

    /**
     * Sends message 100 when a handler exists, then hides this panel in either case.
     */
    private class CloseItem extends ToolbarClickListener {
        public CloseItem(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            logger.trace("");
            if (handler != null) {
                handler.sendEmptyMessage(100);
            }
            FpsToolBarItem.this.hide();
        }
    }

    /**
     * This row is shown only while the trial status is 1 or 4. state starts at 0, so the row
     * begins hidden.
     */
    private class VisibilityItem extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.FpsResource> {
        private int state = 0;

        public VisibilityItem(View view) {
            super(view);
            updateVisibility(state);
        }

        private void updateVisibility(int state) {
            int visibility = View.GONE;
            switch (state) {
                case 1:
                    visibility = View.VISIBLE;
                    break;
                case 4:
                    visibility = View.VISIBLE;
                    break;
            }
            getView().setVisibility(visibility);

        }

        @Override
        public void onChanged(@NonNull ToolbarResources.FpsResource fpsResource) {
            // Visibility is re-applied only when the status changes: for example, 0 to 4 shows the
            // row and 4 to 2 hides it.
            if (state != fpsResource.frameRateTrialStatus) {
                state = fpsResource.frameRateTrialStatus;
                updateVisibility(state);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Same mapping as a hint click: status 1 sends true, and any other status sends false.
            final boolean stateTrail = state == 1;
            handler.obtainMessage(237, Boolean.valueOf(stateTrail)).sendToTarget();
        }
    }


}
