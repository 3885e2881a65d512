package com.galsario.remote.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsario.remote.bean.PreferenceItem;
import com.galsario.remote.pcp.v2.R;

/**
 * One check-box row of a {@link PreferenceListView}: the item's title and summary beside a check
 * box that starts at the item's value. A tap on the row or the box flips it, and the new state goes
 * to the callback under the item's title resource.
 */
public class CheckBoxPreferenceBedge extends FrameLayout {

    public interface OnStateChangedCallback {
        void onStateChanged(int key, boolean state);
    }

    public CheckBoxPreferenceBedge(Context context, int layoutRes, final PreferenceItem item,
                                   final OnStateChangedCallback callback) {
        super(context);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        ((TextView) findViewById(R.id.preference_title)).setText(item.titleRes);
        ((TextView) findViewById(R.id.preference_summary)).setText(item.summaryRes);
        final CheckBox checkBox = findViewById(R.id.preference_checkbox);
        checkBox.setChecked((Boolean) item.defaultValue);
        checkBox.setOnCheckedChangeListener((button, checked) -> callback.onStateChanged(item.titleRes, checked));
        setOnClickListener(v -> checkBox.toggle());
    }
}
