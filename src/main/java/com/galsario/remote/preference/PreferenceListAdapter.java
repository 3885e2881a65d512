/*
 * Builds rows for PreferenceItem values from a layout with a title, summary, checkbox and optional
 * radio button, using values kept in the default SharedPreferences. getView binds the icon and
 * text and, for the two word-suggestion rows, shows a radio button checked from the stored
 * boolean. A row click goes through onItemClick, which attaches this adapter as the checked-change
 * listener only while it sets the radio state. A resulting change reaches onCheckedChanged, which
 * writes the boolean, tells the registered listener and redraws the list.
 */
package com.galsario.remote.preference;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsario.remote.bean.PreferenceItem;
import com.galsario.remote.utils.AppUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


/**
 * Rows for PreferenceItem values. The word-suggestions-off and word-suggestions-on rows act as a
 * radio pair over the boolean stored under each item's key. The off row shows checked when the
 * stored value is false, the on row when it is true.
 */
public class PreferenceListAdapter extends ArrayAdapter<PreferenceItem> implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");
    private final SharedPreferences preferences;
    /**
     * The resource passed to ArrayAdapter, reused as the layout inflated for each new row in
     * getView.
     */
    private final int layoutResId;

    /**
     * Cached in each row view's tag. radioButton stays null when the layout has no
     * preference_radio view, and every radio access checks for that.
     */
    private static class ViewHolder {
        TextView titleView;
        TextView summaryView;
        CheckBox checkBox;
        RadioButton radioButton;
    }

    /**
     * Stays null until setOnPreferenceChangedListener is called; onCheckedChanged checks it before
     * use.
     */
    private OnPreferenceValueChangedListener onItemChangedListener = null;

    public interface OnPreferenceValueChangedListener {
        void onValueChanged(String key, Object value);
    }

    public void setOnPreferenceChangedListener(OnPreferenceValueChangedListener listener) {
        this.onItemChangedListener = listener;
    }

    private final LayoutInflater inflater;

    public PreferenceListAdapter(Context context, int textViewId, List<PreferenceItem> objects) {
        super(context, textViewId, objects);
        layoutResId = textViewId;
        preferences = AppUtils.getDefaultPreferences(getContext());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreferenceItem data = getItem(position);

        final ViewHolder holder;

        // Recycled views reuse the holder from their tag; onItemClick reads that same tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(layoutResId, null);
            holder.titleView = convertView.findViewById(R.id.preference_title);
            holder.summaryView = convertView.findViewById(R.id.preference_summary);
            holder.checkBox = convertView.findViewById(R.id.preference_checkbox);
            holder.radioButton = convertView.findViewById(R.id.preference_radio);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tags let onCheckedChanged find the item from the button alone.
        holder.checkBox.setTag(data);
        if (null != holder.radioButton)
            holder.radioButton.setTag(data);

        Drawable drawable = getContext().getResources().getDrawable(data.iconRes);
        // setCompoundDrawables needs bounds, so the icon is set to its intrinsic size before it
        // goes left of the title.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.titleView.setCompoundDrawables(drawable, null, null, null);

        try {
            holder.titleView.setText(data.titleRes);
            if (holder.summaryView != null) {
                holder.summaryView.setText(data.summaryRes);
            }

            if (R.string.prediction_inactive == data.titleRes && null != holder.radioButton) {
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setVisibility(View.VISIBLE);
                // The default is negated along with the value. With defaultValue true and nothing
                // stored, getBoolean returns false, so the off row shows checked.
                holder.radioButton.setChecked(!preferences.getBoolean(data.key, !((Boolean) data.defaultValue).booleanValue()));
            } else if (R.string.prediction_active == data.titleRes && null != holder.radioButton) {
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setVisibility(View.VISIBLE);
                // The on row shows the stored value directly, with defaultValue used when nothing
                // is stored.
                holder.radioButton.setChecked(preferences.getBoolean(data.key, ((Boolean) data.defaultValue).booleanValue()));
            }

            // The checkbox ignores direct taps, so changes come only through row clicks.
            holder.checkBox.setClickable(false);
        } catch (Exception ex) {
            LOG.warn("Exception:\n", ex);
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Set in getView. A button with no tag is ignored.
        PreferenceItem data = (PreferenceItem) buttonView.getTag();
        if (data == null) {
            return;
        }

        // The stored value depends only on which row fired, not on isChecked: the off row stores
        // false and any other row stores true. The listener receives the stored value.
        if (R.string.prediction_inactive == data.titleRes) {
            preferences.edit().putBoolean(data.key, false).apply();
        } else {
            preferences.edit().putBoolean(data.key, true).apply();
        }

        if (onItemChangedListener != null) {
            onItemChangedListener.onValueChanged(data.key, R.string.prediction_inactive != data.titleRes);
        }

        // Redraws so both radio rows match the newly stored value.
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ArrayAdapter reports an item's position as its id, so this is the row index.
        final int pos = (int) id;
        try {
            PreferenceItem data = getItem(pos);
            if (data != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // The listener is live only for this click, so the setChecked calls below can
                // write the preference, while rebinding in getView cannot.
                holder.checkBox.setOnCheckedChangeListener(this);
                if (null != holder.radioButton)
                    holder.radioButton.setOnCheckedChangeListener(this);

                if (R.string.prediction_inactive == data.titleRes && null != holder.radioButton) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.radioButton.setVisibility(View.VISIBLE);
                    holder.radioButton.setChecked(preferences.getBoolean(data.key, (Boolean) data.defaultValue));
                } else if (R.string.prediction_active == data.titleRes && null != holder.radioButton) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.radioButton.setVisibility(View.VISIBLE);
                    // setChecked triggers onCheckedChanged only when the state changes. For
                    // example, with false stored, the on row shows unchecked; setChecked(true)
                    // fires it, which stores true and reports true.
                    holder.radioButton.setChecked(!preferences.getBoolean(data.key, (Boolean) data.defaultValue));
                }

                // Detached again so later rebinding of this recycled view does not write
                // preferences.
                holder.checkBox.setOnCheckedChangeListener(null);

                if (null != holder.radioButton)
                    holder.radioButton.setOnCheckedChangeListener(null);
            }

        } catch (Exception ex) {
            // Any failure during the click, such as a missing holder tag, is logged, and the click
            // does nothing further.
            LOG.error("PreferenceListAdapter:" + ex.toString());
        }
    }

}
