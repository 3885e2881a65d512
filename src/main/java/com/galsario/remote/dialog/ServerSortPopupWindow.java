/*
 * A popup that lets the user pick a server sort field (name, OS, status or favorites) and a sort
 * order. The choice is restored from UserPreferences when the popup is built. Views are mapped to
 * small indexes: field 0 to 3 and order 0 to 1. The indexes drive which button is checked, and the
 * string keys are what the preferences store. Every click writes both keys back and notifies the
 * submit listener.
 */
package com.galsario.remote.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.ui.binding.SortViewBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.UserPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerSortPopupWindow extends PopupWindow implements View.OnClickListener {
    private final Logger logger = LoggerFactory.getLogger("ST-Main");

    private final UserPreferences userPrefs;
    private SortViewBinding binding;

    public interface SortSubmitListener {
        void onSortSubmit();
    }

    private SortSubmitListener sortListener;

    /**
     * These string values are written to and read from UserPreferences, so changing them loses
     * saved choices.
     */
    private static final String SORT_BY_NAME_KEY = "SORT_BY_COMPUTER_NAME";
    private static final String SORT_BY_OS_KEY = "SORT_BY_COMPUTER_OS";
    private static final String SORT_BY_STATUS_KEY = "SORT_BY_COMPUTER_STATUS";
    private static final String SORT_ASCENDING_KEY = "SORT_IN_Ascending_ORDER";
    private static final String SORT_DESCENDING_KEY = "SORT_IN_Descending_ORDER";
    private static final String SORT_BY_FAVORITES_KEY = "SORT_BY_COMPUTER_FAVORITES";

    public ServerSortPopupWindow(Context context, UserPreferences userPrefs) {
        this.userPrefs = userPrefs;
        binding = SortViewBinding.inflate(LayoutInflater.from(context), null, false);
        setContentView(binding.getRoot());

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        binding.submitBtn.setOnClickListener(this);
        binding.sortbyName.setOnClickListener(this);
        binding.sortbyOs.setOnClickListener(this);
        binding.sortbyStatus.setOnClickListener(this);
        binding.sortbyAscending.setOnClickListener(this);
        binding.sortbyDescending.setOnClickListener(this);
        binding.sortbyFavorites.setOnClickListener(this);

        // The favorites option is hidden, but a saved favorites key can still check it, and it is
        // still chosen whenever no other field is checked.
        binding.sortbyFavorites.setVisibility(View.GONE);

        this.loadSavedSort();
    }

    /**
     * When ascending is not checked, descending is returned, whatever the state of the descending
     * button.
     */
    private String selectedOrderKey() {
        if (binding.sortbyAscending.isChecked())
            return SORT_ASCENDING_KEY;

        return SORT_DESCENDING_KEY;
    }

    /**
     * The fields are checked in the order name, OS, status, and the first checked one wins.
     * Favorites is the fallback when none of the three is checked.
     */
    private String selectedFieldKey() {
        if (binding.sortbyName.isChecked())
            return SORT_BY_NAME_KEY;

        if (binding.sortbyOs.isChecked())
            return SORT_BY_OS_KEY;

        if (binding.sortbyStatus.isChecked())
            return SORT_BY_STATUS_KEY;

        return SORT_BY_FAVORITES_KEY;
    }

    /**
     * An id that matches neither order button maps to 0, which is ascending.
     */
    private int orderFromViewId(int viewId) {
        if (viewId == R.id.sortby_ascending) {
            return 0;
        }
        if (viewId == R.id.sortby_descending) {
            return 1;
        }
        return 0;
    }

    /**
     * For example, the OS button maps to 1. setFieldChecked(1) then checks only OS, and
     * selectedFieldKey returns SORT_BY_OS_KEY.
     */
    private int fieldFromViewId(int viewId) {
        if (viewId == R.id.sortby_name) {
            return 0;
        }
        if (viewId == R.id.sortby_os) {
            return 1;
        }
        if (viewId == R.id.sortby_status) {
            return 2;
        }
        if (viewId == R.id.sortby_favorites) {
            return 3;
        }

        return 0;
    }

    /**
     * Switching on a string throws NullPointerException if the string is null, so both preferences
     * must return non-null values. An unknown key leaves the buttons as the layout set them.
     */
    private void loadSavedSort() {
        String field = this.userPrefs.getServersSortType();
        String order = this.userPrefs.getServersSortOrder();

        switch (field) {
            case SORT_BY_NAME_KEY:
                this.setFieldChecked(0);
                break;

            case SORT_BY_OS_KEY:
                this.setFieldChecked(1);
                break;

            case SORT_BY_STATUS_KEY:
                this.setFieldChecked(2);
                break;

            case SORT_BY_FAVORITES_KEY:
                this.setFieldChecked(3);
                break;
        }

        switch (order) {
            case SORT_ASCENDING_KEY:
                this.setOrderChecked(0);
                break;

            case SORT_DESCENDING_KEY:
                this.setOrderChecked(1);
                break;
        }
    }

    /**
     * All buttons in a group are set together, so exactly one order button is checked for an index
     * of 0 or 1, and none for any other index.
     */
    private void setOrderChecked(int type) {
        boolean value = type == 0;
        binding.sortbyAscending.setChecked(value);

        value = type == 1;
        binding.sortbyDescending.setChecked(value);
    }

    private void setFieldChecked(int type) {
        logger.trace("type:{}", type);

        boolean value = type == 0;
        binding.sortbyName.setChecked(value);

        value = type == 1;
        binding.sortbyOs.setChecked(value);

        value = type == 2;
        binding.sortbyStatus.setChecked(value);

        value = type == 3;
        binding.sortbyFavorites.setChecked(value);
    }

    public void setOnSortSubmitListener(SortSubmitListener listener) {
        this.sortListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sortby_name:
            case R.id.sortby_os:
            case R.id.sortby_status:
            case R.id.sortby_favorites:
                // The view's own id is turned into an index and back into check states, so the
                // tapped option becomes the only one checked in its group.
                this.setFieldChecked(this.fieldFromViewId(v.getId()));
                break;

            case R.id.sortby_ascending:
            case R.id.sortby_descending:
                this.setOrderChecked(this.orderFromViewId(v.getId()));
                break;
        }

        // Every click saves the current selection and notifies the listener
        String field = this.selectedFieldKey();
        String order = this.selectedOrderKey();

        this.userPrefs.setServersSortType(field);
        this.userPrefs.setServersSortOrder(order);

        // The listener must be set before the popup can be clicked, or this call throws
        // NullPointerException.
        this.sortListener.onSortSubmit();
    }
}
