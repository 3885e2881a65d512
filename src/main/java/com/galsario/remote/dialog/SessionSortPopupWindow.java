/*
 * Shows a popup of sort choices bound to a SortSettings object. One group of buttons picks the
 * sort field by index 0 to 3, and another picks the order by index 0 or 1. The constructor
 * reflects the sorter's current values into the buttons. Each click writes the new index straight
 * into the sorter before updating the checks, so the sorter changes immediately rather than when
 * the popup is dismissed.
 */
package com.galsario.remote.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.ui.binding.SessionSortBinding;

import com.galsario.remote.servicedesk.SortSettings;

public class SessionSortPopupWindow extends PopupWindow {

    /**
     * The sorter is shared with the caller, so changes made here are visible to it without any
     * callback.
     */
    public SessionSortPopupWindow(Context context, SortSettings sorter) {
        super(context);
        this.sorter = sorter;
        binding = SessionSortBinding.inflate(LayoutInflater.from(context), null, false);

        setContentView(binding.getRoot());
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);// 设置宽度
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);// 设置高度
        setOutsideTouchable(true);// 设置点击外部隐藏
        setFocusable(true);// 设置点击返回键隐藏

        binding.sortbyName.setOnClickListener(this::onSortDefaultClick);
        binding.sortbyOs.setOnClickListener(this::onSortByNameClick);
        binding.sortbyStatus.setOnClickListener(this::onSortByTimeClick);
        binding.sortbyTime.setOnClickListener(this::onSortByStatusClick);
        binding.sortbyAscending.setOnClickListener(this::onWayFirstClick);
        binding.sortbyDescending.setOnClickListener(this::onWaySecondClick);

        // Applying the stored values marks the current choices when the popup first opens; writing
        // them back to the sorter leaves it unchanged.
        setSortBy(sorter.getSortBy());
        setSortWay(sorter.getSortOrder());
    }

    private final SortSettings sorter;
    private SessionSortBinding binding;

    private void onSortDefaultClick(View view) {
        setSortBy(0);
    }

    private void onSortByNameClick(View view) {
        setSortBy(1);
    }

    private void onSortByTimeClick(View view) {
        setSortBy(2);
    }

    private void onSortByStatusClick(View view) {
        setSortBy(3);
    }

    private void onWayFirstClick(View view) {
        setSortWay(0);
    }

    private void onWaySecondClick(View view) {
        setSortWay(1);
    }

    /**
     * Checks exactly one button for the index and unchecks the others; for example, 2 checks
     * sortbyStatus only. An index outside 0 to 3 is still stored in the sorter but leaves the
     * buttons as they were.
     */
    public void setSortBy(int sortBy) {
        sorter.setSortBy(sortBy);
        switch (sortBy) {
            case 0:
                binding.sortbyName.setChecked(true);
                binding.sortbyOs.setChecked(false);
                binding.sortbyStatus.setChecked(false);
                binding.sortbyTime.setChecked(false);
                break;
            case 1:
                binding.sortbyName.setChecked(false);
                binding.sortbyOs.setChecked(true);
                binding.sortbyStatus.setChecked(false);
                binding.sortbyTime.setChecked(false);
                break;
            case 2:
                binding.sortbyName.setChecked(false);
                binding.sortbyOs.setChecked(false);
                binding.sortbyStatus.setChecked(true);
                binding.sortbyTime.setChecked(false);
                break;
            case 3:
                binding.sortbyName.setChecked(false);
                binding.sortbyOs.setChecked(false);
                binding.sortbyStatus.setChecked(false);
                binding.sortbyTime.setChecked(true);
                break;
        }
    }

    /**
     * Follows the same pattern for the order: 0 checks ascending, 1 checks descending, and any
     * other value is stored without touching the buttons.
     */
    public void setSortWay(int way) {
        sorter.setSortOrder(way);
        switch (way) {
            case 0:
                binding.sortbyAscending.setChecked(true);
                binding.sortbyDescending.setChecked(false);
                break;
            case 1:
                binding.sortbyAscending.setChecked(false);
                binding.sortbyDescending.setChecked(true);
                break;
        }
    }
}
