/*
 * Shows the audio row of the session toolbar: a mute toggle and a list of audio quality levels.
 * The panel inflates its views in createPanelView, then while shown it listens to two sources: an
 * Observable of per-id UI states that show, hide or enable those views, and a resource callback
 * that pushes AudioResource snapshots to the toggle and the quality list. AudioQualityPanel turns
 * each snapshot into an immutable AudioCondition that the adapter compares and binds to every row.
 * User actions leave only as handler messages; the views change again when the next snapshot
 * arrives.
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

import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.session.SessionContract;
import com.galsario.remote.utils.ObjectUtils;

import app.binding.AudioItemBinding;
import app.binding.CheckedItemBinding;
import app.capability.AudioQuality;
import com.galsario.remote.pcp.v2.R;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AudioQualityItem extends AbstractToolbarPanel {
    private AudioItemBinding binding;
    private final ToolbarStates.AudioStateSource stateSource;
    private final ToolbarResources.ResourceObservable<ToolbarResources.AudioResource> observable;
    private final View.OnClickListener clickListener;
    private AudioQualityPanel qualityPanel;
    private AudioToggleHolder toggleHolder;

    /**
     * Only stores its collaborators; no view exists until createPanelView runs, and the observers
     * stay inactive until onPanelShown.
     */
    public AudioQualityItem(ViewGroup toolbarPanelLayout,
                            View parentView,
                            Handler handler,
                            ToolbarItem.ItemActionListener action,
                            ToolbarState state,
                            ToolbarStates.AudioStateSource stateSource,
                            ToolbarResources.ResourceObservable<ToolbarResources.AudioResource> observable,
                            View.OnClickListener itemListener) {
        super(toolbarPanelLayout, parentView, handler, action, state);
        this.stateSource = stateSource;
        this.observable = observable;
        this.clickListener = itemListener;
    }

    /**
     * Reacts to state changes by id: id 8 drives the mute toggle, id 9 drives the quality list,
     * and other ids change only the container visibility.
     */
    private final Observer audioObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Notifications can arrive before createPanelView has set binding; they are dropped
            // rather than dereferencing null.
            if (binding == null) return;
            if (data != null) {
                // The payload is unboxed as an Integer id, so a notification carrying another type
                // would throw ClassCastException here.
                int id = (int) data;
                int state = stateSource.get(id);
                switch (id) {
                    case 8:
                        ToolbarUtils.applyState(binding.toggleView, state);
                        break;

                    case 9:
                        ToolbarUtils.applyState(binding.qualityList, state);
                        break;
                }
                // Runs after any id change, so the container hides whenever the list is GONE and
                // shows for both VISIBLE and INVISIBLE.
                if (binding.qualityList.getVisibility() == View.GONE) {
                    binding.qualityContainer.setVisibility(View.GONE);
                } else {
                    binding.qualityContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public Object getValue() {
        // The row carries no value of its own; selections are reported through handler messages.
        return null;
    }

    @Override
    protected View createPanelView() {
        log.trace("");
        binding = AudioItemBinding.inflate(LayoutInflater.from(getContext()));
        binding.label.setOnClickListener(this.clickListener);

        // Starts with a feature cap of 1, so the list shows levelsFor(1) until the first
        // AudioResource sets the real cap.
        qualityPanel = new AudioQualityPanel(binding.qualityList, 1);
        toggleHolder = new AudioToggleHolder(binding.toggleView);
        return binding.getRoot();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        // Registration here and removal in onPanelHidden are paired, so updates reach the views
        // only while the panel is shown. It also relies on createPanelView having created
        // qualityPanel and toggleHolder.
        this.stateSource.asObservable().addObserver(audioObserver);
        this.observable.addCallback(qualityPanel);
        this.observable.addCallback(toggleHolder);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        this.stateSource.asObservable().deleteObserver(audioObserver);
        this.observable.removeCallback(qualityPanel);
        this.observable.removeCallback(toggleHolder);
    }

    /**
     * Mirrors the session's mute state on the checked view and sends mute changes through the
     * handler.
     */
    private class AudioToggleHolder extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.AudioResource> {

        public AudioToggleHolder(View view) {
            super(view);
        }

        @Override
        public void onChanged(@NonNull ToolbarResources.AudioResource audioResource) {
            // Being checked means muted, so each snapshot overwrites any local toggle made in
            // onClick.
            final boolean conditionMuted = audioResource.policy.isMuted();
            ((CheckedTextView) view).setChecked(conditionMuted);

            final AudioFormat format = audioResource.format;
            // The toggle is usable only once a valid audio format is known; a null or invalid
            // format disables it.
            if (format != null && format.isValid()) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
        }

        @Override
        public void onClick(View v) {
            log.trace("");
            CheckedTextView checkedTextView = (CheckedTextView) v;
            // Inverts the current checked state and shows it at once, ahead of any confirming
            // snapshot.
            final boolean checked = !checkedTextView.isChecked();

            checkedTextView.setChecked(checked);

            // Message 619 carries the new checked flag as an autoboxed Boolean in obj; the empty
            // message that follows is 906 when checking and 907 when unchecking.
            handler.obtainMessage(619, checked).sendToTarget();
            handler.sendEmptyMessage(checked ? 906 : 907);
        }
    }

    /**
     * Owns the quality adapter and keeps the current feature cap and trial status, which the click
     * listener uses to decide what a selection sends.
     */
    public class AudioQualityPanel extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.AudioResource> {

        private final AudioQualityAdapter adapter;
        /**
         * Highest quality index the feature allows; options above it are not sent as selections.
         */
        private int featMax;
        /**
         * Last trial status from a snapshot; only the values 1 and 4 change behaviour in this
         * class.
         */
        private int trialStatus = 0;

        AudioQualityPanel(RecyclerView qualifyRecycleView, int initValue) {
            // Passes no view because clicks come through the adapter's listener, not through a
            // single view.
            super(null);
            this.featMax = initValue;

            adapter = new AudioQualityAdapter(AudioQuality.levelsFor(featMax));
            adapter.setListener(new AudioQualityListener() {
                @Override
                public void onQualityClick(int position, AudioQuality option) {
                    if (handler != null) {
                        // Example: with featMax 2, an option of index 3 sends 241 only when
                        // trialStatus is 1 or 4, with obj true for 1 and false for 4; for any
                        // other status the click is ignored. An option of index 2 sends 236.
                        if (option.index > AudioQualityPanel.this.getFeatMax()) {
                            if (trialStatus == 1 || trialStatus == 4) {
                                handler.obtainMessage(241, trialStatus == 1).sendToTarget();
                            }
                        } else {
                            // Message 236 carries the option index in arg1 and its AudioFormat in
                            // obj.
                            handler.obtainMessage(236, option.index, 0, (option.format)).sendToTarget();
                        }
                    }
                }
            });
            qualifyRecycleView.setAdapter(adapter);
            qualifyRecycleView.setLayoutManager(new LinearLayoutManager(qualifyRecycleView.getContext()));
        }

        private int getFeatMax() {
            return featMax;
        }


        @Override
        public void onChanged(@NonNull ToolbarResources.AudioResource audioResource) {
            log.trace("onChanged:{}", audioResource);

            final SessionContract.SessionPolicy policy = audioResource.policy;
            // May be null; the cached featMax is then kept, but the null still goes into the
            // AudioCondition below.
            final Integer currentFeatMax = policy.getFeatMax();

            // Updated before the branch and the AudioCondition so both read the snapshot's trial
            // status.
            trialStatus = audioResource.trialStatus;

            // In trial statuses 1 and 4 the list length comes from the plan key, giving
            // levelsFor(2) for one key and levelsFor(4) otherwise, instead of from featMax;
            // featMax is still updated so the click listener knows which options are beyond the
            // cap.
            if (trialStatus == 1 || trialStatus == 4) {
                if (FeatureViewModel.getInstance().getCurrentFeatures().getPlanKey().equals("srs_premium")) {
                    adapter.setQualities(AudioQuality.levelsFor(2));
                } else {
                    adapter.setQualities(AudioQuality.levelsFor(4));
                }
                if (currentFeatMax != null) {
                    featMax = currentFeatMax;
                }
            } else {
                // featMax is an int and currentFeatMax an Integer, so != unboxes and compares
                // numbers; the list is rebuilt only when the cap really changes.
                if (currentFeatMax != null && featMax != currentFeatMax) {
                    featMax = currentFeatMax;
                    adapter.setQualities(AudioQuality.levelsFor(featMax));
                }
            }

            // Passes the snapshot's raw cap (currentFeatMax), not the cached field, so a null cap
            // lifts the feature restriction in bind.
            AudioCondition condition = new AudioCondition(
                    audioResource.requesting,
                    policy.hasAudio2,
                    policy.getPolicyMax(),
                    currentFeatMax,
                    policy.isConcurrentLimited(),
                    policy.isMuted(),
                    audioResource.format,
                    audioResource.request,
                    trialStatus
            );

            // setCondition rebinds only when the new condition differs from the current one by
            // equals.
            adapter.setCondition(condition);
        }
    }

    /**
     * Immutable snapshot of everything a quality row needs to decide whether it is activated,
     * enabled, checked or shown as an upgrade.
     */
    public static class AudioCondition {
        public final boolean requesting;
        public final boolean hasAudio2;

        @Nullable
        public final Integer policyMax;
        @Nullable
        private Integer featMax;

        /**
         * Compared against 1 and 4 in bind to switch on the upgrade presentation.
         */
        private final int trialStatus;

        public final boolean concurrentLimited;
        public final boolean muted;

        @Nullable
        public final AudioFormat request;

        @Nullable
        public final AudioFormat format;

        public AudioCondition(boolean requesting, boolean hasAudio2, @Nullable Integer policyMax, @Nullable Integer featMax, boolean concurrentLimited, boolean muted, @Nullable AudioFormat format, @Nullable AudioFormat request, int trialStatus) {
            this.requesting = requesting;
            this.hasAudio2 = hasAudio2;
            this.policyMax = policyMax;
            this.featMax = featMax;
            this.concurrentLimited = concurrentLimited;
            this.muted = muted;
            this.format = format;
            this.request = request;
            this.trialStatus = trialStatus;
        }

        /**
         * Compares all nine fields, so two snapshots with equal values count as no change and
         * setCondition skips the rebind.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AudioCondition that = (AudioCondition) o;
            return requesting == that.requesting &&
                    hasAudio2 == that.hasAudio2 &&
                    concurrentLimited == that.concurrentLimited &&
                    muted == that.muted &&
                    ObjectUtils.equal(policyMax, that.policyMax) &&
                    ObjectUtils.equal(featMax, that.featMax) &&
                    ObjectUtils.equal(request, that.request) &&
                    ObjectUtils.equal(format, that.format) &&
                    trialStatus == that.trialStatus;
        }

        @Override
        public int hashCode() {
            // Hashes the same nine fields equals compares, keeping the two consistent.
            return ObjectUtils.hash(requesting, hasAudio2, policyMax, featMax, concurrentLimited, muted, format, request, trialStatus);
        }

        @Override
        public String toString() {
            return "TobAudioCondition{" +
                    "requesting=" + requesting +
                    ", hasAudio2=" + hasAudio2 +
                    ", policyMax=" + policyMax +
                    ", featMax=" + featMax +
                    ", trialStatus=" + trialStatus +
                    ", concurrentLimited=" + concurrentLimited +
                    ", muted=" + muted +
                    ", request=" + request +
                    ", format=" + format +
                    '}';
        }
    }

    /**
     * Binds one row per AudioQuality in the qualities array and applies the same AudioCondition to
     * each row.
     */
    private static class AudioQualityAdapter extends RecyclerView.Adapter<AudioQualityViewHolder> {
        private final Logger logger = LoggerFactory.getLogger("ST-AudioAdapter");

        @Nullable
        private AudioCondition condition;

        private AudioQualityListener listener;

        private AudioQuality[] qualities;

        /**
         * The array is required non-null; getItemCount and getQuality read it without checks.
         */
        private AudioQualityAdapter(@NonNull AudioQuality[] qualities) {
            this.qualities = qualities;
        }

        /**
         * A null condition is allowed, and bind then shows every row as enabled and not activated.
         */
        private void setCondition(@Nullable AudioCondition condition) {
            if (!ObjectUtils.equal(this.condition, condition)) {
                this.condition = condition;
                notifyDataSetChanged();
            }
        }

        private void setListener(AudioQualityListener listener) {
            this.listener = listener;
        }

        /**
         * No bounds check; a position outside the array throws ArrayIndexOutOfBoundsException.
         */
        public AudioQuality getQuality(int position) {
            return qualities[position];
        }

        /**
         * Linear search by equals. Throws IllegalArgumentException on an empty array or when no
         * element matches, so callers never get an index that is out of range.
         */
        public int indexOf(@NonNull AudioQuality option) {
            int index = 0;
            if (qualities == null || qualities.length == 0) {
                throw new IllegalArgumentException("AudioQualityRecyclerViewAdapter array should not empty");
            }
            for (AudioQuality item : qualities) {
                if (item.equals(option)) {
                    break;
                }
                index++;
            }
            // The loop reaches the array length only when nothing matched.
            if (qualities.length == index) {
                throw new IllegalArgumentException("AudioQualityRecyclerViewAdapter out of bounds");
            }
            return index;
        }

        @Override
        public void onBindViewHolder(@NonNull AudioQualityViewHolder viewHolder, int position) {
            AudioQuality item = getQuality(position);
            viewHolder.bind(item, position, condition);
        }

        @NonNull
        @Override
        public AudioQualityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CheckedItemBinding itemBinding = CheckedItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // Each holder gets the listener set at that time; holders created before setListener
            // keep a null listener.
            return new AudioQualityViewHolder(itemBinding, listener);
        }

        @androidx.annotation.UiThread
        public void setQualities(@NonNull AudioQuality[] qualities) {
            // Arrays.equals compares element by element, so a new array holding the same levels
            // does not trigger a refresh.
            if (!(Arrays.equals(this.qualities, qualities))) {
                this.qualities = qualities;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return qualities.length;
        }
    }

    private interface AudioQualityListener {
        /**
         * @param position   adapter position
         * @param option the selected AudioQuality object
         */
        void onQualityClick(int position, AudioQuality option);
    }

    /**
     * One quality row; bind recomputes every visual flag each time because RecyclerView reuses
     * holders for other positions.
     */
    private static class AudioQualityViewHolder extends RecyclerView.ViewHolder {
        private final Logger logger = LoggerFactory.getLogger("ST-View");
        private final AudioQualityListener listener;
        public final CheckedTextView checkedView;

        public AudioQualityViewHolder(CheckedItemBinding binding, AudioQualityListener listener) {
            super(binding.getRoot());
            this.checkedView = binding.checkedTextView;
            this.listener = listener;
        }

        private void onItemClick(int position, AudioQuality option, View v) {
            // Reads the field once so the null check and the call see the same listener.
            AudioQualityListener listener = this.listener;
            if (listener != null) {
                listener.onQualityClick(position, option);
            }
        }

        public void bind(@NonNull AudioQuality item, int position, @Nullable AudioCondition audioCondition) {
            // Resets the left drawable on every bind and keeps the current top, right and bottom
            // drawables.
            Drawable[] drawables = checkedView.getCompoundDrawables();
            Drawable leftDrawable = checkedView.getResources().getDrawable(R.drawable.ic_audio_quality_option);
            checkedView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, drawables[1], drawables[2], drawables[3]);

            checkedView.setText(item.nameRes);
            // Activation marks an option as restricted and enabling controls whether it reacts.
            // For each group of checks the first matching reason wins, e.g. policyMax 2 and item
            // index 3 is reported as a policy limit even if featMax is also lower.
            if (audioCondition != null) {
                if (audioCondition.policyMax != null && item.index > audioCondition.policyMax) {
                    checkedView.setActivated(true);
                    logger.trace("Deactivate audio quality option:{}, due to maxAudio policy control", item.index);
                } else if (audioCondition.featMax != null && item.index > audioCondition.featMax) {
                    checkedView.setActivated(true);
                    logger.trace("Deactivate audio quality option:{}, due to maxAudio feature subscription control", item.index);
                } else if (!audioCondition.hasAudio2) {
                    checkedView.setActivated(true);
                    logger.trace("Deactivate audio quality option:{}, due to session doesn't support audio2 yet", item.index);
                } else if (audioCondition.concurrentLimited) {
                    checkedView.setActivated(true);
                    logger.trace("Deactivate audio quality option:{}, due to audio quality is limited when in concurrent session", item.index);
                } else {
                    checkedView.setActivated(false);
                }

                // Mute takes priority over a pending request, and an option is enabled only when
                // neither applies and a valid format is known.
                if (audioCondition.muted) {
                    checkedView.setEnabled(false);
                    logger.trace("Disable audio quality option:{}, due to audio mute", item.index);
                } else if (audioCondition.requesting) {
                    checkedView.setEnabled(false);
                    logger.trace("Disable audio quality option:{}, due to request audio quality in progress", item.index);
                } else {
                    AudioFormat format = audioCondition.format;
                    if (format != null && format.isValid()) {
                        checkedView.setEnabled(true);
                    } else {
                        checkedView.setEnabled(false);
                        logger.trace("Disable audio quality option:{}, due to no valid init audio format", item.index);
                    }
                }

                // While a request is pending the requested format decides which row is checked,
                // otherwise the current format does; MEDIUM is passed to fromFormat as the
                // fallback level.
                if (audioCondition.requesting) {
                    checkedView.setChecked(ObjectUtils.equal(item, AudioQuality.fromFormat(audioCondition.request, AudioQuality.MEDIUM)));
                } else {
                    checkedView.setChecked(ObjectUtils.equal(item, AudioQuality.fromFormat(audioCondition.format, AudioQuality.MEDIUM)));
                }

                // Runs last so it overrides the flags above: during trial status 1 or 4, an option
                // above featMax becomes enabled and not activated, loses its check mark and gets
                // an upgrade icon on the right.
                if ((audioCondition.trialStatus == 4 || audioCondition.trialStatus == 1) && audioCondition.featMax != null && item.index > audioCondition.featMax) {
                    checkedView.setCheckMarkDrawable(null);
                    checkedView.setEnabled(true);
                    checkedView.setActivated(false);
                    checkedView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_audio_quality_option, 0, R.drawable.ic_trial_upgrade, 0);
                }

            } else {
                // Without a condition every row is usable and unrestricted; the checked state is
                // left as it was.
                checkedView.setActivated(false);
                checkedView.setEnabled(true);
            }
            // Replaces the listener on each bind so a reused view reports its current position and
            // item.
            checkedView.setOnClickListener(view -> AudioQualityViewHolder.this.onItemClick(position, item, view));
        }
    }
}
