/*
 * A full-screen dialog for typing a comment and sending it for one session through a
 * SessionLogViewModel scoped to the parent fragment. It observes the view model's logs to show
 * progress, close on success, or show an error. Progress and tip dialogs are drawn by the host, so
 * the activity must be a SupportSessionListActivity and the dialog must be shown as a child
 * fragment. The session type and id come from the arguments, with saved state as a fallback.
 */
package com.galsario.remote.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.SessionInsertTranscriptDialogBinding;

import com.galsario.fulong.json.FulongSSLogListJson;
import com.galsario.remote.AppComponent;
import com.galsario.remote.Resource;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.SessionLogViewModel;
import com.galsario.remote.servicedesk.SessionLogViewModelFactory;
import com.galsario.remote.widget.SimpleTextWatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsInsertDialog extends DialogFragment {

    public static final String TAG = "SSInsertDialog";

    private Logger LOG = LoggerFactory.getLogger("ST-SSComment");

    private SessionInsertTranscriptDialogBinding binding;
    private int sessionType;
    private int sessionId;
    private SessionLogViewModel viewModel;


    /**
     * The cast throws if the host activity is of another type. A detached fragment skips the call.
     */
    private void dismissProgress() {
        if (getActivity() != null) {
            SupportSessionListActivity activity = (SupportSessionListActivity) getActivity();
            activity.dismissProgress();
        }
    }

    private void onDiscardConfirmed(DialogInterface dialog,int which) {
        dismiss();
        dismiss();
    }

    /**
     * An empty field closes at once. Any text, even spaces only, first asks the user to confirm
     * the discard, and onDiscardConfirmed closes the dialog on OK.
     */
    private void onCancelClick(View view) {
        if (TextUtils.isEmpty(binding.commentEdit.getText().toString())) {
            dismiss();
        } else {
            if (getActivity() != null) {
                String title = getString(R.string.ss_comment_discard_tip_title);
                String desc = getString(R.string.ss_comment_discard_tip);
                String okStr = getString(R.string.ss_comment_discard);
                SupportSessionListActivity providerActivity = (SupportSessionListActivity) getActivity();
                DialogInterface.OnClickListener onOkClickListener = (dialog, which) -> onDiscardConfirmed(dialog, which);
                providerActivity.showTipDialog(title, desc, okStr, onOkClickListener);
            }
        }
    }

    private void onInsertClick(View view) {
        // Sends the untrimmed text. The outcome is not returned here; it arrives through the logs
        // observer set up in onViewCreated.
        viewModel.fetchSessionLogs(((AppComponent) getContext().getApplicationContext()).getDeviceInfo().get(), sessionType, sessionId, binding.commentEdit.getText().toString());
    }

    private void showProgress() {
        if (getActivity() != null) {
            SupportSessionListActivity activity = (SupportSessionListActivity) getActivity();
            activity.showProgress(getString(R.string.execute_on_progress));
        }
    }

    private void showError(String error) {
        if (getActivity() != null) {
            SupportSessionListActivity activity = (SupportSessionListActivity) getActivity();
            activity.showTipDialog(null, error, getString(R.string.ok_button), null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SessionInsertTranscriptDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both dimensions are MATCH_PARENT, so the dialog fills the screen.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments take precedence, and saved state is used only when there are none.
        // onSaveInstanceState writes the same keys, with TEAM_ID_ARG holding sessionType.
        if (getArguments() != null) {
            sessionType = getArguments().getInt(SessionLogFragment.TEAM_ID_ARG, 0);
            sessionId = getArguments().getInt(SessionLogFragment.SESSION_ID_ARG, 0);
        } else if (savedInstanceState != null) {
            sessionType = savedInstanceState.getInt(SessionLogFragment.TEAM_ID_ARG, 0);
            sessionId = savedInstanceState.getInt(SessionLogFragment.SESSION_ID_ARG, 0);
        }

        // Scoped to the parent fragment, so getParentFragment() must be non-null and the result is
        // shared with that fragment.
        viewModel = new ViewModelProvider(getParentFragment(), new SessionLogViewModelFactory()).get(SessionLogViewModel.class);
        binding.title.setText(R.string.ss_send_msg);

        binding.commentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                LOG.trace("");
                // Trimmed, so whitespace-only text keeps send disabled.
                binding.sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });

        binding.closeButton.setOnClickListener(this::onCancelClick);

        binding.sendButton.setEnabled(false);

        // LiveData replays its last value to a new observer. Clearing it on a fresh start stops an
        // earlier SUCCESS in the shared view model from closing this dialog at once. After
        // recreation, a pending result is still delivered.
        if (savedInstanceState == null) {
            viewModel.logs.setValue(null);
        }

        viewModel.logs.observe(this, new Observer<Resource<FulongSSLogListJson>>() {
            @Override
            public void onChanged(Resource<FulongSSLogListJson> resource) {
                // Null is the cleared state set above and is ignored.
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case LOADING:
                        showProgress();
                        break;
                    case SUCCESS:
                        dismissProgress();
                        dismiss();
                        break;
                    case ERROR:
                        dismissProgress();
                        // Falls back to a generic error string when the resource has no message.
                        showError(TextUtils.isEmpty(resource.message) ? getString(R.string.ss_insert_error) : resource.message);
                        break;
                }
            }
        });

        binding.sendButton.setOnClickListener(this::onInsertClick);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SessionLogFragment.TEAM_ID_ARG, sessionType);
        outState.putInt(SessionLogFragment.SESSION_ID_ARG, sessionId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.DetailDialogTheme_Normal);
    }
}
