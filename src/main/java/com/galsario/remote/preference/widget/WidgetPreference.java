/*
 * A preference that shows a status string in a widget text view beside its row. setStatus stores
 * the text and, when it changed, notifies dependents and requests a rebind; the text reaches the
 * view at each bind through updateStatusView.
 */
package com.galsario.remote.preference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetPreference extends Preference {

    private final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Null until the first bind; getStatusView returns null before then.
     */
    private TextView statusView;
    private String statusText;

    public WidgetPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.preference_widget);
    }

    public WidgetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget);
    }

    public WidgetPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.preference_widget);
    }

    public WidgetPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWidgetLayoutResource(R.layout.preference_widget);
    }

    private void updateStatusView() {
        // Skipped when no view is bound yet; the stored text is applied at the next bind.
        if (statusView != null) {
            statusView.setText(statusText);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        statusView = ((TextView) holder.findViewById(R.id.rib_value));
        updateStatusView();
    }

    public TextView getStatusView() {
        return statusView;
    }

    public void setStatus(String status) {
        boolean notify = false;
        // A status equal to the stored one, as judged by ObjectUtils.equals, triggers no
        // notification or rebind.
        if (!ObjectUtils.equals(statusText, status)) {
            statusText = status;
            notify = true;
        }

        if (notify) {
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }
}
