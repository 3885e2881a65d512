/*
 * A switch preference whose whole row can be routed to an outside click listener. The listener is
 * stored by setOnSwitchClickListener and applied to the row view at each bind, so it takes effect
 * on the next bind after it is set.
 */
package com.galsario.remote.preference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterceptSwitchPreference extends SwitchPreference {
    private final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Applied only during onBindViewHolder; setting it does not rebind the row.
     */
    private OnSwitchClickListener clickListener = null;
    private View switchItemView;

    public interface OnSwitchClickListener {
        void onClick(View view);
    }


    public InterceptSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public InterceptSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterceptSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptSwitchPreference(Context context) {
        super(context);
    }

    /**
     * Depth-first search: each child group is searched before the child itself is tested, and the
     * first Switch found wins; returns null when none exists.
     */
    private Switch findSwitch(View view) {
        if (view instanceof Switch) {
            return (Switch) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ViewGroup) {
                    Switch result = findSwitch(child);
                    if (result != null) {
                        return result;
                    }
                }
                if (child instanceof Switch) {
                    return (Switch) child;
                }
            }
        }
        return null;
    }

    private void dispatchClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        LOG.trace("listener:{}", listener);
        if (clickListener != listener) {
            clickListener = listener;
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        switchItemView = holder.itemView;

        // Installed after super.onBindViewHolder, so it replaces whatever click listener the row
        // had after the superclass bind; with no listener set, the row keeps the superclass
        // behaviour.
        if (switchItemView != null && clickListener != null) {
            this.switchItemView.setOnClickListener(view -> dispatchClick(view));
        }

        findSwitch(this.switchItemView);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }
}
