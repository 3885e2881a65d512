/*
 * Offers six mouse choices in a one-row grid and turns the clicked one into widgetInfo: positions
 * 0 to 2 become a button with a click action, 3 a scroll wheel, 4 a scrollbar and 5 a track point.
 * onItemClick then tells the listener which step comes next and enables the apply button, which
 * setWidgetInfoAndNotify disables. Dispatch goes by position, so the order of the buttons array
 * and these indices must change together.
 */
package com.galsario.remote.xpad.wizard.mouse;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.editor.EditableScrollWheelInfo;
import com.galsario.remote.xpad.editor.EditableButtonInfo;
import com.galsario.remote.xpad.editor.EditableScrollbarInfo;
import com.galsario.remote.xpad.profile.dao.ActionInfo;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;
import com.galsario.remote.xpad.profile.dao.EventCode;
import com.galsario.remote.xpad.profile.dao.LayoutGravity;
import com.galsario.remote.xpad.profile.dao.TrackPointInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;
import com.galsario.remote.xpad.wizard.GridSelectorDialog;


import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MouseButtonWizardDialog extends BaseWidgetFragment implements AdapterView.OnItemClickListener {
	/**
	 * Static fields, so every instance shares them; they stay 0 until some instance's initWidget
	 * assigns them, and onItemClick passes them to listener.onSelected.
	 */
	private static int wheelStep, trackPointStep;

	private static final Logger logger = LoggerFactory.getLogger("ST-XPad");

	private MouseButton[] buttons;
	
	/**
	 * data1 and data2 become arguments of ActionInfo.Event in bindButtonAction; the two-argument
	 * constructor sets both to 0.
	 */
	private class MouseButton {
		public final int iconRes;
		public final EventCode eventCode;
		public final int data1, data2;
		
		public MouseButton(int iconRes, EventCode eventCode) {
			this.iconRes = iconRes;
			this.eventCode = eventCode;
			this.data1 = 0;
			this.data2 = 0;
		}
		
		public MouseButton(int iconRes, EventCode eventCode, int data1, int data2) {
			this.iconRes = iconRes;
			this.eventCode = eventCode;
			this.data1 = data1;
			this.data2 = data2;
		}
	}

	/**
	 * Views are built in getView, so the layout resource passed to super is not needed and the
	 * dialog supplies 0.
	 */
	private class MouseButtonAdapter extends ArrayAdapter<MouseButton> {

		public MouseButtonAdapter(Context context, int resource, List<MouseButton> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (null == convertView) {
				image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			}
			// The icon and the MouseButton tag are set on a new and on a recycled view alike.
			// onItemClick reads the chosen button back from this tag.
			image.setImageResource(getItem(position).iconRes);
			image.setTag(getItem(position));

			return image;
		}
	}
	
	public MouseButtonWizardDialog(View topView, int maxLength, WidgetCallback listener, Context actContext) {
		super(topView, maxLength, listener, actContext);

		// Array order fixes the grid positions; entries 3 and 4 share MOUSE_WHEEL and differ only
		// by position.
		buttons = new MouseButton[]{
				new MouseButton(R.drawable.mouse_button_left, EventCode.LEFT_BUTTON_CLICK),
				new MouseButton(R.drawable.mouse_button_middle, EventCode.MIDDLE_BUTTON_CLICK),
				new MouseButton(R.drawable.mouse_button_right, EventCode.RIGHT_BUTTON_CLICK),
				new MouseButton(R.drawable.mouse_scroll_wheel, EventCode.MOUSE_WHEEL),
				new MouseButton(R.drawable.mouse_scrollbar, EventCode.MOUSE_WHEEL),
				new MouseButton(R.drawable.mouse_track_point, EventCode.MOUSE_MOVE_OFFSET)
		};
	}

	/**
	 * Replaces widgetInfo with a new object, discarding any earlier choice. Position 4 gives a
	 * 60x320 scrollbar and any other position a 60x120 wheel, both with the same gravity, layout,
	 * sensitivity 5 and skins of their own.
	 */
	private void configureScrollEditor(MouseButton button, int position) {
		if (button == null) return;

		if (4 == position) {
			EditableScrollbarInfo b = new EditableScrollbarInfo();
			this.widgetInfo = b;
			b.setSize(60, 320);
			b.setGravity(LayoutGravity.LEFT_TOP);
			b.setLayout(200, 0, 200, 0);
			b.setSensitivity(5.0F);
			b.setSkin("csg_scrollbar_nub", null, "csg_scrollbar_gray", null);
		}
		else {
			EditableScrollWheelInfo b = new EditableScrollWheelInfo();
			this.widgetInfo = b;
			b.setSize(60, 120);
			b.setGravity(LayoutGravity.LEFT_TOP);
			b.setLayout(200, 0, 200, 0);
			b.setSensitivity(5.0F);
			b.setSkin("csg_scrollwheel_calibration", null, "csg_scrollwheel_gray", null);
		}
	}

	/**
	 * Replaces widgetInfo with a track point using fixed size, skin, motion range, repeat policy
	 * and sensitivity.
	 */
	private void configureTrackPoint(MouseButton button, int position) {
		if (button == null) return;
		TrackPointInfo b = new TrackPointInfo();
		this.widgetInfo = b;
		b.setGravity(LayoutGravity.LEFT_TOP);
		b.setLayout(200, 0, 200, 0);
		b.setSkin("csg_trackpoint_red", null, "csg_trackpoint_base", null);
		b.setSize(80);
		b.setAppearance(30.0F, 20.0F);
		b.setNubMotionRange(20.0F, 20.0F, 20.0F);
		b.setRepeatPolicy(DeviceInfo.RepeatMode.DOWN, 200, 50);
		b.setSensitivity(1.0F);
	}

	/**
	 * Only the three click buttons map to a small icon; any other id returns 0, which
	 * bindButtonAction treats as having no icon.
	 */
	private int getButtonIconId(int id) {
		if (id == R.drawable.mouse_button_left) return R.drawable.icon_mouse_left;
		else if (id == R.drawable.mouse_button_middle) return R.drawable.icon_mouse_middle;
		else if (id == R.drawable.mouse_button_right) return R.drawable.icon_mouse_right;
		return 0;
	}

	private String getButtonLabel(int id) {
		if (id == R.drawable.mouse_button_left) return "M_LEFT";
		else if (id == R.drawable.mouse_button_middle) return "M_MIDDLE";
		else if (id == R.drawable.mouse_button_right) return "M_RIGHT";
		else return null;
	}
	
	private void bindButtonAction(MouseButton button) {
		if (button == null) return;
		// An existing EditableButtonInfo is reused, but any other kind, such as track point or
		// scroll info from an earlier click, is replaced.
		if (widgetInfo == null || !(widgetInfo instanceof EditableButtonInfo)) {
			widgetInfo = new EditableButtonInfo();
		}
		EditableButtonInfo info = (EditableButtonInfo) widgetInfo;
		info.setPrimary(new ActionInfo.Event(button.eventCode, button.data1, button.data2));
		info.setGravity(LayoutGravity.LEFT_TOP);
		info.setLayout(200, 0, 200, 0);
		info.setSize(80, 80);
		info.setName(null);

		int iconId = getButtonIconId(button.iconRes);
		String customIcon = getButtonLabel(button.iconRes);
		// A found icon's resource name serves as both the default icon and the foreground, with
		// the label as title and background colour 0; apply() runs either way.
		if (iconId > 0) {
			String defIcon = xpadManager.getResourceName(iconId);
			info.setDefaultIcon(defIcon);
			info.setDefaultBackground("", "");
			info.setForeground(defIcon);
			info.setTitle(customIcon);
			info.setBGColor(0);
		}
		info.apply();
	}

	@Override
	protected WidgetInfo getWidgetInfo() {
		return super.getWidgetInfo();
	}

	protected void initGrid(Context context) {
		GridView _grid = rootView.findViewById(R.id.mouse_button_grid);
		_grid.setAdapter(new MouseButtonAdapter(context, 0, Arrays.asList(buttons)));
		_grid.setOnItemClickListener(this);
		// The column count equals the number of buttons, so all six choices sit in one row.
		_grid.setNumColumns(buttons.length);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen button comes from the tag that getView put on the clicked view.
		MouseButton b = (MouseButton) view.getTag();
		if (5 == position) {
			configureTrackPoint(b, position);
			if (listener != null) listener.onSelected(trackPointStep);
		}
		else if (3 == position || 4 == position) {
			configureScrollEditor(b, position);
			if (listener != null) listener.onSelected(wheelStep);
		}
		else {
			bindButtonAction(b);
			if (listener != null) listener.onSelected(getState());
		}
		button.setEnabled(true);
	}

	@Override
	protected void setWidgetInfoAndNotify(WidgetInfo f, boolean notify) {
		// The notify flag is not used; the info is only stored, and the apply button stays
		// disabled until a grid item is clicked.
		super.setWidgetInfo(f);
		button.setEnabled(false);
	}

	@Override
	protected boolean canApply() {
		return widgetInfo != null;
	}

	@Override
	protected void initWidget(Context context) {
		state = GridSelectorDialog.STATE_MOUSE_BUTTON;
		// Both step values are assigned before the grid exists, so no click can reach onItemClick
		// before they are set.
		wheelStep = GridSelectorDialog.STATE_SCROLL;
		trackPointStep = GridSelectorDialog.STATE_TRACK_POINT;

		initGrid(context);
	}
}
