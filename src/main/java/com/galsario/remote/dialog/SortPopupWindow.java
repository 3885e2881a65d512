/*
 * Presents a focusable popup of sort options and keeps its checked state in step with
 * UserPreferences. There are four sort-by-field buttons and an ascending/descending pair. On
 * construction the saved type and order are read back and the matching buttons are checked. On
 * every click the tapped button becomes the only checked one of its group, the selection is
 * written back to preferences as enum ordinals, and the registered OnSortSubmitListener is
 * notified. Any click, not just the submit button, both saves and notifies.
 */
package com.galsario.remote.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.ui.binding.FileSortViewBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.utils.FileSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as its own click listener, so one onClick routes all seven buttons.
 */
public class SortPopupWindow extends PopupWindow implements View.OnClickListener{

    private final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Set through setSortSubmitListener; onClick calls it without a null check, so it must be
     * assigned before the popup can receive clicks.
     */
    private OnSortSubmitListener sortListener;
    /**
     * May be null; then nothing is restored or saved, and the buttons keep the states from the
     * inflated layout.
     */
    private final UserPreferences userPrefs;
    private final FileSortViewBinding binding;

    public SortPopupWindow(Context context, UserPreferences prefs) {

        this.userPrefs = prefs;
        // Inflated with no parent because the PopupWindow supplies its own container; the root
        // becomes the content view.
        binding = FileSortViewBinding.inflate(LayoutInflater.from(context), null, false);
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);

        binding.submitBtn.setOnClickListener(this);
        binding.sortbyName.setOnClickListener(this);
        binding.sortbyDate.setOnClickListener(this);
        binding.sortbyType.setOnClickListener(this);
        binding.sortbySize.setOnClickListener(this);
        binding.sortbyAscending.setOnClickListener(this);
        binding.sortbyDescending.setOnClickListener(this);

        // Runs after the listeners are attached; setChecked does not fire click listeners, so
        // restoring neither saves nor notifies.
        restoreCheckedState();

    }

    /**
     * Derives the order from the ascending button alone, so an unchecked pair counts as
     * descending.
     */
    private int getSortOrderOrdinal(){
        int sortOrderOrdinal;
        if(binding.sortbyAscending.isChecked()) {
            sortOrderOrdinal = FileSorter.SortOrder.ASCENDING_ORDER.ordinal();
        }else {
            sortOrderOrdinal = FileSorter.SortOrder.DESCENDING_ORDER.ordinal();
        }

        return sortOrderOrdinal;
    }

    /**
     * Tests name, date and type in that order and falls back to size when none of those three is
     * checked.
     */
    private int getSortTypeOrdinal(){
        int sortTypeOrdinal;
        if(binding.sortbyName.isChecked()) {
            sortTypeOrdinal = FileSorter.SortType.SORT_BY_FILE_NAME.ordinal();
        }else
        if(binding.sortbyDate.isChecked()) {
            sortTypeOrdinal = FileSorter.SortType.SORT_BY_FILE_DATE.ordinal();
        }else
        if(binding.sortbyType.isChecked()) {
            sortTypeOrdinal = FileSorter.SortType.SORT_BY_FILE_TYPE.ordinal();
        }else {
            sortTypeOrdinal = FileSorter.SortType.SORT_BY_FILE_SIZE.ordinal();
        }
        return sortTypeOrdinal;
    }

    /**
     * Maps a clicked button id to its sort type; any id other than date, size or type, including
     * the name button, gives name.
     */
    private FileSorter.SortType sortTypeFromId(int id){
        if (id == R.id.sortby_date) {
            return FileSorter.SortType.SORT_BY_FILE_DATE;
        } else if (id == R.id.sortby_size) {
            return FileSorter.SortType.SORT_BY_FILE_SIZE;
        } else if (id == R.id.sortby_type) {
            return FileSorter.SortType.SORT_BY_FILE_TYPE;
        } else {
            return FileSorter.SortType.SORT_BY_FILE_NAME;
        }
    }

    /**
     * Only the descending id maps to descending; every other id gives ascending.
     */
    private FileSorter.SortOrder sortOrderFromId(int id){
        if (id == R.id.sortby_descending) {
            return FileSorter.SortOrder.DESCENDING_ORDER;
        } else {
            return FileSorter.SortOrder.ASCENDING_ORDER;
        }
    }

    private void restoreCheckedState(){
        if(userPrefs==null){
            return;
        }

        // Preferences return enum constants, so each switch case checks the buttons for exactly
        // that constant.
        FileSorter.SortType sortType = userPrefs.getFileSortType();
        FileSorter.SortOrder sortOrder = userPrefs.getFileSortOrder();

        //recovery page state
        switch (sortType) {
            case SORT_BY_FILE_NAME:
                checkSortType(FileSorter.SortType.SORT_BY_FILE_NAME);
                break;
            case SORT_BY_FILE_DATE:
                checkSortType(FileSorter.SortType.SORT_BY_FILE_DATE);
                break;
            case SORT_BY_FILE_SIZE:
                checkSortType(FileSorter.SortType.SORT_BY_FILE_SIZE);
                break;
            case SORT_BY_FILE_TYPE:
                checkSortType(FileSorter.SortType.SORT_BY_FILE_TYPE);
                break;
        }

        switch (sortOrder) {
            case ASCENDING_ORDER:
                checkSortOrder(FileSorter.SortOrder.ASCENDING_ORDER);
                break;
            case DESCENDING_ORDER:
                checkSortOrder(FileSorter.SortOrder.DESCENDING_ORDER);
                break;
        }
    }

    /**
     * Sets both order buttons so exactly one is checked, independent of any grouping in the
     * layout.
     */
    private void checkSortOrder(FileSorter.SortOrder sortOrder){

        boolean ascending = sortOrder==FileSorter.SortOrder.ASCENDING_ORDER;
        binding.sortbyAscending.setChecked(ascending);

        boolean descending = sortOrder==FileSorter.SortOrder.DESCENDING_ORDER;
        binding.sortbyDescending.setChecked(descending);

    }

    /**
     * Writes all four type buttons, so afterwards only the one for sortType is checked; e.g.
     * SORT_BY_FILE_DATE leaves date checked and name, size and type cleared.
     */
    private void checkSortType(FileSorter.SortType sortType){

            boolean name = sortType==FileSorter.SortType.SORT_BY_FILE_NAME;
            binding.sortbyName.setChecked(name);

            boolean date = sortType==FileSorter.SortType.SORT_BY_FILE_DATE;
            binding.sortbyDate.setChecked(date);

            boolean size = sortType==FileSorter.SortType.SORT_BY_FILE_SIZE;
            binding.sortbySize.setChecked(size);

            boolean type = sortType==FileSorter.SortType.SORT_BY_FILE_TYPE;
            binding.sortbyType.setChecked(type);

    }

    public void setSortSubmitListener(OnSortSubmitListener listener) {
        this.sortListener = listener;
    }

    public interface OnSortSubmitListener {
        void onSortSubmit();
    }

    @Override
    public void onClick(View view){
        final int id = view.getId();
        // The submit button changes no checked state; it goes straight to the shared
        // save-and-notify steps below.
        if (id == R.id.submit_btn) {
        } else if (id == R.id.sortby_name || id == R.id.sortby_date || id == R.id.sortby_type || id == R.id.sortby_size) {
            checkSortType(sortTypeFromId(id));
        } else if (id == R.id.sortby_ascending || id == R.id.sortby_descending) {
            checkSortOrder(sortOrderFromId(id));
        }

        // save the checked state
        int sortTypeOrdinal = getSortTypeOrdinal();
        // The selection is read back from the buttons rather than from the clicked id. Stored
        // values are ordinals, so they depend on the declaration order of SortType and SortOrder;
        // reordering those constants changes what saved values mean.
        int sortOrderOrdinal = getSortOrderOrdinal();

        if (userPrefs != null) {
            userPrefs.setFileSortType(sortTypeOrdinal);
            userPrefs.setFileSortOrder(sortOrderOrdinal);
        }

        // Notifies after preferences are written, so the listener can read the new sort settings
        // from them.
        sortListener.onSortSubmit();

    }

}
