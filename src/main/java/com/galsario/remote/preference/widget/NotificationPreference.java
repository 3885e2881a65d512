/*
 * A preference drawn from the preference_notification layout that shows a text with an optional
 * icon and text colour. Each setter stores its value and, only when it changed, notifies
 * dependents and requests a rebind; onBindViewHolder then copies the stored values into the text
 * and icon views.
 */
package com.galsario.remote.preference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationPreference extends Preference {
    private final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Null until set; a null icon or colour leaves the layout's own image or colour in place,
     * while a null text is set as is.
     */
    private Integer iconResId;
    private Integer textColor;
    private String text;

    public NotificationPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_notification);
    }

    public NotificationPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.preference_notification);
    }

    public NotificationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_notification);
    }

    public NotificationPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_notification);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView textView = (TextView) holder.findViewById(R.id.text);

        if (textView != null) {
            textView.setText(text);

            if (textColor != null) {
                textView.setTextColor(textColor);
            }
        }

        ImageView imageView = (ImageView) holder.findViewById(R.id.icon);

        if (imageView != null && iconResId != null) {
            imageView.setImageResource(iconResId);
        }
    }

    public void setIconResId(int resId) {
        // The unboxed comparison runs only when a value is stored, so the first call always
        // notifies; setting the same id again does nothing.
        if (iconResId == null || iconResId != resId) {
            iconResId = resId;
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public void setText(String text) {
        if (!ObjectUtils.equals(this.text, text)) {
            this.text = text;
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public void setTextColor(int color) {
        // Comparing through Integer.equals treats the stored null as different, so the first call
        // notifies even for colour 0; a repeat of the same colour does nothing.
        if (!Integer.valueOf(color).equals(textColor)) {
            textColor = color;
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }
}
