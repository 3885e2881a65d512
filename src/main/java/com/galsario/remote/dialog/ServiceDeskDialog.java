/*
 * Base for the Service Desk bottom sheets. It inflates a shared layout with an action area and a
 * choose area, sizes the window, and prepares the fields subclasses work with. In onViewCreated it
 * obtains a fragment-scoped ServiceDeskDataViewModel, plus the session repository and the
 * logged-in email from the application, so subclasses must call super.onViewCreated before using
 * viewModel, repository or currentEmail. Helpers let subclasses tag row values with ids, put a row
 * into a loading state, switch between action and choose modes, and drive the host activity's
 * progress indicator.
 */
package com.galsario.remote.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.ItemWithLoadingBinding;
import app.ui.binding.SupportSessionCommonActionDialogBinding;

import com.galsario.remote.AppComponent;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;
import com.galsario.remote.utils.ViewUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog base for Service Desk page
 */
public abstract class ServiceDeskDialog extends DialogFragment {

    protected final Logger logger = LoggerFactory.getLogger("ST-ServiceDesk");
    protected ServiceDeskDataViewModel viewModel;
    protected SessionSupplier repository;
    protected SupportSessionCommonActionDialogBinding binding;
    /**
     * Email of the logged-in user, which subclasses compare against technician emails; null until
     * onViewCreated runs.
     */
    protected String currentEmail;

    /**
     * Sheet height in dp; onStart converts it to pixels for the current screen density.
     */
    private final int dialogHeight = 409;

    private void onCloseClick(View view) {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        binding = SupportSessionCommonActionDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        logger.trace("");
        super.onDestroyView();
    }

    /**
     * The tag is set before the text, so a text watcher on the view already sees the new id when
     * it fires.
     */
    protected void setTaggedValue(TextView container, String value, int key) {
        container.setTag(key);
        container.setText(value);
    }

    protected void setActionLoading(ItemWithLoadingBinding itemBinding, boolean isLoading) {
        // While loading, the spinner replaces the value and the row is disabled so it cannot be
        // tapped; passing false reverses all three changes.
        if (isLoading) {
            itemBinding.loadingContainer.setVisibility(View.VISIBLE);
            itemBinding.value.setVisibility(View.GONE);
            itemBinding.getRoot().setEnabled(false);
        } else {
            itemBinding.loadingContainer.setVisibility(View.GONE);
            itemBinding.value.setVisibility(View.VISIBLE);
            itemBinding.getRoot().setEnabled(true);
        }
    }

    protected void setProgressVisible(boolean show) {
        // Acts only when the fragment is hosted by SupportSessionListActivity; when detached or in
        // any other activity the call does nothing.
        if (getActivity() != null && getActivity() instanceof SupportSessionListActivity) {
            if (show) {
                ((SupportSessionListActivity) getActivity()).showProgress(getString(R.string.execute_on_progress));
            } else {
                ((SupportSessionListActivity) getActivity()).dismissProgress();
            }
        }
    }

    /**
     * The two layouts are shown one at a time: true shows the choose list and false shows the
     * action rows.
     */
    protected void setChooseMode(boolean isChooseMode) {
        binding.actionLayout.setVisibility(isChooseMode ? View.GONE : View.VISIBLE);
        binding.chooseLayout.setVisibility(isChooseMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        logger.trace("");
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewUtils.dpToPxRounded(getContext(), dialogHeight);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogAnim);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.trace("");
        super.onViewCreated(view, savedInstanceState);
        // A detached fragment returns here, leaving viewModel, repository and currentEmail null.
        if (getContext() == null)
            return;
        // Scoping the provider to this fragment gives each dialog its own view model, which
        // survives configuration changes for as long as the fragment does.
        viewModel = new ViewModelProvider(this, new ServiceDeskDataViewModelFactory(getResources()))
                .get(ServiceDeskDataViewModel.class);
        repository = ((AppComponent) getContext().getApplicationContext()).getDeviceInfo();
        currentEmail = ((AppComponent) getContext().getApplicationContext()).getLoginClient().getEmail();
        binding.ibClose.setOnClickListener(this::onCloseClick);
    }
}
