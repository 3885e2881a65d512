/*
 * A drop-down popup of checkable rows that chooses which fields a session search matches: group,
 * computer name, device name, logged-in user, notes and IP address. Each showFilters call copies
 * the caller's filter into the popup's own SessionFilter. It then enables or disables rows from
 * the ServerListOptions and rewires every click handler. Each row click flips its checkbox and the
 * matching flag of that working copy. Apply writes all six flags to UserPreferences and passes the
 * working copy to the listener, while reset only rewinds the copy and the UI. Tapping the empty
 * area closes the popup without applying.
 */
package com.galsario.remote.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import app.ui.binding.ComputerFilterBinding;

import com.galsario.remote.SessionFilter;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.serverlist.ServerListOptions;

import viewpattern.ViewPattern;

public class ComputerFilterPopup extends PopupWindow {
    /**
     * Inflated with a null parent because a popup has no parent view when it is built.
     */
    private ComputerFilterBinding binding;
    private final FilterListener filterListener;
    /**
     * Created once and reused as a scratch copy. The listener receives this same object, and the
     * next showFilters call overwrites it, so receivers that keep it should copy it.
     */
    private final SessionFilter filter;
    private final UserPreferences prefs;

    public ComputerFilterPopup(Context context, FilterListener filterListener, UserPreferences prefs) {
        binding = ComputerFilterBinding.inflate(LayoutInflater.from(context), null, false);
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup, or the back key, dismiss
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        this.filterListener = filterListener;
        this.prefs = prefs;
        filter = new SessionFilter(prefs);
    }

    public void showFilters(@NonNull ServerListOptions conditionSet, @NonNull View anchor, SessionFilter curFilter) {
        // edit a working copy of the current filter
        filter.copyFrom(curFilter);

        // Only the group, device, user and notes rows are enabled or disabled below. The computer
        // and IP rows always stay usable.
        binding.group.name.setText(R.string.computer_filter_by_group_name);
        binding.computer.name.setText(R.string.computer_filter_by_computer_name);
        binding.device.name.setText(R.string.computer_filter_by_device_name);
        binding.user.name.setText(R.string.computer_filter_by_logged_in_user);
        binding.notes.name.setText(R.string.computer_filter_by_notes);
        binding.ip.name.setText(R.string.computer_filter_by_ip);

        // The group row is usable when the view type is VP_GROUP or the group type equals 3. For
        // example, group type 3 in any view type enables it and hides its statues view.
        binding.group.name.setEnabled(conditionSet.getViewType() == ViewPattern.ConditionType.VP_GROUP || conditionSet.getGroupType() == 3);
        binding.group.select.setEnabled(conditionSet.getViewType() == ViewPattern.ConditionType.VP_GROUP || conditionSet.getGroupType() == 3);
        binding.group.getRoot().setEnabled(conditionSet.getViewType() == ViewPattern.ConditionType.VP_GROUP || conditionSet.getGroupType() == 3);
        // The statues view is visible exactly when the row is disabled, which is the opposite of
        // the enabled test above.
        binding.group.statues.setVisibility((conditionSet.getViewType() == ViewPattern.ConditionType.VP_GROUP || conditionSet.getGroupType() == 3) ? View.GONE : View.VISIBLE);

        // The device, user and notes rows follow the same pattern, each driven by one boolean from
        // the options.
        binding.device.name.setEnabled(conditionSet.isShowDeviceName());
        binding.device.select.setEnabled(conditionSet.isShowDeviceName());
        binding.device.getRoot().setEnabled(conditionSet.isShowDeviceName());
        binding.device.statues.setVisibility(conditionSet.isShowDeviceName() ? View.GONE : View.VISIBLE);

        binding.user.name.setEnabled(conditionSet.isShowLogonUser());
        binding.user.select.setEnabled(conditionSet.isShowLogonUser());
        binding.user.getRoot().setEnabled(conditionSet.isShowLogonUser());
        binding.user.statues.setVisibility(conditionSet.isShowLogonUser() ? View.GONE : View.VISIBLE);

        binding.notes.name.setEnabled(conditionSet.isShowNotes());
        binding.notes.select.setEnabled(conditionSet.isShowNotes());
        binding.notes.getRoot().setEnabled(conditionSet.isShowNotes());
        binding.notes.statues.setVisibility(conditionSet.isShowNotes() ? View.GONE : View.VISIBLE);

        // A disabled root view does not deliver clicks, so disabled rows cannot change the working
        // copy. Handlers are replaced on every call, not added.
        binding.group.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is flipped first, then its new state is read back, so the filter
                // flag always equals what the user sees.
                binding.group.select.setChecked(!binding.group.select.isChecked());
                filter.setContainGroupName(binding.group.select.isChecked());
            }
        });

        binding.computer.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.computer.select.setChecked(!binding.computer.select.isChecked());
                filter.setContainComputerName(binding.computer.select.isChecked());
            }
        });

        binding.ip.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.ip.select.setChecked(!binding.ip.select.isChecked());
                filter.setContainIpAddress(binding.ip.select.isChecked());
            }
        });

        binding.notes.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.notes.select.setChecked(!binding.notes.select.isChecked());
                filter.setContainNotes(binding.notes.select.isChecked());
            }
        });

        binding.device.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.device.select.setChecked(!binding.device.select.isChecked());
                filter.setContainDeviceName(binding.device.select.isChecked());
            }
        });

        binding.user.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.user.select.setChecked(!binding.user.select.isChecked());
                filter.setContainUserName(binding.user.select.isChecked());
            }
        });

        binding.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset changes only the working copy and the checkboxes. Nothing is saved or
                // reported until apply.
                filter.reset();
                bindFilter(filter);
            }
        });

        binding.apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences are written only when a listener is set. Without one, apply just
                // closes the popup and the edits are lost.
                if (filterListener != null) {
                    prefs.setSearchFilterDevice(filter.deviceName);
                    prefs.setSearchFilterGroup(filter.groupName);
                    prefs.setSearchFilterName(filter.computerName);
                    prefs.setSearchFilterNotes(filter.notes);
                    prefs.setSearchFilterIp(filter.ipAddress);
                    prefs.setSearchFilterUser(filter.userName);
                    filterListener.onFilterSelected(filter);
                }
                dismiss();
            }
        });

        // Closes without applying. The next showFilters call copies over any unsaved toggles.
        binding.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The checkboxes start from the caller's filter, which the working copy was just copied
        // from. The popup then opens below the anchor.
        bindFilter(curFilter);
        showAsDropDown(anchor);
    }

    /**
     * Sets only the checkbox states and does not touch the working filter.
     */
    public void bindFilter(@NonNull SessionFilter filter) {
        binding.group.select.setChecked(filter.groupName);
        binding.computer.select.setChecked(filter.computerName);
        binding.device.select.setChecked(filter.deviceName);
        binding.notes.select.setChecked(filter.notes);
        binding.user.select.setChecked(filter.userName);
        binding.ip.select.setChecked(filter.ipAddress);
    }

    public interface FilterListener {
        void onFilterSelected(SessionFilter filter);
    }
}
