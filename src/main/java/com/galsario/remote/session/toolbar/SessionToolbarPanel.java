/*
 * Builds and runs a toolbar panel with a quality status item, a frame-rate item, an annotation
 * text item, a trial toggle, an optional orientation-lock toggle and a monitor list.
 * createPanelView inflates the views and creates one holder per item. onPanelShown subscribes
 * those holders to the shared state holder and to the fps and video ResourceObservables, and
 * onPanelHidden removes the same subscriptions, so views are updated only while the panel is
 * shown. User actions are forwarded as numbered messages on the shared Handler. updateMonitors
 * refills the list that backs the monitor RecyclerView.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.utils.ViewUtils;

import app.binding.CheckedItemBinding;
import app.binding.RecyclerBinding;
import app.capability.ImageQuality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SessionToolbarPanel extends AbstractToolbarPanel {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");

    /**
     * Registry of toolbar items by name, owned by the caller. FpsHolder adds its FpsToolBarItem
     * here under that class's simple name, which replaces any earlier entry with the same key.
     */
    private final HashMap<String, ToolbarItem> holdersByName;
    private final ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> fpsCallbacks;
    private final ToolbarResources.ResourceObservable<ToolbarResources.VideoResource> statusCallbacks;
    /**
     * Source of per-item states. stateObserver reads it by item type each time the holder reports
     * a change.
     */
    private final ToolbarStates.ToolbarPanelG stateHolder;

    /**
     * Backing list of the monitor RecyclerView. The adapter holds this same instance, so
     * updateMonitors changes what is shown by mutating the list in place and then notifying the
     * adapter.
     */
    private final List<MonitorItem> monitors = new ArrayList<>();

    private RecyclerBinding binding;
    private FpsHolder fpsHolder;
    private StatusHolder statusHolder;
    private TextItemHolder textItemHolder;
    private ToggleHolder toggleHolder;
    private MonitorListHolder monitorListHolder;

    /**
     * Only ever set to true, by updateMonitors, once any reported monitor is remote. While it is
     * true, ToggleHolder keeps its view hidden whatever the trial status is.
     */
    private boolean hasTrialMonitor = false;

    // Applies the state of the changed item type to its views
    private final Observer stateObserver = new Observer() {
        @Override
        public void update(final Observable o, final Object arg) {
            // The Observable passes the changed item type as a boxed Integer. A null argument
            // carries no type and is ignored, and the cast below would throw ClassCastException
            // for any argument that is not an Integer.
            if (arg != null) {
                final int type = (int) arg;
                final int state = stateHolder.get(type);
                // Item types map onto views: 0 is the frame-rate container, 1 the orientation-lock
                // check, 2 both the monitor label and the monitor list, 3 the annotation container
                // and 4 the status container. Any other type is ignored.
                switch (type) {
                    case 0:
                        ToolbarUtils.applyState(binding.innerBinding.middleContainer, state);
                        break;

                    case 1:
                        ToolbarUtils.applyState(binding.innerBinding.check, state);
                        break;

                    case 2:
                        ToolbarUtils.applyState(binding.innerBinding.label, state);
                        ToolbarUtils.applyState(binding.recyclerView, state);
                        break;

                    case 3:
                        ToolbarUtils.applyState(binding.innerBinding.rightContainer, state);
                        break;

                    case 4:
                        ToolbarUtils.applyState(binding.innerBinding.leftContainer, state);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only stores references. Views and holders are created later, in createPanelView.
     */
    public SessionToolbarPanel(final ViewGroup container,
                               final View view,
                               final Handler handler,
                               final ToolbarItem.ItemActionListener actionListener,
                               final HashMap<String, ToolbarItem> holdersByName,
                               final ToolbarState panelState,
                               final ToolbarStates.ToolbarPanelG stateHolder,
                               final ToolbarResources.ResourceObservable<ToolbarResources.FpsResource> fpsCallbacks,
                               final ToolbarResources.ResourceObservable<ToolbarResources.VideoResource> statusCallbacks) {
        super(container, view, handler, actionListener, panelState);
        this.holdersByName = holdersByName;
        this.fpsCallbacks = fpsCallbacks;
        this.statusCallbacks = statusCallbacks;
        this.stateHolder = stateHolder;
    }

    @Override
    protected View createPanelView() {
        final Context context = getContext();
        // The layout is inflated with no parent and is not attached; its root is returned from
        // this method.
        binding = RecyclerBinding.inflateWithParent(LayoutInflater.from(context), null, false);

        // Holders are kept in fields because onPanelShown and onPanelHidden register and remove
        // these exact instances. ResourceObservable ignores a null callback, so registering before
        // this method has run would subscribe nothing.
        toggleHolder = new ToggleHolder(binding.emptyText);
        statusHolder = new StatusHolder(binding.innerBinding.leftContainer);

        fpsHolder = new FpsHolder(binding.innerBinding.middleContainer);

        textItemHolder = new TextItemHolder(binding.innerBinding.rightContainer);

        monitorListHolder = new MonitorListHolder(context, binding.recyclerView);

        // The orientation-lock toggle gets a holder only when an Activity can be found from its
        // view. Otherwise the toggle is removed from the layout with GONE.
        if (ViewUtils.findActivity(binding.innerBinding.check) != null) {
            new LockOrientationHolder(binding.innerBinding.check);
        } else {
            binding.innerBinding.check.setVisibility(View.GONE);
        }
        return binding.getRoot();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        stateHolder.asObservable().addObserver(stateObserver);

        // ResourceObservable replays its last value to a newly added callback, so each holder
        // shows the current fps and video status as soon as the panel is shown, not only after the
        // next change.
        fpsCallbacks.addCallback(fpsHolder);
        statusCallbacks.addCallback(statusHolder);

        // The video observable feeds two holders: the quality label and the trial toggle.
        statusCallbacks.addCallback(toggleHolder);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        // Removing the observer and callbacks added in onPanelShown stops updates to a hidden
        // panel and drops the holders from the observables' lists.
        stateHolder.asObservable().deleteObserver(stateObserver);

        fpsCallbacks.removeCallback(fpsHolder);
        statusCallbacks.removeCallback(statusHolder);

        statusCallbacks.removeCallback(toggleHolder);
    }

    @Override
    public Object getValue() {
        return null;
    }

    /**
     * Shows the current quality name in the left container and opens a QualityMenuView on click.
     * The listener handed to the menu shows this panel again.
     */
    public class StatusHolder extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.VideoResource> {
        private final TextView textView;
        private final QualityMenuView qualityMenu;

        public StatusHolder(final View view) {
            super(view);
            textView = view.findViewById(R.id.quality_title);
            qualityMenu = new QualityMenuView(container, SessionToolbarPanel.this.view, handler, listener, panelState,
                    statusCallbacks, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionToolbarPanel.this.show();
                }
            });
        }

        @Override
        public void onChanged(@NonNull final ToolbarResources.VideoResource value) {
            LOG.trace("status:{}", value);
            // Returns early on a null value even though the parameter is annotated NonNull.
            if (value == null) return;

            // Maps the quality index to an ImageQuality, passing Original as the fallback
            // argument, and shows that quality's name resource.
            ImageQuality quality = ImageQuality.fromIndex(value.quality, ImageQuality.Original);
            textView.setText(quality.nameRes);

        }

        @Override
        public void onClick(View v) {
            LOG.trace("");
            qualityMenu.onClick(v);
        }
    }

    /**
     * Tracks monitorTrialStatus from video updates. Its view is visible only while no remote
     * monitor has been seen and the status is 1 or 4. The view starts hidden because the
     * constructor applies state 0.
     */
    private class ToggleHolder extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.VideoResource> {
        private int currentState = 0;

        public ToggleHolder(View view) {
            super(view);
            updateVisibility(0);
        }

        private void updateVisibility(int state) {
            if (!hasTrialMonitor &&
                (state == 1 ||
                 state == 4))
                getView().setVisibility(View.VISIBLE);
            else
                getView().setVisibility(View.GONE);
        }

        @Override
        public void onChanged(@NonNull final ToolbarResources.VideoResource value) {
            // Visibility is recomputed only when the status changes, so a first update whose
            // status is 0 (the initial value) does nothing. Example: statuses 0, 1, 1, 4 call
            // updateVisibility twice, for 1 and then for 4.
            if (this.currentState != value.monitorTrialStatus) {
                this.currentState = value.monitorTrialStatus;
                updateVisibility(this.currentState);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Message 238 carries true only when the last seen status is 1, and false for any
            // other status such as 4.
            boolean enable = this.currentState == 1;
            handler.obtainMessage(238, enable).sendToTarget();
        }
    }

    /**
     * Keeps the check view in step with the panel state's orientation-lock flag, stores the flag
     * under the "LockOrientation" bundle key, and on click flips the lock and reports it through
     * the handler.
     */
    private class LockOrientationHolder extends ToolbarClickListener {
        public LockOrientationHolder(View view) {
            super(view);
            setChecked((Boolean) this.getValue());
        }

        @Override
        public Object getValue() {
            return panelState.isOrientationLocked();
        }

        @Override
        public void onRestore(final Bundle bundle) {
            super.onRestore(bundle);
            if (bundle != null) {
                setChecked(bundle.getBoolean("LockOrientation"));
            }
        }

        @Override
        public void onSave(final Bundle bundle) {
            // The value saved is read from panelState, not from the view's checked state.
            super.onSave(bundle);
            if (bundle != null) {
                bundle.putBoolean("LockOrientation", (Boolean) this.getValue());
            }
        }

        void setChecked(final boolean checked) {
            if (view != null) {
                ((CheckedTextView)view).setChecked(checked);
            }
        }

        @Override
        public void onClick(View v) {
            LOG.trace("");
            // The new lock value is the inverse of what the check currently shows. An unchecked
            // view gives rotateLock true, which sends message 620 with true and then empty message
            // 904. A checked view gives false, which sends 620 with false and then 905. The view
            // is updated before the messages are sent.
            boolean rotateLock = ((!((CheckedTextView)v).isChecked()));
            setChecked(rotateLock);
            handler.obtainMessage(620, rotateLock).sendToTarget();
            handler.sendEmptyMessage(rotateLock ? 904 : 905);
            SessionToolbarPanel.this.hide();
        }

    }

    /**
     * Shows the frame-rate label in the middle container and delegates clicks to an
     * FpsToolBarItem. That item shares this panel's handler, listener, state and fps observable,
     * and its callback shows this panel again.
     */
    private class FpsHolder extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.FpsResource> {
        private final TextView textView;
        private final FpsToolBarItem fpsItem;

        public FpsHolder(final View view) {
            super(view);
            textView = view.findViewById(R.id.fps_title);
            fpsItem = new FpsToolBarItem(container, SessionToolbarPanel.this.view, handler, listener, panelState,
                    fpsCallbacks, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionToolbarPanel.this.show();
                }
            });
            // Makes the sub-item reachable by name through the caller's registry.
            holdersByName.put(FpsToolBarItem.class.getSimpleName(), fpsItem);
        }

        @Override
        public void onChanged(@NonNull final ToolbarResources.FpsResource value) {
            // Chooses the FrameRate for the reported fps, passing HIGH as the fallback argument,
            // and shows its label resource.
            FpsToolBarItem.FrameRate frameRate = FpsToolBarItem.FrameRate.fromFps(value.fps, FpsToolBarItem.FrameRate.HIGH);
            textView.setText(frameRate.labelRes);
        }

        @Override
        public void onClick(View v) {
            LOG.trace("");
            fpsItem.onClick(v);
        }
    }

    /**
     * A click sends message 214 to the handler. With no handler the click only logs.
     */
    private class TextItemHolder extends ToolbarClickListener {
        private final TextView textView;

        public TextItemHolder(final View view) {
            super(view);
            textView = view.findViewById(R.id.annotation_title);
        }

        @Override
        public void onClick(View v) {
            LOG.trace("");
            if (handler != null)
                handler.obtainMessage(214).sendToTarget();

        }
    }

    /**
     * Connects the RecyclerView to a MonitorAdapter over the shared monitors list and handles a
     * selected row.
     */
    private class MonitorListHolder extends ToolbarClickListener {
        private RecyclerView recyclerView;

        public MonitorListHolder(final Context context, final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            MonitorAdapter adapter = new MonitorAdapter(monitors);
            // The listener must be set before the adapter is attached, because MonitorAdapter
            // hands it to each view holder only when that holder is created.
            adapter.setListener(this::onMonitorSelected);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Every branch hides the panel. The empty placeholder row asks for the next monitor with
         * message 104 and VIDEO_SWITCH_MONITOR_NEXT. An inactive monitor is requested by id with
         * message 106. An already active monitor only logs a warning and sends nothing.
         */
        private void onMonitorSelected(MonitorItem monitorItem) {
            if (monitorItem.empty) {
                handler.obtainMessage(104, BaseSession.VideoSwitchMode.VIDEO_SWITCH_MONITOR_NEXT).sendToTarget();
                SessionToolbarPanel.this.hide();
                return;
            }
            if (monitorItem.monitor != null) {
                final boolean activated = monitorItem.monitor.isActive();
                if (!activated) {
                    // With no handler, an inactive monitor is not requested, but the panel is
                    // still hidden.
                    if (SessionToolbarPanel.this.handler != null)
                        SessionToolbarPanel.this.handler.obtainMessage(106, monitorItem.monitor.id.intValue()).sendToTarget();
                } else {
                    LOG.warn("OnSwitchMonitor, {} already activated", monitorItem.monitor.id);
                }
            } else {
                LOG.trace("skip, already active");
            }
            SessionToolbarPanel.this.hide();
        }
    }

    /**
     * Reads the caller's list directly, without a copy, so changes to it appear only after a
     * notify call such as the one updateMonitors makes.
     */
    private static class MonitorAdapter extends RecyclerView.Adapter<MonitorViewHolder> {
        @NonNull
        private final List<MonitorItem> monitors;
        private OnMonitorClickListener listener;

        private MonitorAdapter(@NonNull final List<MonitorItem> monitors) {
            this.monitors = monitors;
        }

        private MonitorItem getItem(int pos) {
            return monitors.get(pos);
        }

        private void setListener(final OnMonitorClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull MonitorViewHolder holder, int position) {
            MonitorItem monitorItem = getItem(position);
            holder.bind(monitorItem);
        }

        @NonNull
        @Override
        public MonitorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            CheckedItemBinding binding = CheckedItemBinding.inflate(inflater, parent, false);
            // The listener is captured when a holder is created. Changing it afterwards does not
            // reach holders that already exist.
            return new MonitorViewHolder(binding, listener);
        }

        @Override
        public int getItemCount() {
            return monitors.size();
        }
    }

    private static class MonitorViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView checkedTextView;
        private OnMonitorClickListener listener;

        public MonitorViewHolder(@NonNull final CheckedItemBinding binding, final OnMonitorClickListener listener) {
            super(binding.getRoot());
            this.checkedTextView = binding.checkedTextView;
            this.listener = listener;
        }

        /**
         * Icon, label and checked state follow one order of checks: empty placeholder, then local,
         * then remote, then any other monitor. The placeholder shows the disconnect icon and text
         * and is always checked. A local monitor shows the mobile icon and the local-device text
         * and is checked when active. A monitor that is neither local nor remote shows the
         * disconnect icon with its own name.
         */
        public void bind(@NonNull final MonitorItem monitorItem) {
            int iconResId = getIconRes(monitorItem);
            String label = getLabel(monitorItem, checkedTextView);

            // Only the left drawable is replaced; the top, right and bottom drawables are taken
            // from the current compound drawables and kept.
            Drawable[] drawables = checkedTextView.getCompoundDrawables();
            Drawable left = checkedTextView.getResources().getDrawable(iconResId);
            checkedTextView.setCompoundDrawablesWithIntrinsicBounds(left, drawables[1], drawables[2], drawables[3]);

            checkedTextView.setText(label);
            if (monitorItem.empty)
                checkedTextView.setChecked(true);
            else
                checkedTextView.setChecked(monitorItem.monitor.isActive());

            // The click listener is set again on every bind because a recycled holder shows a
            // different item; the lambda captures the item bound now.
            bindClick(checkedTextView, monitorItem);
        }

        private int getIconRes(final MonitorItem monitorItem) {
            if (monitorItem.empty) {
                return R.drawable.ic_disconnect_24dp;
            }
            if (monitorItem.monitor.isLocal())
                return R.drawable.ic_screen_mobile_24dp;
            if (monitorItem.monitor.isRemote()) {
                return R.drawable.ic_screen_24dp;
            }
            return R.drawable.ic_disconnect_24dp;
        }

        private String getLabel(final MonitorItem monitorItem, View view) {
            if (monitorItem.empty) {
                return view.getResources().getString(R.string.disconnect_text);
            }
            if (monitorItem.monitor.isLocal()) {
                return view.getResources().getString(R.string.local_device_text);
            }
            if (monitorItem.monitor.isRemote()) {
                return view.getResources().getString(R.string.remote_device_text);
            }
            return monitorItem.monitor.name;
        }

        private void bindClick(final View checkedTextView, final MonitorItem monitorItem) {
            checkedTextView.setOnClickListener(v -> MonitorViewHolder.this.onItemClick(monitorItem, v));
        }

        /**
         * Without a listener, clicks are ignored.
         */
        private void onItemClick(final MonitorItem monitorItem, final View view) {
            if (listener != null) {
                listener.onMonitorClick(monitorItem);
            }
        }
    }

    private interface OnMonitorClickListener {
        void onMonitorClick(MonitorItem monitorItem);
    }

    /**
     * A row of the monitor list. empty marks the placeholder added when no monitors are reported,
     * and its monitor is null; other rows wrap one reported monitor.
     */
    private static class MonitorItem {
        private final boolean empty;
        private final SessionMessage.DisplayMonitorBean monitor;

        private MonitorItem(final boolean empty, final SessionMessage.DisplayMonitorBean monitor) {
            this.empty = empty;
            this.monitor = monitor;
        }
    }

    /**
     * Rebuilds the list inside a task posted to the handler, so the clear, the refill and the
     * adapter notify run together in one step on the handler's thread. Example: a null or empty
     * list leaves a single placeholder row; two monitors, one of them remote, leave two rows and
     * set hasTrialMonitor.
     */
    void updateMonitors(final List<SessionMessage.DisplayMonitorBean> monitors) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                SessionToolbarPanel.this.monitors.clear();

                if (monitors != null && monitors.size() > 0) {
                    for (SessionMessage.DisplayMonitorBean monitor : monitors) {
                        SessionToolbarPanel.this.monitors.add(new MonitorItem(false, monitor));
                        if (monitor.isRemote()) {
                            SessionToolbarPanel.this.hasTrialMonitor = true;
                        }
                    }
                } else {
                    SessionToolbarPanel.this.monitors.add(new MonitorItem(true, null));
                }
                // Before the view exists, only the list is filled. The adapter created later in
                // createPanelView is given the same list.
                if (binding != null) {
                    binding.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

}
