package com.galsario.remote.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.remote.Resource;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskListUtils;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;
import com.galsario.remote.servicedesk.SupportSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts the create form in binding.bottomContainer and replaces it with the result page once a support
 * session exists.
 */
public class CreateSupportSessionDialog extends BaseDialogFragment {
    public static final String TAG = "CreateSupportSessionDialog";

    private final Logger logger = LoggerFactory.getLogger("ST-CallCard");
    private ServiceDeskDataViewModel viewModel;

    private SupportSessionCallback callback;

    /**
     * Back from the form and close from the result page both end in dismiss().
     */
    private CreateSupportSessionFragment.CreateSupportSessionListener createSupportSessionListener = new CreateSupportSessionFragment.CreateSupportSessionListener() {
        @Override
        public void onBack() {
            dismiss();
        }
    };

    /**
     * The value of getActivity() is cast to SupportSessionListActivity, so any other type throws
     * ClassCastException. The same cast appears in showLoading and showError.
     */
    private void dismissProgress() {
        if (getActivity() != null) {
            SupportSessionListActivity sa = (SupportSessionListActivity) getActivity();
            sa.dismissProgress();
        }
    }

    private CreateSupportSessionResultFragment.SessionCloseListener sessionCloseListener = new CreateSupportSessionResultFragment.SessionCloseListener() {
        @Override
        public void onClose() {
            dismiss();
        }
    };

    public void setCallback(SupportSessionCallback callback) {
        this.callback = callback;
    }

    /**
     * A "session" argument skips the form and opens the result page directly on the "tab"
     * argument, which defaults to 0. Otherwise the create form is shown.
     */
    private void loadSession() {
        if (getArguments() != null) {
            SupportSession session = (SupportSession) getArguments().getSerializable("session");
            if (session != null) {
                showResult(session, getArguments().getInt("tab", 0));
                return;
            }
        }

        CreateSupportSessionFragment fragment = new CreateSupportSessionFragment();
        fragment.setListener(createSupportSessionListener);
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(binding.bottomContainer.getId(), fragment, CreateSupportSessionFragment.TAG);
        tx.commit();
    }

    /**
     * A null resource is ignored. LOADING shows progress. ERROR hides progress and shows the
     * message. SUCCESS hands the result to the callback (the list) and shows it; without data it
     * logs and calls dismiss(). Any other status does nothing.
     */
    private void handleSessionState(Resource<FulongActionSSJson> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
        case SUCCESS:
            dismissProgress();
            FulongActionSSJson action = resource.data;
            if (action != null) {
                if (callback != null) {
                    callback.onSessionCreated(action);
                }
                // A newly created session always opens on tab 0.
                showResult(ServiceDeskListUtils.toSupportSession(action.getSupportSession()), 0);
            } else {
                this.logger.error("data error");
                dismiss();
            }
            break;
        case LOADING:
            showLoading();
            break;
        case ERROR:
            dismissProgress();
            showError(resource.message);
            break;
        }
    }

    private void showLoading() {
        if (getActivity() != null) {
            SupportSessionListActivity sa = (SupportSessionListActivity) getActivity();
            sa.showProgress(getString(R.string.execute_on_progress));
        }
    }

    /**
     * The result page gets the session and tab under the same "session" and "tab" keys that
     * loadSession reads.
     */
    private void showResult(SupportSession bean, int tab) {
        CreateSupportSessionResultFragment fragment = new CreateSupportSessionResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("session", bean);
        bundle.putInt("tab", tab);
        fragment.setArguments(bundle);

        fragment.setListener(sessionCloseListener);

        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(binding.bottomContainer.getId(), fragment, "CreateSupportSessionResultFragment");
        tx.commit();
    }

    private void showError(String tip) {
        if (getActivity() != null) {
            SupportSessionListActivity sa = (SupportSessionListActivity) getActivity();
            // The alert has no title and only an OK button with no click handler.
            sa.showTipDialog(null, tip, getString(R.string.ok_button), null);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ServiceDeskDataViewModel is scoped to this dialog itself. The observer is attached before
        // loadSession puts any child page in place.
        viewModel = new ViewModelProvider(this, new ServiceDeskDataViewModelFactory(getResources())).get(ServiceDeskDataViewModel.class);
        viewModel.channelJoinData.observe(getViewLifecycleOwner(), resource -> handleSessionState(resource));
        loadSession();
    }

    public interface SupportSessionCallback {
        void onSessionCreated(FulongActionSSJson action);
    }
}
