/*
 * Shows a popup of checkbox rows in four filter groups: status, sub-status, OS and channel. Each
 * checkbox change writes its group and id into pendingFilter, a working copy, and the caller's
 * filter is changed only when the result button is tapped and the copy differs. showBelow loads
 * the caller's filter into the copy and re-checks the boxes to match. Channel rows appear only on
 * the home page; they are built from the ChannelItem list and rebuilt through updateChannels.
 */
package com.galsario.remote.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import app.ui.binding.SessionFilterBinding;
import app.ui.binding.SupportSessionFilterItemBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ChannelItem;
import com.galsario.remote.servicedesk.SessionFilter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceDeskFilterWindow extends PopupWindow {

    /**
     * These type codes route a checkbox change to the matching set on the filter in
     * onFilterChecked.
     */
    private static final int TYPE_STATUS = 0;
    private static final int TYPE_SUBSTATUS = 1;
    private static final int TYPE_OS = 2;
    private static final int TYPE_CHANNEL = 3;

    public interface FilterCallback {
        void onApplied(boolean changed);
    }

    private final Logger logger = LoggerFactory.getLogger("ST-ServiceDesk");
    private final Context context;
    private final SessionFilter filter;
    /**
     * Receives every checkbox edit; it is copied into filter only on apply, so closing the popup
     * discards the edits.
     */
    private final SessionFilter pendingFilter;
    private SessionFilterBinding binding;
    private FilterCallback callback;
    /**
     * Stays null when the window is not for the home page; applyFilter then skips the channel
     * rows.
     */
    private List<SupportSessionFilterItemBinding> channelBindings;

    public ServiceDeskFilterWindow(Context context, SessionFilter filter,
                                   boolean isHomePage,
                                   List<ChannelItem> channelBeans,
                                   int height) {
        super(context);
        this.context = context;
        this.filter = filter;
        this.pendingFilter = new SessionFilter();
        if (isHomePage) {
            channelBindings = new ArrayList<>();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        binding = SessionFilterBinding.inflate(inflater, null, false);

        bindStatusItems();
        bindSubStatusItems();
        bindOsItems();
        buildChannels(isHomePage, channelBeans);

        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setOutsideTouchable(true);
        setFocusable(true);

        // Dismisses without applying; the pending edits are overwritten on the next showBelow.
        binding.fakeEmpty.setOnClickListener(this::onCloseClick);
        binding.btReset.setOnClickListener(this::onResetClick);
        binding.btShowResult.setOnClickListener(this::onApplyClick);
    }


    private void bindStatusItems() {
        binding.active.tvName.setText(R.string.ss_status_active);
        binding.inQueue.tvName.setText(R.string.ss_status_in_queue);
        binding.waiting.tvName.setText(R.string.ss_status_waiting);
        binding.expired.tvName.setText(R.string.ss_status_expired);
        binding.closed.tvName.setText(R.string.ss_status_closed);
        // Ids 0 to 4 must match the typeFilters checks in applyFilter.
        bindRow(binding.active, TYPE_STATUS, 0);
        bindRow(binding.inQueue, TYPE_STATUS, 1);
        bindRow(binding.waiting, TYPE_STATUS, 2);
        bindRow(binding.expired, TYPE_STATUS, 3);
        bindRow(binding.closed, TYPE_STATUS, 4);

    }

    private void bindSubStatusItems() {
        // primary technician
        binding.primaryTech.tvName.setText(R.string.ss_substatus_primary_tech);
        binding.primaryTech.tvDesc.setVisibility(View.VISIBLE);
        binding.primaryTech.tvDesc.setText(R.string.ss_substatus_primary_tech_desc);
        binding.primaryTech.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_self_technician, 0);
        // sos call
        binding.sosCall.tvName.setText(R.string.ss_substatus_sos_call);
        binding.sosCall.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_service_calling_card, 0);
        // support form
        binding.supportForm.tvName.setText(R.string.ss_detail_support_form);
        binding.supportForm.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_support_webform, 0);
        // integration
        binding.integration.tvName.setText(R.string.ss_detail_integation);
        binding.integration.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_psa_ticket, 0);

        // Ids 0 to 3 must match the flagFilters checks in applyFilter.
        bindRow(binding.primaryTech, TYPE_SUBSTATUS, 0);
        bindRow(binding.sosCall, TYPE_SUBSTATUS, 1);
        bindRow(binding.supportForm, TYPE_SUBSTATUS, 2);
        bindRow(binding.integration, TYPE_SUBSTATUS, 3);
    }

    private void bindOsItems() {
        binding.windows.tvName.setText(R.string.ss_os_windows);
        binding.mac.tvName.setText(R.string.ss_os_mac);
        binding.noDevice.tvName.setText(R.string.ss_os_no_device);
        binding.ios.tvName.setText(R.string.ss_os_ios);
        binding.android.tvName.setText(R.string.ss_os_android);

        // The OS rows write statusFilters with the ids 3, 4, 0, 2 and 1. applyFilter reads the
        // same ids per row, so a change to one mapping must be made in both places.
        int winStatusFlag = 3;
        bindRow(binding.windows, TYPE_OS, winStatusFlag);
        int macStatusFlag = 4;
        bindRow(binding.mac, TYPE_OS, macStatusFlag);
        int noDeviceStatusFlag = 0;
        bindRow(binding.noDevice, TYPE_OS, noDeviceStatusFlag);

        int androidFlag = 2;
        bindRow(binding.android, TYPE_OS, androidFlag);
        int iosFlag = 1;
        bindRow(binding.ios, TYPE_OS, iosFlag);
    }

    /**
     * Off the home page the whole channel section is hidden. A null list leaves the existing rows
     * in place. Otherwise the old rows are removed and one row is inflated for each channel, with
     * its id kept as the view tag for applyFilter.
     */
    private void buildChannels(boolean isHomePage, List<ChannelItem> channelBeans) {
        if (!isHomePage) {
            binding.channelDivider.setVisibility(View.GONE);
            binding.tvChannelTitle.setVisibility(View.GONE);
            binding.llChannelContainer.setVisibility(View.GONE);
            return;
        }
        if (channelBeans == null) {
            return;
        }

        channelBindings.clear();
        binding.llChannelContainer.removeAllViews();

        for (int ii = 0; ii < channelBeans.size(); ii++) {
            String channelName = channelBeans.get(ii).getName();
            int channelId = channelBeans.get(ii).getId();
            // inflate
            SupportSessionFilterItemBinding bindingChannel =
                    SupportSessionFilterItemBinding.inflate(
                            LayoutInflater.from(context),
                            binding.llChannelContainer,
                            false);
            binding.llChannelContainer.addView(bindingChannel.getRoot());
            // bind
            bindingChannel.tvName.setText(channelName);
            // applyFilter reads this tag back and casts it to int.
            bindingChannel.getRoot().setTag(channelId);
            channelBindings.add(bindingChannel);
            bindRow(bindingChannel, TYPE_CHANNEL, channelId);
        }
    }

    /**
     * The lambdas capture the type and id, so each checkbox knows which filter entry it controls.
     */
    private void bindRow(SupportSessionFilterItemBinding binding, int type, int id) {
        binding.getRoot().setOnClickListener(view -> onRowClick(binding, view));
        binding.checkbox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onFilterChecked(type, id, buttonView, isChecked));
    }

    private static void onRowClick(SupportSessionFilterItemBinding binding, View view) {
        // Clicking the checkbox rather than calling setChecked makes the change listener fire, so
        // a tap on the row updates pendingFilter.
        binding.checkbox.performClick();
    }

    /**
     * The setChecked calls in applyFilter also fire this listener when a box changes state; they
     * write back the value just read from the filter, so pendingFilter keeps its content.
     */
    private void onFilterChecked(int type, int id, CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case TYPE_STATUS:
                pendingFilter.setTypeFilter(id, isChecked);
                break;
            case TYPE_SUBSTATUS:
                pendingFilter.setFlagFilter(id, isChecked);
                break;
            case TYPE_OS:
                pendingFilter.setStatusFilter(id, isChecked);
                break;
            case TYPE_CHANNEL:
                pendingFilter.setChannelFilter(id, isChecked);
                break;
            default:
                break;
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onResetClick(View view) {
        // Only the working copy is cleared and all boxes unchecked; the caller's filter is
        // untouched until apply.
        pendingFilter.clear();
        applyFilter(pendingFilter);
    }

    /**
     * Copies only when the filters differ. The popup is dismissed before the callback, which
     * learns whether anything changed. For example, unchecking a status and checking it again
     * gives an equal filter, so onApplied(false) is called and nothing is copied.
     */
    private void onApplyClick(View view) {
        boolean same = SessionFilter.isSameFilter(filter, pendingFilter);
        if (!same) {
            filter.copyFrom(pendingFilter);
        }
        dismiss();
        if (callback != null) {
            callback.onApplied(!same);
        }
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public void showBelow(View anchor) {
        showAsDropDown(anchor);
        // Each time the popup opens, the working copy is reset to the applied filter, dropping
        // edits from a session that was closed without applying.
        pendingFilter.copyFrom(filter);
        applyFilter(pendingFilter);
    }

    public void updateChannels(boolean isHomePage, List<ChannelItem> channelBeans) {
        buildChannels(isHomePage, channelBeans);
    }


    /**
     * The parameter shadows the filter field; callers pass pendingFilter.
     */
    private void applyFilter(SessionFilter filter) {
        binding.active.checkbox.setChecked(filter.typeFilters.contains(0));
        binding.inQueue.checkbox.setChecked(filter.typeFilters.contains(1));
        binding.waiting.checkbox.setChecked(filter.typeFilters.contains(2));
        binding.expired.checkbox.setChecked(filter.typeFilters.contains(3));
        binding.closed.checkbox.setChecked(filter.typeFilters.contains(4));

        binding.primaryTech.checkbox.setChecked(filter.flagFilters.contains(0));
        binding.sosCall.checkbox.setChecked(filter.flagFilters.contains(1));
        binding.supportForm.checkbox.setChecked(filter.flagFilters.contains(2));
        binding.integration.checkbox.setChecked(filter.flagFilters.contains(3));

        binding.windows.checkbox.setChecked(filter.statusFilters.contains(3));
        binding.mac.checkbox.setChecked(filter.statusFilters.contains(4));
        binding.noDevice.checkbox.setChecked(filter.statusFilters.contains(0));
        binding.android.checkbox.setChecked(filter.statusFilters.contains(2));
        binding.ios.checkbox.setChecked(filter.statusFilters.contains(1));

        if (channelBindings != null) {
            for (int ii = 0; ii < channelBindings.size(); ii++) {
                SupportSessionFilterItemBinding channelBinding = channelBindings.get(ii);
                int channelId = (int) channelBinding.getRoot().getTag();
                channelBinding.checkbox.setChecked(filter.channelFilters.contains(channelId));
            }
        }
    }
}
