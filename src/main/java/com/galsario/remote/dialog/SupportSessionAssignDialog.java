/*
 * Lets the user pick up to two technicians for a support session and sends the choice to the
 * server. The session and team id come from newInstance arguments or from saved state. Each of the
 * two rows shows a technician name and carries that technician's id as its view tag, with 0 used
 * for the unassigned entry. Tapping a row switches the shared layout into choose mode and lists
 * the active technicians from the channel that fetchChannel loaded earlier; confirming writes the
 * pick back to that row. The invite button is enabled only while the two ids differ from the
 * session's current assistants.
 */
package com.galsario.remote.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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

/**
 * Dialog for inviting technicians to a support session
 */
public class SupportSessionAssignDialog extends ServiceDeskDialog {

    public static final String TAG = "SupportSessionAssignDialog";
    private SupportSession session;
    private FulongChannelJson channel;
    private int teamId;

    /**
     * Binding of the entry currently checked in the choose list, or null when nothing is checked;
     * this is the entry onAssignClick commits.
     */
    private SupportSessionChooseItemBinding selectedItem;

    private static final int ACTION_NONE = 0;
    private static final int ACTION_ASSIGN_FIRST = 1;
    private static final int ACTION_ASSIGN_SECOND = 2;
    /**
     * Which row the open choose list will write to; ACTION_NONE while the action rows are shown.
     */
    private int action = ACTION_NONE;

    public static SupportSessionAssignDialog newInstance(int teamId, SupportSession session) {
        SupportSessionAssignDialog dialog = new SupportSessionAssignDialog();
        Bundle args = new Bundle();
        args.putInt("teamId", teamId);
        args.putSerializable("session", session);
        dialog.setArguments(args);
        return dialog;
    }

    private void onCloseClick(View v) {
        showTechnicianList(v, ACTION_ASSIGN_FIRST);
    }

    private void onAssignClick(View v) {
        // Copies the checked entry's name and id tag into the row selected by action. With nothing
        // checked the rows stay as they were, and in both cases the dialog returns to the action
        // rows.
        if (selectedItem != null) {
            String TechName = selectedItem.nameText.getText().toString();
            int TechId = (int) selectedItem.nameText.getTag();
            TextView value = action == ACTION_ASSIGN_FIRST ?
                    binding.llAction1.value : binding.llAction2.value;
            setTaggedValue(value, TechName, TechId);
        }
        selectedItem = null;
        action = ACTION_NONE;
        setChooseMode(false);
    }

    /**
     * Every entry carries its technician id as the name view's tag. The entry whose id matches
     * selectId starts checked and becomes selectedItem, so reopening the list shows the row's
     * current pick.
     */
    private void bindTechnicianItem(SupportSessionChooseItemBinding itemBinding, String name, int id, int selectId) {
        itemBinding.nameText.setText(name);
        itemBinding.nameText.setTag(id);
        if (selectId == id) {
            itemBinding.checkButton.setChecked(true);
            selectedItem = itemBinding;
        } else {
            itemBinding.checkButton.setChecked(false);
        }
        itemBinding.checkButton.setOnClickListener(v -> onItemChecked(itemBinding, v));
        itemBinding.getRoot().setOnClickListener(v -> onItemRowClick(itemBinding, v));
    }

    private void onItemChecked(SupportSessionChooseItemBinding itemBinding, View v) {
        // Keeps a single selection: the previously checked entry is cleared before the new one is
        // checked, and tapping the entry that is already checked changes nothing.
        if (selectedItem != itemBinding) {
            if (selectedItem != null) {
                selectedItem.checkButton.setChecked(false);
            }
            itemBinding.checkButton.setChecked(true);
            selectedItem = itemBinding;
        }
    }

    private static void onItemRowClick(SupportSessionChooseItemBinding itemBinding, View v) {
        // Routing the row tap through the check button reuses its listener, so both kinds of tap
        // follow the same selection path.
        itemBinding.checkButton.performClick();
    }

    private void onSecondTechClick(View v) {
        showTechnicianList(v, ACTION_ASSIGN_SECOND);
    }

    private void onInviteClick(View v) {
        // The button is enabled only after updateInviteButton has seen both tags set, so both
        // casts have values; 0 is the id given to the unassigned entry.
        int TechId1 = (int) binding.llAction1.value.getTag();
        int TechId2 = (int) binding.llAction2.value.getTag();
        viewModel.assignAssistants(repository.get(), teamId, session.getId(), TechId1, TechId2);
    }

    private void onChannelResult(Resource<FulongChannelJson> resource) {
        if (resource == null)
            return;

        // Both rows show a spinner and are disabled while the channel loads, so the list cannot
        // open before its technicians are known. On error the rows are enabled again with channel
        // still null, and the list then adds no technicians.
        switch (resource.status) {
            case LOADING:
                setActionLoading(binding.llAction1, true);
                setActionLoading(binding.llAction2, true);
                break;
            case SUCCESS:
                setActionLoading(binding.llAction1, false);
                setActionLoading(binding.llAction2, false);
                channel = resource.data;
                break;
            case ERROR:
                setActionLoading(binding.llAction1, false);
                setActionLoading(binding.llAction2, false);
                break;
            default:
                break;
        }
    }

    private void onActionResult(Resource<FulongActionSSJson> resource) {
        if (resource == null)
            return;

        switch (resource.status) {
            case LOADING:
                setProgressVisible(true);
                break;
            case SUCCESS:
                setProgressVisible(false);
                // On success the listener, if there is one, receives the server response before
                // the dialog closes. An error only hides the progress indicator and leaves the
                // dialog open for another attempt.
                if (callback != null) {
                    callback.onSuccess(resource.data);
                }
                dismiss();
                break;
            case ERROR:
                setProgressVisible(false);
                break;
            default:
                break;
        }
    }

    private void showTechnicianList(View v, int action) {
        setChooseMode(true);
        this.action = action;
        binding.tvListName.setText(R.string.ss_detail_technician);
        // The section header stays invisible until at least one technician other than the current
        // user is added below it.
        binding.tvListName.setVisibility(View.INVISIBLE);
        binding.tvPageTitle.setText(R.string.ss_choose_technician_title);
        binding.secondItem.getRoot().setVisibility(View.VISIBLE);
        binding.layoutDynamicItem.removeAllViews();

        // For example, opening the list for the second row when its tag is 7 makes the technician
        // with id 7 the checked entry.
        int selectId = (int) (action == ACTION_ASSIGN_FIRST ?
                binding.llAction1.value : binding.llAction2.value).getTag();

        bindTechnicianItem(binding.firstItem, getString(R.string.ss_tech_unassigned), 0, selectId);
        if (channel != null && channel.getTechnicians() != null) {
            List<FulongTechnicianJson> listTechnicians = channel.getTechnicians();
            for (int i = 0; i < listTechnicians.size(); i++) {
                FulongTechnicianJson technician = listTechnicians.get(i);
                // Technicians with a status of zero or less are left out of the list.
                if (technician.getStatus() <= 0)
                    continue;
                SupportSessionChooseItemBinding itemBinding;
                // The current user's entry reuses the fixed secondItem row and shows its you
                // marker, instead of inflating a new row.
                if (technician.getEmail().equals(currentEmail)) {
                    itemBinding = binding.secondItem;
                    itemBinding.youText.setVisibility(View.VISIBLE);
                } else {
                    itemBinding = SupportSessionChooseItemBinding.inflate(LayoutInflater.from(getContext()),
                            binding.layoutDynamicItem, false);
                    binding.layoutDynamicItem.addView(itemBinding.getRoot());
                    binding.tvListName.setVisibility(View.VISIBLE);
                }
                bindTechnicianItem(itemBinding, technician.getEmail(), technician.getId(),
                        selectId);
            }
        }
    }

    private void updateInviteButton() {
        binding.btConfirm.setEnabled(false);
        Object techId1 = binding.llAction1.value.getTag();
        Object techId2 = binding.llAction2.value.getTag();
        if (techId1 == null || techId2 == null)
            return;
        // Example: for a session with assistants 5 and 0, rows tagged 7 and 0 enable the button;
        // setting the first row back to 5 disables it again.
        boolean noChanged = (session.getAssistant1Id() == (int) techId1) &&
                (session.getAssistant2Id() == (int) techId2);
        binding.btConfirm.setEnabled(!noChanged);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes priority over arguments; on first creation the arguments from
        // newInstance must be present.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getInt("teamId");
            session = (SupportSession) savedInstanceState.getSerializable("session");
        } else {
            Bundle bundle = getArguments();
            teamId = bundle.getInt("teamId");
            session = (SupportSession) bundle.getSerializable("session");
        }
        binding.tvTitle.setText(R.string.ss_invite_tech_dialog_title);
        binding.tvSubTitle.setText(getString(R.string.ss_invite_tech_dialog_subtitle, session.getName()));
        binding.btConfirm.setText(R.string.ss_button_invite);
        binding.btConfirm.setEnabled(false);
        binding.llAction1.key.setText(R.string.ss_detail_technician2);
        binding.llAction2.key.setText(R.string.ss_detail_technician3);
        binding.secondItem.getRoot().setVisibility(View.GONE);
        // The back button commits the current pick and leaves choose mode.
        binding.ibBack.setOnClickListener(this::onAssignClick);
        binding.llAction1.getRoot().setOnClickListener(this::onCloseClick);
        binding.llAction2.getRoot().setOnClickListener(this::onSecondTechClick);
        // Each row's text watcher re-checks the invite button. Because setTaggedValue sets the tag
        // before the text, the watcher compares the new id.
        binding.llAction1.value.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateInviteButton();
            }
        });
        binding.llAction2.value.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateInviteButton();
            }
        });
        binding.btConfirm.setOnClickListener(this::onInviteClick);
        // An empty assistant email shows the unassigned label, while the row keeps the session's
        // stored id as its tag.
        String techName = TextUtils.isEmpty(session.getAssistant1Email()) ?
                getString(R.string.ss_tech_unassigned) : session.getAssistant1Email();
        setTaggedValue(binding.llAction1.value, techName, session.getAssistant1Id());
        techName = TextUtils.isEmpty(session.getAssistant2Email()) ?
                getString(R.string.ss_tech_unassigned) : session.getAssistant2Email();
        setTaggedValue(binding.llAction2.value, techName, session.getAssistant2Id());
        // The observers are attached before the channel request starts, and results reach them
        // while this fragment is started.
        viewModel.channelData.observe(this, this::onChannelResult);
        viewModel.sessionActionData.observe(this, this::onActionResult);
        viewModel.fetchChannel(repository.get(), teamId, session.getChannelId());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("teamId", teamId);
        outState.putSerializable("session", session);
    }

    public interface AssignResultListener {
        void onSuccess(FulongActionSSJson response);
    }

    /**
     * Held only in memory, so it must be set again after recreation; when it is null, success just
     * closes the dialog.
     */
    private AssignResultListener callback;

    public void setCallback(AssignResultListener callback) {
        this.callback = callback;
    }
}
