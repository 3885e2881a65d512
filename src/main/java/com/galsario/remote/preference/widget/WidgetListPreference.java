/*
 * A list preference that shows the label of its chosen value in a widget text view beside the row.
 * The label is refreshed at each bind from the stored value and again when a change listener
 * accepts a new value.
 */
package com.galsario.remote.preference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetListPreference extends ListPreference {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");
    /**
     * Captured at bind from rib_value; updateValueText writes into it.
     */
    private TextView valueView;

    public WidgetListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWidgetLayoutResource(R.layout.preference_widget);
    }

    public WidgetListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.preference_widget);
    }

    public WidgetListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        valueView = ((TextView) holder.findViewById(R.id.rib_value));
        updateValueText(getValue());
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        // Only an accepted change updates the label, so a rejected choice leaves the old text;
        // newValue is cast to String.
        final boolean result = super.callChangeListener(newValue);
        if (result) {
            updateValueText((String) newValue);
        }
        return result;
    }

    /**
     * A null value leaves the view unchanged. getEntryValues() and getEntries() are read at the same index, so getEntries()
     * needs at least as many items as getEntryValues(). With no match, the previous text stays.
     */
    private void updateValueText(String newValue) {
        if (newValue == null) {
            return;
        }

        // The local entries holds the entry values and values holds the display labels.
        final CharSequence[] entries = getEntryValues();
        final CharSequence[] values = getEntries();
        boolean sync = false;
        String syncText = "";
        // Example: entry values {"a", "b"} with labels {"Low", "High"} and newValue "b" match at
        // index 1, so the view shows High.
        for (int i = 0; i < entries.length; i++) {
            if (newValue.equals(entries[i])) {
                syncText = values[i].toString();
                sync = true;
                break;
            }
        }
        if (sync) {
            valueView.setText(syncText);
        }
    }
}
