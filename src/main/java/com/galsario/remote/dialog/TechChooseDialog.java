/*
 * Lets the user pick the technician for a session from the channel's technician list. An
 * Unassigned row comes first, and the signed-in user's row takes a fixed slot. The list is rebuilt
 * each time channelData emits. The current choice is read from and written to sessionMessage as an
 * (id, name) pair; both live on the ServiceDeskViewModel owned by the parent fragment. Tapping a
 * row or its check button moves the check and updates sessionMessage at once, while the back
 * button only reports to the Callback.
 */
package com.galsario.remote.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.SupportSessionChooseItemBinding;
import app.ui.binding.TechChooseDialogBinding;

import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.json.FulongTechnicianJson;
import com.galsario.remote.AppComponent;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskViewModel;
import com.galsario.remote.servicedesk.ServiceDeskViewModelFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TechChooseDialog extends Fragment {
    public static final String TAG = "TechChooseDialog";

    private Logger log = LoggerFactory.getLogger("ST-CallCard");
    private TechChooseDialogBinding binding;
    /**
     * The signed-in user's email, compared with each technician's email to choose the row that
     * shows the you label.
     */
    protected String userEmail;
    /**
     * The row currently checked; onItemChecked unchecks it when another row is chosen.
     */
    private SupportSessionChooseItemBinding selectedItem;
    private ServiceDeskViewModel techViewModel;

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void onChannelLoaded(FulongChannelJson channel) {
        if (channel == null) return;
        populateTechs(channel);
    }

    /**
     * The id is stored as the name view's tag so onItemChecked can read it back. A row whose id
     * equals dialogTechId starts checked and becomes selectedItem. For example, with dialogTechId
     * 7, only the row bound with id 7 is checked and all others are unchecked.
     */
    private void bindTechItem(final SupportSessionChooseItemBinding item, final String name, final int id, int dialogTechId) {
        item.nameText.setText(name);
        item.nameText.setTag(id);
        if (dialogTechId == id) {
            item.checkButton.setChecked(true);
            selectedItem = item;
        } else {
            item.checkButton.setChecked(false);
        }
        item.checkButton.setOnClickListener(view -> {
            onItemChecked(item, view);
        });
        item.getRoot().setOnClickListener(view -> {
            onRowClick(item, view);
        });
    }

    /**
     * The Unassigned row has id 0, so it starts checked when sessionMessage.getValue() is null.
     */
    private void populateTechs(final FulongChannelJson channel) {
        SupportSessionChooseItemBinding obtainItem;
        int dialogTechId = 0;
        if (techViewModel.sessionMessage.getValue() == null) {
            dialogTechId = 0;
        } else {
            // The id is the Pair's first element, as onItemChecked writes it.
            dialogTechId = techViewModel.sessionMessage.getValue().first;
        }
        // Clears rows left by an earlier channelData emission so technicians are not added twice.
        // firstItem and secondItem are fixed rows and are rebound instead.
        binding.layoutDynamicItem.removeAllViews();

        bindTechItem(binding.firstItem,
                getString(R.string.ss_tech_unassigned),
                0, dialogTechId);

        if (channel == null || channel.getTechnicians() == null) {
            return;
        }
        final List<FulongTechnicianJson> techList = channel.getTechnicians();
        for (int i = 0; i < techList.size(); ++i) {
            FulongTechnicianJson tech = techList.get(i);
            if (tech.getStatus() <= 0) {
                //if current tech is inactive, exclude it from list.
                continue;
            }
            // The signed-in user reuses secondItem and gets the you label; every other active
            // technician gets a new row appended to layoutDynamicItem.
            if (tech.getEmail().equals(userEmail)) {
                obtainItem = binding.secondItem;
                obtainItem.youText.setVisibility(View.VISIBLE);
            } else {
                obtainItem = SupportSessionChooseItemBinding.inflate(LayoutInflater.from(getContext()),
                        binding.layoutDynamicItem, false);
                binding.layoutDynamicItem.addView(obtainItem.getRoot());
            }
            bindTechItem(obtainItem, tech.getEmail(), tech.getId(), dialogTechId);
        }
    }

    /**
     * Tapping the row that is already selected does nothing, so sessionMessage is written only
     * when the choice really changes.
     */
    private void onItemChecked(SupportSessionChooseItemBinding item, View view) {
        if (selectedItem != item) {
            if (selectedItem != null) {
                selectedItem.checkButton.setChecked(false);
            }
            item.checkButton.setChecked(true);
            selectedItem = item;
            // The selection goes to sessionMessage.setValue as (id, name). populateTechs reads the
            // id back from the first element.
            techViewModel.sessionMessage.setValue(new Pair<>((int)item.nameText.getTag(),
                    item.nameText.getText().toString()));

        }
    }

    /**
     * Row taps are forwarded to the check button so that both paths go through onItemChecked.
     */
    private static void onRowClick(SupportSessionChooseItemBinding item, View view) {
        item.checkButton.performClick();
    }

    /**
     * callback must be set through setCallback before the back button is tapped.
     */
    private void onOkClicked(View view) {
        callback.onConfirm();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = TechChooseDialogBinding.inflateAttached(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        userEmail = ((AppComponent) getContext().getApplicationContext()).getLoginClient().getEmail();
        // getParentFragment() must be non-null, so this fragment has to be hosted as a child
        // fragment. Sharing the parent's view model is what lets the parent see the selection.
        techViewModel = new ViewModelProvider(getParentFragment(), new ServiceDeskViewModelFactory())
                .get(ServiceDeskViewModel.class);

        binding.tvListName.setText(R.string.ss_detail_technician);
        binding.tvPageTitle.setText(R.string.ss_choose_technician_title);
        binding.ibBack.setOnClickListener(view1 -> {
            onOkClicked(view1);
        });
        // Observing with the view lifecycle rebuilds the list on each emission while the view
        // exists. That includes the value already held when the view is recreated.
        techViewModel.channelData.observe(getViewLifecycleOwner(), reply -> onChannelLoaded(reply));
    }


    public interface Callback {
        /**
         * Called when the back button is clicked
         */
        void onConfirm();
    }
}
