/*
 * A ListView that fills itself with preference rows in one of two ways: through a
 * PreferenceListAdapter that also receives item clicks and value-change callbacks, or through
 * prebuilt CheckBoxPreferenceBedge row views. Both ways build their rows from the layout held in
 * listItemRes at the moment they are called.
 */
package com.galsario.remote.preference;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galsario.remote.bean.PreferenceItem;


import java.util.ArrayList;
import java.util.List;

/**
 * ListView backed by a {@link PreferenceListAdapter}
 */
public class PreferenceListView extends ListView {
    /**
     * Read only when bindItems or setPreferences runs, so setListItemRes must be called first to
     * change the layout of the rows built.
     */
    private int listItemRes = R.layout.DEFAULT_LIST_ITEM;

    /**
     * bind data list and value change listener
     */
    public void bindItems(List<PreferenceItem> dataList, PreferenceListAdapter.OnPreferenceValueChangedListener l) {
        // The same adapter serves as both data source and item click listener for this list.
        PreferenceListAdapter adapter = new PreferenceListAdapter(getContext(), listItemRes, dataList);
        PreferenceListView.this.setAdapter(adapter);
        PreferenceListView.this.setOnItemClickListener(adapter);
        adapter.setOnPreferenceChangedListener(l);
    }

    /**
     * Shows each item as a {@link CheckBoxPreferenceBedge} row in the list item layout; each row
     * keeps its own view, so its check state stays while the list scrolls.
     */
    public void setPreferences(List<PreferenceItem> items, CheckBoxPreferenceBedge.OnStateChangedCallback callback) {
        List<View> rows = new ArrayList<>();
        for (PreferenceItem item : items) {
            rows.add(new CheckBoxPreferenceBedge(getContext(), listItemRes, item, callback));
        }
        // Resource id 0 is never inflated because getView returns the prebuilt view. Returning
        // ITEM_VIEW_TYPE_IGNORE keeps ListView from recycling those views as convertView for other
        // positions.
        setAdapter(new ArrayAdapter<View>(getContext(), 0, rows) {
            @Override
            public int getItemViewType(int position) {
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItem(position);
            }
        });
    }

    public void setListItemRes(int listItemRes) {
        this.listItemRes = listItemRes;
    }

    public PreferenceListView(Context context) {
        super(context);
    }

    public PreferenceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
