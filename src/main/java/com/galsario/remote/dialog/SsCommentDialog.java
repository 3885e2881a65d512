/*
 * A full-height bottom dialog for typing a session comment, pre-filled from the shared keyword and
 * saved through addComment. On success, the typed text is posted back to the keyword before the
 * dialog closes. The shared model also pushes keyword changes into the input while the dialog is
 * open. The saving model is scoped to this dialog and reports loading, error and success through
 * sessionActionData. Progress, errors and the discard confirmation are shown by the host activity,
 * which must be a SupportSessionListActivity.
 */
package com.galsario.remote.dialog;

import android.content.DialogInterface;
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
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.SessionCommentDialogBinding;

import com.galsario.remote.AppComponent;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskSessionViewModelFactory;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;
import com.galsario.remote.servicedesk.SupportSessionViewModel;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.Resource;
import com.galsario.remote.widget.SimpleTextWatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds or edits a support session comment. The text lives in the shared SupportSessionViewModel's
 * searchKeyword, and the save goes through ServiceDeskDataViewModel.
 */
public class SsCommentDialog extends DialogFragment {

    public static final String TAG = "SSCommentDialog";

    private Logger logger = LoggerFactory.getLogger("ST-SSComment");

    private ServiceDeskDataViewModel viewModel;
    /**
     * Supplies the team and session ids for the save and holds the comment text.
     */
    private SupportSessionViewModel dataModel;
    private SessionCommentDialogBinding binding;

    private SessionSupplier sessionIdProvider;

    private void dismissProgress() {
        if (getActivity() != null) {
            ((SupportSessionListActivity)getActivity()).dismissProgress();
        }
    }

    /**
     * Ignores null and puts the cursor at the end. It runs on every keyword change, including the
     * value delivered once observation starts.
     */
    private void setCommentText(String text) {
        if (text != null) {
            binding.commentInput.setText(text);
            binding.commentInput.setSelection(text.length());
        }
    }

    /**
     * On SUCCESS, the text still in the input, not a copy from the server, becomes the new
     * keyword. postValue applies it asynchronously, so observers see it only after this call
     * returns.
     */
    private void handleCommentResult(Resource<?> result) {
        if (result == null) return;
        switch (result.status) {
            case SUCCESS:
                String comment = binding.commentInput.getText().toString();

                dataModel.searchKeyword.postValue(comment);

                dismissProgress();
                dismiss();
                break;
            case ERROR:
                dismissProgress();
                showError(result.message);
                break;
            case LOADING:
                showProgress();
                break;
        }
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        dismiss();
        dismiss();
    }

    /**
     * comment is the text present when the view was set up. Any difference, even whitespace, asks
     * for confirmation through the host's tip dialog. With no activity attached, nothing happens
     * and the dialog stays open.
     */
    private void onCloseClick(String comment, View view) {
        if (!comment.equals(binding.commentInput.getText().toString())) {

            if (getActivity() != null) {
                String title = getString(R.string.ss_comment_discard_tip_title);
                String msg = getString(R.string.ss_comment_discard_tip);
                String discard = getString(R.string.ss_comment_discard);
                ((SupportSessionListActivity)getActivity()).showTipDialog(
                        title,
                        msg,
                        discard,
                        (dialog, which) -> onDiscardConfirmed(dialog, which)
                );
            }
        } else {
            dismiss();
        }
    }

    /**
     * Sends the ids held by the shared model and the raw input text, which may be empty. The
     * result comes back through handleCommentResult.
     */
    private void onSaveClick(View view) {
        int teamId = dataModel.getTeamId();
        int sessionId = dataModel.getSessionId();

        viewModel.addComment(sessionIdProvider.get(), teamId, sessionId, binding.commentInput.getText().toString());
    }

    private void showProgress() {
        if (getActivity() != null) {
            ((SupportSessionListActivity)getActivity()).showProgress(getString(R.string.execute_on_progress));
        }
    }

    /**
     * Shown with no title and no click listener, and this dialog stays open so the user can retry.
     */
    private void showError(String msg) {
        if (getActivity() != null) {
            ((SupportSessionListActivity)getActivity()).showTipDialog(null, msg, getString(R.string.ok_button), null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SessionCommentDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is MATCH_PARENT here, so the sheet fills the window instead of using a fixed dp
        // height.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dataModel is scoped to getParentFragment() rather than this dialog, so other users of that owner see
        // the same instance and keyword.
        dataModel = new ViewModelProvider(getParentFragment(), new ServiceDeskSessionViewModelFactory() ).get(SupportSessionViewModel.class);
        // Tied to the view lifecycle, so keyword updates stop reaching the input once the view is
        // destroyed.
        dataModel.searchKeyword.observe(getViewLifecycleOwner(), this::setCommentText);
        logger.debug("dataModel:{}", dataModel);

        ServiceDeskDataViewModelFactory factory = new ServiceDeskDataViewModelFactory(getResources());
        viewModel = new ViewModelProvider(this, factory).get(ServiceDeskDataViewModel.class);
        viewModel.sessionActionData.observe(getViewLifecycleOwner(), this::handleCommentResult);

        // The application context must implement AppComponent. Its device info supplies the id
        // passed to addComment.
        sessionIdProvider = ((AppComponent) getContext().getApplicationContext()).getDeviceInfo();

        // Falls back to an empty string, so onCloseClick's equals check always has a value. Empty
        // selects the add title; anything else selects the edit title and places the cursor at the
        // end.
        String oldComment = "";
        if (dataModel.searchKeyword.getValue() != null) {
            oldComment = dataModel.searchKeyword.getValue();
        }
        binding.commentInput.setText(oldComment);
        // Text changes within 1000 ms of this point keep save disabled, so setup changes such as
        // the keyword delivered to setCommentText do not enable it. Any later change enables it,
        // even one that restores the original text.
        final long startTime = System.currentTimeMillis();
        final long cutoff = 1000;

        if (TextUtils.isEmpty(oldComment)) {
            binding.titleView.setText(R.string.ss_comment_add);
        } else {
            binding.commentInput.setSelection(oldComment.length());
            binding.titleView.setText(R.string.ss_comment_edit);
        }

        final String finalComment = oldComment;
        binding.commentInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                logger.trace("");
                binding.saveButton.setEnabled(System.currentTimeMillis() - startTime > cutoff);
            }
        });
        binding.closeButton.setOnClickListener((view1) -> onCloseClick(finalComment, view1));
        // Save starts disabled and only a later text change enables it.
        binding.saveButton.setEnabled(false);
        binding.saveButton.setOnClickListener((view1) -> onSaveClick(view1));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DetailDialogTheme_Normal);
    }
}
