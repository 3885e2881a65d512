/*
 * Bottom-anchored, non-cancelable dialog that shows one tip text and closes only through its close
 * button. The text travels as a Serializable SessionControlTipArgs stored in the arguments under
 * the class's canonical name. newInstance writes it, and onCreateView reads it back. onStart then
 * stretches the window to full width at the bottom, with a transparent background and the
 * dialogAnim animations.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.DialogSessionControlTipBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.StringUtils;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionControlTipDialog extends DialogFragment {
	public static final  String              TAG    = "SessionControlTipDialog";
	private final        Logger              logger = LoggerFactory.getLogger("ST-Remote");

	//*********************************************************************************
	// Arguments
	//*********************************************************************************
	public static class SessionControlTipArgs implements Serializable {
		public final String content;

		public SessionControlTipArgs(String content) {
			this.content = content;
		}

		/**
		 * Returns null when nothing is stored under the canonical-name key, and onCreateView
		 * checks for that case.
		 */
		public static SessionControlTipArgs fromBundle(@NonNull Bundle bundle)
				throws IllegalArgumentException {
			return (SessionControlTipArgs) bundle.getSerializable(SessionControlTipArgs.class.getCanonicalName());
		}

		public void toBundle(@NonNull Bundle args) {
			args.putSerializable(SessionControlTipArgs.class.getCanonicalName(), this);
		}
	}

	/**
	 * Throws IllegalArgumentException when StringUtils.isEmpty reports the content empty, so
	 * callers must be ready to show no dialog at all.
	 */
	public static DialogFragment newInstance(@NonNull SessionControlTipArgs extra) throws IllegalArgumentException {
		SessionControlTipDialog dlg = new SessionControlTipDialog();
		Bundle                  b   = new Bundle();
		extra.toBundle(b);
		dlg.setArguments(b);

		if (StringUtils.isEmpty(extra.content)) {
			throw new IllegalArgumentException("No need to show SessionControlTipDialog if \"initial_message\" is empty");
		}
		return dlg;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		// Requested here, before any content is returned, because a window feature must be set
		// before the dialog's content view is installed.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Inflated with no parent; the dialog supplies the window the root is placed in.
		DialogSessionControlTipBinding bd = DialogSessionControlTipBinding.inflate(inflater, null, false);
		bd.btTipClose.setOnClickListener(this::onCloseClicked);
		Bundle bundle = getArguments();
		if (bundle != null) {
			SessionControlTipArgs args = SessionControlTipArgs.fromBundle(bundle);
			if (args != null) {
				bd.tvTipTxt.setText(args.content);
			}
		}
		// Back presses and outside taps no longer dismiss the dialog, which leaves the close
		// button as the only way out.
		setCancelable(false);
		return bd.getRoot();
	}

	private void onCloseClicked(View v) {
		dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The window changes are wrapped so that a missing dialog or window only logs a warning
		// instead of failing onStart.
		try {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams wlp                  = window.getAttributes();
			wlp.gravity = Gravity.BOTTOM;
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(wlp);
			// Colour 0 is fully transparent in ARGB, so only the layout's own background shows.
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setWindowAnimations(R.style.dialogAnim);
		} catch (Exception e) {
			logger.warn("SessionControlTipDialog set window attributes exception:\n", e);
		}
	}
}
