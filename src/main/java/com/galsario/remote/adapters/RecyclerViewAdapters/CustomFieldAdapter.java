/*
 * Shows a list of Questionnaire entries, one row per entry, with a numbered title, the question
 * and the answer. The adapter keeps the caller's list by reference. setItems swaps in a new list
 * and redraws every row. A null list shows no rows.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.Questionnaire;

import java.util.List;

public class CustomFieldAdapter extends RecyclerView.Adapter<CustomFieldAdapter.CustomFieldViewHolder> {
    /**
     * This is the caller's list, not a copy, and it may be null. Changes the caller makes appear
     * only after setItems or another notify call.
     */
    private List<Questionnaire> items;

    public CustomFieldAdapter(List<Questionnaire> customFiledBeans) {
        this.items = customFiledBeans;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomFieldViewHolder holder, int position) {
        holder.bind(items.get(position),position);
    }

    @NonNull
    @Override
    public CustomFieldViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomFieldViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.service_desk_custom_field_layout,parent,false));
    }

    public void setItems(List<Questionnaire> customFiledBeans) {
        this.items = customFiledBeans;
        // There is no per-item diff, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    public static class CustomFieldViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView typeView;
        private TextView typeValueView;
        public CustomFieldViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView=(TextView)itemView.findViewById(R.id.title);
            typeView=(TextView)itemView.findViewById(R.id.type);
            typeValueView=(TextView)itemView.findViewById(R.id.type_value);
        }

        public void bind(Questionnaire bean,int position) {
            // The title number is one-based: the row at position 0 passes 1 to the format string,
            // and position 4 passes 5.
            titleView.setText(titleView.getResources().getString(R.string.ss_detail_source_custom_field,position+1));
            typeView.setText(bean.getQuestion());
            typeValueView.setText(bean.getAnswer());
        }
    }
}
