/*
 * Builds the main toolbar panel from an inflated ToolbarBinding2 and wires each item to a small
 * holder whose click sends a fixed message code through the shared handler, usually hiding the
 * panel afterwards. Initial selected states are read from panelState. Later changes arrive through
 * three channels that are attached only while the panel is shown: the toolbarState observable,
 * which reports per-item states by id, the annotation resource callback and the touch-mode
 * resource callback. The touch modes are rows in a RecyclerView whose adapter tracks one selected
 * position; tapping a label selects a mode, and tapping its icon opens a sub-panel given a
 * listener that calls show() on this panel. createPanelView must run before onPanelShown, because
 * the holders registered there are created in it.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.bean.SrsSettingsBean;
import com.galsario.remote.player.SessionEventHandler.TouchMode;
import com.galsario.remote.session.ResourceChecks;
import com.galsario.remote.session.trackpad.TrackpadSettings;
import com.galsario.remote.session.widgetview.scrollbar.ScrollbarPanel;

import app.binding.CheckedImageBinding;
import app.binding.ToolbarBinding2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public final class MainToolbarPanel extends AbstractToolbarPanel {

	/**
	 * Created once and kept across view rebuilds; the other holders are replaced on each
	 * createPanelView.
	 */
	private TouchModeHolder touchModeHolder;
	private ScrollbarToggleHolder scrollbarHolder;
	private ToggleItemHolder toggleHolder;
	private CheckableActionHolder sessionBinder;
	private CheckedItemHolder checkItem;
	/**
	 * Passed on to the trackpad settings sub-panel opened from the mode list.
	 */
	private final com.galsario.remote.session.trackpad.TrackpadSettings trackpadHost;
	private final ToolbarStates.ToolbarPanelB toolbarState;
	/**
	 * Last bean from setSession; read when the view is created, so a new cursor item starts with
	 * its value.
	 */
	private SrsSettingsBean sessionInfo;
	private final ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> checkListener;
	private final ToolbarResources.ResourceObservable<ToolbarResources.TouchModeResource> modeListener;
	/**
	 * arg is an item id; its state is looked up in toolbarState and applied to the matching view.
	 * A null arg, an id missing from the switch, or an update before the view exists changes
	 * nothing.
	 */
	private final Observer stateObserver = new Observer() {

		@Override
		public void update(Observable o, Object arg) {

			if (binding == null) {
				return;
			}
			if (arg != null) {
				// Unboxes the Integer id; an arg of another type throws ClassCastException.
				final int id = (int) arg;
				final int state = toolbarState.get(id);
				switch (id) {
					case 8:
						ToolbarUtils.applyState(binding.extraItem, state);
						break;
					case 7:
						ToolbarUtils.applyState(binding.annotationItem, state);
						break;
					case 6:
						ToolbarUtils.applyState(binding.modeList, state);
						// Rows read recyclerView.isEnabled() when bound, so they are rebound after
						// the list's state is applied.
						binding.modeList.getAdapter().notifyDataSetChanged();
						break;
					case 5:
						ToolbarUtils.applyState(binding.toolbarItems.imageEight, state);
						break;
					case 4:
						ToolbarUtils.applyState(binding.toolbarItems.imageSix, state);
						break;
					case 3:
						ToolbarUtils.applyState(binding.toolbarItems.imageThree, state);
						break;
					case 2:
						ToolbarUtils.applyState(binding.toolbarItems.imageOne, state);
						break;
				}
			}

		}
	};
	private ToolbarBinding2 binding;

	public MainToolbarPanel(ViewGroup viewGroup, View viewAnchor,
							Handler handler, ToolbarItem.ItemActionListener listener,
							TrackpadSettings trackpadHost,
							ToolbarState panelState,
							ToolbarStates.ToolbarPanelB toolbarState,
							final ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> checkListener,
							final ToolbarResources.ResourceObservable<ToolbarResources.TouchModeResource> modeListener) {
		super(viewGroup, viewAnchor, handler, listener, panelState);
		this.trackpadHost = trackpadHost;
		this.toolbarState = toolbarState;
		this.checkListener = checkListener;
		this.modeListener = modeListener;

	}

	@Override
	protected View createPanelView() {
		log.trace("");
		binding = ToolbarBinding2.inflate(LayoutInflater.from(getContext()));

		// Kept across rebuilds so its touchMode survives; attachList gives it a fresh adapter for
		// the new list.
		if (touchModeHolder == null) {
			touchModeHolder = new TouchModeHolder();
		}

		touchModeHolder.attachList(binding.modeList);
		scrollbarHolder = new ScrollbarToggleHolder(binding.toolbarItems.imageFive);
		// This item and imageFour both send message 611; no reference to either holder is kept.
		new ClickActionHolder(binding.toolbarItems.imageSeven);
		toggleHolder = new ToggleItemHolder(binding.toolbarItems.imageTwo);
		new ClickActionHolder(binding.toolbarItems.imageFour);
		checkItem = new CheckedItemHolder(binding.annotationItem);
		// applyChecked(null) keeps the panelState value set in the constructor; a known bean
		// overrides it with isShowCursor().
		sessionBinder = new CheckableActionHolder(binding.toolbarItems.imageOne)
				.applyChecked(sessionInfo != null ? sessionInfo.isShowCursor() : null);
		new ButtonActionHolder(binding.toolbarItems.imageEight);

		return binding.getRoot();
	}


	@Override
	protected void onPanelShown() {
		super.onPanelShown();
		// Registered here and removed in onPanelHidden, so state changes reach the views only
		// while the panel is shown.
		toolbarState.asObservable().addObserver(stateObserver);
		if (checkListener != null) {
			checkListener.addCallback(checkItem);
		}
		if (modeListener != null) {
			modeListener.addCallback(touchModeHolder);
		}
	}

	@Override
	protected void onPanelHidden() {
		super.onPanelHidden();
		toolbarState.asObservable().deleteObserver(stateObserver);
		if (checkListener != null) {
			checkListener.removeCallback(checkItem);
		}
		if (modeListener != null) {
			modeListener.removeCallback(touchModeHolder);
		}
	}

	@Override
	public Object getValue() {
		return null;
	}

	/**
	 * A null bean passes null, so the item keeps its current selection.
	 */
	private void applySession(final SrsSettingsBean bean) {
		if (sessionBinder != null) {
			sessionBinder.applyChecked(bean == null ? null : bean.isShowCursor());
		}
	}

	/**
	 * Stores the bean for later view creation and posts the view update to run on the handler's
	 * thread.
	 */
	void setSession(final SrsSettingsBean bean) {
		sessionInfo = bean;
		handler.post(new Runnable() {
			@Override
			public void run() {
				applySession(bean);
			}
		});
	}

	private class CheckableActionHolder extends ToolbarClickListener {

		/**
		 * Starts from panelState.isRemoteCursorEnabled(). applyChecked can override this afterwards.
		 */
		public CheckableActionHolder(View view) {
			super(view);
			// The (Boolean) cast unboxes; a null from getValue() would throw NullPointerException.
			view.setSelected((Boolean) getValue());
		}

		private CheckableActionHolder applyChecked(@Nullable Boolean checked) {
			if (checked != null) {
				view.setSelected(checked);
			}
			return this;
		}

		@Override
		public Object getValue() {
			return panelState.isRemoteCursorEnabled();
		}

		@Override
		public void onClick(View v) {
			log.trace("");
			// The view's selected state is the only local copy; the new value is sent as obj of
			// message 219.
			final boolean state = !v.isSelected();
			v.setSelected(state);
			if (handler != null) {
				handler.obtainMessage(219, state).sendToTarget();
			}
		}
	}

	private class ClickActionHolder extends ToolbarClickListener {

		public ClickActionHolder(View view) {
			super(view);
		}

		@Override
		public void onClick(View v) {
			log.trace("");
			handler.sendEmptyMessage(611);
		}
	}

	/**
	 * Selector of scrollbar panel toggle button
	 */
	private class ScrollbarToggleHolder extends ToolbarClickListener {

		private ScrollbarPanel scrollbar;

		private ScrollbarToggleHolder(View view) {
			super(view);
			// Unboxes the scrollbar widget's enabled flag to set the initial selection.
			final boolean state = (Boolean) getValue();
			view.setSelected(state);
		}

		@Override
		public Object getValue() {
			return panelState.getScrollbarWidget().isEnabled();
		}

		public void setScrollbarPosition(int position) {
			scrollbar.setRightMargin(position);
		}

		@Override
		public void onClick(View view) {
			log.trace("");

			// Message 613 carries no state. The toggled item is the only local record of it.
			boolean isShow = !view.isSelected();

			view.setSelected(isShow);
			handler.sendEmptyMessage(613);
			// Closes the panel after each toggle.
			hide();
		}
	}

	private class TouchModeHolder extends ToolbarClickListener implements ToolbarResources.ValueCallback<ToolbarResources.TouchModeResource> {

		private ModeListAdapter adapter;

		@NonNull
		private final List<ModeItem> modeItems = new ArrayList<>();

		@Nullable
		private TouchMode touchMode = TouchMode.GESTURE_MODE;

		/**
		 * Item order fixes the positions, 0 for gesture and 1 for trackpad, which onChanged and
		 * all adapter positions rely on.
		 */
		private synchronized void buildModeItems(Context context) {
			modeItems.clear();
			modeItems.add(new ModeItem(R.drawable.ic_session_mode_gesture, context.getString(R.string.session_menu_image), TouchMode.GESTURE_MODE));
			modeItems.add(new ModeItem(R.drawable.ic_session_mode_finger, context.getString(R.string.session_menu_finger), TouchMode.TRACKPAD_MODE));
		}

		@Override
		public Object getValue() {
			return panelState.getTouchMode();
		}

		public void attachList(RecyclerView modeList) {
			buildModeItems(modeList.getContext());

			// The adapter stores this same list, so rebuilding modeItems changes the adapter's
			// data too.
			adapter = new ModeListAdapter(modeItems, modeList);
			adapter.setSelectListener(new ModeSelectListener() {
				@Override
				public void onModeSelected(int position) {
					final ModeItem item = adapter.getItem(position);
					touchMode = item.touchMode;
					// Sends message 101 with arg1 1, arg2 0 and the mode as obj. Tapping row 1
					// sends TRACKPAD_MODE, checks row 1 and hides the panel.
					handler.obtainMessage(101, 1, 0, touchMode).sendToTarget();
					adapter.setSelectedPosition(position);
					hide();
				}

				@Override
				public void onModeItemAction(View view, int position) {
					final ModeItem item = adapter.getItem(position);
					// A new sub-panel is built on every icon tap and its onClick(view) is called
					// at once; its listener calls show() on this panel.
					switch (item.touchMode) {
						case GESTURE_MODE:
							new ToggleToolbarView(container, MainToolbarPanel.this.view, handler, listener, panelState, toolbarState, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									show();
								}
							}).onClick(view);
							break;
						case TRACKPAD_MODE:
							new TrackpadSettingsPanel(container, MainToolbarPanel.this.view, handler, listener, trackpadHost, panelState, toolbarState, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									show();
								}
							}).onClick(view);
							break;
					}
				}
			});

			modeList.setAdapter(adapter);
			modeList.setLayoutManager(new LinearLayoutManager(modeList.getContext()));
		}

		@Override
		public void onChanged(@NonNull ToolbarResources.TouchModeResource resource) {

			// Linear search over the mode items; a mode that matches none leaves the selection as
			// it was. A TRACKPAD_MODE resource selects position 1.
			for (int i = 0; i < modeItems.size(); i++) {
				if (modeItems.get(i).touchMode == resource.touchMode) {
					adapter.setSelectedPosition(i);
					break;
				}
			}

		}

		@Override
		public void onClick(View view) {
			log.trace("");
		}
	}

	private static class ModeItem {
		/**
		 * A drawable resource id, drawn as the row's left icon in bind().
		 */
		public int modeValue;
		public String label;
		public TouchMode touchMode;

		public ModeItem(int modeValue, String label, TouchMode touchMode) {
			this.modeValue = modeValue;
			this.label = label;
			this.touchMode = touchMode;
		}
	}

	private static class ModeListAdapter extends RecyclerView.Adapter<ModeItemHolder> {

		@NonNull
		private final List<ModeItem> modeItems;

		private RecyclerView recyclerView;

		private ModeSelectListener selectListener;

		/**
		 * -1 means no row is selected; getSelectedPosition turns it into null.
		 */
		private int selectedPosition = -1;

		private void selectPosition(int position) {
			if (selectListener != null) {
				selectListener.onModeSelected(position);
			} else {
				setSelectedPosition(position);
			}

		}

		private void setSelectListener(ModeSelectListener selectListener) {
			this.selectListener = selectListener;
		}

		public void clearSelection() {
			selectedPosition = -1;
			notifyDataSetChanged();
		}

		public ModeItem getItem(int position) {
			return modeItems.get(position);
		}

		public Integer getSelectedPosition() {
			return selectedPosition >= 0 ? selectedPosition : null;
		}

		public boolean isSelected(int position) {
			return position == selectedPosition;
		}

		private ModeListAdapter(@NonNull List<ModeItem> modeItems, @NonNull RecyclerView recyclerView) {
			this.modeItems = modeItems;
			this.recyclerView = recyclerView;
		}

		@Override
		public void onBindViewHolder(@NonNull ModeItemHolder holder, int position) {
			// A row shows as checked only if it is selected and the list is enabled.
			holder.bind(getItem(position), isSelected(position), recyclerView.isEnabled(), position);
		}

		@NonNull
		@Override
		public ModeItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			CheckedImageBinding binding = CheckedImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
			// The listener is captured when a holder is created, so setSelectListener must be
			// called before rows exist; attachList does this before setAdapter.
			return new ModeItemHolder(binding, selectListener);
		}

		/**
		 * Notifies only on a real change, so selecting the same row again causes no rebind.
		 */
		public void setSelectedPosition(int selectedPosition) {
			if (this.selectedPosition != selectedPosition)
			{
				this.selectedPosition = selectedPosition;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			return modeItems.size();
		}
	}

	private interface ModeSelectListener {
		void onModeSelected(int position);

		void onModeItemAction(View view, int position);
	}

	private static class ModeItemHolder extends RecyclerView.ViewHolder {

		public final CheckedTextView checkedTextView;

		public final ImageView iconImage;

		private final ModeSelectListener listener;

		public ModeItemHolder(CheckedImageBinding binding, ModeSelectListener listener) {
			super(binding.getRoot());
			checkedTextView = binding.checkedTextView;
			iconImage = binding.iconImage;

			this.listener = listener;
		}

		private void onCheckClicked(int position, View v) {
			if (listener != null) {
				listener.onModeSelected(position);
			}
		}

		private void onIconClicked(int position, View v) {
			if (listener != null) {
				listener.onModeItemAction(v, position);
			}
		}

		public void bind(@NonNull ModeItem item, boolean selected, boolean enabled, int position) {
			final Drawable[] compoundDrawables = checkedTextView.getCompoundDrawables();
			// Only the left compound drawable is replaced; the other three are kept.
			final Drawable icon = checkedTextView.getResources().getDrawable(item.modeValue);
			checkedTextView.setCompoundDrawablesWithIntrinsicBounds(icon,
					compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
			checkedTextView.setText(item.label);
			// A disabled list shows no row checked, even one that selectedPosition points at.
			selected = enabled && selected;
			checkedTextView.setChecked(selected);
			checkedTextView.setEnabled(enabled);
			iconImage.setEnabled(enabled);
			// Listeners are reset on every bind so the captured position matches the row being
			// shown.
			checkedTextView.setOnClickListener(view -> onCheckClicked(position, view));
			iconImage.setOnClickListener(view -> onIconClicked(position, view));
		}
	}

	private class CheckedItemHolder extends ToolbarClickListener
			implements ToolbarResources.ValueCallback<ToolbarResources.AnnotationResource> {

		private final View itemView;
		private final CheckedTextView checkBox;
		private final TextView statusText;

		private final DualOptionItem optionItem;

		public CheckedItemHolder(final View view) {
			// Built without a view; this holder wires its own listeners on the checkbox, the icon
			// and the row.
			super();
			this.itemView = view;
			checkBox = ((CheckedTextView) view.findViewById(R.id.toolbar_mode_whiteboard_checkbox));
			statusText = ((TextView) view.findViewById(R.id.toolbar_mode_whiteboard_text));
			checkBox.setOnClickListener(this);
			optionItem = new DualOptionItem(container, MainToolbarPanel.this.view, handler, listener, panelState, checkListener,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show();
				}
			});
			ImageView icon = ((ImageView) view.findViewById(R.id.toolbar_mode_whiteboard_icon));
			icon.setOnClickListener(v -> onItemClicked(v));
			// The row shows a long toast; onChanged makes the row enabled and clickable only when
			// annMode counts as success, and the checkbox and status text the reverse.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(v.getContext(), R.string.session_annotation_no_right_text, Toast.LENGTH_LONG).show();
				}
			});
		}

		private void onItemClicked(View v) {
			optionItem.onClick(v);
		}

		@Override
		public void onChanged(@NonNull ToolbarResources.AnnotationResource value) {
			checkBox.setChecked(ResourceChecks.isActive(value.annMode));
			itemView.setEnabled(ResourceChecks.isSuccess(value.annMode));
			itemView.setClickable(ResourceChecks.isSuccess(value.annMode));

			checkBox.setEnabled(!ResourceChecks.isSuccess(value.annMode));
			checkBox.setClickable(!ResourceChecks.isSuccess(value.annMode));

			statusText.setEnabled(!ResourceChecks.isSuccess(value.annMode));
			statusText.setClickable(!ResourceChecks.isSuccess(value.annMode));
			// Status text is visible only while requesting with request 1 or 2; a null request,
			// another code or not requesting hides it.
			if (!value.requesting || value.request == null) {
				statusText.setVisibility(View.GONE);
			} else {
				switch (value.request) {
					case 1:
						statusText.setText(R.string.session_annotation_not_started);
						statusText.setVisibility(View.VISIBLE);
						break;
					case 2:
						statusText.setText(R.string.session_annotation_enabling);
						statusText.setVisibility(View.VISIBLE);
						break;
					default:
						statusText.setVisibility(View.GONE);
						break;
				}
			}

		}

		@Override
		public void onClick(View v) {
			final CheckedTextView ctv = (CheckedTextView) v;
			// Flips the check, sends message 618 with the new Boolean and hides the panel.
			final boolean state = !ctv.isChecked();
			ctv.setChecked(state);
			if (state) {
				handler.obtainMessage(618, Boolean.TRUE).sendToTarget();
			} else {
				handler.obtainMessage(618, Boolean.FALSE).sendToTarget();
			}
			hide();
		}
	}

	private class ButtonActionHolder extends ToolbarClickListener {

		public ButtonActionHolder(View view) {
			super(view);
		}

		@Override
		public void onClick(View v) {
			log.trace("");
			// Message 100 is sent only with a handler, but the panel hides either way.
			if (handler != null) {
				handler.sendEmptyMessage(100);
			}
			hide();
		}
	}

	/**
	 * Toggle button handler
	 */
	private class ToggleItemHolder extends ToolbarClickListener {

		public ToggleItemHolder(View view) {
			super(view);
			// Unboxes the value from getPrimaryWidget().isEnabled() to set the initial check.
			final boolean state = (boolean) getValue();
			view.setSelected(state);
		}

		@Override
		public Object getValue() {
			return panelState.getPrimaryWidget().isEnabled();
		}

		@Override
		public void onClick(View v) {
			// Message 610 carries no state; the view's selection holds the new value.
			boolean state = !v.isSelected();
			v.setSelected(state);
			handler.sendEmptyMessage(610);
			hide();
		}
	}
}
