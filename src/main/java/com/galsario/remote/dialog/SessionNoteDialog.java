/*
 * Full-screen editor for a session's note subject and content, saved through SessionDataStore and
 * a NoteDispatcher. The builder puts the initial text, local session id, server id and quit flag
 * into the arguments, and initView loads them. Every edit re-enables Update only while the text
 * differs from the last saved copy. Close and Update both write the text to the store and hand the
 * stored note to the dispatcher, with state recording which button started the submit. The
 * dispatcher's callback, posted to the UI thread through the root view, then dismisses, refreshes
 * the saved copy, or shows a failure dialog. setDelegate must be called before any button is used.
 * onDismiss detaches the dispatcher and reports the quit flag to the listener.
 */
package com.galsario.remote.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.SessionNoteDialogBinding;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.SessionDataStore;
import com.galsario.remote.session.note.NoteDispatcher;
import com.galsario.remote.session.note.SessionNote;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionNoteDialog extends DialogFragment {
	public static final  String               TAG         = "SessionNoteDialog";
	private final        Logger               logger      = LoggerFactory.getLogger("ST_NOTE");

	private static final String               KEY_TITLE            = "title";
	private static final String               KEY_CONTENT          = "content";
	private static final String               KEY_LOCAL_SESSION_ID = "local_session_id";
	private static final String               KEY_SERVER_ID        = "server_id";
	private static final String               KEY_IS_QUIT          = "isQuit";

	/**
	 * Used only as the maximum shown in the two counter labels.
	 */
	private final int maxSubjectLength = 80;
	private final int maxContentLength = 2000;

	private SessionNoteDialogBinding binding;
	private String                   title;
	private String                   content;
	private long                     serverId;
	private long                     localSessionId;
	private boolean                  quit;

	/**
	 * state records which button started the pending submit, so the dispatcher result can finish
	 * it. STATE_CLOSE dismisses, STATE_UPDATE refreshes the saved copy, and STATE_NONE means no
	 * submit is pending.
	 */
	private static final int STATE_NONE = -1;
	private static final int STATE_CLOSE = 0;
	private static final int STATE_UPDATE = 1;
	private int state = STATE_NONE;

	private static final String KEY_FAILED_TIP = "session_note_failed_tip";

	private NoteDispatcher  delegate;

	/**
	 * Built either from an existing SessionNote, which supplies the session id and text, or from a
	 * bare session id. Fields left unset go into the bundle as null, 0 or false.
	 */
	public static class SessionNoteDialogBuilder {
		private       long   localSessionId;
		private       String title;
		private       String content;
		private long serverId;
		private       boolean  quit;

		public SessionNoteDialogBuilder(@NonNull SessionNote entry) {
			this.localSessionId = entry.sessionId;
			this.title = entry.getTitle();
			this.content = entry.getContent();
		}

		public SessionNoteDialogBuilder(long localSessionId) {
			this.localSessionId = localSessionId;
		}

		public SessionNoteDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public SessionNoteDialogBuilder setContent(String content) {
			this.content = content;
			return this;
		}

		public SessionNoteDialogBuilder setServerId(long serverId) {
			this.serverId = serverId;
			return this;
		}

		public SessionNoteDialogBuilder setQuit(boolean quit) {
			this.quit = quit;
			return this;
		}

		public SessionNoteDialog build() {
			Bundle bundle = new Bundle();
			bundle.putString(KEY_TITLE, title);
			bundle.putString(KEY_CONTENT, content);
			bundle.putLong(KEY_LOCAL_SESSION_ID, localSessionId);
			bundle.putLong(KEY_SERVER_ID, serverId);
			bundle.putBoolean(KEY_IS_QUIT, quit);
			SessionNoteDialog fragment = new SessionNoteDialog();
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	/**
	 * Close also saves, even when nothing changed. dismiss() is reached only after the dispatcher
	 * reports success, or after OK on the failure dialog.
	 */
	private void onCloseClicked(View v) {
		if (delegate == null) {
			throw new IllegalArgumentException("sessionDelegate is null");
		}
		this.state = STATE_CLOSE;
		submitNote();
	}

	private SessionNoteListener listener;

	private void initView() {
		Bundle bundle = getArguments();
		// getArguments() must be set, which build() guarantees. getString returns "" both when a
		// key is missing and when its value is null, so title and content stay non-null for
		// isContentChanged.
		title = bundle.getString(KEY_TITLE, "");
		content = bundle.getString(KEY_CONTENT, "");
		localSessionId = bundle.getLong(KEY_LOCAL_SESSION_ID);
		serverId = bundle.getLong(KEY_SERVER_ID, -1);
		quit = bundle.getBoolean(KEY_IS_QUIT, false);

		binding.etSubject.setText(title);
		binding.etSessionNotes.setText(content);
		// Disabled at first. The count updates below recompute it from isContentChanged, which is
		// false for untouched text.
		binding.btUpdate.setEnabled(false);

		updateSubjectCount();
		updateContentCount();

		// The watchers are added after setText, so loading the initial text does not trigger them.
		binding.etSubject.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubjectCount();
			}
		});
		binding.etSessionNotes.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateContentCount();
			}
		});

		Window window = getDialog().getWindow();
		window.setBackgroundDrawableResource(R.color.session_note_background);

		binding.btClose.setOnClickListener(this::onCloseClicked);
		binding.btUpdate.setOnClickListener(this::onSubmitClicked);

	}

	/**
	 * Compares the live text with the fields. Once an update succeeds, those fields hold the last
	 * saved copy rather than the original arguments. Example: saved subject "A" and typed subject
	 * "AB" give true; deleting the "B" gives false again.
	 */
	private boolean isContentChanged() {
		String title = binding.etSubject.getText().toString();
		String content = binding.etSessionNotes.getText().toString();

		return !this.title.equals(title) || !this.content.equals(content);
	}

	private void showFailedDialog() {
		if (getActivity() == null) {
			return;
		}

		// Falls back to the global URL whenever the login client, its FQDN bean, or an "EU" region
		// code is missing.
		RemoteApp app = (RemoteApp) getActivity().getApplication();
		boolean isEu = false;
		LoginService loginService = app.getLoginClient();
		if (loginService != null && loginService.getFqdnBean() != null) {
			if ("EU".equals(loginService.getFqdnBean().getRegionCode())) {
				isEu = true;
			}
		}
		String url = getString(isEu ? R.string.session_note_url_eu : R.string.session_note_url_global);

		// The URL fills two placeholders in the message. Locale.US keeps the formatting
		// independent of the device locale.
		String strTipMsg = String.format(Locale.US, getString(R.string.session_note_failed), url, url);
		new MessageDialogFragment.Builder()
				.setTitle(getString(R.string.session_note_failed_title))
				.setMessage(strTipMsg)
				.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After a failed close, OK calls dismiss(). After a failed update, OK
						// re-enables Update so the user can retry.
						if (state == STATE_CLOSE) {
							state = STATE_NONE;
							dismiss();
						} else if (state == STATE_UPDATE) {
							state = STATE_NONE;
							binding.btUpdate.setEnabled(true);
						}
					}
				})
				.setEnableLink(true)
				.build()
				.show(getActivity().getSupportFragmentManager(), KEY_FAILED_TIP);
	}

	/**
	 * Disabling Update first stops a second submit while this one is pending. The button comes
	 * back on through the counters after a later edit or a success, or through OK on the failure
	 * dialog.
	 */
	private void onSubmitClicked(View v) {
		if (delegate == null) {
			throw new IllegalArgumentException("sessionDelegate is null");
		}
		binding.btUpdate.setEnabled(false);
		state = STATE_UPDATE;
		submitNote();
	}

	private void updateContentCount() {
		int len = binding.etSessionNotes.length();
		binding.tvContentTitle.setText(getResources().getString(R.string.session_notes_title, len, maxContentLength));
		// Every keystroke recomputes the button from isContentChanged. Example: typing the text
		// back to the saved copy disables Update again.
		binding.btUpdate.setEnabled(isContentChanged());
	}

	private void updateSubjectCount() {
		int len = binding.etSubject.length();
		binding.tvSubject.setText(getResources().getString(R.string.subject_title, len, maxSubjectLength));
		binding.btUpdate.setEnabled(isContentChanged());
	}

	private void submitNote() {
		String title = binding.etSubject.getText().toString();
		String content = binding.etSessionNotes.getText().toString();
		// The store is written first, and the dispatcher is then handed whatever getNote returns
		// for localSessionId after that write.
		SessionDataStore.INSTANCE.putEventNote(localSessionId, serverId, title, content);
		delegate.submitEntry(SessionDataStore.INSTANCE.getNote(localSessionId));
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent because the dialog window hosts the root. initView needs both
		// the binding and the arguments, so it runs only after inflation.
		binding = SessionNoteDialogBinding.inflate(getLayoutInflater(), null, false);
		initView();

		return binding.getRoot();
	}

	public void setListener(SessionNoteListener listener) {
		this.listener = listener;
	}

	/**
	 * Must be called before Close or Update, since it also installs the callback that finishes a
	 * submit. onDismiss detaches that callback, so a reused instance needs this call again.
	 */
	public void setDelegate(NoteDispatcher delegate) {
		if (delegate == null) {
			throw new IllegalArgumentException("sessionDelegate is null");
		}
		this.delegate = delegate;
		this.delegate.setCallback(new NoteDispatcher.NoteCallback() {
			private void showFailed() {
				showFailedDialog();
			}

			// Runs on the UI thread through View.post. After Close, it dismisses and logs any
			// exception. After Update, the returned note becomes the saved copy, and
			// updateSubjectCount re-evaluates the Update button.
			private void handleEntry(SessionNote entry) {
				if (state == STATE_CLOSE) {
					logger.trace("close");
					state = STATE_NONE;
					try {
						dismiss();
					} catch (Exception ex) {
						logger.warn("Dismiss SessionNoteDialog exception:\n", ex);
					}
				} else if (state == STATE_UPDATE) {
					logger.trace("update");
					title = entry.getTitle();
					content = entry.getContent();
					state = STATE_NONE;
					updateSubjectCount();
				}
			}

			@Override
			public void onFailure(SessionNote entry) {
				logger.trace("");
				// Posted to the root view, so the failure dialog is shown on the UI thread
				// whatever thread reports the result. That dialog then reads state to decide what
				// OK does.
				binding.getRoot().post(() -> showFailed());
			}

			@Override
			public void onSuccess(SessionNote entry) {
				logger.trace("");
				binding.getRoot().post(() -> handleEntry(entry));
			}
		});
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		logger.trace("");

		// The callback is cleared before the listener runs, so no later dispatcher result reaches
		// this dismissed dialog through it.
		delegate.setCallback(null);
		delegate = null;

		// Stored session data is cleared only when a listener is set, quit was requested and the
		// activity is not being recreated, and only after the listener gets the result.
		if (listener != null && (getActivity() == null || !getActivity().isChangingConfigurations())) {
			listener.onResult(quit);

			if (quit) {
				SessionDataStore.INSTANCE.clearSession(localSessionId);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME with the fullscreen theme; initView then sets the window background
		// colour itself.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Fullscreen);
	}

	/**
	 * onResult receives the quit flag from the arguments, not which button closed the dialog.
	 */
	public interface SessionNoteListener {
		void onResult(boolean quit);
	}
}
