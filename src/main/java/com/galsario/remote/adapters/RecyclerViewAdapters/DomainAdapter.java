/*
 * Shows a list of domain strings, one text row each, and reports the tapped domain to a listener.
 * The list is held by reference, so a caller that changes it must notify the adapter itself.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import java.util.List;

public class DomainAdapter extends RecyclerView.Adapter<DomainAdapter.DomainViewHolder> {

    public interface OnDomainClickListener {
        void onDomainClick(String domain);
    }

    private List<String> domains;
    private Context context;
    private OnDomainClickListener listener;

    /**
     * The listener may be null, in which case clicks are ignored.
     */
    public DomainAdapter(List<String> domains, Context context, OnDomainClickListener listener) {
        this.domains = domains;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DomainViewHolder domainViewHolder, int position) {
        String domain = domains.get(position);
        domainViewHolder.domainText.setText(domain);
        // A new click listener is set on every bind so that it captures the domain at the current
        // position. It replaces the listener left by a recycled row.
        domainViewHolder.domainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDomainClick(domain);
                }
            }
        });
    }

    @NonNull
    @Override
    public DomainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.osc_domain_item_layout, viewGroup, false);
        return new DomainViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return domains == null ? 0 : domains.size();
    }

    /**
     * Declared as an inner class rather than static, so each holder keeps a reference to its
     * adapter.
     */
    public class DomainViewHolder extends RecyclerView.ViewHolder {
        public TextView domainText;

        public DomainViewHolder(@NonNull View itemView) {
            super(itemView);
            domainText = (TextView) itemView.findViewById(R.id.domain);
        }
    }
}
