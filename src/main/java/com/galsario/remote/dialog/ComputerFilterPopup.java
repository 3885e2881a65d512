package com.galsario.remote.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import app.ui.binding.ComputerFilterBinding;

import com.galsario.remote.ComputerFilter;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences;
import com.galsario.remote.serverlist.ServerListOptions;

import viewpattern.ViewPattern;

/**
 * Drop-down of checkboxes that choose which computer fields a search matches. Edits go to a
 * private working copy and reach preferences and the listener only on Apply.
 */
public class ComputerFilterPopup extends PopupWindow {
    private ComputerFilterBinding binding;
    private final FilterListener filterListener;
    private final ComputerFilter filter;
    private final AppPreferences prefs;

    public ComputerFilterPopup(Context context, FilterListener filterListener, AppPreferences prefs) {
        binding = ComputerFilterBinding.inflate(LayoutInflater.from(context), null, false);
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches enabled, so a touch outside the popup dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        this.filterListener = filterListener;
        this.prefs = prefs;
        // The working copy, reused by every show() call on this popup.
        filter = new ComputerFilter(prefs);
    }

    public void show(@NonNull ServerListOptions conditionSet, @NonNull View anchor, ComputerFilter curFilter) {
        // edit a working copy of the current filter
        filter.copyFrom(curFilter);

        binding.group.label.setText(R.string.computer_filter_by_group_name);
        binding.computer.label.setText(R.string.computer_filter_by_computer_name);
        binding.device.label.setText(R.string.computer_filter_by_device_name);
        binding.user.label.setText(R.string.computer_filter_by_logged_in_user);
        binding.notes.label.setText(R.string.computer_filter_by_notes);
        binding.ip.label.setText(R.string.computer_filter_by_ip);

        // The group option is enabled for VP_GROUP conditions or list mode 3. Its hint is visible
        // exactly when the option is disabled.
        binding.group.label.setEnabled(conditionSet.getConditionType() == ViewPattern.ConditionType.VP_GROUP || conditionSet.getListMode() == 3);
        binding.group.checkBox.setEnabled(conditionSet.getConditionType() == ViewPattern.ConditionType.VP_GROUP || conditionSet.getListMode() == 3);
        binding.group.getRoot().setEnabled(conditionSet.getConditionType() == ViewPattern.ConditionType.VP_GROUP || conditionSet.getListMode() == 3);
        binding.group.hint.setVisibility((conditionSet.getConditionType() == ViewPattern.ConditionType.VP_GROUP || conditionSet.getListMode() == 3) ? View.GONE : View.VISIBLE);

        // Device, user and notes follow the same rule as group: label, checkbox and row share one
        // enabled state, and the hint shows only when disabled. Computer name and IP are never
        // disabled here.
        binding.device.label.setEnabled(conditionSet.isDeviceNameEnabled());
        binding.device.checkBox.setEnabled(conditionSet.isDeviceNameEnabled());
        binding.device.getRoot().setEnabled(conditionSet.isDeviceNameEnabled());
        binding.device.hint.setVisibility(conditionSet.isDeviceNameEnabled() ? View.GONE : View.VISIBLE);

        binding.user.label.setEnabled(conditionSet.isUserNameEnabled());
        binding.user.checkBox.setEnabled(conditionSet.isUserNameEnabled());
        binding.user.getRoot().setEnabled(conditionSet.isUserNameEnabled());
        binding.user.hint.setVisibility(conditionSet.isUserNameEnabled() ? View.GONE : View.VISIBLE);

        binding.notes.label.setEnabled(conditionSet.isNotesEnabled());
        binding.notes.checkBox.setEnabled(conditionSet.isNotesEnabled());
        binding.notes.getRoot().setEnabled(conditionSet.isNotesEnabled());
        binding.notes.hint.setVisibility(conditionSet.isNotesEnabled() ? View.GONE : View.VISIBLE);

        // Listeners are reassigned on every show(), and all of them write into the same working
        // copy.
        binding.group.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is toggled first and the filter flag is read back from it, so box
                // and flag end each click in agreement.
                binding.group.checkBox.setChecked(!binding.group.checkBox.isChecked());
                filter.setContainGroupName(binding.group.checkBox.isChecked());
            }
        });

        binding.computer.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.computer.checkBox.setChecked(!binding.computer.checkBox.isChecked());
                filter.setContainComputerName(binding.computer.checkBox.isChecked());
            }
        });

        binding.ip.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.ip.checkBox.setChecked(!binding.ip.checkBox.isChecked());
                filter.setContainIpAddress(binding.ip.checkBox.isChecked());
            }
        });

        binding.notes.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.notes.checkBox.setChecked(!binding.notes.checkBox.isChecked());
                filter.setContainNotes(binding.notes.checkBox.isChecked());
            }
        });

        binding.device.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.device.checkBox.setChecked(!binding.device.checkBox.isChecked());
                filter.setContainDeviceName(binding.device.checkBox.isChecked());
            }
        });

        binding.user.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.user.checkBox.setChecked(!binding.user.checkBox.isChecked());
                filter.setContainUserName(binding.user.checkBox.isChecked());
            }
        });

        binding.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset touches only the working copy. Nothing is saved or reported until Apply.
                filter.reset();
                bindFilter(filter);
            }
        });

        binding.apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, Apply saves nothing and only dismisses, so preferences are
                // written only when a listener receives the filter.
                if (filterListener != null) {
                    prefs.setSearchFilterDevice(filter.deviceName);
                    prefs.setSearchFilterGroup(filter.groupName);
                    prefs.setSearchFilterName(filter.computerName);
                    prefs.setSearchFilterNotes(filter.notes);
                    prefs.setSearchFilterIp(filter.ipAddress);
                    prefs.setSearchFilterUser(filter.userName);
                    // The listener gets the working copy itself, which the next show() overwrites
                    // through copyFrom.
                    filterListener.onFilterSelected(filter);
                }
                dismiss();
            }
        });

        // Tapping the empty area closes the popup without applying anything.
        binding.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The boxes are drawn from curFilter's flags, not from the working copy's.
        bindFilter(curFilter);
        showAsDropDown(anchor);
    }

    public void bindFilter(@NonNull ComputerFilter filter) {
        binding.group.checkBox.setChecked(filter.groupName);
        binding.computer.checkBox.setChecked(filter.computerName);
        binding.device.checkBox.setChecked(filter.deviceName);
        binding.notes.checkBox.setChecked(filter.notes);
        binding.user.checkBox.setChecked(filter.userName);
        binding.ip.checkBox.setChecked(filter.ipAddress);
    }

    public interface FilterListener {
        void onFilterSelected(ComputerFilter filter);
    }
}
