/*
 * A bottom-sheet dialog that asks for a support session name and asks the view model to join a
 * channel with it. It then switches the same layout to show the created session's portal link,
 * name and expiry, with copy and share actions. Team id, channel id and an optional existing
 * session travel in the arguments bundle, are copied to fields in onViewCreated, and are written
 * back under the same keys by onSaveInstanceState. When a session is supplied up front, the dialog
 * opens straight in the result state. Progress and errors are drawn by the host activity, which
 * must be a SupportSessionListActivity for those casts to succeed.
 */
package com.galsario.remote.dialog;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.FragmentCreateSupportSessionBinding;

import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.remote.AppComponent;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskListUtils;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;
import com.galsario.remote.servicedesk.SupportSession;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.Resource;
import com.galsario.remote.utils.ViewUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateSupportSessionDialog2 extends DialogFragment {

    public static final String TAG = "CreateSupportSessionDialog";

    private final Logger logger = LoggerFactory.getLogger("ST-ServiceDesk");

    /**
     * Optional. On a successful create it is notified with the raw response, before the views
     * switch to the result state.
     */
    private SessionCreatedListener sessionCreatedListener;
    
    private ServiceDeskDataViewModel viewModel;
    private SessionSupplier sessionIdProvider;
    
    private int teamId;
    private String channelId;
    /**
     * Null while the form is shown. It is set from the arguments, from restored state or by a
     * successful create, and the copy and share actions read its link.
     */
    private SupportSession session;
    
    private FragmentCreateSupportSessionBinding binding;

    /**
     * Fixed sheet height in dp, converted to pixels in onStart.
     */
    private final int dialogHeightDp = 409;

    public static CreateSupportSessionDialog2 newInstance(int teamId, String channelId) {
        return newInstanceWithSession(teamId, channelId, null);
    }

    /**
     * Uses the same keys that onViewCreated and onSaveInstanceState read and write. The session
     * key is left out when the session is null, so the dialog then opens on the create form.
     */
    public static CreateSupportSessionDialog2 newInstanceWithSession(int teamId, String channelId, SupportSession session) {
        CreateSupportSessionDialog2 dialog = new CreateSupportSessionDialog2();
        Bundle bundle = new Bundle();
        bundle.putInt("teamId", teamId);
        bundle.putString("channelId", channelId);
        if (session != null) {
            bundle.putSerializable("session", session);
        }
        dialog.setArguments(bundle);
        return dialog;
    }
    
    private void bindListeners() {
        // Called from onCreateView right after inflation, so every button is wired before the view
        // is returned.
        binding.btCreate.setOnClickListener(this::onSubmitClick);
        binding.ibClose.setOnClickListener(this::onCloseClick);
        binding.ibCopy.setOnClickListener(this::onCopyLinkClick);
        binding.ibShare.setOnClickListener(this::onShareClick);
    }
    
    /**
     * Hides the keyboard, then requests a join using the id from sessionIdProvider. The outcome
     * arrives later through the channelJoinData observer, handleCreateResult, not as a return
     * value.
     */
    private void onSubmitClick(View v) {
        if (getActivity() == null) return;
        // hide IME
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService (Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(binding.etName.getWindowToken(), 0);
        }
        
        // Stays null if the field has no text object, and null is then passed on as the name.
        String sessionName = null;
        if (binding.etName.getText() != null) {
            sessionName = binding.etName.getText().toString();
        }
        viewModel.joinChannel(sessionIdProvider.get(), teamId, channelId, sessionName);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onCopyLinkClick(View view) {
        // Any failure here, such as a missing clipboard service or link, is only logged, and no
        // toast is shown.
        try {
            if (getActivity() == null) return;
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData support_link = ClipData.newPlainText("support link", session.getSupportPortalLink());
            cm.setPrimaryClip(support_link);
            Toast.makeText(getActivity(), R.string.ss_link_copy_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            logger.error("copy log id error!", e);
        }
    }
    
    private void onShareClick(View view) {
        shareSupportLink();
    }
    
    /**
     * Observer for channelJoinData. LOADING shows the host's progress, while SUCCESS and ERROR
     * both dismiss it before acting.
     */
    private void handleCreateResult(Resource<FulongActionSSJson> result ) {
        if (result == null || getActivity() == null) return;
        switch (result.status) {
            case SUCCESS:
                ((SupportSessionListActivity)getActivity()).dismissProgress();
                // A success without data keeps the form visible and never informs the listener.
                if (result.data == null) {
                    logger.error("create success, but data is null");
                    break;
                }
                if (sessionCreatedListener != null) {
                    sessionCreatedListener.onSessionCreated(result.data);
                }
                // The converted session is stored so that copy and share use it and so that it
                // survives recreation through onSaveInstanceState.
                session = ServiceDeskListUtils
                        .toSupportSession(result.data.getSupportSession());
                updateSessionViews(true, session);
                break;
            case ERROR:
                ((SupportSessionListActivity)getActivity()).dismissProgress();
                ((SupportSessionListActivity)getActivity()).showError(result.message);
                break;
            case LOADING:
                ((SupportSessionListActivity)getActivity()).showProgress(getString(R.string.execute_on_progress));
                break;
        }
    }

    /**
     * Toggles between the form (isSuccess false) and the result panel. For example, isSuccess true
     * with a null session returns without touching any view.
     */
    private void updateSessionViews(boolean isSuccess, SupportSession session) {
        if (isSuccess && session == null) return;
        binding.layoutCreateParam.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        binding.layoutCreateResult.setVisibility(isSuccess ? View.VISIBLE : View.GONE);

        binding.tvTitle.setText(isSuccess ? R.string.create_success_title : R.string.create_new_session_title);
        binding.tvSubTitle.setText(isSuccess ? R.string.create_success_subtitle : R.string.create_new_session_subtitle);

        if (isSuccess) {
            binding.tvLink.setText(session.getSupportPortalLink());
            binding.tvName.setText(session.getName());
            binding.tvExpired.setText(getString(R.string.session_expired_text, session.getFormattedExpiresAt()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        binding = FragmentCreateSupportSessionBinding.inflate(inflater, container, false);
        bindListeners();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        logger.trace("");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        logger.trace("");
        super.onStart();
        // The sheet is anchored at the bottom, spans the full width and is 409 dp tall after
        // rounding to pixels. It has a fully transparent background (color 0) and the dialogAnim
        // animations.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ViewUtils.dpToPxRounded(getContext(), dialogHeightDp);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        super.onViewCreated(view, savedInstanceState);
        final Context ctx = getContext();
        if (ctx == null) return;
        
        final Bundle bundle;
        // Restored state wins over the arguments, so a session created after the dialog opened is
        // still shown after recreation.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getInt("teamId");
            channelId = savedInstanceState.getString("channelId");
            session = (SupportSession) savedInstanceState.getSerializable("session");
        } else {
            bundle = getArguments();
            teamId = bundle.getInt("teamId");
            channelId = bundle.getString("channelId");
            session = (SupportSession) bundle.getSerializable("session");
        }
        // A session from either source opens the result panel directly; without one, the form is
        // shown.
        updateSessionViews(session != null, session);

        // The application context must implement AppComponent. Its device info supplies the id
        // passed to joinChannel.
        sessionIdProvider = ((AppComponent) ctx.getApplicationContext()).getDeviceInfo();

        ServiceDeskDataViewModelFactory factory = new ServiceDeskDataViewModelFactory(getResources());
        // Scoped to this dialog, and the observer is tied to the fragment's lifecycle rather than
        // the view's.
        viewModel = new ViewModelProvider(this, factory).get(ServiceDeskDataViewModel.class);
        viewModel.channelJoinData.observe(this, this::handleCreateResult);
    }
    
    public void setSessionCreatedListener(SessionCreatedListener callback) {
        this.sessionCreatedListener = callback;
    }
    
    /**
     * Builds a plain-text ACTION_SEND with a subject and a message containing the link, wrapped in
     * a chooser titled with the app name. If no activity can take it, the exception is logged and
     * nothing is shown.
     */
    public void shareSupportLink() {
        String appName = getString(R.string.app_name);
        String msgContent = getString(R.string.ss_share_link_context, session.getSupportPortalLink());
        String title = String.format(getString(R.string.share_this_chooser_title), appName);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_this_subject), appName));
        intent.putExtra(Intent.EXTRA_TEXT, msgContent);

        // The launched activity is kept out of the history stack, and this launch does not trigger
        // the caller's user-leave hint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        try {
            startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            logger.warn("Exception:\n",e);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("teamId", teamId);
        outState.putString("channelId", channelId);
        // Written only when set, as with the arguments, so a restored dialog without a session
        // reads null and shows the form.
        if (session != null) {
            outState.putSerializable("session", session);
        }
    }

    // For Callback
    public interface SessionCreatedListener {
        /**
         * Receives the full response rather than the converted SupportSession.
         */
        void onSessionCreated(FulongActionSSJson ssjson);
    }
}
