/*
 * Builds a control bar by inflating a layout into the given RelativeLayout and forwards taps on
 * its seven image buttons to a Handler as fixed message codes. The mic and lock buttons keep local
 * booleans that are sent with their messages. Permission results and ObservableState updates write
 * back into those same fields, so a later tap flips from whatever they left. showExtra and
 * micEnabled only decide button visibility, once, at construction.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.binding.ConstraintBinding;

import com.galsario.remote.bean.ObservableState;
import com.galsario.remote.permission.PermissionResource.PermissionStatus;

import java.util.Observable;
import java.util.Observer;

/**
 * One instance is the click listener for all seven buttons and also an Observer of state sources.
 */
public class ControlBarView implements View.OnClickListener, Observer {

	private final Context context;
	private final Handler handler;
	private ConstraintBinding binding;
	/**
	 * Toggled by imageFour taps and also overwritten by onPermissionResult.
	 */
	private boolean muted = false;
	/**
	 * Shared by imageSix taps and update(); an update replaces any value the taps left.
	 */
	private boolean locked = false;
	private boolean showExtra;
	private boolean micEnabled;

	public ControlBarView(Context context, RelativeLayout convertView, Handler handler, boolean showExtra, boolean micEnabled) {
		this.context = context;
		this.handler = handler;
		this.showExtra = showExtra;
		this.micEnabled = micEnabled;
		// Inflated with a null parent, so the layout root's own params are dropped; the view is
		// then added with MATCH_PARENT params instead.
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.constraint, null);
		convertView.addView(v, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		binding = ConstraintBinding.bind(v);
		// binding must be assigned before this call, which dereferences it.
		bindListeners();
	}

	private void bindListeners() {
		binding.imageSeven.setOnClickListener(this);
		binding.imageTwo.setOnClickListener(this);
		binding.imageFour.setOnClickListener(this);
		binding.imageSix.setOnClickListener(this);
		binding.imageOne.setOnClickListener(this);
		binding.imageThree.setOnClickListener(this);
		binding.imageFive.setOnClickListener(this);

		// Visibility is fixed here; showExtra and micEnabled are not read again.
		binding.imageThree.setVisibility(showExtra ? View.VISIBLE : View.GONE);
		binding.imageSeven.setVisibility(micEnabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null status changes nothing. GRANT sets muted to true without touching the icon; both deny
	 * cases reset muted to false and show the unselected mic icon.
	 */
	public void onPermissionResult(@Nullable PermissionStatus status) {
		if (status == null) {
			return;
		}
		switch (status) {
			case GRANT:
				muted = true;
				break;
			case DENY:
				muted = false;
				binding.imageFour.setImageResource(R.drawable.ic_bar_guide_mic_on_unselected);
				break;
			case DENY_NEVER_ASK:
				muted = false;
				binding.imageFour.setImageResource(R.drawable.ic_bar_guide_mic_on_unselected);
				break;
		}
	}

	public void setIndicatorVisible(boolean visible) {
		binding.topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setAudioIcon(boolean on) {
		binding.imageThree.setImageResource(on ? R.drawable.ic_bar_guide_audio_on : R.drawable.ic_bar_guide_audio_off);
	}

	/**
	 * toLocal true shows the stop icon and hides the bottom bar; false shows the broadcast icon
	 * and shows the bottom bar. The tooltip is set only on API 26 and later, where setTooltipText
	 * exists.
	 */
	public void setShareState(boolean toLocal) {
		binding.imageSeven.setImageResource(toLocal ? R.drawable.ic_bar_guide_stop : R.drawable.ic_help_control_bar_broadcast);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			binding.imageSeven.setTooltipText(context.getText(toLocal ? R.string.tooltip_mirror_stop : R.string.tooltip_mirror));
		}
		binding.bottomLayout.setVisibility(toLocal ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Each button id maps to one fixed message code; a click from any other view is ignored.
		int id = v.getId();
		if (id == R.id.imageTwo) {
			handler.sendEmptyMessage(706);
		} else if (id == R.id.imageOne) {
			handler.sendEmptyMessage(105);
		} else if (id == R.id.imageFour) {
			// Flipped first so the icon, tooltip and message all carry the new value: muted false,
			// one tap gives true, the selected icon, the unmute tooltip and message 704 with
			// Boolean true as obj.
			muted = !muted;
			((ImageView) v).setImageResource(muted ? R.drawable.ic_bar_guide_mic_on_selected : R.drawable.ic_bar_guide_mic_on_unselected);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				binding.imageFour.setTooltipText(muted ? context.getText(R.string.tooltip_mic_unmute) : context.getText(R.string.tooltip_mic_mute));
			}
			if (handler != null) {
				handler.obtainMessage(704, muted).sendToTarget();
			}
		} else if (id == R.id.imageThree) {
			handler.sendEmptyMessage(703);
		} else if (id == R.id.imageFive) {
			handler.sendEmptyMessage(702);
		} else if (id == R.id.imageSeven) {
			handler.sendEmptyMessage(705);
		} else if (id == R.id.imageSix) {
			// The new value goes as obj of message 116; the button's activated look changes only
			// in update().
			locked = !locked;
			handler.obtainMessage(116, locked).sendToTarget();
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only ObservableState sources set locked (a running recording), which the record button
		// shows. arg is not used.
		if (o instanceof ObservableState) {
			locked = ((ObservableState) o).isEnabled();
			binding.imageSix.setActivated(locked);
		}
	}

}
