/*
 * Drives a list of view options, each a ViewPattern. Options appear as checkbox toggles, as radio
 * choices between computer and group views, or as plain actions. Rows use their pattern type's
 * ordinal as view type, so group rows get their own layout with expand-all and collapse-all
 * controls. applyPatternSelection flips toggles or moves the radio choice, and setScheduleMode
 * enables or disables the computer, group and expand/collapse entries. Both change the ViewPattern
 * objects themselves and then refresh rows. Clicks on the expand and collapse controls are
 * reported through the listener given at construction.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.RecyclerItemClickListener;
import com.galsario.remote.pcp.v2.R;

import viewpattern.ViewPattern;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewPatternAdapter extends RecyclerView.Adapter<ViewPatternViewHolder>  {
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");

    private final LayoutInflater inflater;
    private List<ViewPattern> patterns;

    private final Context context;
    private final RecyclerItemClickListener.OnItemClickListener itemClickListener;
    private boolean scheduleMode;

    public ViewPatternAdapter(Context context, List<ViewPattern> patterns, RecyclerItemClickListener.OnItemClickListener itemClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.patterns = patterns;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Compares the lengths of the resolved label strings. Ties keep the earlier pattern, and an
     * empty list gives "". For example, labels "Compact" and "Show offline" return "Show offline".
     */
    public String findLongestLabel() {
        String longestLabel = "";

        for (ViewPattern pattern : patterns) {
            if (context.getResources().getString(pattern.getLabelRes()).length() > longestLabel.length())
                longestLabel = context.getResources().getString(pattern.getLabelRes());
        }

        return longestLabel;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewPatternViewHolder holder, final int position) {
        final ViewPattern pattern = patterns.get(position);
        holder.nameView.setText(context.getResources().getString(pattern.getLabelRes()));
        holder.setItemEnabled(pattern.isEnabled());
        // Reset first because holders are reused; only the cases below that want a divider turn it
        // back on.
        holder.divider.setVisibility(View.GONE);

        switch (pattern.getType()) {
            case VP_SHOW_NOTES:
            case VP_SHOW_FAVORITES_ONLY:
                // No break: notes and favorites rows get a divider and then fall into the checkbox
                // setup shared with the other toggles.
                holder.divider.setVisibility(View.VISIBLE);
            case VP_COMPACT:
            case VP_SHOW_OFFLINE:
            case VP_SHOW_DEVICE_NAME:
            case VP_SHOW_LOGON_USER:
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(pattern.isChecked());
                break;
            case VP_EXPAND_ALL:
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
                break;
            case VP_COLLAPSE_ALL:
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                break;

            case VP_GROUP:
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.radioButton.setChecked(pattern.isChecked());
                holder.divider.setVisibility(View.VISIBLE);

                // Expand and collapse show only while group view is selected. Each carries a new
                // pattern of its own type as its tag. Both report the group row's position, so a
                // listener tells them apart by the view or its tag.
                if (pattern.isChecked()) {
                    holder.expandAllView.setVisibility(View.VISIBLE);
                    holder.collapseAllView.setVisibility(View.VISIBLE);
                    ViewPattern tmpPattern = new ViewPattern(ViewPattern.ConditionType.VP_EXPAND_ALL, 0);
                    holder.expandAllView.setTag(tmpPattern);
                    tmpPattern = new ViewPattern(ViewPattern.ConditionType.VP_COLLAPSE_ALL, 0);
                    holder.collapseAllView.setTag(tmpPattern);

                    holder.expandAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(v, position);
                        }
                    });
                    holder.collapseAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(v, position);
                        }
                    });
                } else {
                    holder.expandAllView.setVisibility(View.GONE);
                    holder.collapseAllView.setVisibility(View.GONE);
                }
                break;

            case VP_COMPUTER:
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.radioButton.setChecked(pattern.isChecked());
                break;
        }

        // The row's tag is its pattern, so click handling can read which option was tapped.
        holder.itemView.setTag(pattern);
    }

    @NonNull
    @Override
    public ViewPatternViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewPatternViewHolder viewHolder = null;

        // All non-group types share the generic layout. It must also hold the name, checkbox,
        // radio and divider views, since bind touches them on every row.
        if (viewType == ViewPattern.ConditionType.VP_GROUP.ordinal()) {
            viewHolder = new ViewPatternViewHolder(inflater.inflate(R.layout.group_view_selector_layout, parent, false));
        } else  {
            viewHolder = new ViewPatternViewHolder(inflater.inflate(R.layout.view_pattern_selector_item_layout, parent, false));
        }

        return viewHolder;
    }

    /*
     * @param patterns the patterns to set
     */
    public void setPatterns(ArrayList<ViewPattern> patterns) {
        this.patterns = patterns;
        notifyDataSetChanged();
    }

    /*
     * Set up Schedule Mode
     */
    public void setScheduleMode(boolean enable) {
        // Does nothing when the mode is unchanged, sparing a full refresh.
        if (scheduleMode != enable) {
            logger.trace("enable:{}", enable);
            scheduleMode = enable;
            for (ViewPattern pattern : patterns) {
                if (pattern.getType().equals(ViewPattern.ConditionType.VP_COMPUTER)
                        || pattern.getType().equals(ViewPattern.ConditionType.VP_GROUP)
                        || pattern.getType().equals(ViewPattern.ConditionType.VP_COLLAPSE_ALL)
                        || pattern.getType().equals(ViewPattern.ConditionType.VP_EXPAND_ALL)) {
                    // Entering schedule mode disables the computer, group, expand and collapse
                    // rows, while the checkbox toggles stay usable; leaving it enables them again.
                    pattern.setEnabled(!enable);
                }
            }
            notifyDataSetChanged();
        }
    }


    public void applyPatternSelection(ViewPattern.ConditionType viewPatternType, int position) {
        switch (viewPatternType) {
            case VP_SHOW_NOTES:
            case VP_SHOW_FAVORITES_ONLY:
            case VP_COMPACT:
            case VP_SHOW_OFFLINE:
            case VP_SHOW_DEVICE_NAME:
            case VP_SHOW_LOGON_USER:
                for (ViewPattern pattern : patterns) {
                    if (pattern.getType().equals(ViewPattern.ConditionType.VP_COMPACT)
                            || pattern.getType().equals(ViewPattern.ConditionType.VP_SHOW_OFFLINE)
                            || pattern.getType().equals(ViewPattern.ConditionType.VP_SHOW_DEVICE_NAME)
                            || pattern.getType().equals(ViewPattern.ConditionType.VP_SHOW_LOGON_USER)
                            || pattern.getType().equals(ViewPattern.ConditionType.VP_SHOW_NOTES)
                            || pattern.getType().equals(ViewPattern.ConditionType.VP_SHOW_FAVORITES_ONLY)) {
                        if (viewPatternType.equals(pattern.getType())) {
                            // Only the pattern whose type was picked flips, and only the tapped
                            // row is refreshed.
                            pattern.setChecked(!pattern.isChecked());
                        }
                    }
                }
                notifyItemChanged(position);
                break;

            case VP_COMPUTER:
            case VP_GROUP:
                for (ViewPattern pattern : patterns) {
                    if (pattern.getType().equals(ViewPattern.ConditionType.VP_COMPUTER)
                            || pattern.getType().equals(ViewPattern.ConditionType.VP_GROUP)) {
                        // The picked type among computer and group becomes checked and the other
                        // is cleared, so exactly one stays selected.
                        pattern.setChecked(viewPatternType.equals(pattern.getType()));
                    }
                }
                // Refreshes only positions 0 and 1, so the computer and group rows must be the
                // first two in the list.
                notifyItemRangeChanged(0, 2);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list from the constructor or setPatterns.
        return patterns.size();
    }

    @Override
    public int getItemViewType(int position) {
        ViewPattern pattern = patterns.get(position);
        return pattern.getType().ordinal();
    }
}
