/*
 * Lets a user reassign a support session. Two rows show the chosen channel and technician; tapping
 * a row switches the dialog to a picker list, and the back button commits the picked entry into
 * that row. Initial values come from the session, then the view model loads the channel list and
 * the current channel's details, and the results come back through three observed LiveData
 * handlers. Picking another channel fetches that channel's details, which resets the technician
 * row through bindChannelDetail. The transfer button is enabled only while the choice differs from
 * the session; a successful transfer reports to the callback and closes the dialog.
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
import app.ui.binding.SupportSessionCommonActionDialogBinding;

import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.json.FulongTechnicianJson;
import com.galsario.remote.Resource;
import com.galsario.remote.SupportSessionListActivity;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ChannelItem;
import com.galsario.remote.servicedesk.SupportSession;
import com.galsario.remote.widget.SimpleTextWatcher;

import java.util.List;

/**
 * Moves a support session to another channel and/or technician. The current choice is kept as ids
 * in the tags of llAction1.value (channel) and llAction2.value (technician), with names as the
 * text.
 */
public class SupportSessionTransferDialog extends ServiceDeskDialog {

    public static final String TAG = "SupportSessionTransferDialog";

    /**
     * Values of pickMode: which list the picker shows, and so which row onSelectConfirm writes
     * into.
     */
    private final static int STATE_IDLE       = 0;
    private final static int STATE_CHANNEL    = 1;
    private final static int STATE_TECHNICIAN = 2;

    public interface ActionCallback {
        void onResult(FulongActionSSJson result);
    }

    /**
     * Team id, session and own id go into the arguments under the same keys that
     * onSaveInstanceState writes, so onViewCreated reads either Bundle the same way.
     */
    public static SupportSessionTransferDialog newInstance(int teamUid, int myUid, SupportSession session) {
        SupportSessionTransferDialog dialog = new SupportSessionTransferDialog();
        Bundle arg = new Bundle();
        arg.putInt("teamId", teamUid);
        arg.putSerializable("session", session);
        arg.putInt("selfId", myUid);
        dialog.setArguments(arg);

        return dialog;
    }

    private SupportSession session;
    private int selfId, teamId;

    private ActionCallback callback;

    /**
     * Holds the channel list from the view model despite its name; showChannelPicker reads it
     * starting at index 1.
     */
    private List<ChannelItem> technicians;

    /**
     * Details of the channel whose technicians are shown; replaced only when a result with a
     * different channel id arrives.
     */
    private FulongChannelJson channelDetail;

    /**
     * The picker entry currently checked; onSelectConfirm reads its text and tag and then clears
     * it.
     */
    private SupportSessionChooseItemBinding selectedItem;

    /**
     * Reads both row tags, unboxed to int, and asks the view model for the transfer; the outcome
     * comes back through onTransferResult.
     */
    private void onCloseClick(View v) {

        int targetChannelId = (Integer)binding.llAction1.value.getTag();
        int targetTechnicianId = (Integer)binding.llAction2.value.getTag();


        viewModel.transferSession(repository.get(), teamId, session.getId(), targetChannelId, targetTechnicianId);
    }

    private int pickMode = STATE_IDLE;

    /**
     * Shows one picker entry with its id in the name's tag. The entry whose id matches channelId,
     * which is the current id of whichever row is being picked, starts checked and becomes
     * selectedItem. Row taps are forwarded to the check button, so both paths reach selectItem.
     */
    private void bindItem(SupportSessionChooseItemBinding itemView, String option, int tId, int channelId) {
        itemView.nameText.setText(option);
        itemView.nameText.setTag(tId);

        if (channelId == tId) {
            itemView.checkButton.setChecked(true);
            selectedItem = itemView;
        } else {
            itemView.checkButton.setChecked(false);
        }

        // bind click listens
        itemView.checkButton.setOnClickListener(v -> selectItem(itemView, v));
        itemView.getRoot().setOnClickListener(v -> performItemClick(itemView, v));
    }

    /**
     * Bound to the back button: it commits the checked entry, if any, into the row for the current
     * pickMode, then always clears the selection, resets pickMode and leaves choose mode.
     */
    private void onSelectConfirm(View v) {
        if (selectedItem != null) {
            String name = selectedItem.nameText.getText().toString();
            int tId = (Integer) selectedItem.nameText.getTag();

            SupportSessionCommonActionDialogBinding binding = this.binding;
            TextView target = pickMode == STATE_CHANNEL ? binding.llAction1.value : binding.llAction2.value;

            // Compared before setTaggedValue overwrites the tag, so details are fetched only when
            // the channel actually changes; when they arrive, they rebind the technician row.
            if (pickMode == STATE_CHANNEL && (Integer)binding.llAction1.value.getTag() != tId) {
                viewModel.fetchChannel(repository.get(), teamId, tId);
            }
            setTaggedValue(target, name, tId);
        }

        selectedItem = null;
        pickMode = STATE_IDLE;

        setChooseMode(false);
    }

    /**
     * Keeps at most one entry checked, like a radio group: the previous selection is unchecked
     * before the new one is checked.
     */
    private void selectItem(SupportSessionChooseItemBinding item, View v) {
        if (selectedItem != item) {
            if (selectedItem != null) {
                selectedItem.checkButton.setChecked(false);
            }

            item.checkButton.setChecked(true);

            selectedItem = item;
        }
    }

    private static void performItemClick(SupportSessionChooseItemBinding item, View v) {
        item.checkButton.performClick();
    }

    /**
     * Only toggles loading on the channel row and stores the list on success; the picker reads it
     * when opened.
     */
    private void onChannelListChanged(Resource<List<ChannelItem>> resource) {
        if (resource == null) return;

        switch (resource.status) {
            case LOADING:
                setActionLoading(binding.llAction1, true);
                break;
            case SUCCESS:
                setActionLoading(binding.llAction1, false);

                this.technicians = resource.data;
                break;
            case ERROR:
                setActionLoading(binding.llAction1, false);
                break;
        }
    }

    /**
     * On success, bindChannelDetail may replace the technician row's value.
     */
    private void onChannelDetailChanged(Resource<FulongChannelJson> resource) {
        if (resource == null) return;

        switch (resource.status) {
            case LOADING:
                setActionLoading(binding.llAction2, true);
                break;
            case SUCCESS:
                setActionLoading(binding.llAction2, false);

                bindChannelDetail(resource.data);
                break;
            case ERROR:
                setActionLoading(binding.llAction2, false);
                break;
        }
    }

    /**
     * On success the callback gets the server result before the dialog is dismissed. The error
     * branch casts the host activity, so this dialog must be shown from
     * SupportSessionListActivity.
     */
    private void onTransferResult(Resource<FulongActionSSJson> resource) {
        if (resource == null) return;

        switch (resource.status) {
            case LOADING:
                setProgressVisible(true);
                break;
            case SUCCESS:
                setProgressVisible(false);
                if (callback != null) {
                    callback.onResult(resource.data);
                }
                dismiss();
                break;
            case ERROR:
                logger.trace(resource.message);
                setProgressVisible(false);

                ((SupportSessionListActivity)getActivity()).showError(resource.message);
                break;
        }
    }

    /**
     * Requests the channel list and the session's current channel together; the details arrive
     * through onChannelDetailChanged.
     */
    private void loadData() {
        viewModel.fetchChannelList(repository.get(), teamId);
        viewModel.fetchChannel(repository.get(), teamId, session.getChannelId());
    }

    /**
     * Does its work only for a first or a different channel, so a repeated result does not
     * overwrite a technician the user picked. Channel id 0 disables the technician row. Among
     * technicians with status above 0, the session's assignee wins if present. Otherwise the row
     * shows the current user's email with that user's id, or 0 if the user is not in the channel.
     * For example, with assignee 0 and the current user listed as id 7, the row gets id 7.
     */
    private void bindChannelDetail(FulongChannelJson detail) {
        if (channelDetail == null || channelDetail.getId() != detail.getId()) {
            channelDetail = detail;

            // setup technicianId
            if (channelDetail.getId() == 0) {
                binding.llAction2.getRoot().setEnabled(false);
            } else {
                binding.llAction2.getRoot().setEnabled(true);
            }

            boolean isBinded = false;
            int selfMatchId = 0;
            for (FulongTechnicianJson technician : channelDetail.getTechnicians()) {
                if (technician.getStatus() <= 0) continue;

                // The assignee check also requires a nonzero id, so an unassigned session never
                // matches a technician with id 0; break ends the search once the assignee is
                // found.
                if (technician.getId() == session.getAssigneeId() && session.getAssigneeId() != 0) {
                    isBinded = true;
                    setTaggedValue(binding.llAction2.value, technician.getEmail(), technician.getId());
                    break;
                } else if (technician.getEmail().equals(currentEmail)) {
                    selfMatchId = technician.getId();
                }
            }

            if (!isBinded) {
                setTaggedValue(binding.llAction2.value, currentEmail, selfMatchId);
            }
        }
    }

    /**
     * Entry 0 of the list is skipped and entry 1 fills the built-in first item, so at least two
     * entries are needed for anything to be listed. Later entries are inflated into
     * layoutDynamicItem, and only then is the list title made visible.
     */
    private void showChannelPicker(View v) {
        setChooseMode(true);

        pickMode = STATE_CHANNEL;

        binding.tvListName.setText(R.string.channel_title);
        binding.tvListName.setVisibility(View.INVISIBLE);

        binding.tvPageTitle.setText(R.string.ss_choose_channel_title);

        binding.secondItem.getRoot().setVisibility(View.GONE);

        if (technicians == null || technicians.size() < 2) {
            return;
        }


        binding.layoutDynamicItem.removeAllViews();

        int channelId = (int)binding.llAction1.value.getTag();

        for (int i = 1; i < technicians.size(); i++) {
            final ChannelItem channel = technicians.get(i);

            SupportSessionChooseItemBinding itemView;
            if (i == 1) {
                itemView = this.binding.firstItem;
            } else {
                itemView = SupportSessionChooseItemBinding.inflate(LayoutInflater.from(getContext()), binding.layoutDynamicItem, false);
                binding.layoutDynamicItem.addView(itemView.getRoot());
                binding.tvListName.setVisibility(View.VISIBLE);
            }

            bindItem(itemView, channel.getName(), channel.getId(), channelId);
        }
    }

    /**
     * The first item is always the unassigned entry with id 0. The current user's entry goes into
     * secondItem with youText shown, and the rest are inflated. Every technician in the details is
     * listed, without the status filter that bindChannelDetail applies.
     */
    private void showTechnicianPicker(View v) {
        setChooseMode(true);

        pickMode = STATE_TECHNICIAN;

        binding.tvListName.setText(R.string.ss_detail_technician);

        binding.tvPageTitle.setText(R.string.ss_choose_technician_title);

        binding.secondItem.getRoot().setVisibility(View.GONE);

        binding.layoutDynamicItem.removeAllViews();

        int technicianId = (int)binding.llAction2.value.getTag();

        // set up "Unassigned" item;
        bindItem(binding.firstItem, getString(R.string.ss_tech_unassigned), 0, technicianId);

        if (channelDetail == null || channelDetail.getTechnicians() == null) {
            return;
        }

        List<FulongTechnicianJson> items = channelDetail.getTechnicians();

        for (int i = 0; i < items.size(); i++) {
            FulongTechnicianJson item = items.get(i);
            SupportSessionChooseItemBinding itemView;

            if (item.getEmail().equals(currentEmail)) {
                itemView = binding.secondItem;
                itemView.getRoot().setVisibility(View.VISIBLE);
                itemView.youText.setVisibility(View.VISIBLE);
            } else {
                itemView = SupportSessionChooseItemBinding.inflate(LayoutInflater.from(getContext()), binding.layoutDynamicItem, false);
                binding.layoutDynamicItem.addView(itemView.getRoot());
            }

            bindItem(itemView, item.getEmail(), item.getId(), technicianId);

        }
    }

    /**
     * Starts disabled and stays so until both rows carry ids; it is enabled when either id differs
     * from the session's. For a session in channel 3 assigned to 5, picking channel 4 enables it,
     * and returning to 3 with technician 5 disables it again.
     */
    private void updateConfirmEnabled() {
        binding.btConfirm.setEnabled(false);

        Object channelId = binding.llAction1.value.getTag();
        Object technicianId = binding.llAction2.value.getTag();

        if (channelId == null || technicianId == null) {
            return;
        }

        boolean unEnabled = true;

        if (session.getChannelId() != (int)channelId
                || session.getAssigneeId() != (int)technicianId) {
            unEnabled = false;
        }

        binding.btConfirm.setEnabled(!unEnabled);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes priority over the arguments; both hold the same three keys.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getInt("teamId");
            session = (SupportSession) savedInstanceState.getSerializable("session");
            selfId = savedInstanceState.getInt("selfId");
        } else {
            Bundle bundle = getArguments();
            teamId = bundle.getInt("teamId");
            session = (SupportSession)bundle.getSerializable("session");
            selfId = bundle.getInt("selfId");
        }

        binding.tvTitle.setText(R.string.ss_transfer_dialog_title);

        binding.tvSubTitle.setText(getString(R.string.ss_transfer_dialog_subtitle, session.getName()));

        binding.btConfirm.setText(R.string.ss_action_transfer);
        binding.btConfirm.setOnClickListener(this::onCloseClick);

        binding.ibBack.setOnClickListener(this::onSelectConfirm);

        binding.llAction1.key.setText(R.string.ss_detail_channel);
        binding.llAction2.key.setText(R.string.ss_detail_technician);

        // The watchers are added before the initial values are set below, so every change to a
        // row's text, including the first, re-checks the transfer button.
        binding.llAction1.value.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });
        binding.llAction2.value.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });

        binding.llAction1.getRoot().setOnClickListener(this::showChannelPicker);
        binding.llAction2.getRoot().setOnClickListener(this::showTechnicianPicker);

        setTaggedValue(binding.llAction1.value, session.getChannelName(), session.getChannelId());

        // An empty assignee email shows the unassigned text while the tag keeps the session's
        // assignee id.
        String assigneeName = TextUtils.isEmpty(session.getAssigneeEmail()) ? getString(R.string.ss_tech_unassigned) : session.getAssigneeEmail();
        setTaggedValue(binding.llAction2.value, assigneeName, session.getAssigneeId());

        // Observers are registered before loadData so the fetch results reach the handlers; they
        // follow this fragment's lifecycle.
        viewModel.channelListData.observe(this, this::onChannelListChanged);
        viewModel.channelData.observe(this, this::onChannelDetailChanged);
        viewModel.sessionActionData.observe(this, this::onTransferResult);

        loadData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys as the arguments, so onViewCreated reads both Bundles alike.
        outState.putInt("teamId", teamId);
        outState.putSerializable("session", session);
        outState.putInt("selfId", selfId);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }
}
