/*
 * Lets a user reassign a support session to another technician in its channel, or to no one.
 * onViewCreated restores the team id and session, wires the views, observes the view model and
 * fetches the channel. Once the channel loads, the shown value defaults to the session's assignee
 * or the current user. Tapping the value opens a picker with an unassigned row, the current user's
 * row and one row per other technician, with one row selected at a time; the back button copies
 * the choice into the value. Confirm is enabled only when the chosen id differs from the current
 * assignee; it starts the transfer, and a successful result is reported to the listener before the
 * dialog closes.
 */
package com.galsario.remote.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.SupportSessionChooseItemBinding;

import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.json.FulongTechnicianJson;
import com.galsario.remote.Resource;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.SupportSession;
import com.galsario.remote.widget.SimpleTextWatcher;

import java.util.List;

public class SupportSessionAssignDialog2 extends ServiceDeskDialog {

    public static final String TAG = "SupportSessionAssignDialog";

    /**
     * Restored in onViewCreated from saved state or arguments, and written back in
     * onSaveInstanceState, together with session.
     */
    private int teamId;
    private SupportSession session;
    /**
     * Set by selectTechnician when the channel loads, and read by the picker and by the transfer
     * call.
     */
    private FulongChannelJson channel;

    /**
     * The picker row currently checked; null outside the picker or when no row matches the current
     * value.
     */
    private SupportSessionChooseItemBinding selectedItem;

    private AssignListener assignListener;

    private void onCloseClick(View view) {
        // The value view's tag holds the chosen technician id, 0 for unassigned, and is passed as
        // the new assignee.
        int selectedId = (int) binding.llAction2.value.getTag();
        viewModel.transferSession(repository.get(), teamId, session.getId(), channel.getId(), selectedId);
    }

    private void bindTechnician(SupportSessionChooseItemBinding itemBinding, String technician, int id, int selectedId) {
        itemBinding.nameText.setText(technician);
        itemBinding.nameText.setTag(id);

        // Checks the row whose id matches the current value, so reopening the picker shows the
        // existing choice.
        if (selectedId == id) {
            itemBinding.checkButton.setChecked(true);
            selectedItem = itemBinding;
        } else {
            itemBinding.checkButton.setChecked(false);
        }
        itemBinding.checkButton.setOnClickListener(view -> onTechnicianChecked(itemBinding, view));
        itemBinding.getRoot().setOnClickListener(view -> onRowClick(itemBinding, view));
    }

    private void onPickerDone(View view) {
        // With no checked row the value stays as it was; clearing selectedItem lets the next
        // picker start from the rows bound at that time.
        if (selectedItem != null) {
            String name = selectedItem.nameText.getText().toString();
            int id = (int) selectedItem.nameText.getTag();
            setTaggedValue(binding.llAction2.value, name, id);
        }
        selectedItem = null;
        setChooseMode(false);
    }

    public static SupportSessionAssignDialog2 newInstance(int teamId, SupportSession session) {
        SupportSessionAssignDialog2 fragment = new SupportSessionAssignDialog2();

        Bundle bundle = new Bundle();
        bundle.putInt("teamId", teamId);
        bundle.putSerializable("session", session);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onTechnicianChecked(SupportSessionChooseItemBinding itemBinding, View view) {
        // Keeps a single selection: the previously checked row is unchecked before this one is
        // checked. Pressing the row that is already selected changes nothing here.
        if (selectedItem != itemBinding) {
            if (selectedItem != null) {
                selectedItem.checkButton.setChecked(false);
            }
            itemBinding.checkButton.setChecked(true);
            selectedItem = itemBinding;
        }
    }

    private static void onRowClick(SupportSessionChooseItemBinding itemBinding, View view) {
        // Routes a tap anywhere on the row through the check button, so both paths share
        // onTechnicianChecked.
        itemBinding.checkButton.performClick();
    }

    private void onChannelLoaded(Resource<FulongChannelJson> resource) {
        if (resource == null) return;

        switch (resource.status) {
            case LOADING:
                setActionLoading(binding.llAction2, true);
                break;
            case SUCCESS:
                setActionLoading(binding.llAction2, false);
                selectTechnician(resource.data);
                break;
            case ERROR:
                setActionLoading(binding.llAction2, false);
                break;
        }
    }

    private void onActionResult(Resource<FulongActionSSJson> resource) {
        if (resource == null) return;

        switch (resource.status) {
            case LOADING:
                setProgressVisible(true);
                break;
            case SUCCESS:
                setProgressVisible(false);
                // On success the listener gets the action result and the dialog closes; on error
                // the dialog stays open with the progress hidden.
                if (assignListener != null) {
                    assignListener.onAssigned(resource.data);
                }
                dismiss();
                break;
            case ERROR:
                setProgressVisible(false);
                break;
        }
    }

    /**
     * Picks the initial value among technicians with a positive status. A non-zero session
     * assignee found in the list wins and ends the loop; otherwise the current user's id is taken
     * from the entry whose email matches currentEmail. If neither is found, the value is
     * currentEmail with id 0, the unassigned id. Example: assignee 0 and the current user listed
     * with id 7 give currentEmail tagged 7.
     */
    private void selectTechnician(@NonNull FulongChannelJson channelJson) {
        channel = channelJson;

        boolean selected = false;
        int id = 0;
        for (FulongTechnicianJson technician : channelJson.getTechnicians()) {
            if (technician.getStatus() <= 0) {
                // skip technicians whose status is not positive
                continue;
            }
            if (technician.getId() == session.getAssigneeId() && session.getAssigneeId() != 0) {
                // if assigned to one technician, select it
                selected = true;
                setTaggedValue(binding.llAction2.value, technician.getEmail(), technician.getId());
                break;
            } else if (technician.getEmail().equals(currentEmail)) {
                // get current user id
                id = technician.getId();
            }
        }

        if (!selected) {
            setTaggedValue(binding.llAction2.value, currentEmail, id);
        }
    }

    private void showTechnicianPicker(View view) {
        // No tag means no initial value has been chosen yet, so the picker is not opened.
        if (binding.llAction2.value.getTag() == null) return;
        setChooseMode(true);

        binding.tvListName.setText(R.string.ss_detail_technician);
        // The list heading stays hidden unless at least one row besides the current user's is
        // added below.
        binding.tvListName.setVisibility(View.INVISIBLE);

        binding.tvPageTitle.setText(R.string.ss_choose_technician_title);

        binding.firstItem.getRoot().setVisibility(View.VISIBLE);
        // Rows from an earlier opening are removed so technicians are not listed twice.
        binding.layoutDynamicItem.removeAllViews();

        int selectedId = (int) binding.llAction2.value.getTag();

        // unassigned is id 0
        bindTechnician(binding.secondItem, getString(R.string.ss_tech_unassigned), 0, selectedId);

        // Every technician in the channel is listed, whatever their status; the current user
        // reuses firstItem and is marked with youText, and all others get a new row.
        if (channel != null && channel.getTechnicians() != null) {
            List<FulongTechnicianJson> technicians = channel.getTechnicians();
            for (int i = 0; i < technicians.size(); i++) {
                FulongTechnicianJson technician = technicians.get(i);
                SupportSessionChooseItemBinding itemBinding;
                if (technician.getEmail().equals(currentEmail)) {
                    itemBinding = binding.firstItem;
                    itemBinding.youText.setVisibility(View.VISIBLE);
                } else {
                    itemBinding = SupportSessionChooseItemBinding.inflate(LayoutInflater.from(getContext()), binding.layoutDynamicItem, false);
                    binding.layoutDynamicItem.addView(itemBinding.getRoot());

                    binding.tvListName.setVisibility(View.VISIBLE);
                }
                bindTechnician(itemBinding, technician.getEmail(), technician.getId(), selectedId);
            }
        }
    }

    private void updateConfirmEnabled() {
        // Disabled first so that a missing tag leaves it off. Example: with assignee 5, a chosen
        // id of 5 stays disabled, and a chosen 0 enables it to unassign.
        binding.btConfirm.setEnabled(false);
        Object assigneeId = binding.llAction2.value.getTag();
        if (assigneeId == null) return;

        boolean enabled = session.getAssigneeId() != (int) assigneeId;
        binding.btConfirm.setEnabled(enabled);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes precedence; on first creation the values come from the arguments set
        // by newInstance.
        if (savedInstanceState != null) {
            this.teamId = savedInstanceState.getInt("teamId");
            this.session = (SupportSession) savedInstanceState.getSerializable("session");
        } else {
            Bundle bundle = getArguments();
            this.teamId = bundle.getInt("teamId");
            this.session = (SupportSession) bundle.getSerializable("session");
        }

        binding.tvTitle.setText(R.string.ss_assign_technician_title);
        binding.tvSubTitle.setText(getString(R.string.ss_assign_technician_subtitle, session.getName()));

        binding.btConfirm.setText(R.string.ss_button_sssign);
        binding.btConfirm.setEnabled(false);

        binding.llAction1.getRoot().setVisibility(View.INVISIBLE);

        binding.llAction2.key.setText(R.string.ss_detail_technician);
        binding.ibBack.setOnClickListener(this::onPickerDone);
        binding.llAction2.getRoot().setOnClickListener(this::showTechnicianPicker);
        // Every change to the shown value rechecks whether Confirm may be enabled.
        binding.llAction2.value.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmEnabled();
            }
        });
        binding.btConfirm.setOnClickListener(this::onCloseClick);


        viewModel.channelData.observe(this, this::onChannelLoaded);
        viewModel.sessionActionData.observe(this, this::onActionResult);

        // The result arrives through channelData and is handled by onChannelLoaded.
        viewModel.fetchChannel(repository.get(), teamId, session.getChannelId());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("teamId", teamId);
        outState.putSerializable("session", session);
    }

    public interface AssignListener {
        void onAssigned(FulongActionSSJson actionSSJson);
    }

    public void setAssignListener(AssignListener listener) {
        assignListener = listener;
    }
}
