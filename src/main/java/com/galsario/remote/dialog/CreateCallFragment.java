/*
 * Runs a form that creates or edits a calling card: its name, a download name and a default
 * technician. The mode and the card come as a pair in callingCardChoice on a view model scoped to
 * the parent fragment; bindCard fills the form from that pair and wires the submit button. Submit
 * sends a create or update request through a view model scoped to this fragment, and its LiveData
 * results drive the progress dialog, the error dialogs and the host callbacks. The chosen
 * technician is kept as an (id, label) pair in the shared sessionMessage, which this fragment both
 * writes and watches. setHost must be called before the view is created.
 */
package com.galsario.remote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.CallCardCreateDialogBinding;
import app.ui.binding.ItemWithLoadingBinding;

import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.remote.AppComponent;
import com.galsario.remote.Resource;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.CallingCard;
import com.galsario.remote.servicedesk.ServiceDeskUtils;
import com.galsario.remote.servicedesk.ServiceDeskViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskViewModelFactory;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;
import com.galsario.remote.utils.ValidationUtils;
import com.galsario.remote.widget.SimpleTextWatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateCallFragment extends Fragment {
    public static final String TAG = "CreateCallFragment";

    /**
     * Mode values are carried as the first element of the callingCardChoice pair. Any value other
     * than MODE_CREATE gets the edit title and the save label, but onSubmit sends a request only
     * for these two values.
     */
    public static final int MODE_CREATE = 1;
    public static final int MODE_EDIT = 2;

    private final Logger logger = LoggerFactory.getLogger("ST-CallCard");

    /**
     * Optional callback. When it is null, taps on the technician row do nothing.
     */
    public interface CallCardCallback {
        void onTechnicianClick();
    }

    /**
     * Required host: onViewCreated skips all wiring when it is null, and the result handlers call
     * it without a null check.
     */
    public interface CreateCallHost {
        void close();

        void onCardUpdated();

        void onCardCreated();
    }

    private CallCardCreateDialogBinding binding;
    private ServiceDeskViewModel viewModel;
    private ServiceDeskDataViewModel callViewModel;
    /**
     * Supplier whose get() result is passed into every channel, create and update request.
     */
    private SessionSupplier fulongApi;
    private String userUuid;
    private CallCardCallback closeCallback;
    private CreateCallHost host;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned root view to the
        // container.
        binding = CallCardCreateDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public void setCloseCallback(CallCardCallback callback) {
        closeCallback = callback;
    }

    public void setHost(CreateCallHost host) {
        this.host = host;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a host nothing is observed and no listeners are set, so the form stays inert.
        if (host == null) {
            return;
        }

        // The application object must implement AppComponent, otherwise this cast throws
        // ClassCastException.
        AppComponent appComponent = (AppComponent) (getContext().getApplicationContext());
        fulongApi = appComponent.getDeviceInfo();
        // Scoped to the parent fragment, so the card choice, the technician pair and the channel
        // data are shared with other fragments under the same parent. This fragment must therefore
        // be nested in another fragment.
        viewModel = new ViewModelProvider(getParentFragment(), new ServiceDeskViewModelFactory()).get(ServiceDeskViewModel.class);
        // Scoped to this fragment, so the create, update and channel results belong to this form
        // only.
        callViewModel = new ViewModelProvider(this, new ServiceDeskDataViewModelFactory(getResources())).get(ServiceDeskDataViewModel.class);
        userUuid = appComponent.getLoginClient().getEmail();

        // LiveData delivers a value that is already set as soon as the observer starts, so an
        // existing choice is bound right away.
        viewModel.callingCardChoice.observe(getViewLifecycleOwner(), this::onCardChanged);
        binding.closeButton.setOnClickListener(this::onCancelClick);
        binding.techLayout.getRoot().setOnClickListener(this::onCardClick);

        binding.nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as non-empty here, so it enables the button.
                binding.createButton.setEnabled(!s.toString().isEmpty());
            }
        });

        // The download name field reverts any edit that adds characters ValidationUtils rejects.
        binding.downloadNameInput.addTextChangedListener(new RejectingTextWatcher());
        callViewModel.callingCardCreateData.observe(getViewLifecycleOwner(), this::handleCreateResult);
        callViewModel.callingCardUpdateData.observe(getViewLifecycleOwner(), this::handleActionResult);
        callViewModel.channelData.observe(getViewLifecycleOwner(), this::handleChannelResult);
        viewModel.sessionMessage.observe(getViewLifecycleOwner(), this::showTech);
    }

    private int titleFor(int mode) {
        return mode == MODE_CREATE ? R.string.ss_card_create_title : R.string.ss_card_edit_title;
    }

    private int subtitleFor(boolean hasTechnician) {
        return hasTechnician ? R.string.ss_card_create_sub_title_with_tech : R.string.ss_card_create_sub_title_no_tech;
    }

    private int buttonTextFor(int mode) {
        return mode == MODE_CREATE ? R.string.ss_card_create : R.string.ss_card_save;
    }

    /**
     * Sets the title, button text and technician row for the mode, prefills fields from the card
     * if one is given, then seeds the shared technician pair. The pair is written in all three
     * branches, so the label and onSubmit always have a current technician.
     */
    private void bindCard(int mode, CallingCard callingCard) {
        if (mode == MODE_EDIT && callingCard == null) {
            logger.warn("param error!");
            host.close();
        }
        binding.title.setText(titleFor(mode));
        binding.createButton.setText(buttonTextFor(mode));
        // Permission flag 1 on the channel's user permission decides whether the technician picker
        // is shown. channelInfo must already hold a value, because getValue() is dereferenced
        // directly.
        boolean hasTechnician = ServiceDeskUtils.hasFlag(viewModel.getSessionListData().channelInfo.getValue().getUserPermission(), 1);
        binding.subTitle.setText(subtitleFor(hasTechnician));
        int visibility = hasTechnician ? View.VISIBLE : View.GONE;
        binding.techLayout.getRoot().setVisibility(visibility);
        binding.dividerLine.setVisibility(visibility);

        if (callingCard != null) {
            binding.nameInput.setText(callingCard.getName());
            binding.downloadNameInput.setText(callingCard.getApplicationName());
            int teamId = callingCard.getDefaultAssigneeId();
            String teamName = callingCard.getDefaultAssignee();
            // An assignee id of 0 always shows the unassigned label, whatever name the card
            // stores. For example, id 0 with the name "Support" gives the pair (0, unassigned
            // label).
            if (teamId == 0) {
                teamName = getString(R.string.ss_tech_unassigned);
            }
            viewModel.sessionMessage.setValue(new Pair<>(teamId, teamName));
        } else if (hasTechnician) {
            // New card with the picker shown: it defaults to id 0, the unassigned choice.
            viewModel.sessionMessage.setValue(new Pair<>(0, getString(R.string.ss_tech_unassigned)));
        } else {
            // No picker: the current user's own id becomes the technician, and the label is empty
            // because the row is hidden.
            viewModel.sessionMessage.setValue(new Pair<>(viewModel.getSessionListData().getSelfId(), ""));
        }


        // Needed when no card prefilled the name, since then the text watcher never fired and the
        // button state would be stale.
        binding.createButton.setEnabled(!TextUtils.isEmpty(binding.nameInput.getText()));
        // The team id and channel id are read once here and captured by the click lambda, so a
        // later change in session list data does not reach this submit until bindCard runs again.
        int orgId = viewModel.getSessionListData().getTeamId();
        String orgToken = viewModel.getSessionListData().getChannelId();
        binding.createButton.setOnClickListener(view -> this.onSubmit(mode, orgId, orgToken, view));

        if (hasTechnician) {
            // The channel is fetched only when the picker is visible. Integer.parseInt throws
            // NumberFormatException if the channel id is not numeric.
            callViewModel.fetchChannel(fulongApi.get(), orgId, Integer.parseInt(orgToken));
        }
    }

    /**
     * Reads the current field texts and the technician id from the first element of the shared
     * pair, and sends the id as a string. Create passes the channel id string; update instead
     * takes the card id from the current choice.
     */
    private void onSubmit(int mode, int orgId, String orgToken, View view) {
        String name = binding.nameInput.getText().toString();
        String downloadName = binding.downloadNameInput.getText().toString();
        int technicianId = viewModel.sessionMessage.getValue().first;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of the tapped button.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (mode == MODE_CREATE) {
            callViewModel.createCallingCard(fulongApi.get(), orgId, orgToken, name, downloadName, String.valueOf(technicianId));
        } else if (mode == MODE_EDIT) {
            int callingCardId = viewModel.callingCardChoice.getValue().second.getId();
            callViewModel.updateCallingCard(fulongApi.get(), orgId, callingCardId, name, downloadName, String.valueOf(technicianId));
        }
    }

    /**
     * The raw Pair is cast element by element: first is unboxed to an int mode and second is cast
     * to CallingCard. A null choice is ignored.
     */
    private void onCardChanged(Pair pair) {
        if (pair == null) {
            return;
        }
        int mode = (int) pair.first;
        CallingCard card = (CallingCard) pair.second;
        bindCard(mode, card);
    }

    private void onCancelClick(View view) {
        host.close();
    }

    /**
     * The tap is only forwarded; this fragment does not open a technician chooser itself.
     */
    private void onCardClick(View view) {
        if (closeCallback != null) {
            closeCallback.onTechnicianClick();
        }
    }

    /**
     * On success the host is told first, then the new card is published as the selected card on
     * the shared view model. This handler does not close the form; only an update success does.
     */
    private void handleCreateResult(Resource<CallingCard> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case LOADING:
                showProgress();
                break;

            case SUCCESS:
                hideProgress();
                host.onCardCreated();
                viewModel.selectedCard.setValue(resource.data);
                break;

            case ERROR:
                hideProgress();
                showError(resource.message);
                break;

            default:
                break;
        }
    }

    private void handleActionResult(Resource<CallingCard> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case LOADING:
                showProgress();
                break;

            case SUCCESS:
                hideProgress();
                host.onCardUpdated();
                host.close();
                break;

            case ERROR:
                hideProgress();
                showError(resource.message);
                break;

            default:
                break;
        }
    }

    /**
     * While loading, the technician row shows its spinner and cannot be tapped. On success the
     * channel is copied into the parent-scoped channelData so other fragments can read it; on
     * error the row is only restored.
     */
    private void handleChannelResult(Resource<FulongChannelJson> resource) {
        if (resource == null) {
            return;
        }

        switch (resource.status) {
            case LOADING:
                setLoading(binding.techLayout, true);
                break;

            case SUCCESS:
                setLoading(binding.techLayout, false);
                viewModel.channelData.setValue(resource.data);
                break;

            case ERROR:
                setLoading(binding.techLayout, false);
                break;
        }
    }

    private void showTech(Pair<Integer, String> pair) {
        if (pair == null) {
            return;
        }
        // Only the label is shown; the id stays in the pair for onSubmit.
        binding.techLayout.value.setText(pair.second);
    }


    /**
     * The parameter shadows the binding field and refers to the technician row's own binding.
     */
    private void setLoading(ItemWithLoadingBinding binding, boolean isLoading) {
        if (isLoading) {
            binding.loadingContainer.setVisibility(View.VISIBLE);
            binding.value.setVisibility(View.GONE);
            binding.getRoot().setEnabled(false);
        } else {
            binding.loadingContainer.setVisibility(View.GONE);
            binding.value.setVisibility(View.VISIBLE);
            binding.getRoot().setEnabled(true);
        }
    }

    private void showProgress() {
        // Does nothing while detached from an activity. When attached, the activity must be a
        // SupportSessionListActivity, or the cast throws.
        if (getActivity() != null) {
            ((SupportSessionListActivity) getActivity()).showProgress(getString(R.string.execute_on_progress));
        }
    }

    private void hideProgress() {
        if (getActivity() != null) {
            ((SupportSessionListActivity) getActivity()).dismissProgress();
        }
    }

    private void showError(String msg) {
        if (getActivity() != null) {
            ((SupportSessionListActivity) getActivity())
                    .showTipDialog(null, msg, getString(R.string.ok_button), null);
        }
    }

    /**
     * Keeps the last accepted text and restores it whenever an edit brings in invalid characters,
     * with the cursor at the end. For example, if previousText is "abc" and a typed character is
     * rejected, the field goes back to "abc" with the cursor at 3. The setText call runs this
     * watcher again, and since previousText was accepted earlier it simply stores it again.
     */
    private class RejectingTextWatcher extends SimpleTextWatcher {

        /**
         * Starts empty, so if the very first text, including text prefilled by bindCard, is
         * rejected, the field is emptied.
         */
        private String previousText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (ValidationUtils.containsInvalidChars(s.toString())) {
                binding.downloadNameInput.setText(previousText);
                int cursorPosition = previousText.length();
                binding.downloadNameInput.setSelection(cursorPosition);
            } else {
                previousText = s.toString();
            }
        }
    }
}
